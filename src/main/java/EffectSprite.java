/**
 * Dialog screen that fills a heading block and a column-laid body from its data using the stored
 * ids, then sets its two labels and commands.
 */
public class EffectSprite extends Screen {

	public int headingId;
	public int bodyId;
	public int leftCommand;
	public int rightCommand;
	public int leftLabelId;
	public int rightLabelId;

	public EffectSprite(int kind, int slot, int headingId, int bodyId, int leftCommand, int leftLabelId, int rightCommand, int rightLabelId) {
		super(kind, slot);
		this.headingId = headingId;
		this.bodyId = bodyId;
		this.leftCommand = leftCommand;
		this.rightCommand = rightCommand;
		this.leftLabelId = leftLabelId;
		this.rightLabelId = rightLabelId;
		// A background is shown for every kind except 4 and 20.
		hasBackground = kind != 4 && kind != 20;
	}

	@Override
	public final void attachContent() {
		super.attachContent();
		StateReader reader = this.data;
		// Data object 5 is the text block that receives the heading.
		TextBlock text1 = TextBlock.castTextBlock(reader.getObject(5));
		text1.setText(RichText.cast(reader.getObject(headingId)));
		RichText text2 = RichText.cast(reader.getObject(bodyId));
		ColumnLayout.layoutColumns(content, text2);
		setLabels(leftLabelId, leftCommand, rightLabelId, rightCommand);
	}
}
