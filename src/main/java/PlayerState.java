/**
 * Holds one player's game session: the case board, a numeric state, check-flag sets, notes and an
 * event log, plus two painter layers that every command is forwarded to. attach must run before
 * the other methods, because it creates the sub-objects they use; releaseResources nulls them
 * again. Commands change state or board cards and then go to both layers, while inputs go to the
 * time budget. readState and writeState stream the same fields in the same order, and the status
 * text and match queries read the board's card stack.
 */
public final class PlayerState
{
    public GameBoard  caseBoard;
    /**
     * Set to 6 by construction, initState and commands 0, 2 and 17; other commands set other
     * values.
     */
    public int        state;
    public int        activeType;
    /**
     * pendingAlt, pendingIndex and activeType use -1 for none; scanForTrigger resets them and may
     * fill them for getStatusText.
     */
    public int        pendingAlt;
    public int        pendingIndex;
    public PlayerState2 timeBudget;
    public Painter[]   layers;
    public FlagSet    suspectChecks;
    public FlagSet2   itemChecks;
    public FlagArray  roomChecks;
    public EntityGroup   caseNotes;
    public EventRecorder   eventLog;
    public InputRouter    sceneRouter;
    public Painter statsRecorder;
    public IntTriple    controls;
    public byte       status;
    public byte       checklistRow;
    public ScriptCursor    script;
    public byte      mode;

    public PlayerState()
    {
        state = 6;
        layers = null;
        pendingAlt = -1;
        pendingIndex = -1;
        activeType = -1;
        status = -1;
        checklistRow = -1;
        mode = -1;
        initState();
    }

    private void initState()
    {
        state = 6;
    }

    /**
     * Order matters here: caseNotes must exist before buildEffectList adds to it, and timeBudget
     * and eventLog must exist before they are registered as handlers 2 and 0.
     */
    public final void attach(GameBoard caseBoard, ScriptCursor script)
    {
        this.caseBoard = caseBoard;
        timeBudget    = new PlayerState2(this.caseBoard.clockHours);
        suspectChecks  = new FlagSet();
        itemChecks  = new FlagSet2();
        roomChecks    = new FlagArray();
        caseNotes   = new EntityGroup();
        buildEffectList();
        eventLog    = new EventRecorder();
        sceneRouter  = new InputRouter();
        sceneRouter.setHandler(2, timeBudget);
        sceneRouter.setHandler(0, eventLog);
        this.script = script;
        // With no script, handler slot 1 falls back to the options of the app's save state.
        if(this.script != null) sceneRouter.setHandler(1, this.script);
        else
        sceneRouter.setHandler(1, GameApp2.getInstance().getSaveState().options);
        // Layer 0 is the scene router and layer 1 a fresh KeyHandler2; dispatchCommand relies on
        // both slots being filled.
        layers     = new Painter[2];
        for(int j = 0; j < layers.length; j++)
            layers[j] = null;

        layers[0] = sceneRouter;
        statsRecorder  = new KeyHandler2();
        layers[1] = statsRecorder;
        controls = new IntTriple();
        status     = -1;
        checklistRow      = -1;
        mode = -1;
    }

    /**
     * Reads fields in exactly the order writeState writes them; the script part is present only
     * when a script is attached, so both sides must have the same script setting.
     */
    public final void readState(StreamBuffer buffer)
    {
        caseBoard.readState(buffer);
        state = buffer.readByte();
        status = buffer.readByte();
        checklistRow = buffer.readByte();
        mode = buffer.readByte();
        timeBudget.load(buffer);
        suspectChecks.readFlags(buffer);
        itemChecks.readFlags(buffer);
        roomChecks.readFlags(buffer);
        caseNotes.readAll(buffer);
        eventLog.readRecords(buffer);
        sceneRouter.read(buffer);
        controls.readValues(buffer);
        if(hasScript()) script.read(buffer);
    }

    public final void writeState(StreamBuffer buffer)
    {
        caseBoard.writeState(buffer);
        // state is stored in one byte, so values outside -128..127 would not survive a save and
        // load.
        buffer.writeByte((byte)state);
        buffer.writeByte(status);
        buffer.writeByte(checklistRow);
        buffer.writeByte(mode);
        timeBudget.save(buffer);
        suspectChecks.writeFlags(buffer);
        itemChecks.writeFlags(buffer);
        roomChecks.writeFlags(buffer);
        caseNotes.writeAll(buffer);
        eventLog.writeRecords(buffer);
        sceneRouter.write(buffer);
        controls.writeValues(buffer);
        if(hasScript()) script.write(buffer);
    }

    public final void sendCommand(int i)
    {
        sendCommandWithArg(i, 0);
    }

    public final void sendCommandWithArg(int i, int j)
    {
        dispatchCommand(i, j, 0);
    }

    /**
     * Only the first argument chooses the local action; j is used by command 22 and k by command
     * 31. Commands 0 and 2 both give state 6, and 12 and 16 both give 4. Command 17 resets the
     * state and then sends command 24 as well, which has no local branch and only reaches the
     * layers.
     */
    public final void dispatchCommand(int i, int j, int k)
    {
        if(i == 17)
        {
            initState();
            sendCommand(24);
        } else
        if(i == 0)
            setStateNone();
        else
        if(i == 3)
            setStateOne();
        else
        if(i == 1)
            setStateZero();
        else
        if(i == 2)
            setStateReset();
        else
        if(i == 20)
            setStateSeven();
        else
        if(i == 7)
            setStateTwo();
        else
        if(i == 9)
            setCurrentFlag();
        else
        if(i == 12)
            setStateFour();
        else
        if(i == 15)
            setStateFive();
        else
        if(i == 22)
            markSlotActive(j);
        else
        if(i == 23)
            setStateNine();
        else
        if(i == 29)
            setStateTen();
        else
        if(i == 30)
            setStateEleven();
        else
        if(i == 31)
            clearItem(k);
        else
        if(i == 16)
            setStateFourAlt();
        // Every command, handled locally or not, is forwarded with all three arguments to both
        // layers, which exist only between attach and releaseResources.
        for(int l = 0; l < 2; l++)
            layers[l].onCommand(i, j, k);

    }

    private void setStateNone()
    {
        state = 6;
    }

    private void setStateZero()
    {
        state = 0;
    }

    private void setStateReset()
    {
        state = 6;
    }

    private void setStateOne()
    {
        state = 1;
    }

    private void setStateTwo()
    {
        state = 2;
    }

    private void setStateFive()
    {
        state = 5;
    }

    private void setStateFour()
    {
        state = 4;
    }

    private void setStateNine()
    {
        state = 9;
    }

    private void setStateTen()
    {
        state = 10;
    }

    private void setStateEleven()
    {
        state = 11;
    }

    
    private void setStateFourAlt()
    {
        state = 4;
    }

    private void setStateSeven()
    {
        state = 7;
    }

    public final boolean hasScript()
    {
        return script != null;
    }

    private void setCurrentFlag()
    {
        caseBoard.getSelectedCard().enabled = true;
    }

    private void buildEffectList()
    {
        // The first notes list is created with capacity 7; then each card whose mode is not 6 adds
        // one list sized by that mode.
        BoundedIntList list = new BoundedIntList(7);
        caseNotes.add(list);
        PieceList vector = caseBoard.cardStack;
        for(int i = 0; i < vector.size(); i++)
            if(vector.get(i).mode != 6)
            {
                list = new BoundedIntList(vector.get(i).mode);
                caseNotes.add(list);
            }

    }

    private void markSlotActive(int i)
    {
        // Flags the entry found under key i in the currently selected card.
        SaveState2 card = getCurrentSlot();
        PendingItem item = card.findEntry(i);
        item.isFlagged = true;
    }

    public final void refresh()
    {
        refreshItems();
    }

    private void releaseSlot(int i)
    {
        caseBoard.setSelectedId(i);
    }

    private void setAllFlagged(boolean flag)
    {
        PieceList vector = caseBoard.cardStack;
        for(int i = 0; i < vector.size(); i++)
        {
            SaveState2 card = vector.get(i);
            card.enabled = flag;
        }

    }

    private void clearItem(int i)
    {
        releaseSlot(i);
    }

    /**
     * Cards with mode 6 skip the slot refresh, but every card still resolves its release-on-read
     * entries.
     */
    private void refreshItems()
    {
        PieceList vector = caseBoard.cardStack;
        for(int i = 0; i < vector.size(); i++)
        {
            SaveState2 card = vector.get(i);
            int j = card.mode;
            if(j != 6)
                refreshSlot(j);
            refreshEntry(card);
        }

    }

    private void refreshEntry(SaveState2 card)
    {
        ElementList vector = card.entries;
        for(int i = 0; i < vector.size(); i++)
            if(vector.get(i).releaseOnRead)
                vector.get(i).resolve();

    }

    private void refreshSlot(int i)
    {
        caseBoard.findSlotById(i).noteSlotLine();
        // The HUD line is noted only when no script is attached.
        if(!hasScript())
            caseBoard.findSlotById(i).noteHudLine();
    }

    public final void dispatchInput(int i)
    {
        // Inputs are ignored entirely before attach or after release; otherwise 14 refreshes
        // items, 16 enables every card, and each input is passed to the time budget.
        if(caseBoard != null)
        {
            if(i == 14)
                refreshItems();
            else
            if(i == 16)
                setAllFlagged(true);
            timeBudget.onEvent(i);
        }
    }

    public final void dispose()
    {
        releaseResources();
    }

    /**
     * Each part is cleared and nulled behind a null check, so a second call does nothing further;
     * after it, dispatchCommand and most queries can no longer be used.
     */
    public final void releaseResources()
    {
        if(caseBoard != null)
        {
            caseBoard.releaseAll();
            caseBoard = null;
        }
        if(timeBudget != null)
        {
            timeBudget = null;
        }
        if(suspectChecks != null)
        {
            suspectChecks.clearFlags();
            suspectChecks = null;
        }
        if(itemChecks != null)
        {
            itemChecks.clearAll();
            itemChecks = null;
        }
        if(roomChecks != null)
        {
            roomChecks.clearFlags();
            roomChecks = null;
        }
        if(caseNotes != null)
        {
            caseNotes.clearAll();
            caseNotes = null;
        }
        if(eventLog != null)
        {
            eventLog.close();
            eventLog = null;
        }
        if(sceneRouter != null)
        {
            sceneRouter.clearHandlers();
            sceneRouter = null;
        }
        if(statsRecorder != null)
        {
            statsRecorder = null;
        }
        layers = null;
        if(controls != null)
        {
            controls = null;
        }
        if(script != null)
        {
            script = null;
        }
    }

    public final SaveState2 getCurrentSlot()
    {
        return caseBoard.getSelectedCard();
    }

    public final int getHoursLeft()
    {
        return timeBudget.getCount();
    }

    public final RichText getAnimText()
    {
        return sceneRouter.getActiveLabel();
    }

    public final RichText getStatusText()
    {
        // Text 58 is the default. Checks run in a fixed priority: view 0, view 1, then triggers 0,
        // 1 and 2, a failed trigger 3, and trigger 4. For example, if no condition before trigger
        // 3 holds, trigger 3 holds and trigger 4 finds nothing, text 58 is returned.
        RichText statusText = InstructionEncoder.getMainText(58);
        int i = GameApp2.getInstance().getStateController().view.current;
        if(i == 0)
        {
             statusText = InstructionEncoder.getMainText(159);
        }
        else if(i == 1)
        {
             statusText = InstructionEncoder.getMainText(181);
        }
        else if(scanForTrigger(0))
        {
             statusText = InstructionEncoder.getMainText(53);
        }
        else if(scanForTrigger(1))
        {
             statusText = new RichText(InstructionEncoder.getMainText(54));
            // activeType here was just set by scanForTrigger(1) to the mode of the matching card.
            InstructionEncoder.replaceAllCharacterNames(statusText, activeType);
        }

        else if(scanForTrigger(2))
        {
             statusText = InstructionEncoder.getMainText(55);
        }
        else if(!scanForTrigger(3))
        {
             statusText = InstructionEncoder.getMainText(56);
        }
        else if(scanForTrigger(4))
        {
             statusText = new RichText(InstructionEncoder.getMainText(57));
             InstructionEncoder.replaceAllRoomNames(statusText, pendingIndex);
             // A recorded item (pendingAlt) takes priority over a recorded character (activeType);
             // only one of them is set by trigger 4.
             if(pendingAlt != -1) InstructionEncoder.replaceAllNamesWithItem(statusText, pendingAlt);
             else
            if(activeType != -1) InstructionEncoder.replaceAllNamesWithCharacter(statusText, activeType);
        }
        return  statusText;
    }

    // Checks every card for the condition selected by i; some conditions record the offending values.
    private boolean scanForTrigger(int i)
    {
        // The recorded values are cleared on every call, so they always reflect the most recent
        // scan only.
        pendingAlt = -1;
        pendingIndex = -1;
        activeType = -1;
        PieceList vector = caseBoard.cardStack;
        for(int j = 0; j < vector.size(); j++)
        {
            SaveState2 card = vector.get(j);
            int k = card.mode;
            // Cards with mode 6 are skipped for conditions 0 and 1 only; conditions 2 to 4 look at
            // every card.
            if(k != 6)
            {
                if(i == 0)
                {
                    if(!isKindTwo(k))
                        return true;
                } else
                if(i == 1)
                {
                    if(isPhaseTwo(k))
                    {
                        activeType = k;
                        return true;
                    }
                }
            }
            if(i == 2)
            {
                if(!allItemsReady(card.selected))
                    return true;
            }  else
            if(i == 3)
            {
                // Condition 3 holds when some card's selected card has a secondary low other than
                // 9 or -1, or a secondary high other than 6 or -1.
                int l = getSlotY(card.selected, 0);
                int i1 = getSlotX(card.selected, 0);
                if((l == 9 || l == -1) && (i1 == 6 || i1 == -1));
                else
                   return true;
            } else
            if(i == 4)
            {
                int j1 = getSlotY(card.selected, 0);
                int k1 = getSlotX(card.selected, 0);
                // Condition 4 records the first secondary value that is set and differs from its
                // primary counterpart: a differing low goes to pendingAlt, a differing high to
                // activeType, and in both cases pendingIndex takes the card's selected key.
                if(j1 != 9 && j1 != -1 && j1 != getSlotY(card.selected, 1))
                {
                    pendingAlt = j1;
                    pendingIndex = card.selected;
                    return true;
                }
                if(k1 != 6 && k1 != -1 && k1 != getSlotX(card.selected, 1))
                {
                    activeType = k1;
                    pendingIndex = card.selected;
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isKindTwo(int i)
    {
        MoveSelector rs = caseBoard.findSlotById(i);
        return rs.getKind() == 2;
    }

    private boolean isPhaseTwo(int i)
    {
        MoveSelector rs = caseBoard.findSlotById(i);
        return rs.getPhase() == 2;
    }

    public final boolean hasChildOf(int i)
    {
        PieceList vector = caseBoard.cardStack;
        for(int j = 0; j < vector.size(); j++)
        {
            SaveState2 card = vector.get(j);
            if(card.selected == i)
                return true;
        }

        return false;
    }

    private boolean allItemsReady(int i)
    {
        // True when every entry that is release-on-read is already flagged; a card with no such
        // entries counts as ready.
        ElementList vector = caseBoard.findCardByKey(i).entries;
        for(int j = 0; j < vector.size(); j++)
        {
            PendingItem item = vector.get(j);
            if(!item.isFlagged && item.releaseOnRead)
                return false;
        }

        return true;
    }

    public final MoveSelector getActiveSelector()
    {
        return caseBoard.getActiveSelector();
    }

    public final MoveSelector getView(int i)
    {
        return caseBoard.findSlotById(i);
    }

    /**
     * getSlotX reads the high half of a pair and getSlotY the low half; j == 1 picks primary, and
     * any other j picks secondary.
     */
    public final int getSlotX(int i, int j)
    {
        SaveState2 card = caseBoard.findCardByKey(i);
        if(j == 1)
            return card.primary.high;
        else
            return card.secondary.high;
    }

    public final int getSlotY(int i, int j)
    {
        SaveState2 card = caseBoard.findCardByKey(i);
        if(j == 1)
            return card.primary.low;
        else
            return card.secondary.low;
    }

    public final int getAnimationIndex()
    {
        return sceneRouter.getActiveState();
    }

    public final RichText getItemText(int i, int j)
    {
        ElementList vector = caseBoard.findCardByKey(i).entries;
        // An index past the end falls back to a RecordNameCodec result instead of throwing.
        if(vector.size() > j)
            return  InstructionEncoder.getObjectName(vector.get(j).kindCode);
        else
            return  RecordNameCodec.encode("");
    }

    public final int computeKind()
    {
        // With room and item matching but not the suspect the result is 2; all three give 6 in
        // extended modes and 5 otherwise; none gives 0.
        int result = 0;
        boolean hasRoom = matchesRoom();
        boolean hasSuspect = matchesSuspect();
        boolean hasItem = matchesItem();
        if(hasRoom && hasSuspect && hasItem)
        {
            if (isExtended())
            result = 6;
            else
            result = 5;
        } else
        if(hasRoom && hasSuspect)
            result = 3;
        else
        if(hasRoom && hasItem)
            result = 2;
        else
        if(hasSuspect && hasItem)
            result = 4;
        else
        if(hasRoom || hasSuspect || hasItem)
            result = 1;
        return result;
    }

    private boolean isExtended()
    {
        // Extended means timeBudget mode 0 or 3.
        if(timeBudget.mode == 0 ||
           timeBudget.mode == 3)
            return true;
        return false;
    }


    public final boolean matchesRoom()
    {
        return isCrimeRoom(controls.getFirst());
    }

    public final boolean matchesSuspect()
    {
        return isCulprit(controls.getThird());
    }

    public final boolean matchesItem()
    {
        return isWeapon(controls.getSecond());
    }

    public final boolean isRunning()
    {
        // Running means any timeBudget mode except 2.
        if(timeBudget.mode != 2)
            return true;
        return false;
    }

    public final RichText getNameText()
    {
        return InstructionEncoder.getCaseText(caseBoard.previousIndex);
    }

    public final boolean isCompleteAt(int i)
    {
        int j = caseBoard.findCardByKey(i).mode;
        // A card whose mode is 6 has no slot to ask, so it is never complete.
        if(j != 6)
            return caseBoard.findSlotById(j).canAdvance();
        else
            return false;
    }

    public final boolean hasItemFlag(int i, int j)
    {
        ElementList vector = caseBoard.findCardByKey(i).entries;
        boolean flag = false;
        // An index past the end reports false instead of throwing.
        if(vector.size() > j)
            flag = vector.get(j).isFlagged;
        return flag;
    }

    public final boolean isFlagged(int i)
    {
        return caseBoard.findCardByKey(i).enabled;
    }

    public final int getKind(int i)
    {
        return caseBoard.findCardByKey(i).mode;
    }

    public final boolean hasEntry(int i)
    {
        return caseBoard.findSlotById(i) != null;
    }

    public final void setControls(int i, int j, int k)
    {
        // The arguments are stored out of order: j goes to first (read by matchesRoom), i to
        // second (matchesItem) and k to third (matchesSuspect), so the call order is item, room,
        // suspect.
        controls.setFirst(j);
        controls.setSecond(i);
        controls.setThird(k);
    }

    public final boolean hasLinkTo(int i)
    {
        PieceList vector = caseBoard.cardStack;
        for(int j = 0; j < vector.size(); j++)
        {
            SaveState2 card = vector.get(j);
            if(card.capacity == i)
                return true;
        }

        return false;
    }

    public final boolean isCrimeRoom(int i)
    {
        // The room, culprit and weapon checks all read the current card: its selected key, its
        // primary high and its primary low.
        if(caseBoard.getCurrentCard().selected == i)
            return true;
        else
            return false;
    }

    public final boolean isCulprit(int i)
    {
        if(caseBoard.getCurrentCard().primary.high == i)
            return true;
        else
            return false;
    }

    public final boolean isWeapon(int i)
    {
        if(caseBoard.getCurrentCard().primary.low == i)
            return true;
        else
            return false;
    }

    public final void setSlot(int i, int j, int k)
    {
        SaveState2 card = caseBoard.findCardByKey(i);
        IntPair secondary = card.secondary;
        // j is stored in the high half and k in the low half, matching getSlotX and getSlotY.
        secondary.high = j;
        secondary.low = k;
        card.secondary = secondary;
    }

    public final boolean hasActivePhaseTwo()
    {
        // With no active selector both phase checks return false, so they are not exact opposites.
        if(caseBoard.getActiveSelector() == null)
            return false;
        if(caseBoard.getActiveSelector().getPhase()==2)
            return true;
         return false;
    }

    public final boolean hasActiveOtherPhase()
    {
        if(caseBoard.getActiveSelector() == null)
            return false;
        if(caseBoard.getActiveSelector().getPhase()!=2)
            return true;
         return false;
    }


    public final MapGraph getTable()
    {
        return caseBoard.roomMap;
    }
}
