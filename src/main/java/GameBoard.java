/**
 * Holds one board's data: the room map, two talk groups, a list of move selectors and a stack of
 * card entries keyed by their selected value. The selected card is looked up by selectedId (8 by
 * default), and the active selector is the slot whose id equals that card's mode, unless the mode
 * is 6. writeState stores selectedId as one byte and then each card and slot in list order.
 * readState reads back in the same order, so both lists must hold matching entries.
 */
public final class GameBoard {
    public int currentIndex;
    public int previousIndex;
    public MapGraph roomMap;
    public ItemList talkGroups;
    public ObjectList slotList;
    public PieceList cardStack;
    public IntPair3 clockHours;
    public int selectedId = 8;

    public final MoveSelector getActiveSelector() {
        // Requires a card with the selected id to exist; otherwise getSelectedCard returns null
        // and mode is read from null.
        return this.getSelectedCard().mode != 6 ? this.findSlotById(this.getSelectedCard().mode) : null;
    }

    public GameBoard() {
        // -1 means no current or previous card.
        this.previousIndex = this.currentIndex = -1;
        this.cardStack = new PieceList();
        this.slotList = new ObjectList();
        this.talkGroups = new ItemList(2);
    }

    public final void releaseAll() {
        this.clockHours = null;
        for (int i = 0; i < this.cardStack.size(); ++i) {
            this.cardStack.get(i).reset();
        }
        this.cardStack.clear();
        for (int i = 0; i < this.slotList.size(); ++i) {
            this.slotList.getItem(i);
        }
        this.slotList.clear();
        for (int i = 0; i < this.talkGroups.size(); ++i) {
            this.talkGroups.get(i).release();
        }
        this.talkGroups.clear();
        this.talkGroups = null;
        this.roomMap.reset();
        // After release, talkGroups and roomMap are null, so the board must be rebuilt before
        // reuse.
        this.roomMap = null;
    }

    public final SaveState2 findCardByKey(int cardType) {
        SaveState2 cardEntry = null;
        int i = 0;
        while (i < this.cardStack.size()) {
            // The loop does not stop at a match, so a duplicate key returns the last matching
            // card; findSlotById returns the first.
            if (this.cardStack.get(i).selected == cardType) {
                cardEntry = this.cardStack.get(i);
            }
            ++i;
        }
        return cardEntry;
    }

    public final SaveState2 getSelectedCard() {
        return this.findCardByKey(this.selectedId);
    }

    public final void setSelectedId(int i) {
        this.selectedId = i;
        this.getSelectedCard();
    }

    public final SaveState2 getCurrentCard() {
        return this.findCardByKey(this.currentIndex);
    }

    public final void readState(StreamBuffer os) {
        this.selectedId = os.readByte();
        for (int i = 0; i < this.cardStack.size(); ++i) {
            this.cardStack.get(i).readFrom(os);
        }
        for (int i = 0; i < this.slotList.size(); ++i) {
            this.slotList.getItem(i).readState(os);
        }
    }

    public final void writeState(StreamBuffer os) {
        os.writeByte((byte)this.selectedId);
        for (int i = 0; i < this.cardStack.size(); ++i) {
            this.cardStack.get(i).writeTo(os);
        }
        for (int i = 0; i < this.slotList.size(); ++i) {
            this.slotList.getItem(i).writeState(os);
        }
    }

    public final MoveSelector findSlotById(int kind) {
        MoveSelector slot = null;
        int i = 0;
        while (i < this.slotList.size()) {
            if (this.slotList.getItem(i).getSlot() == kind) {
                slot = this.slotList.getItem(i);
                break;
            }
            ++i;
        }
        return slot;
    }
}
