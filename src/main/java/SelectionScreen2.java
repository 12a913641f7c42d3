public final class SelectionScreen2 extends GameScreen {
    private static final int SCREEN_PLAY = 0;
    private static final int SCREEN_MENU = 1;

    public Layout itemList2;
    public PlayerInfoScreen itemView;
    public int phase = 2;

    public SelectionScreen2(){
        super(33, 2818134);

        setFlag(4);
        GameApp2.getInstance().getSession().sendCommand(19);
    }

    public final boolean checkOption(int selection){
        boolean handled = true;

        switch(selection){
        case 83:
            GameApp2.getInstance().getScores().forward(10);
            selection = 4;
            handled = false;
            break;
        case 88:
            phase = SCREEN_MENU;
            Input.clear();
            itemList2.setVisible(true);

            setRegion(7, 0x51, 3, 0x57);
            break;
        case 87:
            Input.clear();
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
            itemList2.setVisible(true);
            break;
        case 18:
        case 19:
        case 20:
            stage = 1;
            Music.play(selection - 18);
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

        if(Input.busy){
            if (!stretchToRight) {
                setRegion(7, 0x55, 8, -14);
            } else {
                setRegion(7, 0x55, 1, -13);
            }
        } else {
            if (stretchToRight) {
                setRegion(10, 0x56, 1, -13);
            } else {
                setRegion(10, 0x56, 8, -14);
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
        if(itemList2.ready) {
            if (GameApp2.getInstance().getSession().hasScript()) {
                submitExisting();
            } else {
                submitNew();
            }
        } else {
            applyResult(itemList2.getSelectedIndex());
        }

        showMessage(InstructionEncoder.getOpcodeG(99));
    }

    public final void initSlots(){
        super.initSlots();
        itemView.loadResources();
        itemList2.loadResources();
    }

    public final void onEnter(){
        boolean tourneyCreation   = (GameApp2.getInstance().getScore() == 29);
        boolean tourneySelection  = (GameApp2.getInstance().getScore() == 30);
        boolean tourneyRegister   = (GameApp2.getInstance().getScore() == 36);

        if ( tourneyCreation || tourneySelection || tourneyRegister ){
            super.onEnter();

            int track = 3;
            stage     = 2;

            if ( tourneyCreation )
                track = 0;
            else if( tourneySelection )
                track = 1;
            else if( tourneyRegister )
                track = 2;

            Music.play(track);
        }
    }

    private void submitNew(){
        int itemId    = itemList2.getSelectedIndex();
        int sessionId = itemList2.getSessionId();
        int itemIndex = itemList2.itemIndex;

        if( itemId == -1 || sessionId == -1 ){
            itemList2.setItemValue( (itemId==-1)? 1 : 2 );
            requestItem(48);
            setRegion(7, 0x55, 1, 0x55);
            return;
        }

        phase = SCREEN_PLAY;

        GameApp2.getInstance().getSession().setControls(sessionId, itemIndex, itemId);

        RichText i = new RichText(InstructionEncoder.getOpcodeG( 47 ));
        InstructionEncoder.emitLoopWhileI(i, itemIndex);
        InstructionEncoder.emitLoopWhileK(i, sessionId);
        InstructionEncoder.emitLoopWhileJ(i, itemId);

        itemList2.reset();
        Input.send(i, 6);
        setRegion(11, 0x53, 12, 0x58);
    }

    private void onDefault(){
        Input.clear();
        if( itemList2.ready ){
            setRegion(7, 0x51, 3, 0x57);
        } else {
            phase = SCREEN_MENU;
            layoutContent();
        }
    }

    private void showMessage(RichText msg){
        Dialog.show(msg);
    }

    private void resetCheckbox(){
        itemList2.enabled = true;
        itemList2.setEnabled (false);
        itemList2.enabled = false;
    }

    private void requestItem(int id){
        itemList2.reset();

        RichText msg = InstructionEncoder.getOpcodeG(id);
        Input.send(msg, 6);
    }

    private void applyResult(int id){
        phase = SCREEN_MENU;
        itemList2.setEnabled( true );
        itemList2.setItemValue( (id==-1? 1 : 2) );
        setRegion(7, 0x51, 3, 0x57);
    }

    private void submitExisting() {
        int itemId    = itemList2.getSelectedIndex();
        int sessionId = itemList2.getSessionId();
        int itemIndex = itemList2.itemIndex;

        if (GameApp2.getInstance().getSession().script.canApply(itemId, sessionId, itemIndex)) {

            GameApp2.getInstance().getSession().setControls(sessionId, itemIndex, itemId);
            GameApp2.getInstance().getScores().forward(11);
            checkOption(4);

        } else {
            resetCheckbox();
            requestItem(GameApp2.getInstance().getSession().script.getNextIndex());
            setRegion(7, 0x55, 1, 0x55);
        }
    }

    public final void onDetach(){
        if( stage == 1 )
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

        if( !itemList2.ready && !Input.busy ){
            switch(event) {
                // events 1 to 4 select an entry directly
                case 1:
                    itemList2.selectIndex(0);
                    break;
                case 2:
                    itemList2.selectIndex(1);
                    break;
                case 3:
                    itemList2.selectIndex(2);
                    break;
                case 4:
                    itemList2.selectIndex(3);
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }

        if( !handled && phase == SCREEN_MENU && !Input.busy ) {
            handled = itemList2.onKey(event);
        }

        if (!handled && !super.isDragging(event)){
            return false;
        }

        return true;
    }

    public final void attach2(){
        super.attach2();

        Dialog.show(child);
        showMessage(InstructionEncoder.getOpcodeG(99));

        itemList2.attach(child);
        itemList2.setActive(true);
        itemList2.setIndex( GameApp2.getInstance().getSession().getCurrentSlot().value );
        itemList2.enabled = false;
        itemList2.setVisible(true);

        Input.send(child);
        itemView.attach(child);

        Music.play(child, 4);

        int i = 46;

        if( GameApp2.getInstance().getSession().hasScript() ) {
            i = GameApp2.getInstance().getSession().script.getNextIndex();
            hideHint();
        }

        requestItem(i);
    }
}
