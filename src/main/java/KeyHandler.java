/**
 * Passes unit ids 1 to 11 to the state controller view's initSlots and ignores any other id.
 */
public final class KeyHandler extends ArrayHolder {
	
	public final void applyCode(int unitId) {
		if (unitId > 0 && unitId < 12) {
			GameApp2.getInstance().getStateController().view.initSlots(unitId);
		}
	}
}
