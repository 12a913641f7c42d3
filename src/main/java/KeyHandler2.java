/**
 * Turns game command codes into PlayerStats updates. Codes 24 and 31 update hours; 28 and 5 count
 * a question and update hours; 4 counts a hint; 22 counts an examination and updates hours; 2
 * updates points; 25 flushes the mark and 26 starts it. Any other code does nothing.
 */
public final class KeyHandler2 extends Painter {
    public final void onCommand(int ch, int x, int y) {
        if (ch == 24) {
            GameApp2.getInstance().getPlayerStats().updateStat(PlayerStats.STAT_HOURS);
        } else if (ch != 28 && ch != 5) {
            if (ch == 4) {
                GameApp2.getInstance().getPlayerStats().countEvent(PlayerStats.HINTS);
            } else if (ch == 22) {
                GameApp2.getInstance().getPlayerStats().countEvent(PlayerStats.EXAMINED);
                GameApp2.getInstance().getPlayerStats().updateStat(PlayerStats.STAT_HOURS);
            } else if (ch == 31) {
                GameApp2.getInstance().getPlayerStats().updateStat(PlayerStats.STAT_HOURS);
            } else if (ch == 2) {
                GameApp2.getInstance().getPlayerStats().updateStat(PlayerStats.STAT_POINTS);
            } else if (ch == 25) {
                GameApp2.getInstance().getPlayerStats().flushMark();
            } else if (ch == 26) {
                GameApp2.getInstance().getPlayerStats().markStart();
            }
        } else {
            GameApp2.getInstance().getPlayerStats().countEvent(PlayerStats.QUESTIONS);
            GameApp2.getInstance().getPlayerStats().updateStat(PlayerStats.STAT_HOURS);
        }
    }
}
