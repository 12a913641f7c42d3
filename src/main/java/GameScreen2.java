public final class GameScreen2 extends TimedScreen {

    public BoardScreen menu;

    private void showFailure() {
        RichText dlg = new RichText(RichText.cast(data.getObject(17)));
        InstructionEncoder.replaceAllNumberTags(dlg, menu.selectedTile);
        itemList.show(dlg);
    }

    public GameScreen2() {
        super(29, 2687058);
        setFlag(4);
        GameApp2.getInstance().getSession().sendCommand(8);
    }

    public final boolean checkOption(int option) {
        boolean consumed = false;
        switch (option) {
            case 80:
                menu.setActive(true);
                setLabels(7, 81, 3, 82);
                consumed = true;
                dispatchStatus();
                break;
            case 81:
            case 82:
                layoutContent();
                if (option == 81) {
                    menu.revealMatches();
                    GameApp2.getInstance().getSession().sendCommandWithArg(32, menu.selectedTile);
                    updateHint();
                    onPrepare();
                }
                menu.setActive(false);
                consumed = true;
                dispatchStatus();
                break;
        }
        if (!consumed) {
            if (!super.checkOption(option)) {
                return false;
            }
        }
        return true;
    }

    public final void layoutContent() {
        setLabels(10, 80, 1, -60);
    }

    public final void bindView() {
        super.bindView();
        menu = new BoardScreen(this, GameApp2.getInstance().getSession().world.roomMap);
        menu.init();
    }

    public final void onTimeout() {
    }

    public final void initSlots() {
        super.initSlots();
        menu.loadResources();
    }

    public final void onEnter() {
        super.onEnter();
    }

    public final boolean isVisible() {
        return BoardScreen.isAvailable();
    }

    private void dispatchStatus() {
        itemList.hide();
        if (!menu.active) {
            showFailure();
            return;
        }
        if (menu.isPhaseOne()) {
            int status = menu.getLeftValue();
            if (status != -1) {
                RichText dlg = new RichText(RichText.cast(data.getObject(15)));
                InstructionEncoder.replaceAllCharacterNames(dlg, status);
                itemList.show(dlg);
            } else {
                RichText dlg = new RichText(RichText.cast(data.getObject(18)));
                InstructionEncoder.replaceAllNumberTags(dlg, menu.selectedTile);
                itemList.show(dlg);
            }
        } else if (menu.isPhaseTwo()) {
            int status = menu.getRightValue();
            if (status != -1) {
                RichText dlg = new RichText(RichText.cast(data.getObject(16)));
                InstructionEncoder.replaceAllItemNames(dlg, status);
                itemList.show(dlg);
            } else {
                RichText dlg = new RichText(RichText.cast(data.getObject(19)));
                InstructionEncoder.replaceAllNumberTags(dlg, menu.selectedTile);
                itemList.show(dlg);
            }
        }
    }

    public final void onDetach() {
        super.onDetach();
    }

    public final void release() {
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
        super.release();
    }

    public final boolean isHandleValid() {
        return menu.isLoaded() && super.isHandleValid();
    }

    public final boolean isPersistent() {
        return BoardScreen.isReady();
    }

    public final boolean isDragging(int key) {
        boolean consumed = false;

        if (!menu.active && !mainPanel.active) {
            switch (key) {
                case 1:
                    menu.trySelect(0);
                    consumed = true;
                    break;
                case 2:
                    menu.trySelect(1);
                    consumed = true;
                    break;
                case 3:
                    menu.trySelect(2);
                    consumed = true;
                    break;
                case 4:
                    menu.trySelect(3);
                    consumed = true;
                    break;
            }
        }
        if (!consumed) {
            consumed = mainPanel.keyRepeated(key);
        }
        if (!consumed) {
            consumed = menu.isEnabledFor(key);
        }
        if (consumed) {
            dispatchStatus();
        }
        if (!consumed) {
            if (!super.isDragging(key)) {
                return false;
            }
        }
        return true;
    }

    public final void attach2() {
        super.attach2();
        menu.attach(child);
        menu.setFrameVisible(true);
        int lastType = GameApp2.getInstance().getSession().mode;
        if (lastType == -1) {
            lastType = GameApp2.getInstance().getSession().getCurrentSlot().selected;
        }
        menu.refresh(lastType);
        menu.setFlipped(true);
        sideMenu.onEnterWithIndex(child, 0);
        itemList.attach(child);
        mainPanel.attach(child);
        dispatchStatus();
        updateHint();
    }
}
