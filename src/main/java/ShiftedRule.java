/** EffectSprite variant with additional flag query. */
public final class ShiftedRule extends EffectSprite
{
	/**
	 * Forwards the heading and body ids ahead of the two command/label pairs, the reverse of this
	 * constructor's parameter order.
	 */
	public ShiftedRule(int kind, int slot, int leftCommand, int leftLabelId, int rightCommand, int rightLabelId, int headingId, int bodyId)
	{
		super(kind, slot, headingId, bodyId, leftCommand, leftLabelId, rightCommand, rightLabelId);
	}

	public final boolean handleCommand(int flag)
    {
		// Runs for every flag, even -48 and -49, whose result is then replaced.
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
