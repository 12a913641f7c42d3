/** Resolves the preferred text language from the "Force-Locale" app
 *  property and the device locale, caching the result in {@link #language}.
 */
public final class LanguageResolver {
    /**
     * Only the first four ids are searched by normalizeLanguage; 1 doubles as the "no match" code.
     */
    public static short[] languageIds = {7, 28, 31, 38, 1};
    /**
     * 0 means not resolved yet. Any other value is returned as-is by later calls.
     */
    public static short language = 0;

    /** Determines the language to display, caching the result in
     *  {@link #language}, in priority order:
     *  <ol>
     *    <li>an explicit "Force-Locale" app property; "menu" wins
     *    immediately;</li>
     *    <li>otherwise the current device locale;</li>
     *    <li>failing that, an "auto-" prefixed language in the property.</li>
     *  </ol>
     *  If all lookups fail, code 2 is used. Returns the chosen language
     *  code; subsequent calls short-circuit to the cached value. */
    public static short getLanguage() {
        // Fast path: language already resolved and cached.
        if (language != 0)
            return language;

        // Priority 1: Force-Locale explicit override (highest priority).
        RichText forced = new RichText(GameApp.readAppProperty(RecordNameCodec.encode("Force-Locale")));
        // detectLanguage lowercases and trims its argument in place, so it gets a copy and forced
        // keeps its text for the "auto-" check.
        language = detectLanguage(new RichText(forced));

        // "menu" skips all fallbacks and is kept as-is.
        if (language == 2) return language;

        // Force-Locale absent/unrecognized: fall back to the device locale.
        if (language == 1)
            language = readSystemLocale();

        // Codes that are not listed collapse to 1 here unless their low 12 bits match a listed id.
        language = normalizeLanguage(language);

        // Nothing resolved: honor an "auto-" prefixed language.
        if (language == 1 && forced.substring(0, 5).contentEquals(RecordNameCodec.encode("auto-")))
            language = normalizeLanguage(detectLanguage(forced.substring(5, -1)));

        // Fall back to code 2 if the chain is still unresolved.
        if (language == 1) language = 2;

        return language;
    }

    /** Reads the {@code microedition.locale} system property, falling back to
     *  "NULL" when it cannot be read, and maps it to a language code. */
    private static short readSystemLocale() {
        // The result stays "NULL" both when reading the property throws and when it returns null.
        String locale = "NULL";
        try { locale = System.getProperty("microedition.locale"); }
        catch (Exception e) {}
        if (locale == null) locale = "NULL";

        RichText s = RecordNameCodec.encode(locale);
        return detectLanguage(s);
    }

    /** Number of entries of {@link #languageIds} searched by
     *  normalizeLanguage. */
    private static short languageCount() { return 4; }

    private static short detectLanguage(RichText lang) {
        if (lang.length() < 2)
            return 1; // no match

        // Lowercasing in place makes the comparisons below case-insensitive, so "MENU" also
        // returns 2.
        lang.toLowerCase();

        // Remove the first space, '_' and '-'.
        byte[] delims = {0x20, 0x5F, 0x2D}; // ' ', '_', '-'
        // Only the first occurrence of each delimiter is removed; for example "en_US" becomes
        // "enus".
        for (int i = 0; i < delims.length; i++) {
            int pos = lang.indexOf((short) delims[i]);
            if (pos != -1)
                lang.deleteRange(pos, 1);
        }

        if (lang.contentEquals(RecordNameCodec.encode("menu")))
            return 2; // menu

        RichText prefix = lang.substring(0, 2);
        lang.append(prefix);

        if (lang.contentEquals(RecordNameCodec.encode("cs")))
            return 7; // LANG_cs
        else if (lang.contentEquals(RecordNameCodec.encode("pl")))
            return 28; // LANG_pl
        else if (lang.contentEquals(RecordNameCodec.encode("ru")))
            return 31; // LANG_ru
        else if (lang.contentEquals(RecordNameCodec.encode("tr")))
            return 38; // LANG_tr
        else
            return 1; // no match
    }

    // Returns the exact id if listed, else the last id with the same low
    // 12 bits, else 1.
    private static short normalizeLanguage(short lang) {
        short candidate = 1;

        // Example: 0x1007 is not listed, but 0x1007 & 0xFFF equals 7, so it maps to 7. An exact
        // match returns at once.
        for (int i = 0; i < languageCount(); i++) {
            if (lang == languageIds[i])
                return languageIds[i];
            else if ((lang & 0xFFF) == (languageIds[i] & 0xFFF))
                candidate = languageIds[i];
        }

        return candidate;
    }
}
