/**
 * Shows a result panel for the character index passed in as level. bindView fetches that
 * character's sprite model, and initSlots parents the sprite to frame group 9 and loads its image
 * bytes. refreshRows sizes the text rows into the space beside the sprite, and release detaches
 * the sprite and returns the cached model.
 */
public final class ResultScene extends SummaryPanel {
    public LabelItem sprite;
    public int level;
    public Slot portraitSlot;
    public Group frame;

    public final void initSlots() {
        super.initSlots();
        frame = Group.castGroup(data.getObject(9));
        StateReader reader = portraitSlot.entity;
        sprite = LabelItem.castLabelItem(reader.getObject(0));
        sprite.setParent(frame);
        // A sprite taller than the frame is aligned with mode 2 and any other with mode 8; either
        // way it is then moved down by 14.
        if (frame.height < sprite.height) {
            UiUtil.applyAlignment(sprite, 2);
        } else {
            UiUtil.applyAlignment(sprite, 8);
        }
        sprite.setPosition(sprite.left, (short) (sprite.top + 14));
        sprite.setVisible(true);
        byte[] data = ByteUtils.toByteArray(reader.getObject(2));
        sprite.frame.loadData(data);
    }

    public final void refreshRows() {
        Widget header = PackedState.castPackedState(data.getObject(6));
        TextBlock caption = TextBlock.castTextBlock(data.getObject(7));
        // Example: a frame 120 wide and a sprite 50 wide give a shift of 75. The row and header
        // get width 75, and the caption gets 75 - 12 = 63.
        short shift = (short) (frame.width - sprite.width + 5);
        short rowHeight = content.height;
        content.childAt(0).setSize(shift, rowHeight);
        header.setSize(shift, header.height);
        caption.setSize((short) (shift - 5 - 4 - 3), caption.height);
        caption.setText(InstructionEncoder.getCharacterProfile(level));
        Group group = Group.castGroup(data.getObject(8));
        ((TextBlock) group.childAt(1)).setText(InstructionEncoder.getCharacterName(level));
        InstructionEncoder.transformWindowSimple((Group) group.childAt(0), shift, 0);
        progressBar.updateScroll();
        content.bringToFront();
    }

    public final void release() {
        if (sprite != null) {
            sprite.setParent(null);
        }
        ModelCache.release(portraitSlot);
        super.release();
    }

    public final void bindView() {
        super.bindView();
        portraitSlot = ModelCache.fetch(InstructionEncoder.getSuspectSpriteId(level));
    }

    public ResultScene(int flags, int resourceId, int level) {
        super(flags, resourceId);
        this.level = level;
    }
}
