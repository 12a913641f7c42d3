/**
 * Base for objects kept in the current GameApp's timedTargets group, which GameApp.advanceTime
 * hands each tick's time and elapsed value. register and unregister add it to or remove it from
 * that group, and the hooks do nothing by default.
 */
public class Target {
	
	public static Target cast(Object o) {
		return (Target) o;
	}

	public final void register() {
		GameApp.getTimedTargets().addChild(this);
	}

	public final void unregister() {
		GameApp.getTimedTargets().removeChild(this);
	}

	public final boolean isRegistered() {
		return GameApp.getTimedTargets().containsChild(this);
	}

	public void onValue(int key, int value) {
	}

	public void onEvent(int keyId, boolean flag, AnimatedActor creative) {
	}

	public Widget resolveTarget() {
		return null;
	}

	public void readState(StateReader reader) {
	}
}
