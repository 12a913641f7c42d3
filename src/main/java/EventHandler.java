/** Per-item measuring and drawing of rich text. */
public abstract class EventHandler {
	public abstract byte getLineGap();
	public abstract byte getLineSpacing();

	public int getExtraHeight() {
		return 0;
	}

	public byte getBaseline() {
		return 0;
	}

	public abstract int measure(FrameSet template, RichText text, int widthLimit, int flags, boolean allowSpace, boolean trim);
	public abstract int advanceOf(FrameSet template, short base, boolean first, boolean allowSpace, boolean trim);

	public int widthOf(FrameSet template, short base, boolean trim) {
		return 0;
	}

	public abstract void draw(FrameSet template, Drawer writer, RichText text, short codeUnit, short col, int row, int len);

	public static EventHandler cast(Object o) {
		return (EventHandler) o;
	}
}
