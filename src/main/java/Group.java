/**
 * Container widget that keeps its children in a singly linked list (head, tail, nextSibling) and
 * shows them through a scroll offset, optionally clipped to its bounds. paint shifts the drawer to
 * left minus offset and paints visible children in list order, so later ones draw over earlier
 * ones. The reordering methods unlink a child with removeChild before relinking it, and
 * scrollIntoView uses computeOffset to move the offset until a descendant is inside. onEvent keeps
 * an AnimatedActor's bounds and this group's bounds in step for event 13.
 */
public class Group extends Widget {

	public byte layer = -1;

	public short offsetX, offsetY;
	public Widget head;
	public Widget tail;
	public boolean clipped;

	public final void paint(Drawer g) {
		// Raising offsetX moves the children left on screen, since the origin is left minus
		// offsetX.
		short originX = (short) (left - offsetX);
		short originY = (short) (top - offsetY);
		g.translate(originX, originY);

		if (clipped) {
			// collect current clip rect
			short originalX = g.getClipX();
			short originalY = g.getClipY();
			short originalWidth = g.clipWidth;
			short originalHeight = g.clipHeight;
			// The group's visible area in child coordinates starts at the offset and spans width
			// by height, and it is intersected with the current clip. Example: offsetX 4, width 50
			// and a clip at x 20, width 100 give a clip at x 20, width 34.
			short clipLeft = offsetX;
			short clipTop = offsetY;

			// current clip rectangle right and bottom values
			int clippedRight = originalX + originalWidth;
			int clippedBottom = originalY + originalHeight;

			int right2 = clipLeft + width;
			int bottom2 = clipTop + height;

			// compute the reduced clip rectangle
			if (originalX > clipLeft) {
				clipLeft = originalX;
			}
			if (originalY > clipTop) {
				clipTop = originalY;
			}
			if (clippedRight < right2) {
				right2 = clippedRight;
			}
			if (clippedBottom < bottom2) {
				bottom2 = clippedBottom;
			}

			// convert right and bottom values to width and height values
			short clipWidth = (short) (right2 - clipLeft);
			short clipHeight = (short) (bottom2 - clipTop);

			// draw the children in the new clip rectangle
			if (clipWidth > 0 && clipHeight > 0) {
				g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
				paintChildren(g);
				g.setClip(originalX, originalY, originalWidth, originalHeight);
			}
		} else {
			paintChildren(g);
		}

		g.translate((short) -originX, (short) -originY);
	}

	public final void paintChildren(Drawer g) {
		for (Widget w = head; w != null; w = w.nextSibling) {
			if (w.visible) {
				w.paint(g);
			}
		}
	}

	public final void setOffset(short newOffsetX, short newOffsetY) {
		offsetX = newOffsetX;
		offsetY = newOffsetY;
		super.invalidate();
	}

	public final void translate(short dx, short dy) {
		offsetX += dx;
		offsetY += dy;
		super.invalidate();
	}

	public final void scrollIntoView(Widget child, boolean alignBottom) {
		short[] offsets = ShortPair.newPair();
		computeOffset(offsets, child, alignBottom);
		translate(ShortPair.getFirst(offsets), ShortPair.getSecond(offsets));
	}

	public final void prepend(Widget child) {
		// Like append and insertAfter, does nothing while head equals tail, that is with no child
		// or only one.
		if (tail != head) {
			removeChild(child);
			child.nextSibling = head;
			head = child;
		}
	}

	public final void append(Widget child) {
		if (tail != head) {
			removeChild(child);
			appendChild(child);
		}
	}

	/**
	 * child is linked directly before anchor, and tail stays correct because anchor remains after
	 * it.
	 */
	public final void insertAfter(Widget child, Widget anchor) {
		if (tail != head && child != anchor) {
			removeChild(child);
			Widget prev = findPrevious(anchor);
			child.nextSibling = anchor;
			if (prev != null) {
				prev.nextSibling = child;
			} else {
				head = child;
			}
		}
	}

	/**
	 * @return Number of children
	 */
	public final short count() {
		short size = 0;
		for (Widget w = head; w != null; w = w.nextSibling) {
			size++;
		}
		return size;
	}

	/**
	 * No bounds check: an index equal to count returns null, and a larger one throws
	 * NullPointerException.
	 */
	public final Widget childAt(int index) {
		Widget w = head;
		for (int i = 0; i < index; ++i) {
			w = w.nextSibling;
		}
		return w;
	}

	/**
	 * Does not unlink child first, so child must not already be in a list; append calls
	 * removeChild before this.
	 */
	public final void appendChild(Widget child) {
		Widget previousTail = tail;
		child.nextSibling = null;
		if (previousTail != null) {
			previousTail.nextSibling = child;
		} else {
			head = child;
		}
		tail = child;
		child.invalidate();
	}

	public final void removeChild(Widget child) {
		Widget next = child.nextSibling;
		Widget prev = findPrevious(child);

		if (next == null) {
			tail = prev;
		}

		if (prev != null) {
			prev.nextSibling = next;
		} else {
			head = next;
		}
		child.nextSibling = null;
		child.invalidate();
	}

	/**
	 * Returns null when child is head, and the last child when child is not in the list.
	 */
	public final Widget findPrevious(Widget child) {
		Widget w = null;
		Widget pivot = head;

		while (pivot != null && child != pivot) {
			w = pivot;
			pivot = w.nextSibling;
		}
		return w;
	}

	/**
	 * Adds left minus offset for every ancestor between child and this, then measures how far the
	 * child sticks out past each edge. A child that fits gets the one shift that uncovers it, and
	 * a larger one is aligned by its right or bottom edge when alignBottom is set, otherwise by
	 * its left or top edge. Example: width 100, offset 0 and a direct child at left 120, width 30
	 * give testRight 50.
	 */
	public final void computeOffset(short[] offsets, Widget child, boolean alignBottom) {
		int childOffsetX = 0;
		int childOffsetY = 0;
		int currentOffsetX = 0;
		int currentOffsetY = 0;
		Group ancestor = child.parent;
		while (ancestor != null && ancestor != this) {
			currentOffsetX += ancestor.left - ancestor.offsetX;
			currentOffsetY += ancestor.top - ancestor.offsetY;
			ancestor = ancestor.parent;
		}
		if (ancestor == null) {
			ShortPair.setFirst((short) 0, offsets);
			ShortPair.setSecond((short) 0, offsets);
			return;
		}

		boolean childTooWide, childTooTall;

		// calculate child rect relative to this group
		int testLeft = currentOffsetX + child.left - offsetX;
		int testTop = currentOffsetY + child.top - offsetY;
		int testRight = testLeft + child.width - width;
		int testBottom = testTop + child.height - height;

		childTooWide = child.width > width;
		childTooTall = child.height > height;

		// calculate the minimum offset in X
		if (childTooWide) {
			childOffsetX = alignBottom ? testRight : testLeft;
		} else {
			if (testLeft < 0) {
				childOffsetX = testLeft;
			}
			if (testRight > 0) {
				childOffsetX = testRight;
			}
		}

		// calculate the minimum offset in Y
		if (childTooTall) {
			childOffsetY = alignBottom ? testBottom : testTop;
		} else {
			if (testTop < 0) {
				childOffsetY = testTop;
			}
			if (testBottom > 0) {
				childOffsetY = testBottom;
			}
		}

		ShortPair.setFirst((short) childOffsetX, offsets);
		ShortPair.setSecond((short) childOffsetY, offsets);
	}

	public void readState(StateReader n) {
		// Reads must follow the writer's order: parent fields, both offsets, clipped, layer, then
		// the child count and that many children.
		super.readState(n);
		offsetX = n.readShort();
		offsetY = n.readShort();
		clipped = n.readBoolean();
		layer = n.readByte();
		short count = n.readShort();
		for (int i = 0; i < count; ++i) {
			(Widget.castWidget(n.readObject((byte) 198, true, false))).setParent(this);
		}
	}

	@Override
	public final void onActiveChanged(boolean active) {
		super.onActiveChanged(active);
		for (Widget w = head; w != null; w = w.nextSibling) {
			w.onActiveChanged(active);
		}
		// Children hear the change before this group's own -122 event, which carries 1 or 0.
		dispatchEvent(this, -122, active ? 1 : 0);
	}

	@Override
	public final void onEvent(int eventType, boolean phase, AnimatedActor w) {
		if (phase) {
			switch (eventType) {
			case 13:
				short[] offsets = w.getBounds();
				short newLeft = ShortRect.getX(offsets);
				short newTop = ShortRect.getY(offsets);
				short newWidth = ShortRect.getWidth(offsets);
				short newHeight = ShortRect.getHeight(offsets);
				short oldLeft = left;
				short oldTop = top;
				setBounds(newLeft, newTop, newWidth, newHeight);
				// Moving the offset by the same delta as the position keeps left minus offset, so
				// the children stay where they were on screen.
				translate((short) (newLeft - oldLeft), (short) (newTop - oldTop));
				return;
			default:
				break;
			}
		} else {
			switch (eventType) {
			case 13:
				w.setOffsets4(left, top, width, height);
				return;
			default:
				break;
			}
		}
		super.onEvent(eventType, phase, w);
	}

	public static Group castGroup(Object o) {
		return (Group) o;
	}

}
