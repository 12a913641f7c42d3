/**
 * Holds four fixed language codes, the selected code, and the chosen language, where a value of 2
 * means the language is asked of LanguageResolver.
 */
public final class OptionTable {
    public short[] languageCodes = null;
    /**
     * 31 is one of the table's codes and is also the fallback used by select.
     */
    public short selected = 31;
    public short chosenLanguage = 2;

    private static final int LANGUAGE_COUNT = 4;

    public OptionTable() {
        this.languageCodes = new short[LANGUAGE_COUNT];
        short[] temp = new short[] { 7, 28, 31, 38 };
        for (int i = 0; i < LANGUAGE_COUNT; ++i) {
            this.languageCodes[i] = temp[i];
        }
    }

    public static int getLanguageCount() {
        return LANGUAGE_COUNT;
    }

    public final short getLevel(int index) {
        return this.languageCodes[index];
    }

    public final int indexOf(short level) {
        // Linear search that returns -1 when the code is absent.
        for (int i = 0; i < LANGUAGE_COUNT; ++i) {
            if (level == this.languageCodes[i]) return i;
        }
        return -1;
    }

    public final void select(short level) {
        // Unknown codes fall back to 31, so select(5) gives 31 while select(28) gives 28.
        if (this.indexOf(level) != -1) this.selected = level;
        else this.selected = 31;
    }

    public final short resolveLanguage() {
        short level = this.chosenLanguage;
        if (level == 2) level = LanguageResolver.getLanguage();
        return level;
    }
}
