/**
 * A state handler with code 2 that may start only while the slot's mode and counter are both 0,
 * and that calls advanceStart on entry in mode 0. It never asks to finish by itself, and its exit
 * and update do nothing.
 */
public final class IdleAction extends StateHandler {

	@Override
	public final int getCode() {
		return 2;
	}

	@Override
	public final void enter(SlotState state, PlayerSlots slots) {
		if (state.mode == 0) {
			advanceStart(state, slots);
		}
	}

	@Override
	public final boolean canStart(SlotState state, PlayerSlots slots) {
		boolean result = false;
		if (state.mode == 0) {
			if (state.counter == 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public final boolean canFinish(SlotState state, PlayerSlots slots) {
		return false;
	}

	@Override
	public final void exit(SlotState state, PlayerSlots slots) {
	}

	@Override
	public final void update(SlotState state, PlayerSlots slots) {
	}
}
