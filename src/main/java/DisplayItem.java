import javax.microedition.lcdui.Image;

public abstract class DisplayItem {
    public short width;
    public short height;
    public byte[] data = null;

    public static DisplayItem cast(Object x) {
        return (DisplayItem) x;
    }

    public abstract void loadData(byte[] bytes);

    public abstract Image getImage();

    // takes the image of producer, re-coloured with the palette blob
    public abstract void loadFrom(DisplayItem producer, byte[] palette);

    public abstract void copyFrom(DisplayItem producer);
}
