/**
 * Widget that fills its rectangle with a color held as a three-value short vector loaded by
 * readState. Event 8 with value true takes the actor's encoded colors through setState. With value
 * false it hands the vector to the actor for decoding. Other events go to the superclass.
 */
public final class PackedState extends Widget {

	public short[] state;

	public static PackedState castPackedState(Object o) {
		return (PackedState) o;
	}

	public final void paint(Drawer graphics) {
		drawBox(graphics, left, top, width, height);
	}

	public final void readState(StateReader reader) {
		super.readState(reader);
		Vec3Util.read(reader, state);
	}

	public final void onEvent(int ek, boolean value, AnimatedActor ui) {
		switch (ek) {
			case 8:
				if (value) {
					setState(ui.encodeColors());
				} else {
					ui.decodeColors(state);
				}
				break;
			default:
				super.onEvent(ek, value, ui);
				break;
		}
	}

	public PackedState() {
		state = Vec3Util.newVector();
	}

	private void drawBox(Drawer q, short x, short y, short w, short h) {
		q.fillColorRect(x, y, w, h,
				Vec3Util.getX(state),
				Vec3Util.getY(state),
				Vec3Util.getZ(state));
	}

	public final void setState(short[] uiState) {
		// Repaint is requested only when the vector changes.
		if (!Vec3Util.equals(uiState, state)) {
			Vec3Util.assign(uiState, state);
			invalidate();
		}
	}

}
