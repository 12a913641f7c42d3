/**
 * Panel showing option toggles from a fetched model, in one of two states: closed (0) or open (2).
 * activate recomputes which toggle pairs are enabled from the session and from four flags, then
 * shows the root; deactivate hides it. While the panel is open, isOptionEnabled maps an option
 * number to a toggle and, if that toggle is enabled, sends the toggle's value as a command to the
 * context. The flags are all false after init. A flag set through setAllFlags disables its pair on
 * the next activate, and clearFlag lets it be enabled again.
 */
public final class SoundOptionsScreen extends BaseScreen {
    private static final int OPTIONS_CLOSE = 0;
    private static final int OPTIONS_OPEN = 2;

    public boolean[] optionFlags = null;
    public int state = OPTIONS_CLOSE;

    public SoundOptionsScreen(BaseWindow parent){
        super(parent);
    }

    public final void init() {
        super.init();

        resourceLoader = ModelCache.fetch(163845);
        // There is one flag per pair: flag 0 is pair 1/2, flag 1 is pair 3/4, flag 2 is pair 5/6
        // and flag 3 is pair 7/8.
        optionFlags = new boolean[4];

        for (int ctr = 0; ctr < optionFlags.length; ctr++){
            optionFlags[ctr] = false;
        }
    }

    public final void loadResources(){
        super.loadResources();
        root = Group.castGroup(resourceLoader.entity.getObject(0));
    }

    public final void activate(){
        // Only a closed panel refreshes, so repeated calls while it is open keep the current
        // toggle state.
        if (state == OPTIONS_CLOSE) {
            refreshFlags();
            state = OPTIONS_OPEN;
            applyState();
        }
    }

    public final void applyState() {
        root.setVisible(state != OPTIONS_CLOSE);
    }

    public final void dispose() {
        optionFlags = null;
        super.dispose();
        ModelCache.release(resourceLoader);
    }

    public final boolean isLoaded(){
        return resourceLoader.isEntityActive();
    }

    public final boolean isActive() {
        return state == OPTIONS_OPEN;
    }

    public final boolean isInactive() {
        return state == OPTIONS_CLOSE;
    }

    public final void setAllFlags() {
        for (int ctr = 0; ctr < optionFlags.length; ctr++){
            optionFlags[ctr] = true;
        }
    }

    public final void deactivate(){
        if (state == OPTIONS_OPEN) {
            state = OPTIONS_CLOSE;
            applyState();
        }
    }

    public final boolean isOptionEnabled(int option){
        if( !isActive() ){
            return false;
        }

        int itemIndex = -1;

        // Options 1 to 4 read toggles 1, 5, 7 and 3. Any other option leaves -1 and returns false.
        switch(option) {
            case 1:
                itemIndex = 1;
                break;
            case 2:
                itemIndex = 5;
                break;
            case 3:
                itemIndex = 7;
                break;
            case 4:
                itemIndex = 3;
        }

        if( itemIndex != -1 ) {
            ToggleItem item = ToggleItem.castToggleItem(resourceLoader.entity.getObject(itemIndex));

            if ( item.enabled ) {
                // The toggle's stored value is sent as a command, and whether the context handled
                // it becomes the result.
                return context.handleCommand(item.value);
            }
        }

        return false;
    }

    private void setPairEnabled(int optionOn, int optionValue, boolean visible){
        ToggleItem item = ToggleItem.castToggleItem(resourceLoader.entity.getObject(optionOn));
        // The first toggle is only enabled or disabled. The second is also pressed to match.
        item.setEnabled(visible);

        item = ToggleItem.castToggleItem(resourceLoader.entity.getObject(optionValue));
        item.setPressed(visible);
        item.setEnabled(visible);
    }

    public final void clearFlag(int index){
        optionFlags[index] = false;
    }

    public final void attach(Group group){
        super.attach(group);
        applyState();
    }

    private void refreshFlags(){
        ToggleItem item = ToggleItem.castToggleItem(resourceLoader.entity.getObject(3));
        // Pair 3/4 is enabled only when the session has an active phase two or other phase and
        // flag 1 is clear.
        boolean slot1PhaseTwo = GameApp2.getInstance().getSession().hasActivePhaseTwo() && !optionFlags[1];
        boolean slot1OtherPhase = GameApp2.getInstance().getSession().hasActiveOtherPhase() && !optionFlags[1] ;
        boolean slot2Free = !optionFlags[2] ;
        boolean slot3Free = !optionFlags[3] ;
        boolean slot0Free = !optionFlags[0] ;

        // Phase two takes precedence and sets value 12, otherwise 9. When neither applies, the
        // toggle keeps its previous value.
        if( slot1PhaseTwo ){
            item.value = 12;
        }else if( slot1OtherPhase ){
            item.value = 9;
        }

        setPairEnabled(3, 4, slot1PhaseTwo || slot1OtherPhase);
        setPairEnabled(7, 8, slot3Free);
        setPairEnabled(5, 6, slot2Free);
        setPairEnabled(1, 2, slot0Free);
    }
}
