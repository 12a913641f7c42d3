/**
 * Refreshes the look of a ToggleItem according to its variant byte. dispatchMove picks a renderer
 * for the variant. The -7 and -8/-9 renderers set visibility whatever the state; the others do
 * nothing unless the item is enabled. The renderers share drawSprite, which picks a skin frame set
 * from the bundle in cache slot 65538 by pressed and enabled state and stretches the item's tile
 * group to a given width. They also share setPanelFrames, which swaps a child TiledSprite's tile
 * set among four frame sets from slot 5243040 and moves it sideways. The swap, retreat, menu-row
 * and transition renderers finish with showResult, which places a marker at the item's right edge.
 * Each cache fetch here is released before its method returns.
 */
public final class BattleAnimator {

    /**
     * Widgets that are not ToggleItems, variant -1 and any variant outside the listed codes fall
     * through with no effect. Variants -5 and -4 both reach animateSwap and differ only in whether
     * the bonus frame set may be applied.
     */
    public static void dispatchMove(Widget move) {
        if(move instanceof ToggleItem) {
            ToggleItem th = (ToggleItem) move;
            byte kind = th.variant;
            if(kind != -1) {
                if(kind == -5) {
                    animateSwap(th, true);
                }
                else if(kind == -4) {
                    animateRetreat(th);
                }
                else if(kind == -6) {
                    drawMenuRow(th);
                }
                else if(kind == -10) {
                    animateCapture(th);
                }
                else if(kind == -7) {
                    showIfEnabled(th);
                }
                else if(kind == -8
                        || kind == -9) {
                    applyHitEffect(th);
                }
                else if(kind == -11) {
                    animateTransition(th);
                }
            }
        }
    }

    /**
     * Visibility mirrors the enabled flag; nothing else is redrawn.
     */
    private static void showIfEnabled(ToggleItem th) {
        boolean b = th.enabled;
        th.setVisible(b);
    }

    /**
     * Child 0 must be a TiledSprite or the cast throws ClassCastException. The tile comes from a
     * 2×2 choice: highlighted or not, and variant equal to constant104 or not. A disabled item
     * keeps its old tile, but its visibility is still set to enabled below.
     */
    private static void applyHitEffect(ToggleItem th) {
        TiledSprite eff = (TiledSprite) th.childAt(0);
        byte kind = th.variant;
        if(th.enabled) {
            if(th.highlighted) {
                if(kind == GameConstants.getConstant104()) {
                    eff.setTileIndex(GameConstants.getConstant105());
                }
                else {
                    eff.setTileIndex(GameConstants.getConstant106());
                }
            }
            else {
                if(kind == GameConstants.getConstant104()) {
                    eff.setTileIndex(GameConstants.getConstant107());
                }
                else {
                    eff.setTileIndex(GameConstants.getConstant108());
                }
            }
        }
        boolean b = th.enabled;
        th.setVisible(b);
    }

    /**
     * The width l depends on pressed and is applied to the item itself, keeping its height, before
     * drawSprite stretches the tile group to the same width. The last argument to setPanelFrames
     * is b && !pressed, so the bonus frame set wins only on the -5 path while unpressed.
     */
    private static void animateSwap(ToggleItem th, boolean b) {
        if(th.enabled) {
            boolean st = th.pressed;
            int l;
            if(st == true) {
                l = GameConstants.getConstant109();
            }
            else {
                l = GameConstants.getConstant110();
            }
            th.setSize((short) l,
                    ShortPair.getSecond(th.getSize()));
            drawSprite(th, l, GameConstants.getConstant111(), false, true);
            TiledSprite tiles = (TiledSprite) th.childAt(GameConstants.getConstant112());
            setPanelFrames(tiles, st, false, false, b && st == false);
            showResult(th);
        }
    }

    /**
     * Same as the -5 path, but with the bonus frame set suppressed.
     */
    private static void animateRetreat(ToggleItem th) {
        animateSwap(th, false);
    }

    /**
     * Unlike animateSwap this does not resize the item, only its tile group. It uses child index
     * constant113 for the panel sprite, which gets only the pressed or normal frame set.
     */
    private static void drawMenuRow(ToggleItem th) {
        if(th.enabled) {
            boolean st = th.pressed;
            int l;
            if(st == true) {
                l = GameConstants.getConstant118();
            }
            else {
                l = GameConstants.getConstant119();
            }
            drawSprite(th, l, GameConstants.getConstant121(), false, true);
            TiledSprite tiles = (TiledSprite) th.childAt(GameConstants.getConstant113());
            setPanelVisible(tiles, st, false);
            showResult(th);
        }
    }

    /**
     * When the item's value equals constant103, both the b flag to drawSprite and the
     * special-frame flag to setPanelMode are set, so the skin and the panel switch together.
     */
    private static void animateTransition(ToggleItem th) {
        if(th.enabled) {
            boolean st = th.pressed;
            int l;
            if(st == true) {
                l = GameConstants.getConstant122();
            }
            else {
                l = GameConstants.getConstant101();
            }
            boolean b = false;
            boolean b2 = false;
            if(th.value == GameConstants.getConstant103()) {
                b2 = b = true;
            }
            drawSprite(th, l, GameConstants.getConstant111(), b, false);
            TiledSprite tiles = (TiledSprite) th.childAt(GameConstants.getConstant112());
            setPanelMode(tiles, st, false, b2);
            // The icon group is the child right after the panel sprite and is moved to the panel's
            // right edge; a panel at left 10 with width 40 puts the icons at x 50. Every icon gets
            // tile 1 when pressed and tile 0 otherwise.
            Group icons = (Group) th.childAt(GameConstants.getConstant112() + 1);
            icons.setPosition((short) (tiles.left + tiles.width), icons.top);
            int i = st == true ? 1 : 0;
            for(int i1 = 0; i1 < icons.count(); i1++) {
                ((TiledSprite) icons.childAt(i1)).setTileIndex(i);
            }
            showResult(th);
        }
    }

    /**
     * The item is resized to constant102, which is also the pressed width, so an unpressed tile
     * group drawn at constant114 can be narrower than the item. bonus comes from
     * UiUtil.isAvailable and drives both the alternative skin in drawSprite and, through
     * setPanelVisible, the pressed frame set on the panel. No marker is placed here.
     */
    private static void animateCapture(ToggleItem th) {
        if(th.enabled) {
            boolean st = th.pressed;
            boolean bonus = UiUtil.isAvailable(th);
            int l;
            if(st == true) {
                l = GameConstants.getConstant102();
            }
            else {
                l = GameConstants.getConstant114();
            }
            int fullWidth = GameConstants.getConstant102();
            th.setSize((short) fullWidth, ShortPair.getSecond(th.getSize()));
            drawSprite(th, l, GameConstants.getConstant99(), bonus, false);
            setPanelVisible((TiledSprite) th.childAt(GameConstants.getConstant115()), st, bonus);
        }
    }

    /**
     * Frame choice: a disabled item uses entry 13; enabled and pressed uses 11; enabled, unpressed
     * and b uses 13; otherwise entry 12 stays. When pressed and b2 is set, entry 15 is moved into
     * the item's layer at x 0, constant97 above the item's screen Y.
     */
    private static void drawSprite(ToggleItem th, int width, int group, boolean b, boolean b2) {
        Slot spr = ModelCache.fetch(65538);
        StateReader bundle = spr.entity;
        Group tileGroup = (Group) th.childAt(group);
        boolean st = th.pressed;
        FrameSet skinFrames = FrameSet.cast(bundle.getObject(12));
        boolean ms = th.enabled;
        if(ms == true) {
            if(st) {
                skinFrames = FrameSet.cast(bundle.getObject(11));
            }
            else if(b) {
                skinFrames = FrameSet.cast(bundle.getObject(13));
            }
        }
        else {
            skinFrames = FrameSet.cast(bundle.getObject(13));
        }
        if(st != false && b2) {
            Widget layer = Widget.castWidget(bundle.getObject(15));
            layer.setParent(UiUtil.findLayer(th));
            layer.setPosition((short) 0,
                    (short) (th.getScreenY() - GameConstants.getConstant97()));
        }
        // The tile group is rebuilt to the given width, then its child at constant123 is set to
        // that width with its height kept.
        InstructionEncoder.transformWindow(tileGroup, width, GameConstants.getConstant98(), skinFrames);
        Widget bar = tileGroup.childAt(GameConstants.getConstant123());
        bar.setSize((short) width, ShortPair.getSecond(bar.getSize()));
        // The release comes last, after every object taken from the bundle has been used.
        ModelCache.release(spr);
    }

    /**
     * Places the group from bundle entry 22 at x = the item's right edge minus constant116 and y =
     * the item's screen Y plus constant117. It copies the item's visibility and moves the group
     * into the item's layer before updateEdgeFlags is applied to the pair.
     */
    private static void showResult(ToggleItem th) {
        Slot spr = ModelCache.fetch(65538);
        StateReader bundle = spr.entity;
        int offsetY = GameConstants.getConstant117();
        Group group = UiUtil.findLayer(th);
        Group marker = Group.castGroup(bundle.getObject(22));
        marker.setPosition((short) (th.left + th.width - GameConstants.getConstant116()),
                (short) (th.getScreenY() + offsetY));
        marker.setVisible(th.visible);
        marker.setParent(group);
        UiUtil.updateEdgeFlags(th, marker);
        ModelCache.release(spr);
    }

    private static void setPanelVisible(TiledSprite markerSprite, boolean st, boolean b) {
        setPanelMode(markerSprite, st, b, false);
    }

    private static void setPanelMode(TiledSprite markerSprite, boolean st, boolean b, boolean b2) {
        setPanelFrames(markerSprite, st, b, b2, false);
    }

    /**
     * Tile-set precedence, from lowest to highest: the pressed set when st is set, otherwise
     * special when b2 is set, otherwise normal; then b forces the pressed set; then b3 forces the
     * bonus set. For example, st false with b2 and b3 true ends on the bonus set. The x position
     * depends only on st.
     */
    private static void setPanelFrames(TiledSprite markerSprite, boolean st, boolean b, boolean b2, boolean b3) {
        Slot spr = ModelCache.fetch(5243040);
        StateReader bundle = spr.entity;
        FrameSet pressedFrames = FrameSet.cast(bundle.getObject(0));
        FrameSet normalFrames = FrameSet.cast(bundle.getObject(4));
        FrameSet specialFrames = FrameSet.cast(bundle.getObject(5));
        FrameSet bonusFrames = FrameSet.cast(bundle.getObject(3));
        if(st == true) {
            markerSprite.setTileSet(pressedFrames);
        }
        else if(b2 == true) {
            markerSprite.setTileSet(specialFrames);
        }
        else {
            markerSprite.setTileSet(normalFrames);
        }
        if(b == true) {
            markerSprite.setTileSet(pressedFrames);
        }
        if(b3 == true) {
            markerSprite.setTileSet(bonusFrames);
        }
        int x = st == true ? GameConstants.getConstant100() : GameConstants.getConstant120();
        markerSprite.setPosition((short) x, markerSprite.top);
        ModelCache.release(spr);
    }

}
