public final class CommandHandler extends ArrayHolder {
	@Override
	public final void suspend(int timer) {
		GameApp2 app = GameApp2.getInstance();
		if (timer < OptionTable.getLanguageCount()) {
			app.focus();
			SaveState.setHealth(app.getBonus().getLevel(timer));
			app.getInput().dispatchCommand(-72);
		}
	}

	@Override
	public final void resume() {
	}
}
