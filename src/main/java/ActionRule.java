/**
 * Steps one player's slot through a two-party talk sequence held in mode and lastChoice, and finds
 * the partner slot in slots.players. exit puts a slot into mode 1 at stage 2, unless it has
 * already reached stage 6, in which case it resets the slot instead. In mode 1, enter walks the
 * stages 2, 3, 5, 6. Leaving stage 5 sends command 14 with the partner's selected value, resets
 * this slot if the partner is also at 6, and then switches the partner to mode 2 with
 * previousChoice 2. canStart blocks new starts at stages 5 and 6 of mode 1 and in mode 3.
 */
public final class ActionRule extends StateHandler {

    public final int getCode() {
        return 0;
    }

    public final void enter(SlotState slot, PlayerSlots slots) {
        if (slot.mode == 0) {
            advanceStart(slot, slots);
        } else if (slot.mode == 1) {
            advanceTalkStage(slot, slots);
        } else if (slot.mode == 2) {
            advanceCycle(slot, slots);
        }
    }

    public final boolean canStart(SlotState slot, PlayerSlots slots) {
        boolean canStart = true;
        if (slot.mode == 0) {
            // In mode 0, counter 1 waits for the partner to reach counter 2, and counter 2 always
            // blocks.
            if (slot.counter == 1) {
                canStart = canFinish(slot, slots);
            } else if (slot.counter == 2) {
                canStart = false;
            }
        } else if (slot.mode == 1 && (slot.lastChoice == 5 || slot.lastChoice == 6)) {
            canStart = false;
        } else if (slot.mode == 2 && slot.previousChoice == 5) {
            canStart = slot.lastChoice != 6;
        } else if (slot.mode == 3) {
            canStart = false;
        }
        return canStart;
    }

    public final boolean canFinish(SlotState self, PlayerSlots slots) {
        return otherSide(self, slots).counter == 2;
    }

    public final void exit(SlotState slot, PlayerSlots slots) {
        if (slot.lastChoice == 6) {
            reset(slot);
        } else {
            update(slot, slots);
        }
    }

    private static SlotState otherSide(SlotState self, PlayerSlots slots) {
        SlotState[] players = slots.players;
        // Compares selected values rather than object identity: a slot whose selected equals
        // players[0]'s gets players[1], and any other slot gets players[0].
        return self.selected == players[0].selected ? players[1] : players[0];
    }

    private boolean isOtherDone(SlotState self, PlayerSlots slots) {
        return otherSide(self, slots).lastChoice == 6;
    }

    public final void update(SlotState self, PlayerSlots slots) {
        self.mode = 1;
        self.lastChoice = 2;
    }

    private void advanceTalkStage(SlotState self, PlayerSlots slots) {
        if (self.lastChoice == 2) {
            self.lastChoice = 3;
        } else if (self.lastChoice == 3) {
            self.lastChoice = 5;
        } else if (self.lastChoice == 5) {
            final SlotState other = otherSide(self, slots);
            final PlayerState instance = GameApp2.getInstance().getSession();
            instance.sendCommandWithArg(14, other.selected);
            self.lastChoice = 6;
            // The reset runs before markOther, so the partner is switched to mode 2 whether or not
            // this slot was reset.
            if (isOtherDone(self, slots)) {
                reset(self);
            }
            markOther(self, slots);
        }
    }

    private void markOther(SlotState self, PlayerSlots slots) {
        SlotState other = otherSide(self, slots);
        other.mode = 2;
        other.previousChoice = 2;
    }
}
