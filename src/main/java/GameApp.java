/*
 * Root widget group and hub of the running app. The constructor registers it as GameContext2's
 * display, which current() then returns, and sizes it to the session tile rectangle. Raw key codes
 * enter through handleKey, which tracks one held key, remaps it through keyMap and dispatches
 * press (-120), repeat (-119) and release (-121) events to root. advanceTime turns a held key into
 * repeat events and passes every tick to timedTargets. Pausing releases the held key and saves the
 * position, and getVersionString checks the built version against the MIDlet-Version property.
 */
import javax.microedition.midlet.MIDlet;

public class GameApp extends Group {

	// remapped key codes, 0 leaves a key unchanged
	public short[] keyMap = new short['\035'];
	/**
	 * Decides what happens with a second key while one is held. When true, pressing it only
	 * releases the held key, and releasing it also releases the held key. When false, the held key
	 * is released and the new one pressed.
	 */
	public boolean autoRepeat;
	public boolean paused;
	public boolean finished;
	public int activeKey;
	public int timer;
	public byte phase;
	public ScreenStackNode menu;
	public ObjectGroup timedTargets;
	public Widget root;
	public short[] savedState;


	public void onShutdown() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
	
	public static GameApp current() {
		return GameContext2.getInstance().display; 
	}
	
	public void onValue(int key, int value) {
	}

	public static void shutdownClue() {
		clue.instance.shutdown();
	}

	// hides the chain above 'from' and shows the chain above 'to', walking up by depth difference
	public static void moveRange(Widget from, Widget to, int count) {
		// Each call lifts the deeper side one level, or both sides when depths match, until the
		// common ancestor stops the recursion. 'from' widgets are hidden on the way up, and each
		// saved 'to' is shown after the inner call returns, so the outermost is shown first; both
		// widgets must share an ancestor.
		if (from == to) {
			return;
		}

		int remaining = count;
		Widget toggled = null;
		
		if (count <= 0) {
			from.setVisibleInternal(false);
			from = from.parent;
			
			remaining = count + 1;
			if (from == to) {
				to.setVisibleInternal(true);
			}
		}
		
		// Example: from at depth 3, to at depth 5 in another branch under a depth-2 ancestor.
		// Counts 2 and 1 lift 'to', count 0 hides 'from' and lifts both, then depths 3, 4 and 5 of
		// the 'to' chain are shown in that order.
		if (count >= 0) {
			toggled = to;
			
			to = to.parent;
			--remaining;
		}
		
		moveRange(from, to, remaining);
		
		if (toggled != null) {
			toggled.setVisibleInternal(true);
		}
	}

	public final void pause() {
		if (!paused) {
			invalidate();
			setPaused(true);
		}
	}

	public final void resume() {
		if (paused) {
			invalidate();
			setPaused(false);
		}
	}

	public final void setPaused(boolean setting) {
		if (paused != setting) {
			paused = setting;
			if (setting) {
				beginPause();
			} else {
				endPause();
			}
		}

	}

	public final void remapKey(int key, int mappedKey) {
		// Drops the held key without dispatching its release event.
		clearActiveKey();
		keyMap[key] = (short) mappedKey;
	}

	public final void clearActiveKey() {
		activeKey = 0;
	}

	public static RichText getVersionString() {
		RichText version = new RichText(buildVersionString());
		String propName = "MIDlet-Version";
		RichText actual = new RichText(readAppProperty(RecordNameCodec.encode(propName)));
		if (actual.contentEquals(version)) {
			return version;
		} else {
			version.concatInPlace(RecordNameCodec.encode("-Error"));
			return version;
		}
	}

	public static RichText newBuilder() {
		return new RichText();
	}

	public static RichText newEmptyText() {
		return new RichText();
	}

	public static byte majorVersion() {
		return 0x01;
	}

	public static byte minorVersion() {
		return 0x25;
	}

	public static short microVersion() {
		return (short) 0x4B;
	}

	public static RichText buildVersionString() {
		RichText separator = new RichText(RecordNameCodec.encode("."));
		
		RichText buffer = new RichText(majorVersion());
		buffer.concatInPlace(separator);
		buffer.concatInPlace(new RichText(minorVersion()));
		buffer.concatInPlace(separator);
		buffer.concatInPlace(new RichText(microVersion()));
		return buffer;
	}

	public static RichText readAppProperty(RichText keySequence) {
		String key = RecordNameCodec.decode(keySequence);
		String value = "NULL";
		try {
			value = ((MIDlet) GameContext2.getInstance().clueMidlet).getAppProperty(key);
		} catch (java.lang.NullPointerException e) {
		}
		// getAppProperty gives null for a missing property, and the catch covers a null MIDlet in
		// the context; both end as "NULL".
		if (value == null) {
			value = "NULL";
		}
		return RecordNameCodec.encode(value);
	}

	public GameApp() {
		
		activeKey = 0;
		autoRepeat = true;
		phase = 0;
		savedState = ShortPair.newPair();
		timedTargets = new ObjectGroup();

		GameContext2.getInstance().display = this;
		root = this;
		short[] tiles = GameSession.getTiles();
		setBounds(ShortRect.getX(tiles), ShortRect.getY(tiles), ShortRect.getWidth(tiles),
				ShortRect.getHeight(tiles));
		TileRegistry.getInstance();
	}

	public final void beginPause() {
		releaseCurrent();
		short[] bounds = savedState;
		ShortPair.copyInto(getPosition(), bounds);
		onPause();
	}

	public final void endPause() {
		onResume();
	}

	public final void releaseCurrent() {
		releaseKey();
	}

	public final void releaseKey() {
		// With no key held, key 0 makes handleKey return at once.
		handleKey(activeKey, true);
	}

	public final boolean handleKey(int key, boolean release) {
		if (key == 0) {
			return false;
		}
		if (key == 24) {
			if (!release) {
				VolumeControl2.volumeUp();
			}
			return true;
		}
		if (key == 25) {
			if (!release) {
				VolumeControl2.volumeDown();
			}
			return true;
		}
		int mappedKey = mapKey(key);
		int i = activeKey;
		Widget w = root;
		if (release) {
			if (i == key) {
				activeKey = 0;
				w.dispatchEvent(w, -121, mappedKey);
			} else if (autoRepeat) {
				handleKey(i, true);
			}
		} else if (i != 0) {
			handleKey(i, true);
			if (!autoRepeat) {
				handleKey(key, false);
			}
		} else {
			activeKey = key;
			timer = 0x7fffffff;
			w.dispatchEvent(w, -120, mappedKey);
			// The press event may swap root through setRoot, so the first repeat goes only if root
			// is still the widget that got the press.
			if (root == w) {
				w.dispatchEvent(w, -119, mappedKey);
			}
		}
		return true;
	}

	public final void advanceTime(int time, int elapsed) {
		int activeKey = this.activeKey;
		int timer = this.timer;
		if (activeKey != 0) {
			if (timer == 0x7fffffff) { // first tick after a press: start the repeat delay
				timer = -350;
			} else {
				timer += elapsed;
				// Example with elapsed 50 per tick: the first tick sets -350, the eleventh tick
				// after it reaches 200 and repeats, and after that every fourth tick repeats.
				if (timer > 150) {
					root.dispatchEvent(root, -119, mapKey(activeKey));
					timer = 0;
				}
			}
		}
		this.timer = timer;
		timedTargets.onValue(time, elapsed);
	}

	public final int mapKey(int key) {
		// keyMap has 29 entries, so a key above 28 throws ArrayIndexOutOfBoundsException.
		if (keyMap[key] != 0) {
			key = keyMap[key];
		}
		return key;
	}

	public static int now() {
		return (int) System.currentTimeMillis();
	}

	public static void shutdownApp() {
		GameApp.finishGame();
		shutdownClue();
	}

	public static void finishGame() {
		GameApp app = current();
		if (!app.finished) {
			Widget screenStack = app.menu;
			if (screenStack != null) {
				screenStack.dispatchEvent(screenStack, -115, -1);
			}
			app.finished = true;
		}
	}

	public static ObjectGroup getTimedTargets() {
		return current().timedTargets;
	}

	public final void setRoot(Widget newRoot) {
		Widget targetRoot = newRoot.resolveTarget();
		Widget currentRoot = root;
		root = targetRoot;
		moveRange(currentRoot, targetRoot, targetRoot.getDepth() - currentRoot.getDepth());
	}

}
