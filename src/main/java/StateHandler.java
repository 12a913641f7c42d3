/**
 * Subclasses supply the hooks and a code. The final methods step a SlotState's counter and
 * previousChoice through fixed sequences and call the hooks at set points.
 */
public abstract class StateHandler {

    public abstract int getCode();
    public abstract boolean canStart(SlotState slot, PlayerSlots context);
    public abstract boolean canFinish(SlotState slot, PlayerSlots context);
    public abstract void enter(SlotState slot, PlayerSlots context);
    public abstract void update(SlotState slot, PlayerSlots context);
    public abstract void exit(SlotState slot, PlayerSlots context);

    /**
     * Moves counter from 0 to 1, then from 1 to 2; any other value is left as it is.
     */
    public final void advanceStart(SlotState slot, PlayerSlots context)
    {
        if(slot.counter == 0)
            slot.counter = 1;
        else
        if(slot.counter == 1)
        {
            slot.counter = 2;
            // update runs only on the step from 1 to 2, and only if canFinish allows it.
            if(canFinish(slot, context))
                update(slot, context);
        }
    }

    /**
     * Steps previousChoice from 2 to 3 to 2, looping, until activeSlot is 2 when it is at 2. It
     * then goes to 4, then 5, then 6. Other values do nothing.
     */
    public final void advanceCycle(SlotState slot, PlayerSlots context)
    {
        if(slot.previousChoice == 2)
        {
            if(slot.activeSlot == 2)
                slot.previousChoice = 4;
            else
                slot.previousChoice = 3;
            return;
        }
        if(slot.previousChoice == 3)
        {
            slot.previousChoice = 2;
            return;
        }
        if(slot.previousChoice == 4)
        {
            // The states are reset only on the step from 4 to 5.
            slot.resetStates();
            slot.previousChoice = 5;
            return;
        }
        if(slot.previousChoice == 5)
        {
            slot.previousChoice = 6;
            // exit runs once, when previousChoice goes from 5 to 6; at 6 further calls do nothing.
            exit(slot, context);
        }
    }

    /**
     * Static, so it resets only the slot's mode and lastTarget, not any handler state.
     */
    public static void reset(SlotState slot)
    {
        slot.mode = 3;
        slot.lastTarget = 0;
    }

}
