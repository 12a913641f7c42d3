/**
 * Draws the widget tree: holds the screen rectangle, the clip rectangle (in screen coordinates) and the
 * translation of the group being painted, and draws image frames, scaled frames and text within the clip.
 * A subclass puts the clipped pieces on the device (fillColorRect, drawImageRegion).
 */
public abstract class Drawer {
    public short[] screenRect;
    public short clipX, clipY, clipWidth, clipHeight;
    public short translateX, translateY;

    // size: screen width, height and colour depth
    public Drawer(int[] size) {
        // Only the first two of the three size values are used here: the rectangle is the screen's
        // width by height, at 0, 0.
        screenRect = ShortRect.makeRect((short) 0, (short) 0, (short) IntTriple2.getFirst(size), (short) IntTriple2.getSecond(size));
        // The translation is still 0 here, so the clip starts as the whole screen.
        setClip((short) 0, (short) 0, ShortRect.getWidth(screenRect), ShortRect.getHeight(screenRect));
    }

    public static Drawer create(int[] size) {
        return new ClippedRenderer(size);
    }

    public abstract void fillColorRect(short x, short y, short w, short h, int r, int g, int b);

    // x, y: screen position of the already clipped piece; anchor: the Sprite transform
    public abstract void drawImageRegion(DisplayItem image, int x, int y, int srcX, int srcY, int w, int h, byte anchor);

    // true while part of the screen waits to be repainted
    public final boolean isActive() {
        return RepaintManager.getInstance().isDirty();
    }

    // repaints the dirty part of the screen within the current clip
    public final void refresh() {
        RepaintManager dirty = RepaintManager.getInstance();
        // The clip is cut down to the dirty rectangle. For example, clip 0,0 240x320 and dirty
        // 10..50 x 300..400 give 10,300 40x20.
        int x1 = Math.max(clipX, dirty.left);
        int y1 = Math.max(clipY, dirty.top);
        int x2 = Math.min(clipX + clipWidth, dirty.right);
        int y2 = Math.min(clipY + clipHeight, dirty.bottom);
        // When the dirty part lies outside the clip, nothing is painted, but the dirty state is
        // still cleared below.
        if (x1 < x2 && y1 < y2) {
            short oldX = clipX, oldY = clipY, oldW = clipWidth, oldH = clipHeight;
            setClip((short) x1, (short) y1, (short) (x2 - x1), (short) (y2 - y1));
            // The area is cleared to black first, because paint only draws over what is there.
            fillColorRect(clipX, clipY, clipWidth, clipHeight, 0, 0, 0);
            GameApp.current().paint(this);
            // The caller's clip comes back, so later drawing is not kept inside the dirty area.
            setClip(oldX, oldY, oldW, oldH);
        }
        // after painting: what painting itself lays out (LayerSet places its layers) needs no new frame
        dirty.clear();
    }

    public final void translate(short dx, short dy) {
        translateX += dx;
        translateY += dy;
    }

    public final short getClipX() {
        // This undoes setClip's translation. The clip is stored in screen coordinates but read
        // back in the current translated ones.
        return (short) (clipX - translateX);
    }

    public final short getClipY() {
        return (short) (clipY - translateY);
    }

    // x, y in the current translated coordinates
    public final void setClip(short x, short y, short w, short h) {
        // The clip is stored in screen coordinates: x, y plus the current translation.
        clipX = (short) (x + translateX);
        clipY = (short) (y + translateY);
        clipWidth = w;
        clipHeight = h;
    }

    private boolean isVisible(int x, int y, int w, int h) {
        // The drawing position is moved to screen coordinates, like the clip.
        x += translateX;
        y += translateY;
        return x < clipX + clipWidth && x + w > clipX && y < clipY + clipHeight && y + h > clipY;
    }

    // draws the w x h region at srcX, srcY of the image at x, y, mirrored as asked
    public final void drawImage(DisplayItem image, short x, short y, short srcX, short srcY, short w, short h, boolean flipX, boolean flipY) {
        // a widget larger than its image shows the image once
        w = (short) Math.min(w, image.width - srcX);
        // For example, an image 32 wide with srcX 8 and w 40 draws 24 columns. A srcX past the
        // image gives w <= 0, and the return below skips the draw.
        h = (short) Math.min(h, image.height - srcY);
        int left = x + translateX;
        int top = y + translateY;
        int x1 = Math.max(left, clipX);
        int y1 = Math.max(top, clipY);
        int x2 = Math.min(left + w, clipX + clipWidth);
        int y2 = Math.min(top + h, clipY + clipHeight);
        if (x1 >= x2 || y1 >= y2) {
            return;
        }
        // When mirrored, the screen's right edge shows source column srcX. So cutting the right
        // side skips columns from the source's start. For example, left 0, w 20, x2 15 gives sx =
        // srcX + 5.
        int sx = flipX ? srcX + left + w - x2 : srcX + x1 - left;
        int sy = flipY ? srcY + top + h - y2 : srcY + y1 - top;
        // The anchor bits are 2 for a horizontal mirror and 1 for a vertical one. Both together
        // make 3, a 180 degree turn.
        drawImageRegion(image, x1, y1, sx, sy, x2 - x1, y2 - y1, (byte) ((flipX ? 2 : 0) | (flipY ? 1 : 0)));
    }

    /**
     * Fills dstW x dstH at dstX, dstY with copies of a frame of fullW x fullH whose image region
     * srcX, srcY, srcW, srcH lies at offX, offY in it (a fitted LabelItem or TiledSprite: bar middles,
     * the checkerboard of the dimming panes).
     */
    public final void drawScaled(DisplayItem image, short fullW, short fullH, short offX, short offY, short srcX, short srcY,
            short srcW, short srcH, short dstX, short dstY, short dstW, short dstH) {
        // A zero or negative step would never end the tiling loops below.
        if (fullW <= 0 || fullH <= 0) {
            return;
        }
        short oldX = clipX, oldY = clipY, oldW = clipWidth, oldH = clipHeight;
        int x1 = Math.max(dstX + translateX, clipX);
        int y1 = Math.max(dstY + translateY, clipY);
        int x2 = Math.min(dstX + translateX + dstW, clipX + clipWidth);
        int y2 = Math.min(dstY + translateY + dstH, clipY + clipHeight);
        if (x1 < x2 && y1 < y2) {
            // The clip is set directly in screen coordinates, since setClip would add the
            // translation a second time.
            clipX = (short) x1;
            clipY = (short) y1;
            clipWidth = (short) (x2 - x1);
            clipHeight = (short) (y2 - y1);
            // The loop positions are untranslated, because drawImage adds the translation. The
            // last copy is cut by the narrowed clip: dstW 50 with fullW 20 draws at 0, 20 and 40,
            // and the last shows 10 columns.
            for (int y = dstY; y < dstY + dstH; y += fullH) {
                for (int x = dstX; x < dstX + dstW; x += fullW) {
                    drawImage(image, (short) (x + offX), (short) (y + offY), srcX, srcY, srcW, srcH, false, false);
                }
            }
            // The caller's clip is restored only when it was narrowed. Otherwise it was never
            // changed.
            clipX = oldX;
            clipY = oldY;
            clipWidth = oldW;
            clipHeight = oldH;
        }
    }

    // draws the characters offset..offset+len of one line, aligned by style in a box of w x h
    public final void drawText(RichText text, short x, short y, short w, short h, LayerSet font, byte style, int offset, int len, short textWidth) {
        if (isVisible(x, y, w, h)) {
            // The line is shifted horizontally for its alignment within w. Only the visibility
            // test uses h.
            font.draw(this, text, (short) (x + StepDelta.computeOffset(style, w, textWidth)), y, textWidth, offset, len);
        }
    }

    // draws the wrapped lines from firstLine on (offsets: start | last index << 16), until the box is full
    public final void drawWrappedText(RichText text, int[] offsets, short lineCount, short x, short y, short w, short h,
            short firstLine, LayerSet font, byte style, short[] widths) {
        short lineHeight = (short) font.getLineSpacing();
        short lineY = y;
        // A line is drawn if it starts above the box's bottom. The part that runs past the bottom
        // is left to the clip.
        for (int row = firstLine; row < lineCount && lineY < y + h; ++row) {
            int start = offsets[row] & 0xFFFF;
            // The length is last + 1 - start. For example, 0x000C0005 gives start 5, last 12, and
            // 8 characters.
            drawText(text, x, lineY, w, lineHeight, font, style, start, (offsets[row] >> 16) + 1 - start, widths[row]);
            lineY += lineHeight;
        }
    }
}
