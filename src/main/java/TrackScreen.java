/** Screen part that shows a header and three slots, one of them marked as the current one. */
public final class TrackScreen extends BaseScreen
{
	/**
	 * While locked, setSlots keeps copies of the slot texts so that layoutSlots can move them
	 * between positions.
	 */
	public boolean locked;
	public boolean ready;
	/**
	 * This is set once arrangeQueued applies its one-free-slot shift. Those moves are relative, so
	 * repeating them would shift the widgets again. setLocked(false) clears it.
	 */
	public boolean skipped;
	public int turn = 0;
	public RichText slotText0;
	public RichText slotText1;
	public RichText slotText2;
	/**
	 * A state of 1 means active and 0 means free. A mode is the command checked by isSelectable:
	 * 29 for an active slot moved by layoutSlots, 0 otherwise.
	 */
	public int[] states = null;
	public int[] modes = null;
	
	
	/**
	 * @param window The owning window
	 */
	public TrackScreen(BaseWindow window)
    {
		super(window);
	}

	/**
	 * Adjusts the height of the whole widget after a part changed its height.<br>
	 * 
	 * @param debugHeight the new height of the part
	 * @param totalHeight the previous height of the part
	 */
	private void layoutSteps(int debugHeight, int totalHeight)
    {
		if (isDebug())
        {
			Group widget0 = (Group)root.childAt(0);
			Widget widget1 = (Widget)root.childAt(1);
			Group widget2 = (Group)root.childAt(slotOffset(turn));
			Widget widget3 = (Widget)root.childAt(7);

			short newHeight = (short)(ShortPair.getSecond(widget0.getSize()) + ShortPair.getSecond(widget1.getSize()) + ShortPair.getSecond(widget2.getSize()) + ShortPair.getSecond(widget3.getSize()));
			root.setSize(ShortPair.getFirst(root.getSize()), newHeight);
		}
        else
        {
			// The root grows or shrinks by the part's change in height: a part going from 40 to 56
			// in a root of 200 gives 216.
			int newHeight = debugHeight - totalHeight + ShortPair.getSecond(root.getSize());
			root.setSize(ShortPair.getFirst(root.getSize()), (short)newHeight);
		}
	}
	
	/**
	 * Tells whether the given action applies to the current slot.
	 * @param slot The action to test
	 * @return true if the current slot is active and its mode is available
	 */
	public final boolean isSelectable(int slot)
    {
        boolean selectable;

        // Only action 26 is answered, and only while the current slot is active.
        if ((slot == 26) && (states[turn] == 1))
        {                                      
            selectable = context.handleCommand(modes[turn]);
        }
        else
        {
            selectable = false;
        }

        return selectable;
	}
	
	/** Updates the visibility of the tab buttons */
	private void updateButtons()
    {
        boolean leftVisible = true;
        boolean rightVisible = true;

		// which buttons to show ?
		if (turn == 0)
        {
			leftVisible = false;
		}
        else if ((turn == 2) || ((turn == 1) && (countOpen() == 1)))
        {
			// Moving forward stops on the last slot, or on slot 1 when one slot is free, matching
			// where advanceTurn keeps turn.
			rightVisible = false;
		}
        
        // two free slots: hide all buttons
        if (countOpen() == 2)
        {
            leftVisible = false;
            rightVisible = false;
        }

		// show buttons
		setButtons(leftVisible, rightVisible);
	}

	/**
	 * Lays out the slot at the given position.
	 * 
	 * @param slot The slot (0,1,2)
	 */
	private void layoutSlot(int slot)
    {	
		// the requested slot
		int slotIndex = slotOffset(slot);
		
		// get the whole slot
		Group button = (Group) root.childAt(slotIndex);

		// the tab width
		int tabWidth = GameConstants.getTabWidth();
		
		// should we expand ?
		if ((turn == slot) && (states[slot] == 1))
        {
			// Only the current slot, and only while it is active, gets the expanded width.
			tabWidth = Metrics.expandedTabWidth();
		}
		
		// The defaults 3 and 5 apply to free slots, which are also hidden below.
		int frameId = 3, fontId = 5;
		
		// select the proper frame id
		if (states[slot] == 1)
        {
			if (turn == slot)
            {
				// 1 selected, 2 unselected
				frameId = 1;
				fontId = 5;
			}
            else
            {
				frameId = 2;
				fontId = 6;
			}

			// in the debug layout only the current slot is shown
			if (isDebug())
            {
				button.setVisible(turn == slot);
			}
		}
        else
        {
			button.setVisible(false);		
		}

		FrameSet frameSet = FrameSet.cast(resourceLoader.entity.getObject(frameId));
		LayerSet fontSet = LayerSet.cast(resourceLoader.entity.getObject(fontId));

		TextBlock tb = (TextBlock) button.childAt(6);
		tb.setFont(fontSet);

		if (isDebug() && (turn == slot))
        {
			int questionHeight = Metrics.slotLineCount() * tb.fontHeight() + 2 + 2;
			Widget label = (Widget) root.childAt(3);
			label.setPosition(label.left, (short)(button.top + questionHeight));
			
			label = (Widget) root.childAt(5);
			label.setVisible(false);

			label = (Widget) root.childAt(7);
			label.setPosition(label.left, (short)(button.top + questionHeight));
		}
		
		InstructionEncoder.transformWindow(button, tabWidth, 0, frameSet);

		if (isDebug())
        {
			return;
		}

		// resize the label above the slot unless the slot follows the current one
		if((slot - 1) != turn)
        {
			Widget label = (Widget) root.childAt(slotIndex - 1);
			label.setSize((short)tabWidth, ShortPair.getSecond(label.getSize()));
		}
		
		// The label below the slot and label 7 take the slot width only in these cases; with one
		// free slot, slot 0 leaves label 7 at the normal tab width.
		if (countOpen() == 0 || 
			(countOpen() == 1 && slot != 2) ||
			(countOpen() == 2 && slot == 0))
        {
			Widget label = (Widget) root.childAt(slotIndex + 1);
			label.setSize((short)tabWidth, ShortPair.getSecond(label.getSize()));

			label = (Widget) root.childAt(7);
			
			if (countOpen() == 1 && slot == 0)
            {
				tabWidth = GameConstants.getTabWidth();
			}
			
			label.setSize((short)tabWidth, label.height);
		}
		
		if (countOpen() == 2 && slot == 0)
        {
			Widget label = (Widget)root.childAt(5);
			label.setVisible(false);
		}
	}
    
    /** Sizes and positions the marker around the current slot. */
	private void placeBoard()
    {
		Widget slot = (Group) root.childAt(slotOffset(turn));

		// the height of the current slot
		short height = ShortPair.getSecond(slot.getSize());
		Group board = (Group) root.childAt(8);
		// The board is padded around the current slot: with padding 8, a slot at 100 with height
		// 40 gives a board at 96 with height 48.
		board.setSize(ShortPair.getFirst(board.getSize()), (short)(height + Metrics.boardPadding()));
		short top = (short) (ShortPair.getSecond(slot.getPosition()) - Metrics.boardPadding() / 2);
		board.setPosition(ShortPair.getFirst(board.getPosition()), (short)top);

		// position label
		Widget object = (Widget) board.childAt(1);
		// Child 1 sits on the bottom edge of the board.
		top = (short)(ShortPair.getSecond(board.getSize()) - ShortPair.getSecond(object.getSize()));
		object.setPosition(ShortPair.getFirst(object.getPosition()), (short)top);
	}
	
	/** Updates the visibility of the buttons in the marker. */
    private void setButtons(boolean showLeft, boolean showRight)
    {
        // retrieve the tab content
        Group tabContainer = (Group) root.childAt(8);
        Widget leftButton = (Widget)tabContainer.childAt(0);
        Widget rightButton = (Widget)tabContainer.childAt(1);

        // show buttons
        leftButton.setVisible(showLeft);
        rightButton.setVisible(showRight);
    }

	/** Arranges the slots and, outside the debug layout, the labels. */
	private void arrangeAll()
    {
		if (!isDebug())
        {
			// arrangeQueued runs first, so it sees the states before layoutSlots moves the slots
			// around.
			arrangeQueued();
		}

		layoutSlots();
	}
	
	/** Arranges the slots. */
	private void layoutSlots()
    {

      for (int i = 0; i < 3; i++)
        {
            // With one free slot that is not the third, the free state moves to position 2 and the
            // texts of slot i and the third slot swap places, so the free slot is always last.
            if (countOpen() == 1 && states[i] == 0)
            {
                // the third slot itself is not moved
                if (i != 2)
                {
                    setState(2, 0);
                    setState(i, 1);

                    setMode(2, 0);
                    setMode(i, 29);

                    // move the text of slot i to the third slot
                    RichText text = null;
                    if (i == 0)
                    {
                        text = slotText0;
                    }
                    else
                    {
                        text = slotText1;
                    }

                    placeSlot(2, text);

                    // slot update
                    placeSlot(i, slotText2);
                    
	
					// The fields are swapped too, so they keep matching the texts now shown at
					// each position.
					if(i == 0)
						{
						RichText temp = this.slotText0;
						this.slotText0 = slotText2;
						slotText2 = temp;
						}
					else
						{
						RichText temp = this.slotText1;
						this.slotText1 = slotText2;
						slotText2 = temp;
						}
                }
            }
            // two free slots
            else if (countOpen() == 2 && states[i] == 1)
            {
				// With two free slots, the single active one is moved to position 0, and nothing
				// moves when it is already there. States then read 1, 0, 0, so later iterations
				// find no active slot.
				if (i != 0)
                {
					setState(0, 1);
					setState(1, 0);
					setState(2, 0);
					setMode(0, 29);
					setMode(1, 0);
					setMode(2, 0);
					
					// move the text of the active slot to the first position
                    RichText text = null;
                    if (i == 0)
                    {
                        text = slotText0;
                    }
                    else if(i == 1)
                    {
                        text = slotText1;
                    }
					
					
					if(i == 2)
						{
						text = slotText2;
						}
                    
                    placeSlot(0, text);
                }
            }
        }
	}
	
	/** Moves the slots and labels after slots were freed. */
	private void arrangeQueued()
    {
		int option = 1;

		Widget timerLabel = (Widget) root.childAt(7);
		Widget itemTop = (Widget) root.childAt(1);
		Widget itemBot = (Widget) root.childAt(3);
		Widget wallet = (Widget) root.childAt(5);
		
        // loop through all slots
		for (int i = 0; i < 3; i++)
        {
			// This shift uses relative positions, so skipped limits it to one application.
			if (countOpen() == 1 && states[i] == 0 && !skipped)
            {
				option = turn == 1 ? 2 : 1;
				Group control0 = (Group)root.childAt(2 + (i * 2));
				Group control1 = (Group)root.childAt(2 + (option * 2));
				
				Group currentTab = control0;
				Group otherTab = control1;
				
				timerLabel.setPosition(timerLabel.left, (short)(timerLabel.top - currentTab.height - wallet.height));
				
				currentTab.setPosition(currentTab.left, (short)(timerLabel.top + timerLabel.height));
					
				itemBot.setPosition(itemBot.left, (short)(timerLabel.top - currentTab.height - itemBot.height));
					
				if (i != option)
                {
					otherTab.setPosition(otherTab.left, (short)(timerLabel.top - otherTab.height - itemTop.height));
						
					itemBot.setPosition(itemBot.left, (short)(otherTab.top - itemBot.height)); 
					    
					timerLabel.setPosition(timerLabel.left, (short)(timerLabel.top - wallet.height));
				}

				wallet.setVisible(false);
				skipped = true;
			}
            else if(countOpen() == 2 && states[i] == 1)
				{
				option = i;
					
				Group currentTab = (Group)root.childAt(2 + (option * 2));
					
				// move the slot right below the first label
				currentTab.setPosition(currentTab.left, (short)(itemTop.top + itemTop.height));
					
				itemBot.setVisible(false);
				timerLabel.setPosition(timerLabel.left, (short)(currentTab.top + currentTab.height));
			}
		}
	}
	
	private int countOpen()
    {
		// the number of open slots
		int slotCount = 0;

		// loop through all three slots
		for (int i = 0; i < 3; i++)
        {
			// is slot at position i free ?
			if (states[i] == 0)
            {
				// then increase the count
				slotCount++;
			}
		}

		return slotCount;
	}
	
	/**
	 * 
	 * @param slot The slot (0,1,2)
	 * @return the child index of the slot
	 */
	private static final int slotOffset(int slot)
    {
		// the associated index
		int offset = 0;
		
		// first and second slot
		if (slot == 0)
        {
			// Root children 2, 4 and 6 are the slot boxes, and the odd children are the labels
			// around them. Any other slot maps to 0, the header box.
			offset = 2;
		}
		else if(slot == 1)
        {
			offset = 4;
		}
		else if (slot == 2)
        {
			// the third slot
			offset = 6;
		}

		return offset;
	}
    
    //>>>>> BaseScreen overrides

    /** Loads/initializes the resources. */
	public final void loadResources()
    {
		super.loadResources();
		this.root = Group.castGroup(resourceLoader.entity.getObject(0));
	}
    
	public final void dispose()
    {
		this.slotText0 = null;
		this.slotText1 = null;
		this.slotText2 = null;
		this.states = null;
		this.modes = null;
		super.dispose();
		ModelCache.release(resourceLoader);
	}

	public final boolean isLoaded()
	{
		return this.resourceLoader.isEntityActive();
	}
    
	/**
	 * Action handler for key events.
	 * @param key The action key
	 * @return true if the key was handled
	 */
	public final boolean handleKey(int key)
    {
        boolean result = false;

		if(ready)
        {
            // Only keys 1 and 2 are handled, and only while ready; every other key returns false.
            switch(key)
            {
                case 1:
                case 2:
                {
                    // key 2 moves forward, key 1 back
                    boolean active = 2 == key;

                    advanceTurn(active);

                    // update slot size
                    refresh();

                    result = true;
                }
            }
        }
        
        return result;
	}

    /** Initializes the instance. */
	public final void init()
    {
        super.init();

		this.resourceLoader = ModelCache.fetch(425997);
		this.states = new int[3];
		this.modes =  new int[3];
		
		for (int i = 0; i < 3; i++)
        {
			// All slots start active, with mode 0.
			this.states[i] = 1;
		}

		for (int i = 0; i < 3; i++)
        {
			this.modes[i] = 0;
		}
	}
	
	public final void setState(int slot, int state)
    {
		this.states[slot] = state;
	}
    
	public final void setMode(int slot, int value)
    {
		this.modes[slot] = value;
	}

	// >>>>> TrackScreen overrides
	
	/** 
	 * Places the header text and the texts of the three slots in the widget.
	 */
	public final void setSlots(RichText mathItem, RichText question0, RichText question1, RichText question2)
    {
		// This makes the root visible before the layout runs.
		this.setReady(true);
		
		this.placeFirst(mathItem);
		this.placeSlot(0, question0);
		this.placeSlot(1, question1);
		this.placeSlot(2, question2);

		// Copies are kept only while locked; otherwise the fields keep their previous values.
		if(locked)
			{
			this.slotText0 = null;
			this.slotText1 = null;
			this.slotText2 = null;
			this.slotText0 = new RichText(question0);
	        this.slotText1 = new RichText(question1);
			this.slotText2 = new RichText(question2);
			}
		
		refresh();
	}
    
	public final void showButtons()
    {
		for (int i = 0; i < 3; i++)
        {
			// The slot boxes are children 2, 4 and 6, and their labels are 1, 3 and 5.
			Group button = (Group)root.childAt(2 + (2 * i));
			button.setVisible(true);
			
			Widget label = (Widget)root.childAt(1 + (2 * i));
			label.setVisible(true);
		}
	}
	
	public final void setLocked(boolean on)
    {
		this.locked = on;
		
		// Unlocking lets arrangeQueued apply its one-free-slot shift again.
		if (!on)
        {
			this.skipped = false;
		}
	}

	/** Re-arranges and re-sizes all slots and centers the widget vertically. */
	public final void refresh()
    {
		arrangeAll();
		layoutSlot(0);
		layoutSlot(1);
		layoutSlot(2);
		// The widget is centered by its final height, so this runs after all slots are laid out: a
		// display of 320 and a root of 200 give a top of 60.
		root.setPosition(ShortPair.getFirst(root.getPosition()), (short)((GameConstants.getDisplayHeight() - ShortPair.getSecond(root.getSize())) / 2));

		// A free current slot gets no board.
		if (states[turn] != 0)
        {
			placeBoard();
		}

		updateButtons();
	}

	/** Marks all slots as free. */
	public final void freeAll()
    {
		setState(0, 0);
		setState(1, 0);
		setState(2, 0);
	}

	// >>>>> BaseScreen overrides
	
	public final void attach(Group parent)
    {
		// the common stuff first
		super.attach(parent);
		
		// now reset the stuff
		this.setReady(false);
		// Attaching hides the widget and starts again at slot 0.
		this.turn = 0;
		this.updateButtons();
	}
    
	public final void activate(int slot)
    {
		this.setState(slot, 1);
	}
	
	public final void deactivate()
    {
		this.setReady(false);
		this.turn = 0;
	}
    
	//>>>>> BaseScreen implementation
    
    private static final boolean isDebug()
    {
        return false;
    }
	
	/**
	 * Toggles the ready state
	 * @param state The new state for ready
	 */
	private void setReady(boolean state)
    {
		this.ready = state;
		this.root.setVisible(state);
	}
	
	/**
	 * Attaches the header text to the first position and rearranges the layout accordingly.
	 * 
	 * @param headerText The new text for the header
	 */
	private void placeFirst(RichText headerText)
    {
		Group headerBox = (Group)this.root.childAt(0);
		TextBlock text = (TextBlock)headerBox.childAt(4);
		
		// The index is taken before detaching, so the text's place among its siblings can be
		// restored afterwards.
		int zIndex = UiUtil.indexInParent(text);
		
		// remember the real parent widget
		Group parent = text.parent;
		
		// take the text off its parent
		text.setParent(null);
		text.setText(new RichText(headerText));
		
		// the new height of the widget
		int height = isDebug() ? Metrics.firstLineCount() : text.lineCount;
		
		// lets calculate
		short currentHeight = ShortPair.getSecond(headerBox.getSize());
		// Height is lines times font height plus the margins: 3 lines of 12 with margins 4 and 4
		// give 44.
		height *= text.fontHeight();
		height += (Metrics.textMarginTop() + Metrics.textMarginBottom());

		this.layoutSteps(height, currentHeight);		
		headerBox.setSize(ShortPair.getFirst(headerBox.getSize()), (short)height);

		Widget topLeft = (TiledSprite)headerBox.childAt(0);
		Widget topRight = (TiledSprite)headerBox.childAt(1);
		Widget leftSide = (TiledSprite)headerBox.childAt(2);
		Widget rightSide = (TiledSprite)headerBox.childAt(3);

		// stretch the side parts
		leftSide.setSize(ShortPair.getFirst(leftSide.getSize()), (short)( height - ShortPair.getSecond(topLeft.getSize())));
		leftSide.setPosition(ShortPair.getFirst(leftSide.getPosition()), ShortPair.getSecond(topLeft.getSize()));
		
		rightSide.setSize(ShortPair.getFirst(rightSide.getSize()), (short)( height - ShortPair.getSecond(topRight.getSize())));
		
		// reattach the object
		text.setParent(parent);

		// The text goes back to its former index unless it had none or was the last child.
		if (zIndex != -1 && zIndex != parent.count() - 1)
        {
			parent.insertAfter(text, parent.childAt(zIndex));
		}
		
		// center the text vertically
		short y = (short)((height - ShortPair.getSecond(text.getSize())) / 2);
		text.setPosition(ShortPair.getFirst(text.getPosition()), y);

		Widget label = (Widget)root.childAt(1);
		// The header starts at the root's top, so label 1 goes directly below it.
		label.setPosition(ShortPair.getFirst(label.getPosition()), (short)height);
	}
	
	/**
	 * Attaches the text of a slot to the list.
	 * 
	 * @param slot the position 0, 1, 2
	 * @param text1 the text
	 */
	private void placeSlot(int slot, RichText text1)
    {
        // the child index of the slot
		int slotId = slotOffset(slot);
		
		// slotBox is our parent
		Group slotBox = (Group)root.childAt(slotId);
		
		TextBlock text = (TextBlock)slotBox.childAt(6);
		int z = UiUtil.indexInParent(text);
		Group parent = text.parent;
		text.setParent(null);
		text.setText(new RichText(text1));
		
		// set the height
		int height = isDebug() ? Metrics.slotLineCount() : text.lineCount;
		Widget label, previous = (Widget)root.childAt(slotId - 1);
		short currentHeight = ShortPair.getSecond(slotBox.getSize());
		// The height follows the same rule as the header: lines times font height plus the top and
		// bottom margins.
		height *= text.fontHeight();
		height += (Metrics.textMarginTop() + Metrics.textMarginBottom());
		
		// resize the window
		this.layoutSteps(height, currentHeight);
		slotBox.setSize(ShortPair.getFirst(slotBox.getSize()), (short)height);

		// set the top position
		if (isDebug())
        {
			label = (Widget)root.childAt(1);
			short left = ShortPair.getFirst(slotBox.getPosition());
			short top = ShortPair.getSecond(label.getPosition());
			top += ShortPair.getSecond(label.getSize());
			slotBox.setPosition(left, top);
		}
        else
        {
			// Each slot starts at the bottom of the label above it.
			short tab = ShortPair.getSecond(previous.getPosition());
			tab += ShortPair.getSecond(previous.getSize());
			slotBox.setPosition(ShortPair.getFirst(slotBox.getPosition()), tab);
		}

		Widget topLeft = (TiledSprite)slotBox.childAt(0);
		Widget topRight = (TiledSprite)slotBox.childAt(1);
		Widget leftSide = (TiledSprite)slotBox.childAt(2);
		Widget rightSide = (TiledSprite)slotBox.childAt(3);
		Widget bottomLeft = (TiledSprite)slotBox.childAt(4);
		Widget bottomRight = (TiledSprite)slotBox.childAt(5);
		
		// place the side parts and the bottom caps
		leftSide.setSize(ShortPair.getFirst(leftSide.getSize()), (short)(height - (ShortPair.getSecond(topLeft.getSize()) + ShortPair.getSecond(bottomLeft.getSize())) ));
		leftSide.setPosition(ShortPair.getFirst(leftSide.getPosition()), ShortPair.getSecond(topLeft.getSize()));

		rightSide.setSize(ShortPair.getFirst(rightSide.getSize()), (short)(height - (ShortPair.getSecond(topRight.getSize()) + ShortPair.getSecond(bottomRight.getSize()))));
		rightSide.setPosition(ShortPair.getFirst(leftSide.getSize()), ShortPair.getSecond(topRight.getSize()));
		
		bottomLeft.setPosition(ShortPair.getFirst(bottomLeft.getPosition()), (short)(ShortPair.getSecond(topLeft.getSize()) + ShortPair.getSecond(leftSide.getSize())));
		bottomRight.setPosition(ShortPair.getFirst(bottomRight.getPosition()), (short)(ShortPair.getSecond(topRight.getSize()) + ShortPair.getSecond(rightSide.getSize())));
		
		// reattach the object
		text.setParent(parent);

		if (z != -1 && z != parent.count() - 1)
        {
			parent.insertAfter(text, parent.childAt(z));
		}
		
		// center the text vertically
		short y = (short)((height - ShortPair.getSecond(text.getSize())) / 2);
		text.setPosition(ShortPair.getFirst(text.getPosition()), y);

		// move the label below the slot
		if(!isDebug() && ((countOpen() == 0) || !skipped))
        {
			Widget _label = (Widget)root.childAt(slotId + 1);
			short pos = ShortPair.getSecond(slotBox.getPosition());
			pos += height;
			_label.setPosition(ShortPair.getFirst(_label.getPosition()), pos);
		}
	}

	/** Moves the current turn forward or back. */
	private void advanceTurn(final boolean redGreen)
    {
		// Going back from slot 0, or any key with two free slots, leaves turn at 0.
		if (((!redGreen) && (this.turn == 0)) || (countOpen() == 2))
        {
			this.turn = 0;
			return;
		}
		
		if ((redGreen && this.turn == 2) || (countOpen() == 2))
        {
			this.turn = 2;
			return;
		}
		
		int direction = redGreen ? 1 : -1;

		// With one free slot it is the third, so moving forward stops at slot 1.
		if (redGreen && countOpen() == 1 && turn == 1)
        {
			this.turn = 1;
			return;
		}

		// Going back from 0 has already returned above, so turn + direction stays within 0 to 2: 1
		// forward gives 2, and 2 back gives 1.
		this.turn = (this.turn + direction) % 3;
	}
}
