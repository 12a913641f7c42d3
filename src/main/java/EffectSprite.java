public class EffectSprite extends Screen {

	public int startFrame;
	public int frameY;
	public int speed;
	public int endFrame;
	public int frameX;
	public int frameCount;

	public EffectSprite(int kind, int slot, int startFrame, int frameY, int speed, int frameX, int endFrame, int frameCount) {
		super(kind, slot);
		this.startFrame = startFrame;
		this.frameY = frameY;
		this.speed = speed;
		this.endFrame = endFrame;
		this.frameX = frameX;
		this.frameCount = frameCount;
		boolean animated = kind != 4 && kind != 20;
		hasBackground = animated;
	}

	@Override
	public final void attachContent() {
		super.attachContent();
		StateReader reader = this.data;
		TextBlock text1 = TextBlock.castTextBlock(reader.getObject(5));
		text1.setText(RichText.cast(reader.getObject(startFrame)));
		RichText text2 = RichText.cast(reader.getObject(frameY));
		ColumnLayout.layoutColumns(content, text2);
		setLabels(frameX, speed, frameCount, endFrame);
	}
}
