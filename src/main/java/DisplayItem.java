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
}
