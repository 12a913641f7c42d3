public final class ResultScene extends SummaryPanel {
    public LabelItem sprite;
    public int level;
    public Slot layer2;
    public Group frame;

    public final void initSlots() {
        super.initSlots();
        frame = Group.asGroup(Keys.get(9));
        StateReader reader = layer2.entity;
        sprite = LabelItem.asLabel(reader.getObject(0));
        sprite.attachTo(frame);
        if (frame.height < sprite.height) {
            UiUtil.applyStyle(sprite, 2);
        } else {
            UiUtil.applyStyle(sprite, 8);
        }
        sprite.setPosition(sprite.left, (short) (sprite.top + 14));
        sprite.setVisible(true);
        byte[] data = ByteUtils.toByteArray(reader.getObject(2));
        sprite.frame.loadData(data);
    }

    public final void refreshRows() {
        Widget header = PackedState.asWidget(Keys.get(6));
        TextBlock caption = TextBlock.asTextBlock(Keys.get(7));
        short shift = (short) (frame.width - sprite.width + 5);
        short rowHeight = content.height;
        content.childAt(0).setSize(shift, rowHeight);
        header.setSize(shift, header.height);
        caption.setSize((short) (shift - 5 - 4 - 3), caption.height);
        caption.setText(InstructionEncoder.levelName(level));
        Group group = Group.asGroup(Keys.get(8));
        ((TextBlock) group.childAt(1)).setText(InstructionEncoder.formatNumber(level));
        InstructionEncoder.transformWindowSimple((Group) group.childAt(0), shift, 0);
        progressBar.refresh();
        content.detach();
    }

    public final void release() {
        if (sprite != null) {
            sprite.attachTo((Group) null);
        }
        ModelCache.release(layer2);
        super.release();
    }

    public final void bindView() {
        super.bindView();
        layer2 = ModelCache.fetch(InstructionEncoder.levelModelId(level));
    }

    public ResultScene(int cls, int objId, int p3) {
        super(cls, objId);
        level = p3;
    }
}
