// Reads the session's script and applies it to the screen and the text object.
public final class MessageLoop {
	// The screen the script's commands act on.
	public GameScreen window;
	// The object that shows the script's text.
	public EmptyScene input;

	// Runs the script's commands from the start to the end.
	public final void run() {
		window.onTick();
		ScriptCursor script = GameApp2.getInstance().getSession().script;

		// Each run replays the script from its base, not from where the last run stopped.
		script.rewindToBase();

		while (script.isNotEnd()) {
			int type = script.nextCommandType();
			int screen, subScreen;
			switch (type) {
			case -125:
				screen = script.nextScreenId();
				subScreen = script.nextSubScreenId();
				window.onAction(screen, subScreen);
				break;
			case -126:
				// Command -126 clears the text object before it shows the new text.
				input.onReset();
				input.onExit(InstructionEncoder.getMainText(script.nextTextId()));
				break;
			default:
				break;
			}
		}
	}

	// Opens the index the session has set, if any, on the screen.
	public final void refreshPending() {
		// -1 means no index is pending.
		if (GameApp2.getInstance().getSession().getAnimationIndex() != -1) {
			window.openIndex(GameApp2.getInstance().getSession().getAnimationIndex());
			window.invalidate();
		}
	}

	public MessageLoop(GameScreen window, EmptyScene input) {
		this.window = window;
		this.input = input;
	}
}
