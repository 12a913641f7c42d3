public final class GameScreen2 extends TimedScreen {

    public BoardScreen menu;

    private void showFailure() {
        RichText dlg = new RichText(RichText.cast(Keys.get(17)));
        InstructionEncoder.fillValue(dlg, menu.score);
        dialog.show(dlg);
    }

    public GameScreen2() {
        super(29, 2687058);
        setMode(4);
        GameApp2.getInstance().getSession().setCurrentGame(8);
    }

    public final boolean checkOption(int option) {
        boolean consumed = false;
        switch (option) {
            case 80:
                menu.setActive(true);
                setSoftKeys(7, 81, 3, 82);
                consumed = true;
                dispatchStatus();
                break;
            case 81:
            case 82:
                layoutContent();
                if (option == 81) {
                    menu.revealMatches();
                    GameApp2.getInstance().getSession().recordResult(32, menu.score);
                    refresh();
                    commitState();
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
        setSoftKeys(10, 80, 1, -60);
    }

    public final void bindView() {
        super.bindView();
        menu = new BoardScreen(this, GameApp2.getInstance().getSession().getBoardState());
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
        return BoardScreen.isShown();
    }

    private void dispatchStatus() {
        dialog.clear();
        if (!menu.active) {
            showFailure();
            return;
        }
        if (menu.isFirstPhase()) {
            int status = menu.getFirstValue();
            if (status != -1) {
                RichText dlg = new RichText(RichText.cast(Keys.get(15)));
                InstructionEncoder.fillIndex(dlg, status);
                dialog.show(dlg);
            } else {
                RichText dlg = new RichText(RichText.cast(Keys.get(18)));
                InstructionEncoder.fillValue(dlg, menu.score);
                dialog.show(dlg);
            }
        } else if (menu.isSecondPhase()) {
            int status = menu.getSecondValue();
            if (status != -1) {
                RichText dlg = new RichText(RichText.cast(Keys.get(16)));
                InstructionEncoder.fillAltIndex(dlg, status);
                dialog.show(dlg);
            } else {
                RichText dlg = new RichText(RichText.cast(Keys.get(19)));
                InstructionEncoder.fillValue(dlg, menu.score);
                dialog.show(dlg);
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
        return BoardScreen.isKept();
    }

    public final boolean isDragging(int key) {
        boolean consumed = false;

        if (!menu.active && !input.busy) {
            switch (key) {
                case 1:
                    menu.move(0);
                    consumed = true;
                    break;
                case 2:
                    menu.move(1);
                    consumed = true;
                    break;
                case 3:
                    menu.move(2);
                    consumed = true;
                    break;
                case 4:
                    menu.move(3);
                    consumed = true;
                    break;
            }
        }
        if (!consumed) {
            consumed = input.processKey(key);
        }
        if (!consumed) {
            consumed = menu.handleKey(key);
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
        menu.setScreenId(screenId);
        menu.setEnabled(true);
        int lastType = GameApp2.getInstance().getSession().lastType;
        if (lastType == -1) {
            lastType = GameApp2.getInstance().getSession().getProfile().defaultType;
        }
        menu.setType(lastType);
        menu.setFlipped(true);
        music.play(screenId, 0);
        dialog.attach(screenId);
        input.attach(screenId);
        dispatchStatus();
        refresh();
    }
}
