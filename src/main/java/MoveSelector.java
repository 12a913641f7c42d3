/**
 * Reads one player slot's state and turns its stored codes into RichText lines through
 * InstructionEncoder. fillMembers replaces the two member markers with the character names of the
 * players found for keys 0 and 1. Some lookups also record a note against the selected slot.
 * canAdvance and advanceTalk hand the state and context to the state handler chosen by the
 * context's other index.
 */
public final class MoveSelector {
	public PlayerSlots context;
	public SlotState state;

	public final RichText pickMove() {
		int i;
		// In mode 0, counter 0 reads slot 0, counter 1 reads slot 3 and adds a note, and any other
		// counter reads slot 1; any nonzero mode reads slot 2.
		if (state.mode == 0) {
			if (state.counter == 0) {
				i = 0;
			} else if (state.counter == 1) {
				i = 3;
				InstructionEncoder.addNote(state.selected, state.getSlotValue(3));
			} else {
				i = 1;
			}
		} else {
			i = 2;
		}
		return InstructionEncoder.getCaseText(state.getSlotValue(i));
	}

	public final int getSlot() {
		return state.selected;
	}

	public final int getPhase() {
		return state.mode;
	}

	public final int getKind() {
		return state.counter;
	}

	public final int getHealth() {
		return state.lastChoice;
	}

	public final void readState(StreamBuffer buffer) {
		state.read(buffer);
	}

	public final int getPreviousChoice() {
		return state.previousChoice;
	}

	public final void writeState(StreamBuffer buffer) {
		state.write(buffer);
	}

	public final int getActiveSlot() {
		return state.activeSlot;
	}

	public final void setPhase(int phase) {
		state.activateSlot(phase);
	}

	public final boolean hasFlag(int flag) {
		return state.isActive(flag);
	}

	public MoveSelector(PlayerSlots context, SlotState state) {
		this.context = context;
		this.state = state;
	}

	public final RichText buildMove() {
		return fillMembers(new RichText(InstructionEncoder.getCaseText(getTargetCode(state.lastChoice))));
	}

	public final int getTargetCode(int i) {
		int code;
		// Choice 2 gives code 1 when the previous choice was 6 and 0 otherwise; 3, 4 and 5 give 2,
		// 4 and 6, read from the tile at pendingSlot; any other choice returns slot value 1
		// directly.
		if (i == 2) {
			if (state.previousChoice == 6) {
				code = 1;
			} else {
				code = 0;
			}
		} else if (i == 3) {
			code = 2;
		} else if (i == 4) {
			code = 4;
		} else if (i == 5) {
			code = 6;
		} else {
			return state.getSlotValue(1);
		}
		return context.getTile(state.pendingSlot).valueAt(code);
	}

	public final int getPartner() {
		return lookupSlot(state.lastChoice);
	}

	private int lookupSlot(int i) {
		return context.getOpponent(state.selected, i).selected;
	}

	public final RichText selectTarget(int i) {
		// Only entry 7 is recorded as a note.
		if (i == 7) {
			InstructionEncoder.addNote(state.selected, context.getHud(state.turnCount).valueAt(i));
		}
		return fillMembers(new RichText(InstructionEncoder.getCaseText(context.getHud(state.turnCount).valueAt(i))));
	}

	public final int getSlotOrder(int i) {
		return state.getOrder(i);
	}

	public final RichText fillMembers(RichText richText) {
		// Characters 182 and 183 mark the first and second member.
		RichText firstMemberTag = new RichText(RichText.ofChar((short) 182));
		RichText secondMemberTag = new RichText(RichText.ofChar((short) 183));

		replaceMember(richText, firstMemberTag, 0);
		replaceMember(richText, secondMemberTag, 1);
		return richText;
	}

	public final boolean canAdvance() {
		return GameApp2.getInstance().getStateHandler(context.getOtherIndex()).canStart(state, context);
	}

	public final void advanceTalk() {
		GameApp2.getInstance().getStateHandler(context.getOtherIndex()).enter(state, context);
	}

	public final void noteSlotLine() {
		InstructionEncoder.addNote(state.selected, state.getSlotValue(3));
	}

	public final void noteHudLine() {
		// A turnCount of -1 means there is no HUD entry, so nothing is noted.
		if (state.turnCount != -1) {
			InstructionEncoder.addNote(state.selected, context.getHud(state.turnCount).valueAt(7));
		}
	}

	private void replaceMember(RichText move, RichText marker, int slot) {
		// Used here as a position search: -1 means the marker is absent; otherwise the name is
		// written over the marker's length at that position.
		int index = move.compareTo(marker);
		if (index != -1) {
			move.overwrite(index, InstructionEncoder.getCharacterName(context.findPlayerByKey(slot).selected), marker.length());
		}
	}
}
