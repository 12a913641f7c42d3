/** Applies a menu selection to the purchase manager according to the inherited kind. */
public final class MenuCommandHandler extends ArrayHolder {
	public final void cancelCode() { }

	public final void applyCode(int selection) {
		// Kinds 9-13 each change the purchase manager; any kind still sends command -73 below.
		int kind = this.type;
		GameApp2 app = GameApp2.getInstance();
		PurchaseManager pm = app.getCounters();
		if (kind == 9) pm.setMode(selection);
		else if (kind == 10) pm.setBuyState(selection);
		else if (kind == 11) pm.setCatState(selection);
		else if (kind == 12) pm.setSelectedIndex(selection);
		else if (kind == 13) pm.reverseProducts();
		app.getRouter().dispatchCommand(-73);
	}
}
