/**
 * Drives a confirmation step whose behavior depends on the health code of the session's active
 * MoveSelector, which is read again from GameApp2 each time it is used. processState branches on
 * codes 2 to 6: it shows move text, records notes with InstructionEncoder and calls completeWith,
 * which applies the target slot and sets pending. While pending is set, onValue waits for roomView
 * to report a preview, and finishPreview then clears pending. For code 2, onValue instead plays
 * the model group and advances once its offset reaches 958. The constructor fetches a cached
 * resource whose objects 21 and 22 become panel and model, and halt releases both.
 */
public final class ConfirmScreen extends ScreenBase
{

	public boolean pending;
	public Slot screen;
	public ObjectGroup model;
	public Group panel;

	/**
	 * Key code 27 either hides the list and calls register (health 2) or advances the selector's
	 * talk and runs processState again. Key code 32 runs cancelAction. Both consume the key, so
	 * only other codes reach the base class.
	 */
	public final boolean onKey(int keyCode)
	{
		boolean result = false;
		if (keyCode == 27)
		{
			if (GameApp2.getInstance().getSession().getActiveSelector().getHealth() == 2)
			{
				roomView.setListVisible(false);
				register();
			} else
			{
				GameApp2.getInstance().getSession().getActiveSelector().advanceTalk();
				processState();
			}
			result = true;
		} else
		if (keyCode == 32)
		{
			cancelAction();
			result = true;
		}
		if (result || super.onKey(keyCode))
			return true;
		return false;
	}

	/**
	 * Pending takes precedence over canAdvance, so a waiting preview always selects the (4, 0)
	 * region.
	 */
	public final void update()
	{
		if (pending)
		{
			setRegion(4, 0, 8, -14);
			return;
		}
		if (GameApp2.getInstance().getSession().getActiveSelector().canAdvance())
		{
			setRegion(7, 27, 8, -14);
			return;
		} else
		{
			setRegion(7, 32, 8, -14);
			return;
		}
	}

	public final boolean isReady()
	{
		return roomView.isAtTarget();
	}

	private void processState()
	{
		MoveSelector selector = GameApp2.getInstance().getSession().getActiveSelector();
		// Codes outside 2 to 6 match no branch, so only the update at the end runs.
		if (selector.getHealth() == 2 || selector.getHealth() == 6)
		{
			RichText move = selector.buildMove();
			messageBox.show(move, 1, selector.getSlot());
			menu.setActive(true);
		} else
		if (selector.getHealth() == 3)
		{
			menu.setEnabled(false);
			roomView.setState(6);
			ticker.hide();
			int i = selector.getPartner();
			InstructionEncoder.addNote(i, selector.getTargetCode(3));
			completeWith(i);
		} else
		if (selector.getHealth() == 4)
		{
			roomView.setState(7);
			RichText move = selector.buildMove();
			messageBox.show(move, 5, selector.getPartner());
			int i = selector.getPartner();
			InstructionEncoder.addNote(i, selector.getTargetCode(4));
			completeWith(i);
		} else
		if (selector.getHealth() == 5)
		{
			roomView.setState(5);
			completeWith(selector.getSlot());
			menu.setActive(true);
			buildRequest();
		}
		// Runs after every branch because completeWith may have just set pending, which changes
		// the region update picks.
		update();
	}

	public final void halt()
	{
		UiUtil.releaseGroup(model);
		model = null;
		panel = null;
		ModelCache.release(screen);
		screen = null;
		super.halt();
	}

	public final void onHide()
	{
		pending = false;
		buildRequest();
		// Setting the finish phase before doUpdate lets a later finishPreview show its closing
		// message, since it acts only in this phase.
		phase = STATUS_FINISH;
		doUpdate();
	}

	public final boolean isAllowed()
	{
		if (checkComplete())
			return true;
		return false;
	}

	private void completeWith(int i)
	{
		// After this call, onValue stops forwarding to the base class and polls for a preview
		// until finishPreview clears pending.
		GameApp2.getInstance().getTargetSlot().applyTarget(true);
		roomView.setSlot(i);
		pending = true;
		roomView.setListVisible(false);
	}

	private boolean checkComplete()
	{
		return roomView.hasPreview();
	}

	private void cancelAction()
	{
		PlayerState session = GameApp2.getInstance().getSession();
		// Code 6 first sends command 28 with the selector's slot; every code then advances the
		// talk and sets state 4.
		if (session.getActiveSelector().getHealth() == 6)
			session.sendCommandWithArg(28, session.getActiveSelector().getSlot());
		session.getActiveSelector().advanceTalk();
		menu.setActive(true);
		setState(4);
	}

	public ConfirmScreen(BattleScreen battle, MainScreen mainScreen, PageView pageView, SlidingMessage message, MenuScreen3 menuScreen)
	{
		super(battle, mainScreen, pageView, message, menuScreen);
		GameApp2.getInstance().getSession().sendCommand(15);
		roomView.setState(5);
		screen = ModelCache.fetch(2850903);
		model = ObjectGroup.castTo(screen.entity.getObject(22));
		panel = Group.castGroup(screen.entity.getObject(21));
	}

	private void finishPreview()
	{
		pending = false;
		GameApp2.getInstance().getTargetSlot().applyTarget(false);
		roomView.refreshDetail();
		// Outside the finish phase, only the pending flag, the target and the room detail are
		// reset.
		if (phase == STATUS_FINISH)
		{
			MoveSelector selector = GameApp2.getInstance().getSession().getActiveSelector();
			if (selector.getHealth() == 3)
			{
				RichText move = selector.buildMove();
				messageBox.show(move, 4, selector.getPartner());
				menu.setActive(false);
				panel.setVisible(false);
			} else
			if (selector.getHealth() == 5)
			{
				RichText move = selector.buildMove();
				messageBox.show(move, 1, selector.getSlot());
			}
			roomView.setListVisible(true);
			update();
		}
	}

	private void buildRequest()
	{
		RichText text = new RichText(loadScreenText(11));
		InstructionEncoder.replaceAllCharacterNames(text, GameApp2.getInstance().getSession().getCurrentSlot().mode);
		ticker.show(text);
	}

	public final boolean isActive()
	{
		if (!roomView.isAtTarget())
			return true;
		return false;
	}

    public final void setState(int i)
    {
        // Every state change goes through completeWith for the current slot's mode, so it also
        // sets pending before the base class switches state.
        roomView.setState(1);
        completeWith(GameApp2.getInstance().getSession().getCurrentSlot().mode);
        super.setState(i);
    }

	public final void pause()
	{
		super.pause();
		finishPreview();
	}

	public final boolean hasPendingWork()
	{
		return true;
	}

	public final void doUpdate()
	{
		super.doUpdate();
		processState();
	}

	public final void onValue(int i, int i1)
	{
		MoveSelector selector = GameApp2.getInstance().getSession().getActiveSelector();
		// Code 2 is checked before pending, so the model sequence runs even while a preview is
		// awaited.
		if (selector.getHealth() == 2)
		{
			// On the first call, the panel is shown, the short values from resource object 23 are
			// applied to each child of the panel's second child, and the model is started. Later
			// calls wait for offset 958, then release the model and move on.
			if (!model.isRegistered())
			{
				panel.setVisible(true);
				panel.bringToFront();
				short values[] = Vec3Util.cast(screen.entity.getObject(23));
				Group row = (Group) panel.childAt(1);
				for (int j = 0; j < row.count(); j++)
					((PackedState) row.childAt(j)).setState(values);

				UiUtil.setupGroup(model);
			} else
			if (model.offset >= 958)
			{
				UiUtil.releaseGroup(model);
				selector.advanceTalk();
				processState();
			}
		} else
		if (pending)
		{
			if (checkComplete())
				finishPreview();
		} else
		{
			super.onValue(i, i1);
		}
	}

	public final void notifyState()
	{
		messageBox.hide();
		super.notifyState();
	}

}
