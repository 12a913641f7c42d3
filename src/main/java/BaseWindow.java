/**
 * Base screen window that loads its content from a cached resource and routes input to that
 * content and to two soft keys. bindView fetches the resource and must run before initSlots and
 * attachContent, which read its objects 0, 1 and 2 as the child group and the left and right
 * soft-key targets. handleEvent passes key codes to dispatchKey and item code -125 to
 * runItemCommand. Subclasses override the empty hooks and key methods. release undoes
 * registration, parenting and the cache fetch.
 */
public class BaseWindow extends Group {

	public Group child;
	public Slot handle;
	public StateReader data;
	public int resourceId;
	public int flagBits;
	public int screenNumber;
	public int mode;
	public int timer;

	public PanelController leftSoftKey, rightSoftKey;
	public BaseWindow previousWindow;

	public static void pauseAll() {
		GameApp2.getInstance().getTargetSlot().applyTarget(true);
	}

	public static void unpauseAll() {
		GameApp2.getInstance().getTargetSlot().applyTarget(false);
	}

	public final boolean hasFlag(int flag) {
		// True when any bit of flag is set, e.g. flag 0x6 against flagBits 0x2.
		if ((flagBits & flag) != 0) return true;
		return false;
	}

	public final void setFlag(int flag) {
		flagBits |= flag;
	}

	public boolean handleCommand(int code) {
		return GameApp2.getInstance().getRouter().dispatchCommand(code);
	}

	public void onItemEvent(Widget w, int ek, int value) {
		BattleAnimator.dispatchMove(w);
	}

	public void initSlots() {
		StateReader res = data;
		child = Group.castGroup(res.getObject(0));
		// Objects 1 and 2 are read later by attachContent, so the reader is left at index 3.
		res.bufferIndex = 3;
	}

	public void onEnter() {
	}

	public boolean isVisible() {
		return true;
	}

	public void update() {
		focus();
	}

	public void onDetach() {
	}

	/**
	 * The soft-key controllers exist from construction, so setLabels and release work even before
	 * bindView has run.
	 */
	public BaseWindow(int screenNumber, int tag) {
		resourceId = tag;
		flagBits = 0;
		timer = 0;
		this.screenNumber = screenNumber;
		mode = 0;
		leftSoftKey = new PanelController();
		rightSoftKey = new PanelController();
	}

	public boolean isHandleValid() {
		return ModelCache.isReady(handle);
	}

	public boolean isPersistent() {
		return true;
	}

	public void release() {
		unregister();
		leftSoftKey.clear();
		rightSoftKey.clear();
		if (child != null) {
			child.setParent(null);
			child = null;
		}
		// After one call data and handle are null, so a repeated release skips the cache release.
		if (data != null) {
			ModelCache.release(handle);
			handle = null;
			data = null;
		}
	}

	public boolean acceptsKey(int c) {
		return true;
	}

	public void onPrepare() {
	}

	public final void setLabels(int leftId, int leftCommand, int rightId, int rightCommand) {
		setLabels(MessageFactory.createMessage(leftId), leftCommand,
				MessageFactory.createMessage(rightId), rightCommand);
	}

	public boolean onKeyPressed(int c) {
		return false;
	}

	public void attachContent() {
		// Soft-key targets are wired only when initSlots found a child.
		if (child != null) {
			ToggleItem item = ToggleItem.castToggleItem(data.getObject(1));
			leftSoftKey.target = item;
			item = ToggleItem.castToggleItem(data.getObject(2));
			rightSoftKey.target = item;
			child.setParent(this);
		}
	}

	public boolean onKeyReleased(int c) {
		return false;
	}

	public boolean onKeyRepeated(int c) {
		return false;
	}

	public final void setLabels(RichText leftText, int leftCommand,
	                               RichText rightText, int rightCommand) {
		leftSoftKey.setLabelText(leftText);
		leftSoftKey.setValue(leftCommand);
		rightSoftKey.setLabelText(rightText);
		rightSoftKey.setValue(rightCommand);
	}

	public final boolean runItemCommand(ToggleItem w, int value) {
		boolean result = false;
		// Only value 0 runs the item's command; other values return false.
		if (value == 0) {
			result = handleCommand(w.value);
		}
		return result;
	}

	/**
	 * Code -121 is a release, -119 a repeat, and anything else a press. The code input sees
	 * presses and releases but never repeats. If nothing consumes the key, values 6 and 5
	 * highlight the right or left soft key while held and clear it on release.
	 */
	public final boolean dispatchKey(int ek, int value) {
		boolean isRelease = ek == -121;
		boolean result = false;
		if (ek != -119) {
			result = GameApp2.getInstance().getCodeInput().handleKey(value, isRelease);
		}
		if (!result) {
			if (isRelease) {
				result = onKeyReleased(value);
			} else if (ek == -119) {
				result = onKeyRepeated(value);
			} else {
				result = onKeyPressed(value);
			}
		}
		if (!result) {
			if (value == 6) {
				rightSoftKey.setHighlighted(!isRelease);
				result = true;
			} else if (value == 5) {
				leftSoftKey.setHighlighted(!isRelease);
				result = true;
			}
		}
		return result;
	}

	public boolean handleEvent(Widget source, int code, int param) {
		boolean result = false;
		if ((code == -127 || code == -126 || code == -128 || code == -125 || code == -122)
				&& (code != -122 || param != 0)) {
			onItemEvent(source, code, param);
		}
		switch (code) {
			case -121:
			case -120:
			case -119:
				result = dispatchKey(code, param);
				break;
			case -125:
				result = runItemCommand((ToggleItem) source, param);
				break;
		}
		return result;
	}

	public void onInit() {
	}

	public void onStart() {
	}

	public void bindView() {
		handle = ModelCache.fetch(resourceId);
		data = handle.entity;
	}

	public void onValue(int code, int value) {
	}

	public void attachTo() {
		setParent(GameApp2.getInstance());
	}

}
