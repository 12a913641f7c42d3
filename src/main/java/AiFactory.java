/**
 * Maps kind 0 to a new StepTable and kind 1 to a new TutorialStep; any other kind returns null.
 */
public final class AiFactory {

	public static ScriptCursor create(int kind) {
		ScriptCursor result = null;
		if (kind == 0) {
			result = new StepTable();
		} else if (kind == 1) {
			result = new TutorialStep();
		}
		return result;
	}
}
