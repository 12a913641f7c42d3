public final class BattleAnimator {

    public static void dispatchMove(Widget move) {
        if(move instanceof MenuItem) {
            MenuItem th = (MenuItem) move;
            byte kind = th.kind;
            if(kind != -1) {
                if(kind == -5) {
                    animateSwap(th, true);
                }
                else if(kind == -4) {
                    animateRetreat(th);
                }
                else if(kind == -6) {
                    animateRecover(th);
                }
                else if(kind == -10) {
                    animateCapture(th);
                }
                else if(kind == -7) {
                    finishTurn(th);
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

    private static void finishTurn(MenuItem th) {
        boolean b = th.enabled;
        th.setVisible(b);
    }

    private static void applyHitEffect(MenuItem th) {
        IconWidget eff = (IconWidget) th.childAt(0);
        byte kind = th.kind;
        if(th.enabled) {
            if(th.highlighted) {
                if(kind == Layout.getAltHitKind()) {
                    eff.setTileIndex(Layout.getTileHighlightedAlt());
                }
                else {
                    eff.setTileIndex(Layout.getTileHighlighted());
                }
            }
            else {
                if(kind == Layout.getAltHitKind()) {
                    eff.setTileIndex(Layout.getTileNormalAlt());
                }
                else {
                    eff.setTileIndex(Layout.getTileNormal());
                }
            }
        }
        boolean b = th.enabled;
        th.setVisible(b);
    }

    private static void animateSwap(MenuItem th, boolean b) {
        if(th.enabled) {
            boolean st = th.pressed;
            int l;
            if(st == true) {
                l = Layout.getSwapWidthPressed();
            }
            else {
                l = Layout.getSwapWidth();
            }
            th.setSize((short) l,
                    ShortPair.getSecond(th.getSize()));
            drawSprite(th, l, Layout.getSpriteGroupIndex(), false, true);
            FramePanel tiles = (FramePanel) th.childAt(Layout.getPanelIndex());
            setPanelFrames(tiles, st, false, false, b && st == false);
            showResult(th);
        }
    }

    private static void animateRetreat(MenuItem th) {
        animateSwap(th, false);
    }

    private static void animateRecover(MenuItem th) {
        if(th.enabled) {
            boolean st = th.pressed;
            int l;
            if(st == true) {
                l = Layout.getRecoverWidthPressed();
            }
            else {
                l = Layout.getRecoverWidth();
            }
            drawSprite(th, l, Layout.getRecoverGroupIndex(), false, true);
            FramePanel tiles = (FramePanel) th.childAt(Layout.getRecoverPanelIndex());
            setPanelVisible(tiles, st, false);
            showResult(th);
        }
    }

    private static void animateTransition(MenuItem th) {
        if(th.enabled) {
            boolean st = th.pressed;
            int l;
            if(st == true) {
                l = Layout.getTransitionWidthPressed();
            }
            else {
                l = Layout.getTransitionWidth();
            }
            boolean b = false;
            boolean b2 = false;
            if(th.value == Layout.getSpecialId()) {
                b2 = b = true;
            }
            drawSprite(th, l, Layout.getSpriteGroupIndex(), b, false);
            FramePanel tiles = (FramePanel) th.childAt(Layout.getPanelIndex());
            setPanelMode(tiles, st, false, b2);
            Container icons = (Container) th.childAt(Layout.getPanelIndex() + 1);
            icons.setPosition((short) (tiles.left + tiles.width), icons.top);
            int i = st == true ? 1 : 0;
            for(int i1 = 0; i1 < icons.count(); i1++) {
                ((IconWidget) icons.childAt(i1)).setTileIndex(i);
            }
            showResult(th);
        }
    }

    private static void animateCapture(MenuItem th) {
        if(th.enabled) {
            boolean st = th.pressed;
            boolean bonus = WidgetUtils.hasBonus(th);
            int l;
            if(st == true) {
                l = Layout.getCaptureWidthPressed();
            }
            else {
                l = Layout.getCaptureWidth();
            }
            int fullWidth = Layout.getCaptureWidthPressed();
            th.setSize((short) fullWidth, ShortPair.getSecond(th.getSize()));
            drawSprite(th, l, Layout.getCaptureGroupIndex(), bonus, false);
            setPanelVisible((FramePanel) th.childAt(Layout.getCapturePanelIndex()), st, bonus);
        }
    }

    private static void drawSprite(MenuItem th, int width, int group, boolean b, boolean b2) {
        Resource spr = ResourceCache.fetch(65538);
        ResourceData bundle = spr.data;
        Container tileGroup = (Container) th.childAt(group);
        boolean st = th.pressed;
        Skin resId = Skin.cast(bundle.getObject(12));
        boolean ms = th.enabled;
        if(ms == true) {
            if(st) {
                resId = Skin.cast(bundle.getObject(11));
            }
            else if(b) {
                resId = Skin.cast(bundle.getObject(13));
            }
        }
        else {
            resId = Skin.cast(bundle.getObject(13));
        }
        if(st != false && b2) {
            Widget layer = WidgetFactory.cast(bundle.getObject(15));
            layer.prepend(WidgetUtils.getGroup(th));
            layer.setPosition((short) 0,
                    (short) (th.getScreenY() - Layout.getOverlayOffset()));
        }
        MessageBuilder.transformWindow(tileGroup, width, Layout.getWindowHeight(), resId);
        Gauge bar = (Gauge) tileGroup.childAt(Layout.getBarIndex());
        bar.setSize((short) width, ShortPair.getSecond(bar.getSize()));
        ResourceCache.release(spr);
    }

    private static void showResult(MenuItem th) {
        Resource spr = ResourceCache.fetch(65538);
        ResourceData bundle = spr.data;
        int offsetY = Layout.getResultOffsetY();
        Container group = WidgetUtils.getGroup(th);
        Container marker = Container.cast(bundle.getObject(22));
        marker.setPosition((short) (th.left + th.width - Layout.getResultInsetX()),
                (short) (th.getScreenY() + offsetY));
        marker.setVisible(th.isVisible());
        marker.prepend(group);
        WidgetUtils.attachTo(th, marker);
        ResourceCache.release(spr);
    }

    private static void setPanelVisible(FramePanel mat, boolean st, boolean b) {
        setPanelMode(mat, st, b, false);
    }

    private static void setPanelMode(FramePanel mat, boolean st, boolean b, boolean b2) {
        setPanelFrames(mat, st, b, b2, false);
    }

    private static void setPanelFrames(FramePanel mat, boolean st, boolean b, boolean b2, boolean b3) {
        Resource spr = ResourceCache.fetch(5243040);
        ResourceData bundle = spr.data;
        Frame ol0 = Frame.cast(bundle.getObject(0));
        Frame nl0 = Frame.cast(bundle.getObject(4));
        Frame nl1 = Frame.cast(bundle.getObject(5));
        Frame ol1 = Frame.cast(bundle.getObject(3));
        if(st == true) {
            mat.addFrame(ol0);
        }
        else if(b2 == true) {
            mat.addFrame(nl1);
        }
        else {
            mat.addFrame(nl0);
        }
        if(b == true) {
            mat.addFrame(ol0);
        }
        if(b3 == true) {
            mat.addFrame(ol1);
        }
        int x = st == true ? Layout.getPanelXPressed() : Layout.getPanelX();
        mat.setPosition((short) x, mat.top);
        ResourceCache.release(spr);
    }

}
