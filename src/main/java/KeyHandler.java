public final class KeyHandler extends ArrayHolder {
	
	public final void suspend(int unitId) {
		if (unitId > 0 && unitId < 12) {
			GameApp2.getInstance().getStateController().view.initSlots(unitId);
		}
	}
}
