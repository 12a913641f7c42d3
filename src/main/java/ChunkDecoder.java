/**
 * Builds a GameBoard from a flat sequence of ints in a ModelCache resource chosen by kind and
 * index. load must run before build and isReady, and release returns the resource. build walks a
 * pointer through the stream: clock pair at 0 and 1, previousIndex at 2, then the card entries, a
 * three-word map table and the talk sections. Each reader returns the position after what it
 * consumed. After reading, every card gets its pairs, the cards are reordered by kind, and a
 * starting card is selected and enabled.
 */
public final class ChunkDecoder extends ObjectBase {

	public Slot source;
	public int index;
	public int kind;

	public ChunkDecoder(int kind, int index) {
		this.kind = kind;
		this.index = index;
	}

	private final IntPair3 readClockHours(int ptr) {
		IntPair3 pair = new IntPair3();
		int start = source.entity.getInt(ptr);
		int end = source.entity.getInt(ptr + 1);
		pair.setFirst(start);
		pair.setSecond(end);
		return pair;
	}

	/**
	 * A section is one word for the PlayerSlots constructor, then code sets, then five words per
	 * player, then two eight-word HUD slots.
	 */
	private final int readSection(GameBoard b, int p) {
		PlayerSlots blob = new PlayerSlots(source.entity.getInt(p));
		b.talkGroups.add(blob);
		int pos = readCodeSets(blob, p + 1);
		pos = readParticipants(b, blob, pos);
		return readHudSlots(blob, pos);
	}

	private final int readSections(GameBoard db, int p) {
		int count = source.entity.getInt(p);
		++p;
		for (int i = 0; i < count; ++i) {
			p = readSection(db, p);
		}
		return p;
	}

	private final SlotState readParticipant(int p) {
		SlotState participant = new SlotState();
		StateReader en = source.entity;
		participant.selected = en.getInt(p++);
		// p has already moved past selected, so the four slot values are words p+1 to p+4 of the
		// original position.
		for (int i = 0; i < 4; i++) {
			participant.setSlotValue(source.entity.getInt(p + i), i);
		}
		return participant;
	}

	private final int readParticipants(GameBoard b, PlayerSlots blob, int p) {
		for (int i = 0; i < blob.playerCount; ++i) {
			SlotState a = readParticipant(p);
			blob.setPlayer(a, i);
			MoveSelector bl = new MoveSelector(blob, a);
			b.slotList.add(bl);
			p += 5;
		}
		return p;
	}

	/**
	 * Four header words (selected, capacity, mode, record count) are followed by three words per
	 * record. For example, count 2 makes the entry 4 + 6 = 10 words long.
	 */
	private final int readEntry(SaveState2 entry, int p) {
		for (int i = 0; i < 4; ++i) {
			int val = source.entity.getInt(p++);
			switch (i) {
				case 0:
					entry.selected = val;
					break;
				case 1:
					entry.capacity = val;
					break;
				case 2:
					entry.mode = val;
					break;
				case 3:
					if (val != 0) {
						p = readRecords(entry, p, val);
					}
					break;
			}
		}
		return p;
	}

	private final int readCards(GameBoard b, int p) {
		int count = source.entity.getInt(p);
		StateReader en = source.entity;
		// The second word is currentIndex; the entries start after it.
		b.currentIndex = en.getInt(++p);
		++p;
		for (int i = 0; i < count; ++i) {
			SaveState2 t = new SaveState2();
			p = readEntry(t, p);
			b.cardStack.add(t);
		}
		return p;
	}

	private final PendingItem readRecord(int p) {
		PendingItem data = new PendingItem();
		data.kindCode = source.entity.getInt(p);
		// Only a word of exactly 1 sets releaseOnRead.
		data.releaseOnRead = source.entity.getInt(p + 1) == 1;
		data.handle = source.entity.getInt(p + 2);
		return data;
	}

	private final int readRecords(SaveState2 t, int p, int count) {
		for (int i = 0; i < count; ++i) {
			t.addEntry(readRecord(p));
			p += 3;
		}
		return p;
	}

	private final HudSlot readHudCodes(int p) {
		HudSlot hudCodes = new HudSlot();
		for (int i = 0; i < 8; ++i) {
			hudCodes.set(i, source.entity.getInt(p + i));
		}
		return hudCodes;
	}

	private final int readHudSlots(PlayerSlots blob, int p) {
		for (int i = 0; i < 2; ++i) {
			blob.setHud(readHudCodes(p), i);
			p += 8;
		}
		return p;
	}

	private final TileCell readCodes(int p, boolean p1, int len) {
		TileCell cellCodes = new TileCell();
		int v = -1;
		int cellSlot = -1;
		// The slot counter advances only while words remain, and at most seven slots are filled.
		// With p1 and len 6, the words land in slots 0, 2, 3, 4, 5, 6. Without p1 and with len 5,
		// they land in slots 0, 1, 2, 3, 6.
		while (++v < len && ++cellSlot < 7) {
			int code = source.entity.getInt(p + v);
			if (p1) {
				if (cellSlot == 1) cellSlot = 2;
			} else if (cellSlot == 4) cellSlot = 6;
			cellCodes.set(cellSlot, code);
		}
		return cellCodes;
	}

	private final int readCodeSets(PlayerSlots blob, int p) {
		// Two players read two sets of five words each; any other count reads one set of six
		// words.
		int players = blob.playerCount == 2 ? 2 : 1;
		for (int i = 0; i < players; ++i) {
			int len = blob.playerCount == 2 ? 5 : 6;
			boolean p1 = players == 1;
			blob.setTile(readCodes(p, p1, len), i);
			p += len;
		}
		return p;
	}

	private final MapGraph readTable(int p) {
		int levels = source.entity.getInt(p);
		int width = source.entity.getInt(++p);
		IntArray mapData = IntArray.asIntArray(source.entity.getObject(++p));
		// The table holds levels * width * 2 values copied from the IntArray object at the third
		// word.
		int[] t = new int[levels * width * 2];
		for (int i = 0; i < t.length; ++i) {
			t[i] = -1;
		}
		for (int i = 0; i < levels * width * 2; ++i) {
			t[i] = mapData.getValue(i);
		}
		return new MapGraph(t, 2, width, levels);
	}

	private final int readCount(GameBoard b, int p) {
		b.previousIndex = source.entity.getInt(p);
		return p + 1;
	}

	private final void applyOffsets(GameBoard b) {
		for (int i = 0; i < b.talkGroups.size(); ++i) {
			PlayerSlots blob = b.talkGroups.get(i);
			// Only two-player sections copy each participant's selected value into both the key
			// and the value.
			if (blob.playerCount == 2) {
				SlotState[] active = blob.players;
				for (int j = 0; j < 2; ++j) {
					blob.setPlayerKey(active[j].selected, j);
					blob.setPlayerValue(active[j].selected, j);
				}
			}
		}
	}

	private final void clearBoardEntries(GameBoard b) {
		for (int i = 0; i < b.cardStack.size(); ++i) {
			SaveState2 t = b.cardStack.get(i);
			t.secondary = makePair(6, 9);
		}
	}

	private final void setRoomContents(GameBoard b) {
		for (int i = 0; i < b.cardStack.size(); ++i) {
			SaveState2 t = b.cardStack.get(i);
			t.primary = makePair(t.mode, t.capacity);
		}
	}

	private final IntPair makePair(int high, int low) {
		IntPair p = new IntPair();
		p.high = high;
		p.low = low;
		return p;
	}

	public final GameBoard build() {
		GameBoard b = new GameBoard();
		b.clockHours = readClockHours(0);
		int pointer = readCount(b, 2);
		pointer = readCards(b, pointer);
		b.roomMap = readTable(pointer);
		// readTable does not return a position, so build skips its three words here.
		pointer += 3;
		readSections(b, pointer);
		clearBoardEntries(b);
		setRoomContents(b);
		if (kind == 0) {
			InstructionEncoder.normalizeBranchA(b.cardStack);
		} else if (kind == 1) {
			InstructionEncoder.invertBranchA(b.cardStack);
		} else {
			InstructionEncoder.shuffleSlots(b.cardStack);
		}
		// Requires a non-empty card stack with at least one card whose mode is not 6. The search
		// starts one past the random index, e.g. size 4 and random 2 checks cards 3, 0, 1 and then
		// 2.
		if (kind == 2 || kind == 3 || kind == 4) {
			// start at a random card and take the next one whose mode is not 6
			int selected = -1;
			int size = b.cardStack.size();
			int index = IntMath.nextRandom() % size;
			while (selected == -1) {
				index = (index + 1) % size;
				if (b.cardStack.get(index).mode != 6) {
					selected = b.cardStack.get(index).selected;
				}
			}
			b.setSelectedId(selected);
		} else {
			b.setSelectedId(b.roomMap.startNode);
		}
		// The selected card is enabled before applyOffsets runs.
		b.getSelectedCard().enabled = true;
		applyOffsets(b);
		return b;
	}

	public final boolean isReady() {
		return source.isEntityActive();
	}

	public final void load() {
		source = ModelCache.fetch(KeyCodes.resourceIdFor(kind, index));
	}

	public final void release() {
		ModelCache.release(source);
		source = null;
	}

}
