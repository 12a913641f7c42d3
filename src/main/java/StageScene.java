/**
 * A menu of language toggles. mapCode turns a toggle value into a language code, giving 1 for any
 * unlisted value. attachContent highlights the saved language and loads its soft-key texts, and a
 * toggle event with notify code -128 and post code 1 reloads them. An option from -127 to -85 that
 * the base leaves unhandled saves the mapped language and then issues -75.
 */
public final class StageScene extends MenuScreen2 {
    private static int mapCode(int f) {
        int r = 1;
        switch (f) {
            case -125: {
                r = 38;
                break;
            }
            case -115: {
                r = 31;
                break;
            }
            case -111: {
                r = 28;
                break;
            }
            case -92: {
                r = 7;
                break;
            }
        }
        return r;
    }

    /**
     * Checks the first getLanguageCount toggles and returns the first index whose mapped value
     * equals stage. With no match it returns 0, so an unknown code shows the first entry's texts.
     */
    private int findStageIndex(int stage) {
        int fallback = 0;
        for (int i = 0, len = OptionTable.getLanguageCount(); i < len; ++i) {
            ToggleItem tg = list.getToggle(i);
            int cmd = mapCode(tg.value);
            if (stage == cmd) {
                fallback = i;
                break;
            }
        }
        return fallback;
    }

    // Each stage owns three consecutive resource keys starting at 5.
    private void loadStageAssets(int stage) {
        // Example: index 2 gives base 11, so the left key uses text 11 and the right key text 12,
        // or text 13 on screen 6, which skips one key.
        int base = 5 + 3 * findStageIndex(stage);
        RichText label = RichText.cast(data.getObject(base++));
        leftSoftKey.setLabelText(label);
        if (screenNumber == 6) {
            ++base;
        }
        label = RichText.cast(data.getObject(base));
        rightSoftKey.setLabelText(label);
    }

    public final boolean handleCommand(int option) {
        boolean handled = super.handleCommand(option);
        if (!handled && option <= -85 && option >= -127) {
            GameApp2 app = GameApp2.getInstance();
            app.focus();
            short stage = (short) mapCode(option);
            SaveState.setTextLanguage(stage);
            SaveState.setLanguageSetting(stage);
            handled = super.handleCommand(-75);
        }
        return handled;
    }

    public final void attachContent() {
        super.attachContent();
        short stage = SaveState.getTextLanguage();
        savedIndex = findStageIndex(stage);
        SelectableList menu = list;
        int left = 0;
        int right = savedIndex;
        GridLayout.layoutItems(menu, left, right);
        loadStageAssets(stage);
        // Screen 18 gives the right key command -60, and any other screen gives it -59.
        if (screenNumber == 18) {
            right = -60;
        } else {
            right = -59;
        }
        rightSoftKey.setValue(right);
    }

    public StageScene(int flags, int resourceId) {
        super(flags, resourceId);
    }

    public final boolean handleEvent(Widget widget, int notifyCode, int postEventCode) {
        boolean th = super.handleEvent(widget, notifyCode, postEventCode);
        if (!th && notifyCode == -128 && widget instanceof ToggleItem) {
            if (postEventCode == 1) {
                ToggleItem ti = (ToggleItem) widget;
                int f = ti.value;
                loadStageAssets(mapCode(f));
                th = true;
            }
        }
        return th;
    }

}
