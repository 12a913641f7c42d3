/**
 * Layout values of the dialogue choice box (TrackScreen) that no numbered GameConstants value can be
 * shown to be. The text margins are the 2 + 2 pixels that TrackScreen.layoutSlot adds to the lines of
 * a slot; the marker reaches 2 pixels above and below the current slot. The line counts size the
 * header and the current slot of the one-slot layout (TrackScreen.isDebug). The current slot widens to the
 * whole box of entry 13 (200 pixels from x 20), left of the side tabs at 220.
 */
public final class Metrics {
    public static int textMarginTop() {
        return 2;
    }

    public static int textMarginBottom() {
        return 2;
    }

    public static int expandedTabWidth() {
        return 200;
    }

    public static int boardPadding() {
        return 4;
    }

    public static int firstLineCount() {
        return 3;
    }

    public static int slotLineCount() {
        return 2;
    }
}
