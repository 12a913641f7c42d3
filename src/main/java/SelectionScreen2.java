public final class SelectionScreen2 extends GameScreen {
    private static final int SCREEN_PLAY = 0;
    private static final int SCREEN_MENU = 1;

    public Layout itemList2;
    public PlayerInfoScreen itemView;
    public int phase = SCREEN_MENU;

    public SelectionScreen2(){
        super(33, 2818134);

        setFlag(4);
        GameApp2.getInstance().getSession().sendCommand(19);
    }

    public final boolean checkOption(int selection){
        boolean handled = true;

        switch(selection){
        case 83:
            GameApp2.getInstance().getStateController().dispatch(10);
            selection = 4;
            handled = false;
            break;
        case 88:
            phase = SCREEN_MENU;
            mainPanel.hide();
            itemList2.setFrameVisible(true);

            setLabels(7, 0x51, 3, 0x57);
            break;
        case 87:
            mainPanel.hide();
            resetCheckbox();
            layoutContent();
            showMessage(InstructionEncoder.getOpcodeG(99));
            handled = false;
            break;
        case 86:
        case 81:
            submitSelection();
            break;
        case 85:
            onDefault();
            itemList2.setFrameVisible(true);
            break;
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

        if (!handled && !super.checkOption(selection)) {
            return false;
        }

        return true;
    }

    public final void layoutContent() {
        boolean stretchToRight = GameApp2.getInstance().getSession().isRunning();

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
        itemView = new PlayerInfoScreen(this);
        itemView.init();

        this.itemList2 = new Layout(this, GameApp2.getInstance().getSession().getTable());
        itemList2.init();
    }

    private void submitSelection(){
        if(itemList2.active) {
            if (GameApp2.getInstance().getSession().hasScript()) {
                submitExisting();
            } else {
                submitNew();
            }
        } else {
            applyResult(itemList2.getLeftValue());
        }

        showMessage(InstructionEncoder.getOpcodeG(99));
    }

    public final void initSlots(){
        super.initSlots();
        itemView.loadResources();
        itemList2.loadResources();
    }

    public final void onEnter(){
        boolean tourneyCreation   = (GameApp2.getInstance().getPreviousScreenId() == 29);
        boolean tourneySelection  = (GameApp2.getInstance().getPreviousScreenId() == 30);
        boolean tourneyRegister   = (GameApp2.getInstance().getPreviousScreenId() == 36);

        if ( tourneyCreation || tourneySelection || tourneyRegister ){
            super.onEnter();

            int track = 3;
            timer     = 2;

            if ( tourneyCreation )
                track = 0;
            else if( tourneySelection )
                track = 1;
            else if( tourneyRegister )
                track = 2;

            sideMenu.setCursor(track);
        }
    }

    private void submitNew(){
        int itemId    = itemList2.getLeftValue();
        int sessionId = itemList2.getRightValue();
        int itemIndex = itemList2.selectedTile;

        if( itemId == -1 || sessionId == -1 ){
            itemList2.setItemValue( (itemId==-1)? 1 : 2 );
            requestItem(48);
            setLabels(7, 0x55, 1, 0x55);
            return;
        }

        phase = SCREEN_PLAY;

        GameApp2.getInstance().getSession().setControls(sessionId, itemIndex, itemId);

        RichText i = new RichText(InstructionEncoder.getOpcodeG( 47 ));
        InstructionEncoder.emitLoopWhileI(i, itemIndex);
        InstructionEncoder.emitLoopWhileK(i, sessionId);
        InstructionEncoder.emitLoopWhileJ(i, itemId);

        itemList2.setFrameVisible(false);
        mainPanel.show(i, 6);
        setLabels(11, 0x53, 12, 0x58);
    }

    private void onDefault(){
        mainPanel.hide();
        if( itemList2.active ){
            setLabels(7, 0x51, 3, 0x57);
        } else {
            phase = SCREEN_MENU;
            layoutContent();
        }
    }

    private void showMessage(RichText msg){
        itemList.show(msg);
    }

    private void resetCheckbox(){
        itemList2.enabled = true;
        itemList2.setActive (false);
        itemList2.enabled = false;
    }

    private void requestItem(int id){
        itemList2.setFrameVisible(false);

        RichText msg = InstructionEncoder.getOpcodeG(id);
        mainPanel.show(msg, 6);
    }

    private void applyResult(int id){
        phase = SCREEN_MENU;
        itemList2.setActive( true );
        itemList2.setItemValue( (id==-1? 1 : 2) );
        setLabels(7, 0x51, 3, 0x57);
    }

    private void submitExisting() {
        int itemId    = itemList2.getLeftValue();
        int sessionId = itemList2.getRightValue();
        int itemIndex = itemList2.selectedTile;

        if (GameApp2.getInstance().getSession().script.matchesState(itemId, sessionId, itemIndex)) {

            GameApp2.getInstance().getSession().setControls(sessionId, itemIndex, itemId);
            GameApp2.getInstance().getStateController().dispatch(11);
            checkOption(4);

        } else {
            resetCheckbox();
            requestItem(GameApp2.getInstance().getSession().script.getSize());
            setLabels(7, 0x55, 1, 0x55);
        }
    }

    public final void onDetach(){
        if( timer == 1 )
            super.onDetach();
    }

    public final void release(){
        itemView.dispose();
        itemView = null;

        itemList2.dispose();
        itemList2 = null;

        super.release();
    }

    public final boolean isHandleValid(){
        return super.isHandleValid() && itemView.isLoaded() && itemList2.isLoaded();
    }

    public final boolean isDragging(int event){
        boolean handled = true;

        if( !itemList2.active && !mainPanel.active ){
            switch(event) {
                // events 1 to 4 select an entry directly
                case 1:
                    itemList2.trySelect(0);
                    break;
                case 2:
                    itemList2.trySelect(1);
                    break;
                case 3:
                    itemList2.trySelect(2);
                    break;
                case 4:
                    itemList2.trySelect(3);
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }

        if( !handled && phase == SCREEN_MENU && !mainPanel.active ) {
            handled = itemList2.isEnabledFor(event);
        }

        if (!handled && !super.isDragging(event)){
            return false;
        }

        return true;
    }

    public final void attach2(){
        super.attach2();

        itemList.attach(child);
        showMessage(InstructionEncoder.getOpcodeG(99));

        itemList2.attach(child);
        itemList2.refresh( GameApp2.getInstance().getSession().getCurrentSlot().selected );
        itemList2.setActive(true);
        itemList2.enabled = false;
        itemList2.setFrameVisible(true);

        mainPanel.attach(child);
        itemView.attach(child);

        sideMenu.onEnterWithIndex(child, 4);

        int i = 46;

        if( GameApp2.getInstance().getSession().hasScript() ) {
            i = GameApp2.getInstance().getSession().script.getSize();
            hideHint();
        }

        requestItem(i);
    }
}
