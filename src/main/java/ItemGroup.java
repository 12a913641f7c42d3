/**
 * Scrollable list of widgets shown through a host group, with optional start and end bar toggles.
 * readState loads the bars, host, orientation, centering and items. layout then sets the host
 * offset and calls refresh, which shows and enables the bars from the offsets of the first and
 * last visible items. When horizontal is true, scrolling runs along y, using heights, spanY and
 * offsetY. onEvent turns the orientation's two arrow keys into bar highlights and, on key repeats,
 * scrollBy steps. It reports scrolling to listeners with event -111.
 */
public class ItemGroup extends Group {

	public boolean horizontal = true;
	public boolean centered;
	public int count;
	public int capacity;
	public Widget[] items;

	public final short getViewExtent() {
		return horizontal ? host.height : host.width;
	}

	public final short getScrollExtent() {
		return horizontal ? spanY() : spanX();
	}

	public final void setBarsVisible(int mode) {
		if (endBar != null) {
			boolean visible = mode != 0;
			endBar.setPressed(visible);
			startBar.setPressed(visible);
		}
	}

	public final void layout() {
		if (count > 0) {
			Widget first = findFirstVisible();
			Widget last = findLastVisible();
			Group g = host;
			boolean needScroll = horizontal
					? spanY() > g.height
					: spanX() > g.width;
			short newOffX = g.offsetX;
			short newOffY = g.offsetY;
			// Content that overflows, or a list that is not centered, is aligned to the first
			// visible item. Otherwise the spare space is split evenly: first.top 0, height 100 and
			// last bottom 60 give total 40 and offset -20.
			if (!centered || needScroll) {
				if (horizontal) newOffY = first.top;
				else newOffX = first.left;
			} else {
				if (horizontal) {
					int total = first.top
							+ g.height - last.getBottom();
					newOffY = (short) -(total / 2);
				} else {
					int total = first.left
							+ g.width - last.getRight();
					newOffX = (short) -(total / 2);
				}
			}
			g.setOffset(newOffX, newOffY);
		}
		refresh();
	}

	public final void refresh() {
		updateArrows();
		updateBars();
	}

	public final Widget getItem(int i) {
		return items[i];
	}

	public final void setItem(int i, Widget w) {
		items[i] = w;
	}

	public final Widget[] newItemArray() {
		return new Widget[capacity];
	}

	public void updateBars() {
		// The start bar is enabled when the first visible item's offset on the scroll axis is
		// negative. The end bar is enabled when the last visible item's offset is positive.
		if (endBar == null || count <= 0) return;
		short[] lg = ShortPair.newPair();
		Widget w = findFirstVisible();
		host.computeOffset(lg, w, false);
		startBar.setEnabled((horizontal ? ShortPair.getSecond(lg) : ShortPair.getFirst(lg)) < 0);
		w = findLastVisible();
		host.computeOffset(lg, w, true);
		endBar.setEnabled((horizontal ? ShortPair.getSecond(lg) : ShortPair.getFirst(lg)) > 0);
	}

	public final void updateArrows() {
		if (endBar != null) {
			boolean on = false;
			if (count > 0) {
				short[] lg = ShortPair.newPair();
				Widget w = findFirstVisible();
				host.computeOffset(lg, w, false);
				boolean notAtStart = ShortPair.getFirst(lg) != 0
						|| ShortPair.getSecond(lg) != 0;
				w = findLastVisible();
				host.computeOffset(lg, w, true);
				boolean notAtEnd = ShortPair.getFirst(lg) != 0
						|| ShortPair.getSecond(lg) != 0;
				// Both bars are shown when either end item has a nonzero offset on either axis.
				on = notAtStart || notAtEnd;
			}
			endBar.setVisible(on);
			startBar.setVisible(on);
		}
	}

	public void scrollBy(int dir, boolean scrollBars) {
		int idx = -1;
		short[] pair = ShortPair.newPair();
		Widget[] cache = items;
		// Moving forward picks the first visible item whose end offset is past the view. Moving
		// backward picks the last visible item whose start offset is before it.
		if (dir == 1) {
			for (int i = 0; i < count; ++i) {
				Widget lg = cache[i];
				host.computeOffset(pair, lg, true);
				boolean pastEnd = horizontal
						? ShortPair.getSecond(pair) > 0
						: ShortPair.getFirst(pair) > 0;
				if (pastEnd && lg.visible) {
					idx = i;
					break;
				}
			}
		} else {
			for (int i = count - 1; i >= 0; --i) {
				Widget lg = cache[i];
				host.computeOffset(pair, lg, false);
				boolean pastStart = horizontal
						? ShortPair.getSecond(pair) < 0
						: ShortPair.getFirst(pair) < 0;
				if (pastStart && lg.visible) {
					idx = i;
					break;
				}
			}
		}
		if (idx >= 0) {
			if (cache[idx] instanceof TextBlock) {
				// Text blocks scroll by one font line, always on the y axis. Other widgets are
				// scrolled fully into view.
				short off = (short) (dir * ((TextBlock) cache[idx]).fontHeight());
				host.translate((short) 0, off);
			} else {
				host.scrollIntoView(cache[idx], dir == 1);
			}
			updateBars();
			dispatchEvent(this, -111, 0);
		}
	}

	public boolean canHandle(int ek, int val) {
		return false;
	}

	public final Widget findFirstVisible() {
		Widget[] cache = items;
		for (int i = 0; i < count; ++i) {
			Widget w = cache[i];
			if (w.visible && host.isDescendantOf(w.parent)) return w;
		}
		// Falls back to the first item when none qualifies. layout, updateBars and updateArrows
		// check count first.
		return cache[0];
	}

	public final Widget findLastVisible() {
		Widget[] cache = items;
		for (int i = count - 1; i >= 0; --i) {
			Widget w = cache[i];
			if (w.visible && host.isDescendantOf(w.parent)) return w;
		}
		// With count 0 this index would be -1.
		return cache[count - 1];
	}

	/**
	 * Distance on screen from the top of the first visible item to the bottom of the last one.
	 */
	public final short spanY() {
		Widget w = findLastVisible();
		short s1 = (short) (w.getScreenY() + w.height);
		w = findFirstVisible();
		short s2 = (short) (s1 - w.getScreenY());
		return s2;
	}

	public final short spanX() {
		Widget w = findLastVisible();
		short s1 = (short) (w.getScreenX() + w.width);
		w = findFirstVisible();
		short s2 = (short) (s1 - w.getScreenX());
		return s2;
	}

	public final int scrollPosition() {
		Widget w = findFirstVisible();
		short[] pair = ShortPair.newPair();
		host.computeOffset(pair, w, false);
		if (horizontal) {
			short extentW = spanY();
			// Returns zero when the content fits. Otherwise the overflow and the distance already
			// scrolled go to FixedMath.scaleDivide.
			if (host.height >= extentW) return FixedMath.zero();
			int revealed = FixedMath.wrap(-ShortPair.getSecond(pair));
			return FixedMath.scaleDivide(FixedMath.wrap(extentW - host.height),
					16, revealed);
		} else {
			short extentH = spanX();
			if (host.width >= extentH) return FixedMath.zero();
			int revealed = FixedMath.wrap(-ShortPair.getFirst(pair));
			return FixedMath.scaleDivide(FixedMath.wrap(extentH - host.width),
					16, revealed);
		}
	}

	public void scrollTo(int dir) {
		scrollBy(dir, true);
	}

	public boolean onEvent(Widget source, int ek, int value) {
		if (ek == -114) {
			layout();
			return true;
		}
		if (ek == -128) {
			setBarsVisible(value);
			return false;
		}
		if (ek == -125) {
			boolean isEndBar = endBar != null && endBar.isDescendantOf(source);
			boolean isStartBar = startBar != null
					&& startBar.isDescendantOf(source);
			// A bar activated with value 0 or 3 reports -111 with argument 1.
			if ((value == 0 || 0x3 == value)
					&& (isEndBar || isStartBar)) {
				dispatchEvent(this, -111, 1);
			}
		} else if (ek == -121 || ek == -120
				|| ek == -119) {
			int direction = 0;
			// Horizontal lists use values 1 and 2 as back and forward; the others use 3 and 4.
			if (horizontal) {
				if (value == 1) direction = -1;
				else if (value == 2) direction = 1;
			} else {
				if (value == 0x3) direction = -1;
				else if (value == 0x4) direction = 1;
			}
			if (direction != 0) {
				// An empty list still consumes the arrow key.
				if (count <= 0) return true;
				boolean pressed;
				if (endBar != null) {
					ToggleItem bar = direction == 1 ? endBar : startBar;
					pressed = -121 != ek;
					bar.setHighlighted(pressed);
				} else {
					if (-121 == ek) {
						dispatchEvent(this, -111, 1);
					}
				}
				// Only repeats (-119) scroll; presses and releases just change the bar highlight.
				if (ek == -119) {
					scrollTo(direction);
				}
				return true;
			}
			if (canHandle(ek, value)) return true;
		}
		return super.onEvent(source, ek, value);
	}

	public void readState(StateReader reader) {
		super.readState(reader);
		endBar = ToggleItem
				.castToggleItem(reader.readObject((byte) 0x61, true, false));
		startBar = ToggleItem
				.castToggleItem(reader.readObject((byte) 0x61, true, false));
		host = Group.castGroup(reader.readObject((byte) 0x44, true, false));
		horizontal = reader.readBoolean();
		centered = reader.readBoolean();
		count = reader.readInt();
		capacity = reader.readInt();
		// The array is sized by capacity, so the stored count must not exceed capacity.
		items = newItemArray();
		for (int i = 0; i < count; ++i) {
			Widget w = Widget.castWidget(reader.readObject((byte) 0xc6, true, false));
			items[i] = w;
		}
		if (StateReader.supportsGc()) {
			layout();
		}
	}

	public static ItemGroup castItemGroup(Object o) {
		return (ItemGroup) o;
	}

	public ToggleItem startBar;
	public ToggleItem endBar;
	public Group host;

	public final void resize(int size) {
		capacity = size;
		Widget[] src = newItemArray();
		// Keeps the first min(capacity, count) items, e.g. shrinking to 4 with count 6 copies 4 of
		// them.
		int n = capacity < count ? capacity : count;
		for (int i = 0; i < n; ++i) {
			src[i] = items[i];
		}
		items = src;
	}

}
