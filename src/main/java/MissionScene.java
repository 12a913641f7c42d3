/**
 * Plays a timed reveal. onValue adds each delta to elapsed and advances phase 0 to 4 at fixed
 * thresholds. Phases 1 to 3 test whether the suspect, room and item match, and phase 4 tests
 * whether computeKind is 6. A hit fills the next slot sprite; a miss vibrates, and in phases 1 to
 * 3 it also loads a portrait image. bindView allocates the widget arrays, initSlots fills them
 * from data objects, attachContent resets the counters and fills labels and frames, and release
 * clears everything, so the phases depend on initSlots having run.
 */
public final class MissionScene extends BaseWindow {
    public SlidingMessage panel;
    public ObjectGroup cursor;
    public TextBlock[] labels = null;
    public int phase;
    public LabelItem[] portraits = null;
    public int roundIndex;
    public LabelItem[] slots = null;
    public int elapsed;
    public Group[] frames = null;

    private void startPhase4() {
        // Kind 6 counts as a hit. Any other kind only vibrates, with no portrait change.
        int kind = GameApp2.getInstance().getSession().computeKind();
        if (kind == 6) {
            addRoundSprite();
        } else {
            rewardPlayer();
        }
        phase = 4;
    }

    public MissionScene() {
        super(37, 2949210);
        phase = 0;
        setFlag(4);
    }

    /**
     * An item hit fills the next slot, and a miss puts image key 18 into portrait 2. The captions
     * at data keys 19-21 then get frame texts 3-5 for kind 6 and texts 0-2 for any kind but 5. For
     * kind 5 they stay unchanged.
     */
    private void startPhase3() {
        PlayerState session = GameApp2.getInstance().getSession();
        if (session.matchesItem()) {
            addRoundSprite();
        } else {
            loadSprite(portraits, 2, 18);
            rewardPlayer();
        }
        if (session.computeKind() == 6) {
            for (int i = 0; i < 3; ++i) {
                TextBlock labelBlock = TextBlock.castTextBlock(data.getObject(19 + i));
                RichText label = loadFrameData(3 + i);
                labelBlock.setText(label);
            }
        } else if (session.computeKind() != 5) {
            for (int i = 0; i < 3; ++i) {
                TextBlock labelBlock = TextBlock.castTextBlock(data.getObject(19 + i));
                RichText label = loadFrameData(0 + i);
                labelBlock.setText(label);
            }
        }
        phase = 3;
    }

    public final boolean handleCommand(int option) {
        // Option 4 also dispatches 11 to the state controller before the base handling runs.
        if (option == 4) {
            StateController stateController = GameApp2.getInstance().getStateController();
            stateController.dispatch(11);
        }
        return super.handleCommand(option);
    }

    /**
     * Label 1 shows the room for the controls triple's first value, label 0 the character for its
     * third, and label 2 the item for its second.
     */
    private void updateLabels() {
        IntTriple title = GameApp2.getInstance().getSession().controls;
        labels[1].setText(InstructionEncoder.getRoomName(title.getFirst()));
        labels[0].setText(InstructionEncoder.getCharacterName(title.getThird()));
        labels[2].setText(InstructionEncoder.getItemName(title.getSecond()));
    }

    /**
     * Only allocates arrays with empty entries. initSlots fills them, so nothing may read them
     * before that.
     */
    public final void bindView() {
        super.bindView();
        panel = new SlidingMessage(this);
        panel.init();
        labels = new TextBlock[3];
        int i = 0;
        for (i = 0; i < labels.length; ++i) {
            labels[i] = null;
        }
        portraits = new LabelItem[3];
        for (i = 0; i < portraits.length; ++i) {
            portraits[i] = null;
        }
        slots = new LabelItem[4];
        for (i = 0; i < slots.length; ++i) {
            slots[i] = null;
        }
        frames = new Group[4];
        for (i = 0; i < frames.length; ++i) {
            frames[i] = null;
        }
    }

    /**
     * Each row is laid out as matched or unmatched from one session check; row 3 uses the kind-6
     * test.
     */
    private void refreshFrames() {
        PlayerState session = GameApp2.getInstance().getSession();
        layoutFrame(frames[0], session.matchesSuspect());
        layoutFrame(frames[1], session.matchesRoom());
        layoutFrame(frames[2], session.matchesItem());
        boolean require = session.computeKind() == 6;
        layoutFrame(frames[3], require);
    }

    /**
     * Fixed data keys are portraits 4-6, labels 7-9, cursor 10, slots 11-14 and frames 25-28. Only
     * portrait 0 loads image bytes, from key 3, and each portrait is then sized to its frame.
     */
    public final void initSlots() {
        super.initSlots();
        panel.loadResources();
        int i = 0;
        for (i = 0; i < 3; ++i) {
            portraits[i] = LabelItem.castLabelItem(data.getObject(4 + i));
            if (i == 0) {
                byte[] data = ByteUtils.toByteArray(this.data.getObject(3));
                portraits[i].frame.loadData(data);
            }
            portraits[i].setSize(portraits[i].frame.width, portraits[i].frame.height);
            labels[i] = TextBlock.castTextBlock(data.getObject(7 + i));
        }
        for (i = 0; i < 4; ++i) {
            slots[i] = LabelItem.castLabelItem(data.getObject(11 + i));
        }
        cursor = ObjectGroup.castTo(data.getObject(10));
        for (i = 0; i < 4; ++i) {
            frames[i] = Group.castGroup(data.getObject(25 + i));
        }
    }

    // Lays out the three tiles and the caption of one frame row.
    private void layoutFrame(Group group, boolean bool) {
        RichText label;
        short left;
        TiledSprite leftPiece = (TiledSprite) group.childAt(0);
        TiledSprite middlePiece = (TiledSprite) group.childAt(1);
        TiledSprite rightPiece = (TiledSprite) group.childAt(2);
        TextBlock caption = (TextBlock) group.childAt(3);
        // A matched row keeps its tiles and only resizes. The caption and middle piece take the
        // measured width of text 17, and the right piece moves to start where the middle one ends.
        if (bool) {
            LayerSet font = LayerSet.cast(data.getObject(23));
            label = loadFrameData(17);
            left = (short) font.measureAll(label);
            caption.setSize(left, caption.fontHeight());
            caption.setText(label);
            middlePiece.setSize(left, middlePiece.height);
            rightPiece.setPosition((short) (leftPiece.width + middlePiece.width), rightPiece.top);
        } else {
            // An unmatched row rebuilds its tiles 0, 1 and 2 from frame set 22 and uses text 18.
            // Example: a left tile 8 wide and a caption 40 wide put the middle piece at x 8 and
            // the right piece at x 48.
            LayerSet font = LayerSet.cast(data.getObject(24));
            FrameSet tiles = FrameSet.cast(data.getObject(22));
            leftPiece.setTileSet(tiles);
            leftPiece.setTileIndex(0);
            short tileHeight = ShortPair.getSecond(leftPiece.getSize());
            short tileWidth = ShortPair.getFirst(leftPiece.getSize());
            leftPiece.setSize(tileWidth, tileHeight);
            leftPiece.setPosition((short) 0, (short) 0);
            label = loadFrameData(18);
            left = (short) font.measureAll(label);
            caption.setFont(font);
            caption.setSize(left, caption.fontHeight());
            caption.setText(label);
            middlePiece.setTileSet(tiles);
            middlePiece.setTileIndex(1);
            short captionWidth = caption.width;
            middlePiece.fitWidth = true;
            middlePiece.setSize(captionWidth, tileHeight);
            middlePiece.setPosition(tileWidth, (short) 0);
            rightPiece.setTileSet(tiles);
            rightPiece.setTileIndex(2);
            rightPiece.setSize(ShortPair.getFirst(rightPiece.getSize()), tileHeight);
            rightPiece.setPosition((short) (tileWidth + captionWidth), (short) 0);
        }
        // The group is as wide as its three pieces together; in the example above that is 48 plus
        // the right tile's width.
        group.setSize((short) (leftPiece.width + middlePiece.width + rightPiece.width), group.height);
    }

    private static void rewardPlayer() {
        GameApp2.getInstance().getSoundPlayer().vibrateFor(500);
    }

    /**
     * roundIndex rises by one on each hit, so the k-th hit fills slots[k-1] with image key 15.
     * Four checks can fill slots 0-3 at most.
     */
    private void addRoundSprite() {
        int t = roundIndex++;
        loadSprite(slots, t, 15);
    }

    private void loadSprite(LabelItem[] widgets, int index, int key) {
        DisplayItem image = DisplayItem.cast(data.getObject(key));
        widgets[index].setFrame(image);
    }

    public final void release() {
        unregister();
        panel.dispose();
        panel = null;
        int i = 0;
        for (i = 0; i < 3; ++i) {
            labels[i] = null;
            portraits[i] = null;
        }
        labels = null;
        portraits = null;
        for (i = 0; i < 4; ++i) {
            slots[i] = null;
        }
        slots = null;
        for (i = 0; i < 4; ++i) {
            frames = null;
        }
        UiUtil.releaseGroup(cursor);
        super.release();
        GameApp2.getInstance().getSoundPlayer().stopVibrating();
    }

    public final boolean isHandleValid() {
        return super.isHandleValid();
    }

    public final void onPrepare() {
        StateController stateController = GameApp2.getInstance().getStateController();
        stateController.update();
    }

    private void handleEnd() {
        handleCommand(leftSoftKey.getValue());
    }

    /**
     * Reads text object t from a cached model fetched by a fixed id, and releases the cache slot
     * before returning.
     */
    private static RichText loadFrameData(int t) {
        Slot unlock = ModelCache.fetch(-2135293778);
        StateReader reader = unlock.entity;
        RichText label = RichText.cast(reader.getObject(t));
        ModelCache.release(unlock);
        return label;
    }

    /**
     * Resetting phase, roundIndex and elapsed here restarts the sequence from phase 0 on every
     * attach. register() here is paired with the unregister call at the end of phase 4.
     */
    public final void attachContent() {
        super.attachContent();
        phase = 0;
        roundIndex = 0;
        panel.attach(child);
        RichText title = loadFrameData(6);
        panel.show(title);
        register();
        UiUtil.setupGroup(cursor);
        elapsed = 0;
        updateLabels();
        refreshFrames();
        LabelItem da = LabelItem.castLabelItem(data.getObject(4));
        UiUtil.applyAlignment(da, 7);
    }

    private void startPhase2() {
        PlayerState session = GameApp2.getInstance().getSession();
        boolean matched = session.matchesRoom();
        if (matched) {
            addRoundSprite();
        } else {
            loadSprite(portraits, 1, 16);
            rewardPlayer();
        }
        phase = 2;
    }

    /**
     * The thresholds are cumulative: phase 1 starts at 3000, 2 at 9300, 3 at 15300, 4 at 20300,
     * and the end at 25000. Only one step happens per call, so a single delta of 10000 from 0
     * reaches phase 1 only, and the next call moves on to phase 2.
     */
    public final void onValue(int id, int delta) {
        elapsed += delta;
        switch (phase) {
            case 0: {
                if (elapsed >= 3000) {
                    startPhase1();
                }
                break;
            }
            case 1: {
                if (elapsed >= 9300) {
                    startPhase2();
                }
                break;
            }
            case 2: {
                if (elapsed >= 15300) {
                    startPhase3();
                }
                break;
            }
            case 3: {
                if (elapsed >= 20300) {
                    startPhase4();
                }
                break;
            }
            case 4: {
                if (elapsed >= 25000) {
                    handleEnd();
                    unregister();
                }
                break;
            }
        }
        super.onValue(id, delta);
    }

    private void startPhase1() {
        PlayerState session = GameApp2.getInstance().getSession();
        if (session.matchesSuspect()) {
            addRoundSprite();
        } else {
            loadSprite(portraits, 0, 17);
            rewardPlayer();
        }
        phase = 1;
    }
}
