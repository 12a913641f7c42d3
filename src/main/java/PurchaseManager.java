/**
 * Gates buy and catalogue actions on a mode and on per-action states. checkBuy and checkCat return
 * 0 when the manager is inactive or the action is refused, and otherwise a negative code that
 * depends on connectivity. setMode, refreshMode and setSelectedIndex all change the mode through
 * applyMode. applyMode loads the product list from an app property and the list items from the
 * session object, then falls back to mode 0 unless some list item equals one of the first
 * selectedIndex products. openSession must run before a non-zero mode is first applied, because
 * loading list items reads the session.
 */
public final class PurchaseManager {
    public int listCount;
    public RichText[] products = null;
    public RichText[] listItems = null;
    /**
     * Number of leading products that matchesProducts and reverseProducts look at, kept between 0
     * and productCount.
     */
    public int selectedIndex;
    /**
     * 0 means inactive; only modes 2 and 3 let buy and catalogue checks pass.
     */
    public int mode = 0;
    public RichText buffer = new RichText();
    public int catState;
    public int buyState;
    public int productCount;
    public Slot session;

    public static boolean isConnected() {
        PathChecker.instance();
        return PathChecker.isEnabled();
    }

    /**
     * Returns 0 when inactive, when the mode is not 2 or 3, or when buying is refused; otherwise
     * -38 if connected and -40 if not.
     */
    public final int checkBuy(RichText str) {
        int i = 0;
        if (isActive()) {
            if (isModeAllowed() && isBuyAllowed(str)) {
                if (isConnected()) {
                    i = -38;
                } else {
                    i = -40;
                }
            }
        }
        return i;
    }

    /**
     * Unlike checkBuy, a refused catalogue gives -34 in every mode but 2, so mode 3 with catState
     * 2 returns -34 while mode 2 returns 0.
     */
    public final int checkCat(RichText str) {
        if (!isActive()) {
            return 0;
        }
        if (isModeAllowed() && isCatAllowed(str)) {
            if (isConnected()) {
                return -39;
            }
            return -41;
        } else if (this.mode == 2) {
            return 0;
        } else {
            return -34;
        }
    }

    private boolean isBuyAllowed(RichText str) {
        RichText readAppProperty = GameApp.readAppProperty(buildBuyUri(str));
        boolean isNonEmpty = isNonEmpty(readAppProperty);
        // The property is read first, but buyState 2 refuses whatever its value; states 0 and 1
        // defer to the property.
        if (this.buyState == 2) {
            return false;
        }
        return isNonEmpty;
    }

    public final boolean isSessionOpen() {
        return ModelCache.isReady(this.session);
    }

    public static RichText buildBuyUri(RichText str) {
        return RecordNameCodec.encode("MG_BUYURI_").concatInPlace(str);
    }

    private boolean isCatAllowed(RichText str) {
        boolean isNonEmpty = isNonEmpty(GameApp.readAppProperty(buildCatUri(str)));
        if (this.catState == 2) {
            return false;
        }
        return isNonEmpty;
    }

    public static RichText buildCatUri(RichText str) {
        return RecordNameCodec.encode("MG_CATURI_").concatInPlace(str);
    }

    public final void setBuffer(RichText str) {
        this.buffer.append(str);
    }

    public final void setMode(int i) {
        // Values outside 0 to 3 are ignored, and an unchanged mode is not reapplied, so no loading
        // or match check runs.
        if (i == 0 || i == 1 || i == 2 || i == 3) {
            if (this.mode != i) {
                applyMode(i);
            }
        }
    }

    public final void setBuyState(int i) {
        if (i == 0 || i == 1 || i == 2) {
            this.buyState = i;
        }
    }

    public final void refreshMode() {
        applyMode(ModeDetector.getInstance().detectMode());
    }

    public final void setCatState(int i) {
        if (i == 0 || i == 1 || i == 2) {
            this.catState = i;
        }
    }

    public final void setSelectedIndex(int i) {
        // Clamps into 0..productCount, so 7 with 5 products becomes 5; unlike setMode, the mode is
        // then re-detected and reapplied even if unchanged.
        if (i < 0) {
            this.selectedIndex = 0;
        } else if (i > this.productCount) {
            this.selectedIndex = this.productCount;
        } else {
            this.selectedIndex = i;
        }
        refreshMode();
    }

    // moves the first product behind the others within the selected range
    public final void reverseProducts() {
        // With selectedIndex 3 the loop runs for k 0 and 1, turning [a,b,c,d] into [b,c,a,d];
        // selectedIndex 0 or 1 leaves the array as it is.
        int i = this.selectedIndex - 1;
        for (int k = 0; k < i; k++) {
            RichText swap = this.products[k];
            this.products[k] = this.products[k + 1];
            this.products[k + 1] = swap;
        }
    }

    private void loadProducts() {
        RichText str = new RichText(GameApp.readAppProperty(RecordNameCodec.encode("MG_PRODUCTS")));
        int i = 0;
        // An empty or NULL-marked property leaves products as they were and the count at zero.
        if (isNonEmpty(str)) {
            Searcher sf = new Searcher(str, new RichText(RecordNameCodec.encode(",")));
            int countMatches = sf.countMatches();
            this.products = parseList(sf, countMatches);
            i = countMatches;
        }
        if (this.mode == 2) {
            RichText[] copied = new RichText[i];
            int count = 0;
            for (int k = 0; k < i; k++) {
                copied[k] = null;
                copied[count] = this.products[k];
                count++;
            }
            this.products = null;
            this.products = copied;
            i = count;
        }
        this.productCount = i;
        // Selecting every product by default makes matchesProducts compare against the whole list.
        this.selectedIndex = i;
    }

    private void loadListItems() {
        // Reads the session's first object as comma-separated text, so the session must already be
        // set by openSession.
        Searcher sf = new Searcher(RichText.cast(this.session.entity.getObject(0)), new RichText(RecordNameCodec.encode(",")));
        this.listCount = sf.countMatches();
        this.listItems = parseList(sf, this.listCount);
    }

    private boolean matchesProducts() {
        // Returns true at the first list item whose content equals one of the first selectedIndex
        // products; selectedIndex 0 always gives false, which makes applyMode set mode 0.
        if (this.selectedIndex > 0) {
            for (int i = 0; i < this.listCount; i++) {
                RichText str = this.listItems[i];
                for (int k = 0; k < this.selectedIndex; k++) {
                    if (str.contentEquals(this.products[k])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private RichText[] parseList(Searcher searcher, int count) {
        RichText[] list = null;
        if (count > 0) {
            list = new RichText[count];
            int idx = 0;
            // Fills the slots in match order, trimming spaces from each item; a count of 0 returns
            // null without reading the searcher.
            while (searcher.hasMore()) {
                RichText item = new RichText(searcher.nextMatch());
                UiUtil.trimSpaces(item);
                list[idx++] = new RichText(item);
            }
        }
        return list;
    }

    private static boolean isSupported() {
        return true;
    }

    private boolean isModeAllowed() {
        return isSupported() && (this.mode == 2 || this.mode == 3);
    }

    private void applyMode(int i) {
        this.mode = i;
        if (isActive()) {
            // Each list is loaded only while it is still null, on the first activation, and is
            // reused after that.
            if (this.products == null) {
                loadProducts();
            }
            if (this.listItems == null) {
                loadListItems();
            }
            // Falling back to mode 0 deactivates the manager, so checkBuy and checkCat then return
            // 0.
            if (!matchesProducts()) {
                this.mode = 0;
            }
        }
    }

    private static boolean isNonEmpty(RichText richText) {
        // Empty text and text equal to the encoded NULL or null markers both count as absent.
        return richText.length() > 0 && !richText.contentEquals(RecordNameCodec.encode("NULL")) && !richText.contentEquals(RecordNameCodec.encode("null"));
    }

    public final void openSession() {
        this.session = ModelCache.fetch(32769);
    }

    public final boolean isActive() {
        return this.mode != 0;
    }
}
