/**
 * Draws one tile of a frame set within the item's bounds. Choosing a tile resizes the item to that
 * tile, except where fitWidth or fitHeight keep the current width or height. The tile index is
 * saved and restored through timer event 7, and readState reads it after the frame set.
 */
public final class TiledSprite extends LabelItem {
    public int tileIndex;
    public int[] argBuffer = new int[1];
    public FrameSet tileSet;

    public final void paint(Drawer drawer) {
        if (tileSet == null) {
            return;
        }
        tileSet.paint(tileIndex, drawer, left, top, width, height, flipX, flipY, fitWidth, fitHeight);
    }

    public final void setTileSet(FrameSet fs) {
        tileSet = fs;
        setTileIndex(tileIndex);
    }

    public final void setTileIndex(int index) {
        FrameSet fs = tileSet;
        if (fs != null) {
            // The index wraps by the frame count, so index 5 in a three-frame set becomes 2.
            // setTileSet reapplies the current index, so a new set resizes the item at once.
            index %= fs.frameCount();
            tileIndex = index;
            short x = fs.getX(index);
            short y = fs.getY(index);
            if (fitWidth) {
                x = width;
            }
            if (fitHeight) {
                y = height;
            }
            setSize(x, y);
        }
    }

    public final void onEvent(int timerId, boolean restore, AnimatedActor stateSrc) {
        if (timerId == 7) {
            if (restore) {
                int[] items = argBuffer;
                stateSrc.copyValues(items, 1);
                int tile = items[0];
                setTileIndex(tile);
            } else {
                int[] arg = {tileIndex};
                stateSrc.setSecondaryValues(arg, 1);
            }
        } else {
            super.onEvent(timerId, restore, stateSrc);
        }
    }

    public final void readState(StateReader stateSrc) {
        frame = null;
        super.readState(stateSrc);
        Object fr = stateSrc.readObject((byte) 37, true, false);
        tileSet = FrameSet.cast(fr);
        int ti = stateSrc.readInt();
        tileIndex = ti;
        setTileIndex(tileIndex);
    }
}
