public final class CommandHandler extends ArrayHolder {
	@Override
	public final void suspend(int timer) {
		GameApp2 app = GameApp2.getInstance();
		if (timer < OptionTable.getLevelCount()) {
			app.focus();
			SaveState.setHealth(app.getOptionTable().getLevel(timer));
			app.getRouter().dispatchCommand(-72);
		}
	}

	@Override
	public final void resume() {
	}
}
