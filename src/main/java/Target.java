public class Target {
	
	public static Target cast(Object o) {
		return (Target) o;
	}

	public final void register() {
		GameApp.pointer().addChild(this);
	}

	public final void unregister() {
		GameApp.pointer().removeChild(this);
	}

	public final boolean isRegistered() {
		return GameApp.pointer().containsChild(this);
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
