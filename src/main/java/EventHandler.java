/** Per-item measuring and drawing of rich text. */
public abstract class EventHandler {
	/**
	 * Subclasses must supply the line gap and spacing; getExtraHeight and getBaseline return 0
	 * unless overridden.
	 */
	public abstract byte getLineGap();
	public abstract byte getLineSpacing();

	public int getExtraHeight() {
		return 0;
	}

	public byte getBaseline() {
		return 0;
	}

	public abstract int measure(FrameSet template, RichText text, int offset, int len, boolean padTrailing, boolean leftAligned);
	public abstract int advanceOf(FrameSet template, short code, boolean isFirstChar, boolean isLastChar, boolean padTrailing);

	/**
	 * Returns 0 for every code unless a subclass overrides it.
	 */
	public int widthOf(FrameSet template, short code, boolean isLastChar) {
		return 0;
	}

	public abstract void draw(FrameSet template, Drawer writer, RichText text, short startX, short dy, int offset, int len);

	/**
	 * A plain downcast: null comes back as null, and an object of another type throws
	 * ClassCastException.
	 */
	public static EventHandler cast(Object o) {
		return (EventHandler) o;
	}
}
