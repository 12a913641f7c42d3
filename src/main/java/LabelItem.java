/**
 * Widget that paints a single frame image, either stretched to the widget's bounds or drawn at its
 * own size with optional flips. Fit and flip settings are saved state and are restored together
 * with the frame.
 */
public class LabelItem extends Widget
{

    public void paint(Drawer drawer)
    {
        if(frame == null)
            return;
        // A fitted frame is scaled from its full width and height into the widget's rectangle;
        // flip flags are not passed on this path.
        if(fitWidth || fitHeight)
        {
            short w = frame.width;
            short h = frame.height;
            drawer.drawScaled(frame, frame.width, frame.height, (short)0, (short)0, (short)0, (short)0, w, h, left, top, width, height);
        } else
        {
            drawer.drawImage(frame, left, top, (short)0, (short)0, width, height, flipX, flipY);
        }
    }

    public void readState(StateReader reader)
    {
        super.readState(reader);
        frame = DisplayItem.cast(reader.readObject((byte)-20, true, false));
        // One byte carries four flags: bit 0 fitWidth, bit 1 fitHeight, bit 2 flipX, bit 3 flipY;
        // e.g. 5 means fitWidth and flipX.
        byte byte0 = reader.readByte();
        fitWidth = (byte0 & 1) != 0;
        fitHeight = (byte0 & 2) != 0;
        flipX = (byte0 & 4) != 0;
        flipY = (byte0 & 8) != 0;
    }

    public static LabelItem castLabelItem(Object o) {
        return (LabelItem) o;
    }

    public final void setFrame(DisplayItem displayItem)
    {
        frame = displayItem;
        // The widget takes the frame's size only when no fitting is set, because a fitted frame is
        // stretched to whatever size the widget already has.
        if(frame != null && !fitWidth && !fitHeight)
            setSize(frame.width, frame.height);
    }

    public final void setFit(boolean flag)
    {
        fitWidth = flag;
        fitHeight = flag;
    }

    public final void setFlipX(boolean flag)
    {
        if(flipX != flag)
        {
            flipX = flag;
            invalidate();
        }
    }

    public DisplayItem frame;
    public boolean fitWidth;
    public boolean fitHeight;
    public boolean flipX;
    public boolean flipY;


}
