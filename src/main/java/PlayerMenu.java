/**
 * Battle mode that drives a target panel and a message box. Construction sends session command 3
 * and sets the room view to state 4. onHide fills panel entries 0 to 2 with commands 2, 91 and 92
 * and shows a ticker text. Keys 91 and 92 deactivate the panel and show a message; key 94 runs
 * doUpdate, which hides the message and refills the panel's four texts. notifyState hides the
 * message box and ticker and deactivates the panel.
 */
public final class PlayerMenu extends ScreenBase {

	public TrackScreen targetPanel;

	public PlayerMenu(BattleScreen owner, MainScreen mainScreen, PageView page, SlidingMessage message, TrackScreen targetPanel,
	                  MenuScreen3 menu) {
		super(owner, mainScreen, page, message, menu);
		this.targetPanel = targetPanel;
		GameApp2.getInstance().getSession().sendCommand(3);
		roomView.setState(4);
	}

	@Override
	public final boolean onAction(int key) {
		if (!targetPanel.handleKey(key) && !super.onAction(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final void update() {
		setRegion(7, 26, 1, 11);
	}

	@Override
	public final boolean onKey(int key) {
		boolean handled = false;
		// Every key handled here skips the base onKey.
		if (key == 11) {
			setState(4);
			handled = true;
		} else if (key == 91) {
			// Sends session command 4 before reading the status text that is shown.
			GameApp2.getInstance().getSession().sendCommand(4);
			targetPanel.deactivate();
			RichText text = GameApp2.getInstance().getSession().getStatusText();
			messageBox.show(text, 6);
			handled = true;
			setRegion(7, 11, 1, 94);
		} else if (key == 92) {
			targetPanel.deactivate();
			RichText text = InstructionEncoder.getMainText(43);
			messageBox.show(text, 6);
			handled = true;
			setRegion(11, 93, 12, 94);
		} else if (key == 94) {
			handled = true;
			doUpdate();
		}
		if (!handled && !super.onKey(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isActive() {
		// Always false for this mode.
		return false;
	}

	@Override
	public final void doUpdate() {
		super.doUpdate();
		messageBox.hide();
		targetPanel.setSlots(ScreenBase.loadScreenText(16), ScreenBase.loadScreenText(17), ScreenBase.loadScreenText(18), ScreenBase.loadScreenText(19));
	}

	@Override
	public final void halt() {
		super.halt();
	}

	@Override
	public final void onHide() {
		targetPanel.freeAll();
		targetPanel.setLocked(false);
		targetPanel.setState(0, 1);
		targetPanel.setMode(0, 2);
		targetPanel.setState(1, 1);
		targetPanel.setMode(1, 91);
		targetPanel.setState(2, 1);
		targetPanel.setMode(2, 92);
		super.onHide();
		// Shown after the base onHide has run.
		ticker.show(InstructionEncoder.getMainText(98));
	}

	@Override
	public final void notifyState() {
		messageBox.hide();
		targetPanel.deactivate();
		ticker.hide();
		super.notifyState();
	}
}
