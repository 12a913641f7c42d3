/**
 * For an index below the language count, focuses the app, sets the text language from the option
 * table level and dispatches command -72.
 */
public final class CommandHandler extends ArrayHolder {
	@Override
	public final void applyCode(int index) {
		GameApp2 app = GameApp2.getInstance();
		if (index < OptionTable.getLanguageCount()) {
			app.focus();
			SaveState.setTextLanguage(app.getOptionTable().getLevel(index));
			app.getRouter().dispatchCommand(-72);
		}
	}

	@Override
	public final void cancelCode() {
	}
}
