/**
 * Drives a board screen through two phases, turning user commands and repeated keys into board
 * actions and session commands. After each action it shows a ticker message built from a stored
 * data object with tile numbers, character names or item names filled in. bindView creates the
 * board, and initSlots, attachContent and the key and command handlers use it afterwards. release
 * disposes it and clears the field. dispatchStatus is the shared step that hides the ticker and
 * then picks the message for the board's current state.
 */
public final class GameScreen2 extends TimedScreen {

    public BoardScreen board;

    private void showFailure() {
        // The message from data object 17 has its number tags replaced with the currently selected
        // tile before it is shown.
        RichText dlg = new RichText(RichText.cast(data.getObject(17)));
        InstructionEncoder.replaceAllNumberTags(dlg, board.selectedTile);
        ticker.show(dlg);
    }

    public GameScreen2() {
        super(29, 2687058);
        setFlag(4);
        GameApp2.getInstance().getSession().sendCommand(8);
    }

    /**
     * Returns true when the option is handled here or by the superclass. It returns false only
     * when neither handles it.
     */
    public final boolean handleCommand(int option) {
        boolean consumed = false;
        switch (option) {
            case 80:
                // Option 80 activates the board and swaps in labels that offer options 81 and 82.
                board.setActive(true);
                setLabels(7, 81, 3, 82);
                consumed = true;
                dispatchStatus();
                break;
            case 81:
            case 82:
                // Both 81 and 82 restore the default labels through layoutContent. Only 81 also
                // stores the guesses, sends command 32 with the selected tile, and refreshes the
                // hint and preparation.
                layoutContent();
                if (option == 81) {
                    board.storeGuesses();
                    GameApp2.getInstance().getSession().sendCommandWithArg(32, board.selectedTile);
                    updateHint();
                    onPrepare();
                }
                // The board is deactivated before dispatchStatus, so that call always takes the
                // failure-message branch.
                board.setActive(false);
                consumed = true;
                dispatchStatus();
                break;
        }
        if (!consumed) {
            if (!super.handleCommand(option)) {
                return false;
            }
        }
        return true;
    }

    public final void layoutContent() {
        // Sets the labels that offer option 80, the command that activates the board.
        setLabels(10, 80, 1, -60);
    }

    public final void bindView() {
        super.bindView();
        // The board is built from the session's room map. bindView must run before initSlots and
        // attachContent, since both use the board.
        board = new BoardScreen(this, GameApp2.getInstance().getSession().caseBoard.roomMap);
        board.init();
    }

    public final void onTimeout() {
    }

    public final void initSlots() {
        super.initSlots();
        board.loadResources();
    }

    public final void onEnter() {
        super.onEnter();
    }

    public final boolean isVisible() {
        return BoardScreen.isAvailable();
    }

    /**
     * The ticker is hidden first so that at most one message stays visible. An inactive board
     * shows the failure text. In phase one, a left value other than -1 fills character names into
     * message 15, and -1 shows message 18 with the tile number. Phase two does the same with the
     * right value, item names, and messages 16 and 19. In neither phase the ticker stays hidden.
     */
    private void dispatchStatus() {
        ticker.hide();
        if (!board.active) {
            showFailure();
            return;
        }
        if (board.isPhaseOne()) {
            int status = board.getLeftValue();
            if (status != -1) {
                RichText dlg = new RichText(RichText.cast(data.getObject(15)));
                InstructionEncoder.replaceAllCharacterNames(dlg, status);
                ticker.show(dlg);
            } else {
                RichText dlg = new RichText(RichText.cast(data.getObject(18)));
                InstructionEncoder.replaceAllNumberTags(dlg, board.selectedTile);
                ticker.show(dlg);
            }
        } else if (board.isPhaseTwo()) {
            int status = board.getRightValue();
            if (status != -1) {
                RichText dlg = new RichText(RichText.cast(data.getObject(16)));
                InstructionEncoder.replaceAllItemNames(dlg, status);
                ticker.show(dlg);
            } else {
                RichText dlg = new RichText(RichText.cast(data.getObject(19)));
                InstructionEncoder.replaceAllNumberTags(dlg, board.selectedTile);
                ticker.show(dlg);
            }
        }
    }

    public final void onDetach() {
        super.onDetach();
    }

    public final void release() {
        // The field is nulled after disposal, so a second release skips the board.
        if (board != null) {
            board.dispose();
            board = null;
        }
        super.release();
    }

    public final boolean isHandleValid() {
        // Reads the board, so it must be called while the board is set, between bindView and
        // release.
        return board.isLoaded() && super.isHandleValid();
    }

    public final boolean isPersistent() {
        return BoardScreen.isReady();
    }

    /**
     * Keys 1 to 4 select board entries 0 to 3, for example key 3 gives trySelect(2). This happens
     * only while both the board and the main panel are inactive. Otherwise the key goes to the
     * main panel first, and then counts as consumed if the board is enabled for it. Any consumed
     * key refreshes the status message. Unconsumed keys fall through to the superclass.
     */
    public final boolean onKeyRepeated(int key) {
        boolean consumed = false;

        if (!board.active && !mainPanel.active) {
            switch (key) {
                case 1:
                    board.trySelect(0);
                    consumed = true;
                    break;
                case 2:
                    board.trySelect(1);
                    consumed = true;
                    break;
                case 3:
                    board.trySelect(2);
                    consumed = true;
                    break;
                case 4:
                    board.trySelect(3);
                    consumed = true;
                    break;
            }
        }
        if (!consumed) {
            consumed = mainPanel.keyRepeated(key);
        }
        if (!consumed) {
            consumed = board.isEnabledFor(key);
        }
        if (consumed) {
            dispatchStatus();
        }
        if (!consumed) {
            if (!super.onKeyRepeated(key)) {
                return false;
            }
        }
        return true;
    }

    public final void attachContent() {
        super.attachContent();
        board.attach(child);
        board.setFrameVisible(true);
        int lastType = GameApp2.getInstance().getSession().mode;
        // A session mode of -1 falls back to the current slot's selected value for the board
        // refresh.
        if (lastType == -1) {
            lastType = GameApp2.getInstance().getSession().getCurrentSlot().selected;
        }
        board.refresh(lastType);
        board.setFlipped(true);
        sideMenu.onEnterWithIndex(child, 0);
        // The ticker and panel are attached before dispatchStatus and updateHint, which show
        // messages through them.
        ticker.attach(child);
        mainPanel.attach(child);
        dispatchStatus();
        updateHint();
    }
}
