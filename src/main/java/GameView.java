/*
 * Full-screen MIDP canvas that draws the game through one shared 240x320 offscreen image and turns
 * device key events into the game's key ids. paint does nothing until setReady is called. After
 * that, it renders into the image while holding clue.eventLock and then copies the image to the
 * screen. Presses and releases are queued on the static game as events 1 and 2, while pressKey and
 * liftKey hand mapped ids straight to clue.engine.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView extends Canvas {

    private ClippedRenderer renderer;

    public short viewLeft, viewTop, viewWidth, viewHeight;
    public boolean initialized;
    public int lastTime;

    public static clue game;
    /**
     * Cleared after each paint, and set again by advanceTime or when the game has just resumed.
     */
    public static boolean needsRedraw = true;
    public static Image buffer;
    public boolean ready = false;

    public GameView() {
        setFullScreenMode(true);
        if (GameView.buffer == null) {
            GameView.buffer = Image.createImage(240, 320);
        }
        // The current save must be a ClippedRenderer, since any other type throws
        // ClassCastException here.
        this.renderer = (ClippedRenderer) GameSession.getCurrentSave();
    }

    public final void setReady() {
        ready = true;
    }

    public final void hideNotify() {
        game.pauseGame();
        game.needsRedisplay = true;
    }

    public final void showNotify() {
        game.startGameThread();
        game.postEvent(7);
    }

    public final void sizeChanged(int w, int h) {
    }

    public final void keyPressed(int i) {
        game.queueEvent(1, i);
    }

    public final void keyReleased(int i) {
        game.queueEvent(2, i);
    }

    public final void paint(Graphics graphics) {
        if (this.ready) {
            Graphics graphics2 = GameView.buffer.getGraphics();
            synchronized (clue.eventLock) {
                this.render(graphics2);
            }
            GameView.needsRedraw = false;
            // A paint right after a resume asks for another full redraw by invalidating the
            // display, and clears the flag.
            if (GameView.game.resumed) {
                GameView.needsRedraw = true;
                clue.gameState.display.invalidate();
                GameView.game.resumed = false;
            }
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, which places the image at the top-left
            // corner.
            graphics.drawImage(GameView.buffer, 0, 0, 20);
        }
    }

    public static void pressKey(final int n) {
        // Skips the press when that key is already the engine's active key, so repeats of a held
        // key are dropped.
        if (clue.engine.activeKey != n) {
            clue.engine.handleKey(n, false);
        }
    }

    public static void liftKey(final int n) {
        clue.engine.handleKey(n, true);
    }

    public final void handleKeyDown(final int n) {
        pressKey(this.mapKeyCode(n));
    }

    public final void handleKeyUp(final int n) {
        liftKey(this.mapKeyCode(n));
    }

    private void render(final Graphics renderGraphics) {
        // The viewport is read from the session's tile rectangle on the first render only and is
        // reused for every later frame.
        if (!this.initialized) {
            final short[] tiles = GameSession.getTiles();
            this.viewLeft = ShortRect.getX(tiles);
            this.viewTop = ShortRect.getY(tiles);
            this.viewWidth = ShortRect.getWidth(tiles);
            this.viewHeight = ShortRect.getHeight(tiles);
            this.initialized = true;
        }

        renderer.setClip(this.viewLeft, this.viewTop, this.viewWidth, this.viewHeight);
        renderer.graphics = renderGraphics;
        // refreshSave runs only after the clip and graphics have been set on the renderer.
        GameSession.refreshSave();
    }

    public final void advanceTime(final int now) {
        // The second argument is the time since the previous call. On the first call lastTime is
        // 0, so it equals now.
        GameApp.current().advanceTime(now, now - this.lastTime);
        this.lastTime = now;
        GameView.needsRedraw = true;
    }

    // Maps a device key code to the game's key id.
    private int mapKeyCode(int n) {
        // Values 1, 6, 2 and 5 are the Canvas constants UP, DOWN, LEFT and RIGHT, and they map to
        // the same ids that the getGameAction fallback gives them.
        if (n == 1) {
            return 1;
        }
        if (n == 6) {
            return 2;
        }
        if (n == 2) {
            return 3;
        }
        if (n == 5) {
            return 4;
        }
        if (n == 99999) {
            return 22;
        }
        if (n == 99999) {
            return 23;
        }
        if (n == 42) {
            return 17;
        }
        if (n == 35) {
            return 18;
        }
        if (n == -5) {
            return 20;
        }
        if (n == -6) {
            return 26;
        }
        if (n == -7) {
            return 27;
        }
        if (n == 42) {
            return 17;
        }
        if (n == 35) {
            return 18;
        }
        // Number keys '0' to '9' (48 to 57) map to ids 7 to 16 in order, so '3' gives 10.
        if (n == 48) {
            return 7;
        }
        if (n == 49) {
            return 8;
        }
        if (n == 50) {
            return 9;
        }
        if (n == 51) {
            return 10;
        }
        if (n == 52) {
            return 11;
        }
        if (n == 53) {
            return 12;
        }
        if (n == 54) {
            return 13;
        }
        if (n == 55) {
            return 14;
        }
        if (n == 56) {
            return 15;
        }
        if (n == 57) {
            return 16;
        }
        if (n == -10) {
            return 0;
        }
        if (n == 99999) {
            return 0;
        }
        if (n == 99999) {
            return 0;
        }
        if (n == 99999) {
            return 0;
        }
        if (n == 99999) {
            return 0;
        }
        if (n == 99999) {
            return 0;
        }
        if (n == 0) {
            return 0;
        }
        // Any other code goes through getGameAction. FIRE becomes 20, other actions become 0, and
        // a code the device rejects is caught and also gives 0.
        try {
            switch (this.getGameAction(n)) {
                case 1:
                    return 1;
                case 6:
                    return 2;
                case 2:
                    return 3;
                case 5:
                    return 4;
                case 8:
                    return 20;
                default:
                    return 0;
            }
        } catch (Exception ex) {
            return 0;
        }
    }
}
