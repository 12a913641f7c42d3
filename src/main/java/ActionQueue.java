/**
 * Runs screen transitions as a state machine over window mode numbers, advancing one step each
 * time onEvent is called. enqueue either parks a window in nextTask or, through startTask, makes
 * it the queued window with the finished window as the outgoing one. startTask registers the
 * stepper, whose target is this queue, and that registration is what keeps onEvent running. Each
 * call moves the outgoing window through modes 5, 6, 7, 2 and 8 until it is released. The incoming
 * window then moves from mode 0 to 5, and a parked window starts the next transition.
 */
public final class ActionQueue extends NullHandler {

	/**
	 * Its target is set to this queue in the constructor, so registering it starts the onEvent
	 * steps and unregistering it stops them.
	 */
	public ActionProxy stepper = new ActionProxy();
	public BaseWindow nextTask;
	/**
	 * Screen number of the last persistent outgoing window, recorded when that window reaches mode
	 * 7.
	 */
	public int progress;
	public boolean paused;
	/**
	 * Window that has reached mode 5; the next startTask passes it in as the outgoing window.
	 */
	public BaseWindow finishedTask;
	public BaseWindow queuedTask;
	public BaseWindow activeTask;
	/**
	 * Keeps the text language it last loaded for, so that a language change releases both resource
	 * sets before they are reloaded.
	 */
	public SpriteBank stepTimer = new SpriteBank();

	public ActionQueue() {
		progress = 0;
		stepper.target = this;
	}

	private void startTask(BaseWindow queued, BaseWindow active) {
		GameApp2 app = GameApp2.getInstance();
		app.releaseCurrent();
		queuedTask = queued;
		activeTask = active;
		finishedTask = null;
		stepper.register();
		if (active != null) active.onPrepare();
	}

	public final void enqueue(BaseWindow task) {
		if (paused) return;
		// While a transition is pending and no window has finished, the task is parked; otherwise
		// it starts at once, with finishedTask as the outgoing window (null on the first call).
		if (isIdle()) {
			if (hasNextTask()) nextTask = task;
			else nextTask = task;
		} else {
			startTask(task, finishedTask);
		}
	}

	// Steps the outgoing task and then the incoming one through their mode states, one step per call.
	@Override
	public final void onEvent(int event) {
		GameApp2 app = GameApp2.getInstance();
		if (hasActiveTask()) {
			BaseWindow task = activeTask;
			if (task.mode == 5) {
				task.onDetach();
				task.mode = 6;
			}
			// 6 and 7 are joined by else-if, so a window that moves from 6 to 7 waits until the
			// next call to move on to mode 2.
			if (task.mode == 6) {
				if (task.isPersistent()) {
					BaseWindow.pauseAll();
					task.mode = 7;
					progress = task.screenNumber;
				}
			} else if (task.mode == 7) {
				task.mode = 2;
			}
			if (task.mode == 2) {
				if (task.acceptsKey(1)) task.mode = 8;
			}
			if (task.mode == 8) {
				releaseTask(activeTask);
				activeTask = null;
				task = null;
			}
			// Once the outgoing window is gone, a parked window takes over the queued place.
			if (task == null && hasNextTask()) {
				queuedTask = nextTask;
				nextTask = null;
			}
		}
		if (hasQueuedTask() && !hasActiveTask()) {
			BaseWindow queued = queuedTask;
			// Loading runs with the cache locked, and the cache's earlier lock state is restored
			// afterwards.
			if (queued.mode == 0) {
				ModelCache cache = app.getModelCache();
				boolean wasLocked = cache.setLocked(true);
				short health = SaveState.getTextLanguage();
				boolean needsMenuClose = false;
				if (stepTimer.current != health) {
					needsMenuClose = true;
					stepTimer.current = health;
				}
				if (needsMenuClose) {
					stepTimer.releasePrimary();
					stepTimer.releaseSecondary();
				}
				stepTimer.loadSecondary();
				// Windows with flag 4, such as BattleScreen, get their primary set released rather
				// than loaded.
				if (queued.hasFlag(4)) stepTimer.releasePrimary();
				else stepTimer.loadPrimary();
				queued.bindView();
				queued.mode = 1;
				cache.setLocked(wasLocked);
			}
			if (queued.mode == 1) {
				if (queued.isHandleValid()) queued.mode = 2;
			}
			if (queued.mode == 2) {
				if (queued.acceptsKey(0)) queued.mode = 3;
			} else if (queued.mode == 3) {
				queued.setBounds(app.left, app.top, app.width, app.height);
				queued.initSlots();
				stopTask(queued);
				queued.attachContent();
				// Balances the pauseAll call made while the outgoing window was persistent.
				BaseWindow.unpauseAll();
				queued.mode = 4;
				queued.onEnter();
			} else if (queued.mode == 4) {
				if (queued.isVisible()) {
					app.clearActiveKey();
					finishedTask = queued;
					queuedTask = null;
					queued.mode = 5;
					// A window parked during this transition starts straight away, with the window
					// that just entered as its outgoing window.
					if (hasNextTask()) {
						startTask(nextTask, queued);
						nextTask = null;
					} else {
						queued.update();
					}
				}
			}
		}
		// Stops stepping once a window has finished or nothing is pending.
		if (!isIdle()) stepper.unregister();
	}

	private boolean isIdle() {
		return finishedTask == null && (hasQueuedTask() || hasActiveTask());
	}

	private static void stopTask(BaseWindow task) {
		task.attachTo();
	}

	private static void detachListener(BaseWindow task) {
		task.setParent(null);
	}

	private void releaseTask(BaseWindow task) {
		detachListener(task);
		// A window still in mode 0 was never loaded, so it skips release; either way it ends in
		// mode 0.
		if (task.mode != 0) task.release();
		task.mode = 0;
	}

	private boolean hasNextTask() {
		return nextTask != null;
	}

	private boolean hasActiveTask() {
		return activeTask != null;
	}

	private boolean hasQueuedTask() {
		return queuedTask != null;
	}
}
