/**
 * Forwards received values to its target handler.
 */
public final class ActionProxy extends Group {

	public final boolean handleEvent(Widget source, int code, int param) {
		return NullHandler.isEnabled();
	}

	public final void onValue(int code, int value) {
		target.onEvent(value);
	}

	public NullHandler target;

}
