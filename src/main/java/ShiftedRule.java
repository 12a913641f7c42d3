/** EffectSprite variant with additional flag query. */
public final class ShiftedRule extends EffectSprite
{
	public ShiftedRule(int x, int y, int frameX, int frameY, int width, int height, int frameWidth, int frameHeight)
	{
		super(x, y, frameWidth, frameHeight, frameX, frameY, width, height);
	}

	public final boolean handleCommand(int flag)
    {
		boolean result = super.handleCommand(flag);
		
		// -48 and -49 are answered like -75
		if (flag == -48 ||
			flag == -49)
        {
            result = super.handleCommand(-75);
        }
        
        return result;
    }
}
