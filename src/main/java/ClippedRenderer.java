/*
 * Draws filled rectangles and image regions through a shared Graphics, which must be assigned
 * before any drawing call. Rectangle fills are shifted by the inherited translation and cut to the
 * inherited clip bounds, and that cut area also becomes the Graphics clip; image draws clip to the
 * destination rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClippedRenderer extends Drawer {
    public Graphics graphics;

    public ClippedRenderer(int[] clip) {
        super(clip);
    }

    private void setClipRect(int x, int y, int w, int h) {
        this.graphics.setClip(x, y, w, h);
    }

    // Fills the part of the rectangle that lies inside the current clip area.
    private void fillClippedRect(short x, short y, short w, short h) {
        int x2 = clipX + clipWidth;
        int x1 = x + w;
        int y2 = clipY + clipHeight;
        int y1 = y + h;
        if (clipX > x) {
            x = clipX;
        }
        if (clipY > y) {
            y = clipY;
        }
        if (x2 < x1) {
            x1 = x2;
        }
        if (y2 < y1) {
            y1 = y2;
        }
        // Example: clip x 10, width 100 gives x2 110; rect x 5, w 20 gives x 10, x1 25, w1 15. A
        // rectangle fully outside leaves w1 or h1 zero or negative.
        short w1 = (short) (x1 - x);
        short h1 = (short) (y1 - y);
        setClipRect(x, y, w1, h1);
        this.graphics.fillRect(x, y, w1, h1);
    }

    public final void fillColorRect(short x, short y, short w, short h, int r, int g, int b) {
        this.graphics.setColor(r, g, b);
        this.fillClippedRect((short) (x + translateX), (short) (y + translateY), w, h);
    }

    public final void drawImageRegion(DisplayItem gameImage, int x, int y, int srcX, int srcY, int w, int h, byte anchor) {
        final Image image = gameImage.getImage();
        setClipRect(x, y, w, h);
        if (anchor != 0) {
            // The anchor is passed as the transform argument; 20 is TOP|LEFT, so (x, y) is the
            // top-left corner.
            graphics.drawRegion(image, srcX, srcY, w, h, anchor, x, y, 20);
            return;
        }
        // Shifting by srcX and srcY puts that source point at (x, y), and the clip keeps output to
        // w by h.
        graphics.drawImage(image, x - srcX, y - srcY, 20);
    }
}
