/**
 * Game screen where the player picks values on a Layout and submits them, with a PlayerInfoScreen
 * panel showing the remaining hours. Commands and direct key selections switch a phase between
 * menu and play. A submission is either checked against the session's script or stored as new
 * controls, and then a message with names filled in is shown. Each path sets the soft labels
 * through setLabels and shows text in mainPanel or the ticker. The child panels are created in
 * bindView, loaded in initSlots, attached in attachContent and disposed in release.
 */
public final class SelectionScreen2 extends GameScreen {
    private static final int SCREEN_PLAY = 0;
    private static final int SCREEN_MENU = 1;

    public Layout accusationMap;
    public PlayerInfoScreen clock;
    public int phase = SCREEN_MENU;

    public SelectionScreen2(){
        super(33, 2818134);

        setFlag(4);
        GameApp2.getInstance().getSession().sendCommand(19);
    }

    public final boolean handleCommand(int selection){
        boolean handled = true;

        switch(selection){
        // Command 83 dispatches 10 to the state controller. It is then rewritten to 4 and handed
        // to the superclass.
        case 83:
            GameApp2.getInstance().getStateController().dispatch(10);
            selection = 4;
            handled = false;
            break;
        case 88:
            phase = SCREEN_MENU;
            mainPanel.hide();
            accusationMap.setFrameVisible(true);

            setLabels(7, 0x51, 3, 0x57);
            break;
        case 87:
            mainPanel.hide();
            resetCheckbox();
            layoutContent();
            showMessage(InstructionEncoder.getMainText(99));
            handled = false;
            break;
        case 86:
        case 81:
            submitSelection();
            break;
        case 85:
            onDefault();
            accusationMap.setFrameVisible(true);
            break;
        // Commands 18 to 20 move the side-menu cursor to 0 to 2; for example 19 selects 1. They
        // also set timer to 1, which lets onDetach run the superclass detach.
        case 18:
        case 19:
        case 20:
            timer = 1;
            sideMenu.setCursor(selection - 18);
            handled = false;
            break;
        default:
            handled = false;
            break;
        }

        // Unhandled commands, including rewritten ones, go to the superclass. The result is true
        // when either this class or the superclass handles the command.
        if (!handled && !super.handleCommand(selection)) {
            return false;
        }

        return true;
    }

    public final void layoutContent() {
        boolean stretchToRight = GameApp2.getInstance().getSession().isRunning();

        // The label set depends on whether mainPanel is active and whether the session is running.
        // When the session is running, the variant ending in 1, -13 is used.
        if(mainPanel.active){
            if (!stretchToRight) {
                setLabels(7, 0x55, 8, -14);
            } else {
                setLabels(7, 0x55, 1, -13);
            }
        } else {
            if (stretchToRight) {
                setLabels(10, 0x56, 1, -13);
            } else {
                setLabels(10, 0x56, 8, -14);
            }
        }
    }

    public final void bindView(){
        super.bindView();
        clock = new PlayerInfoScreen(this);
        clock.init();

        this.accusationMap = new Layout(this, GameApp2.getInstance().getSession().getTable());
        accusationMap.init();
    }

    private void submitSelection(){
        // With the map active, the choice is checked against an existing script or stored as new.
        // With it inactive, only the left value is applied and the map is reactivated.
        if(accusationMap.active) {
            if (GameApp2.getInstance().getSession().hasScript()) {
                submitExisting();
            } else {
                submitNew();
            }
        } else {
            applyResult(accusationMap.getLeftValue());
        }

        showMessage(InstructionEncoder.getMainText(99));
    }

    public final void initSlots(){
        super.initSlots();
        clock.loadResources();
        accusationMap.loadResources();
    }

    public final void onEnter(){
        // Only arrivals from screens 29, 30 or 36 run the superclass entry. These map to cursor 0,
        // 1 or 2, so the initial track of 3 is always replaced.
        boolean fromScreen29   = (GameApp2.getInstance().getPreviousScreenId() == 29);
        boolean fromScreen30  = (GameApp2.getInstance().getPreviousScreenId() == 30);
        boolean fromScreen36   = (GameApp2.getInstance().getPreviousScreenId() == 36);

        if ( fromScreen29 || fromScreen30 || fromScreen36 ){
            super.onEnter();

            int track = 3;
            timer     = 2;

            if ( fromScreen29 )
                track = 0;
            else if( fromScreen30 )
                track = 1;
            else if( fromScreen36 )
                track = 2;

            sideMenu.setCursor(track);
        }
    }

    private void submitNew(){
        int itemId    = accusationMap.getLeftValue();
        int sessionId = accusationMap.getRightValue();
        int itemIndex = accusationMap.selectedTile;

        // If either side is unset (-1), the map is told 1 when the left value is missing and 2
        // when only the right one is. Message 48 then asks for the missing choice.
        if( itemId == -1 || sessionId == -1 ){
            accusationMap.setItemValue( (itemId==-1)? 1 : 2 );
            requestItem(48);
            setLabels(7, 0x55, 1, 0x55);
            return;
        }

        phase = SCREEN_PLAY;

        // The argument order is right value, tile, then left value, the same order that
        // submitExisting uses.
        GameApp2.getInstance().getSession().setControls(sessionId, itemIndex, itemId);

        // Message 47 gets room names from the tile, item names from the right value and character
        // names from the left value.
        RichText i = new RichText(InstructionEncoder.getMainText( 47 ));
        InstructionEncoder.replaceAllRoomNames(i, itemIndex);
        InstructionEncoder.replaceAllItemNames(i, sessionId);
        InstructionEncoder.replaceAllCharacterNames(i, itemId);

        accusationMap.setFrameVisible(false);
        mainPanel.show(i, 6);
        setLabels(11, 0x53, 12, 0x58);
    }

    private void onDefault(){
        mainPanel.hide();
        if( accusationMap.active ){
            setLabels(7, 0x51, 3, 0x57);
        } else {
            phase = SCREEN_MENU;
            layoutContent();
        }
    }

    private void showMessage(RichText msg){
        ticker.show(msg);
    }

    private void resetCheckbox(){
        // enabled is raised only around setActive(false), so the map accepts the change and is
        // then locked again.
        accusationMap.enabled = true;
        accusationMap.setActive (false);
        accusationMap.enabled = false;
    }

    private void requestItem(int id){
        accusationMap.setFrameVisible(false);

        RichText msg = InstructionEncoder.getMainText(id);
        mainPanel.show(msg, 6);
    }

    private void applyResult(int id){
        phase = SCREEN_MENU;
        accusationMap.setActive( true );
        // A left value of -1 gives 1 and any picked value gives 2, the same codes that submitNew
        // uses.
        accusationMap.setItemValue( (id==-1? 1 : 2) );
        setLabels(7, 0x51, 3, 0x57);
    }

    private void submitExisting() {
        int itemId    = accusationMap.getLeftValue();
        int sessionId = accusationMap.getRightValue();
        int itemIndex = accusationMap.selectedTile;

        // A matching choice stores the controls, dispatches 11 and runs command 4. A wrong choice
        // resets the map and uses the script's size as the message id.
        if (GameApp2.getInstance().getSession().script.matchesSolution(itemId, sessionId, itemIndex)) {

            GameApp2.getInstance().getSession().setControls(sessionId, itemIndex, itemId);
            GameApp2.getInstance().getStateController().dispatch(11);
            handleCommand(4);

        } else {
            resetCheckbox();
            requestItem(GameApp2.getInstance().getSession().script.getSize());
            setLabels(7, 0x55, 1, 0x55);
        }
    }

    public final void onDetach(){
        // timer becomes 1 only through commands 18 to 20. onEnter sets it to 2, which skips the
        // superclass detach.
        if( timer == 1 )
            super.onDetach();
    }

    public final void release(){
        clock.dispose();
        clock = null;

        accusationMap.dispose();
        accusationMap = null;

        super.release();
    }

    public final boolean isHandleValid(){
        // The screen counts as valid only after both child panels have finished loading their
        // models.
        return super.isHandleValid() && clock.isLoaded() && accusationMap.isLoaded();
    }

    public final boolean onKeyRepeated(int event){
        boolean handled = true;

        // Keys 1 to 4 pick entries 0 to 3, but only while neither the map nor mainPanel is active.
        if( !accusationMap.active && !mainPanel.active ){
            switch(event) {
                // events 1 to 4 select an entry directly
                case 1:
                    accusationMap.trySelect(0);
                    break;
                case 2:
                    accusationMap.trySelect(1);
                    break;
                case 3:
                    accusationMap.trySelect(2);
                    break;
                case 4:
                    accusationMap.trySelect(3);
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }

        // In menu phase with mainPanel hidden, the map may claim any key still unhandled.
        if( !handled && phase == SCREEN_MENU && !mainPanel.active ) {
            handled = accusationMap.isEnabledFor(event);
        }

        if (!handled && !super.onKeyRepeated(event)){
            return false;
        }

        return true;
    }

    public final void attachContent(){
        super.attachContent();

        ticker.attach(child);
        showMessage(InstructionEncoder.getMainText(99));

        accusationMap.attach(child);
        // The map is refreshed from the current slot's selection, activated, and then locked by
        // clearing enabled.
        accusationMap.refresh( GameApp2.getInstance().getSession().getCurrentSlot().selected );
        accusationMap.setActive(true);
        accusationMap.enabled = false;
        accusationMap.setFrameVisible(true);

        mainPanel.attach(child);
        clock.attach(child);

        sideMenu.onEnterWithIndex(child, 4);

        // Message 46 is the default first prompt. With a script, the script's size selects the
        // message and the hint is hidden.
        int i = 46;

        if( GameApp2.getInstance().getSession().hasScript() ) {
            i = GameApp2.getInstance().getSession().script.getSize();
            hideHint();
        }

        requestItem(i);
    }
}
