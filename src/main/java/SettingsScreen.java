/**
 * Settings menu that keeps three toggle items, data objects 5, 6 and 7, in step with SaveState.
 * Each sync method writes an item's value from a saved flag and then redraws all three icons
 * through syncFlags.
 */
public final class SettingsScreen extends MenuScreen2
{

    /**
     * Compares the command with -48 and -55 before super.handleCommand runs, then reloads the
     * toggles so their values follow whatever the base class changed.
     */
    public final boolean handleCommand(int index)
    {
        boolean soundToggled = index == -48;
        boolean musicToggled = index == -55;
        boolean handled = super.handleCommand(index);
        this.syncSoundFlag();
        this.syncMusicFlag();
        this.syncVibrationFlag();
        SoundPlayer player = GameApp2.getInstance().getSoundPlayer();
        if (soundToggled)
        {
            player.playOnce(1);
        }

        if (musicToggled)
        {
            player.vibrateFor(700);
        }

        return handled;
    }

    /**
     * Redraws the toggle icons on every update, after the base class has run.
     */
    public final void update()
    {
        super.update();
        this.syncFlags();
    }

    public SettingsScreen(int flags, int resourceId)
    {
        super(flags, resourceId, true);
    }

    public final boolean acceptsKey(int key)
    {
        // Key 1 is accepted only while the menu controller has something pending; other keys
        // follow MenuScreen2.
        return key == 1 ? GameApp2.getInstance().getMenuController().hasPending() : super.acceptsKey(key);
    }

    public final void onPrepare()
    {
        GameApp2.getInstance().getMenuController().runAction(0);
    }

    public final void attachContent()
    {
        super.attachContent();
        SoundPlayer player = GameApp2.getInstance().getSoundPlayer();
        // Stops any playing tracks, drops items -43 and -7 when opened from screen 19, then syncs
        // the toggles and lays out the list at savedIndex.
        player.stopTracks();
        BaseWindow parent = previousWindow;
        if (parent != null && parent.screenNumber == 19)
        {
            int index = UiUtil.indexOfValue(this.list, -43);
            if (index >= 0)
            {
                UiUtil.removeItem(this.list, index);
            }

            // The index of -7 is looked up again after -43 is removed, since the removal can shift
            // positions.
            index = UiUtil.indexOfValue(this.list, -7);
            if (index >= 0)
            {
                UiUtil.removeItem(this.list, index);
            }
        }

        this.syncSoundFlag();
        this.syncMusicFlag();
        this.syncVibrationFlag();
        GridLayout.layoutItems(this.list, 0, savedIndex);
    }

    /**
     * For items 5, 6 and 7 the icon is child 2, and its tile follows whether the value equals -48,
     * -55 or -57 in turn.
     */
    private void syncFlags()
    {
        ToggleItem item = ToggleItem.castToggleItem((data.getObject(5)));
        TiledSprite icon = (TiledSprite) item.childAt(2);
        boolean checked = item.value == -48;
        UiUtil.updateTileIndex(item, icon, checked);

        item = ToggleItem.castToggleItem(data.getObject(6));
        icon = (TiledSprite) item.childAt(2);
        checked = item.value == -55;
        UiUtil.updateTileIndex(item, icon, checked);

        item = ToggleItem.castToggleItem(data.getObject(7));
        icon = (TiledSprite) item.childAt(2);
        checked = item.value == -57;
        UiUtil.updateTileIndex(item, icon, checked);
    }

    private void syncSoundFlag()
    {
        boolean isFlagOn = SaveState.isSoundEnabled();
        ToggleItem check = ToggleItem.castToggleItem(data.getObject(5));
        // Sound on stores -49, off stores -48.
        check.value = (short) (isFlagOn ? (byte) -49 : (byte) -48);

        this.syncFlags();
    }

    private void syncMusicFlag()
    {
        // Object 6 follows SaveState.isVibration: -56 when set, -55 otherwise.
        boolean vibrationEnabled = SaveState.isVibration();
        ToggleItem toggle = ToggleItem.castToggleItem(data.getObject(6));
        toggle.value = (short) (vibrationEnabled ? (byte) -56 : (byte) -55);
        this.syncFlags();
    }

    public final boolean handleEvent(Widget widget, int action, int command)
    {
        // Action -111 redraws the icons before the base class handles the event.
        if (action == -111)
        {
            this.syncFlags();
        }
        return super.handleEvent(widget, action, command);
    }

    private void syncVibrationFlag()
    {
        // Object 7 follows the saved state's paused field: -58 when true, -57 otherwise.
        boolean boolHolderFlag = GameApp2.getInstance().getSaveState().paused;
        ToggleItem toggle = ToggleItem.castToggleItem(data.getObject(7));
        toggle.value = (short) (boolHolderFlag ? (byte) -58 : (byte) -57);
        this.syncFlags();
    }
}
