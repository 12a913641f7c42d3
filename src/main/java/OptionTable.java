public final class OptionTable {
    public short[] levels = null;
    public short selected = 31;
    public short defaultLevel = 2;

    private static final int LEVEL_COUNT = 4;

    public OptionTable() {
        this.levels = new short[LEVEL_COUNT];
        short[] temp = new short[] { 7, 28, 31, 38 };
        for (int i = 0; i < LEVEL_COUNT; ++i) {
            this.levels[i] = temp[i];
        }
    }

    public static int getLevelCount() {
        return LEVEL_COUNT;
    }

    public final short getLevel(int index) {
        return this.levels[index];
    }

    public final int indexOf(short level) {
        for (int i = 0; i < LEVEL_COUNT; ++i) {
            if (level == this.levels[i]) return i;
        }
        return -1;
    }

    public final void select(short level) {
        if (this.indexOf(level) != -1) this.selected = level;
        else this.selected = 31;
    }

    public final short resolveLevel() {
        short level = this.defaultLevel;
        if (level == 2) level = LanguageResolver.getLanguage();
        return level;
    }
}
