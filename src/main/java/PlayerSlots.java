/**
 * Holds a table of seven tile cells, two HUD slots and a player array sized by the constructor
 * count, all starting empty and filled by the setters. Players are looked up by their selected
 * value or their turnCount. getOpponent picks another player in two- or three-player games.
 * release clears every table and nulls the arrays, so no setter or getter may be called
 * afterwards.
 */
public final class PlayerSlots {
    public TileCell[] tileCells;
    public SlotState[] players;
    public int playerCount;
    public HudSlot[] hudSlots = null;

    public final void setHud(HudSlot hud, int index) {
        hudSlots[index] = hud;
    }

    public final void setTile(TileCell tile, int index) {
        tileCells[index] = tile;
    }

    public final void setPlayer(SlotState player, int index) {
        players[index] = player;
    }

    public final void setPlayerKey(int index, int key) {
        // index is matched against each player's selected value, not used as an array position;
        // with no match the lookup yields null and this throws.
        getPlayer(index).turnCount = key;
    }

    public final void setPlayerValue(int index, int value) {
        getPlayer(index).pendingSlot = value;
    }

    private SlotState getPlayer(int index) {
        return findPlayer(index);
    }

    public final void release() {
        for (int i = 0; i < 2; i++) {
            if (hudSlots[i] != null) {
                hudSlots[i] = null;
            }
        }
        hudSlots = null;
        for (int i = 0; i < 7; i++) {
            if (tileCells[i] != null) {
                tileCells[i] = null;
            }
        }
        tileCells = null;
        // Every player below playerCount must be set, since clear is called on each.
        for (int i = 0; i < playerCount; i++) {
            players[i].clear();
            players[i] = null;
        }
        players = null;
    }

    public final int getOtherIndex() {
        // Returns 0 with two players and 1 with any other count.
        if (playerCount == 2) {
            return 0;
        }
        return 1;
    }

    public final HudSlot getHud(int index) {
        return hudSlots[index];
    }

    public final TileCell getTile(int index) {
        return tileCells[index];
    }

    public PlayerSlots(int count) {
        tileCells = null;
        players = null;
        this.playerCount = count;
        players = new SlotState[this.playerCount];
        for (int i = 0; i < players.length; i++) {
            players[i] = null;
        }
        hudSlots = new HudSlot[2];
        for (int i = 0; i < hudSlots.length; i++) {
            hudSlots[i] = null;
        }
        tileCells = new TileCell[7];
        for (int i = 0; i < tileCells.length; i++) {
            tileCells[i] = null;
        }
    }

    public final SlotState findPlayerByKey(int key) {
        SlotState found = null;
        for (int index = 0; index < playerCount; index++) {
            // The first player whose turnCount matches is returned, and null when none does.
            if (key == players[index].turnCount) {
                found = players[index];
                break;
            }
        }
        return found;
    }

    public final SlotState getOpponent(int selected, int slot) {
        SlotState opponent;
        // With two players, the opponent is whichever of the pair does not have the given selected
        // value.
        if (playerCount == 2) {
            if (selected == players[0].selected) {
                opponent = players[1];
            } else {
                opponent = players[0];
            }
        } else {
            // With more players, the two others are chosen around self: self 0 gives 1 and 2, self
            // 1 gives 0 and 2, and any other result, including -1 for no match, keeps 0 and 1.
            int self = indexOfPlayer(selected);
            int indexA = 0;
            int indexB = 1;
            if (self == 0) {
                indexA = 1;
                indexB = 2;
            } else if (self == 1) {
                indexA = 0;
                indexB = 2;
            }
            // Slot 3 takes the lower-indexed other player and any other slot takes the higher, so
            // self 1 with slot 3 yields players[0].
            if (slot == 3) {
                opponent = players[indexA];
            } else {
                opponent = players[indexB];
            }
        }
        return opponent;
    }

    private SlotState findPlayer(int selected) {
        SlotState found = null;
        for (int index = 0; index < playerCount; index++) {
            // There is no break here, so the last match wins when several players share a selected
            // value.
            if (players[index].selected == selected) {
                found = players[index];
            }
        }
        return found;
    }

    private int indexOfPlayer(int selected) {
        int found = -1;
        // The loop is fixed at three, so this needs at least three set players.
        for (int index = 0; index < 3; index++) {
            if (players[index].selected == selected) {
                found = index;
            }
        }
        return found;
    }
}
