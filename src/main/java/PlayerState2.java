/**
 * Counter that events lower; the flag is raised once the count is used up
 * while the mode is 0 or 1.
 */
public final class PlayerState2 extends Scene {
	public IntPair3 owner; // supplies the starting and the refilled count
	public int count;      // remaining amount
	public boolean flag;   // set by refreshFlag() when the count is used up
	public int mode;       // current phase (0-3)

	public PlayerState2(IntPair3 owner) {
		this.owner = owner;
		mode = 0;
		count = owner.getFirst();
	}

	public final void load(StreamBuffer state) {
		count = state.readInt();
		// Must read in the order save writes: int, byte, boolean.
		mode = state.readByte();
		flag = state.readBool();
	}

	public final void save(StreamBuffer state) {
		state.writeInt(count);
		state.writeByte((byte) mode);
		state.writeBool(flag);
	}

	public final int getState() { return 2; }
	public final boolean isActive() { return flag; }

	public final RichText getModel() {
		return InstructionEncoder.getMainText((mode == 0) ? 44 : 45);
	}

	/**
	 * Keeps count at 0 or more; only load can set a negative value, which getCount shows as 0.
	 */
	private void consume(int hoursUsed) { count = Math.max(0, count - hoursUsed); }
	private void applyEffect(int firstArg, int secondArg) { consume(GameApp2.getInstance().getSession().getTable().costAt(firstArg, secondArg)); }

	public final void onEvent(int id) {
		// Event 15 empties the count but leaves flag alone; only command 12 raises it.
		if (id == 15) { count = 0; return; }
		if (id == 17) mode = 3;
	}

	public final void onCommand(int target, int firstArg, int secondArg) {
		if (target == 6)  { consume(2); return; }
		if (target == 12) { refreshFlag(); return; }
		if (target == 22) { consume(4); return; }
		if (target == 28) { consume(2); return; }
		if (target == 31) { applyEffect(firstArg, secondArg); }
	}

	public final void update() {
		// Mode 0 goes to 1 with the refilled count; any other mode, 3 included, goes to 2.
		flag = false;
		if (mode == 0) {
			mode = 1;
			count = owner.getSecond();
			GameApp2.getInstance().getSession().sendCommand(21);
		} else {
			mode = 2;
			GameApp2.getInstance().getSession().sendCommand(10);
		}
	}

	public final int getCount() { return (count < 0) ? 0 : count; }

	private void refreshFlag() {
		// In modes 2 and 3 the flag is never raised.
		flag = ((mode == 0 || mode == 1) && count <= 0);
	}
}
