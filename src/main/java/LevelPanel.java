/**
 * Window with an optional background group and a caption label.
 */
public class LevelPanel extends BaseWindow {
    public Slot images;
    public Group background;

    public boolean hasBackground;
    public RichText caption;

    public void bindView() {
        super.bindView();
    }

    public LevelPanel(int screenNumber, int resourceId) {
        super(screenNumber, resourceId);
        // Background is on by default, and the flag must not change between initSlots and
        // attachContent, because background is only fetched in initSlots when the flag is set.
        hasBackground = true;
        layer = 2;
    }

    public void attachContent()
    {
        super.attachContent();

        // If background is enabled, attach it first
        if(hasBackground)
        {
            background.setParent(child);
        }

        // Object 16 of the cached model is used as the caption label and receives a fresh RichText
        // built from caption.
        TextBlock label = TextBlock.castTextBlock(images.entity.getObject(16));
        label.setText(new RichText(caption));
    }
        
    public void initSlots()
    {
        super.initSlots();
        caption = RichText.cast(data.getObject(-1));
        images = ModelCache.fetch(0x10002);
        if(hasBackground)
        {
            background = Group.castGroup(images.entity.getObject(18));
        }
    }

    public boolean isHandleValid()
    {
        return super.isHandleValid();
    }

    public void release()
    {
        super.release();
        // Teardown detaches the background, returns the model to ModelCache and stops any
        // vibration; the null checks cover a release that comes before initSlots.
        if(background != null)
        {
            background.setParent((Group)null);
        }
        if(images != null)
        {
            ModelCache.release(images);
        }
        SoundPlayer.stopVibrating();
    }
}
