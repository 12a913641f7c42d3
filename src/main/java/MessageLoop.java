// 세션 스크립트를 읽어 화면과 텍스트 객체에 반영한다.
public final class MessageLoop {
	// 스크립트 명령을 반영할 화면.
	public GameScreen window;
	// 스크립트 텍스트를 표시하는 객체.
	public EmptyScene input;

	// 스크립트 명령을 처음부터 끝까지 해석한다.
	public final void run() {
		window.onTick();
		ScriptCursor script = GameApp2.getInstance().getSession().script;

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
				input.onReset();
				input.onExit(InstructionEncoder.getMainText(script.nextTextId()));
				break;
			default:
				break;
			}
		}
	}

	// 세션에 지정된 인덱스가 있으면 화면에 반영한다.
	public final void refreshPending() {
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
