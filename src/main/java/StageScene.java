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

    private int findStageIndex(int stage) {
        int fallback = 0;
        for (int i = 0, len = OptionTable.getLevelCount(); i < len; ++i) {
            ToggleItem tg = list.getItem2(i);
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
        int base = 5 + 3 * findStageIndex(stage);
        RichText label = RichText.cast(data.getObject(base++));
        effect.addMessage(label);
        if (flags == 6) {
            ++base;
        }
        label = RichText.cast(data.getObject(base));
        overlay.addMessage(label);
    }

    public final boolean checkOption(int option) {
        boolean handled = super.checkOption(option);
        if (!handled && option <= -85 && option >= -127) {
            GameApp2 app = GameApp2.getInstance();
            app.focus();
            short stage = (short) mapCode(option);
            SaveState.setTextLanguage(stage);
            SaveState.setLanguageSetting(stage);
            handled = super.checkOption(-75);
        }
        return handled;
    }

    public final void attach2() {
        super.attach2();
        short stage = SaveState.getTextLanguage();
        savedIndex = findStageIndex(stage);
        SelectableList menu = list;
        int left = 0;
        int right = savedIndex;
        GridLayout.layoutItems(menu, left, right);
        loadStageAssets(stage);
        if (flags == 18) {
            right = -60;
        } else {
            right = -59;
        }
        overlay.setValue(right);
    }

    public StageScene(int base, int objId) {
        super(base, objId);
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
