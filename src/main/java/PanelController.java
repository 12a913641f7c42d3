/**
 * Drives one ToggleItem. Only setHighlighted tolerates a null or disabled target, so the other
 * methods need a target that clear() has not removed. setValue enables and shows the item for
 * nonzero values and stores the value cut to a byte, so 300 becomes 44.
 */
public final class PanelController
{
	public ToggleItem target;
	
	public final short getValue()
	{
		return this.target.value;
	}

	public final void setHighlighted(final boolean highlighted) {
		if (this.target != null && this.target.enabled) {
			this.target.setHighlighted(highlighted);
		}
	}

	public final void setLabelText(final RichText newText) {
		this.getLabel().setText(newText);
	}

	public final void clear() {
		this.target = null;
	}
	
	private TextBlock getLabel() {
		return (TextBlock) this.target.childAt(0);
	}
	
	public final void setFocused(final boolean isFocused) {
		this.target.setEnabled(isFocused);
		this.target.setVisible(isFocused);
	}

	public final void setValue(final int value) {
		this.setFocused(value != 0);
		this.target.value = (short) (byte) value;
	}
	
	public PanelController() {
		super();
	}
}
