public final class PlayerStats {
	
	public StateController context;
	public PlayerState model;
	
	public static final int
		VIEWPORT    = 4,
		HITS_ALL    = 5,
		HITS_NEAR   = 6,
		HITS_UNIQUE = 7;
	
	static final int
		STATS_KEYS = 0,  // key count as percentage of 48
		STATS_WORDS = 1,  // keys in the incomplete words
		STATS_MOVES = 4,
		STATS_ALL = 5,
		STATS_NEAR = 6,
		STATS_UNIQ = 7;
	
	public byte bonus;
	public int[] counters = null;
	public TimeOfDay total;
	public TimeOfDay current;
	public int lastValue;
	
	
	public PlayerStats(StateController context, PlayerState model) {
		this.context = context;
		this.model = model;
		total = new TimeOfDay(0);
		current = new TimeOfDay(0);
		counters = new int[8];
		reset();
	}
	
	public final int getStat(int param) {
		return counters[param];
	}
	
	public final void countHit(int option) {
		if (option == HITS_ALL)  ++counters[STATS_ALL];
		else
		if (option == HITS_NEAR) ++counters[STATS_NEAR];
		else
		if (option == HITS_UNIQUE) {
			++counters[STATS_UNIQ];
		}
	}
	
	public final void updateStat(int changedStat) {
		ChoiceTable view = context.view;
			
		if (changedStat == 1) {
			
			// sum the sizes of the words up to the first completed one
			int oldViewportIndex = view.current;
			int keyCount = 0;
			byte bonusFlag = 0;
			boolean isCompleted = false;
			for (int index = 0; !isCompleted && index < 12; ++index) {
				view.setCurrent(index);
				if (!view.isCurrentSet()) {
					int charCount = view.getCurrentValue();
					keyCount += charCount;
					if (charCount > 0) {
						bonusFlag += 4;
					}
				} else {
					isCompleted = true;
				}
			}
		
			counters[STATS_WORDS] = keyCount;
			bonus = bonusFlag;
			counters[STATS_KEYS] = counters[STATS_WORDS] * 100 / 48;
			view.setCurrent(oldViewportIndex);
			
		} else
			
		if (changedStat == STATS_MOVES) {
			
			// VIEWPORT scroll
			int viewport = model.getViewportIndex();
			if (lastValue > viewport)
				counters[STATS_MOVES] += lastValue - viewport;
			lastValue = viewport;
		}
	}
	
	public final void markStart() {
		// save current time
		TimeOfDay display = GameApp2.getInstance().getTimeOfDay();
		current.seconds = display.seconds;
	}
	
	private void clearMark() {
		// reset current timer
		current.seconds = -1;
	}
	
	public final void flushMark() {
		
		if (current.seconds > 0) {

			// collect current time difference
			TimeOfDay now = new TimeOfDay(GameApp2.getInstance().getTimeOfDay().seconds);
			now.subtract(current);

			// add difference to accumulated time
			total.add(now);

			// clear current timer
			clearMark();
		}
	}
	
	public final void load(StreamBuffer n) {
		if (n.flag) {
			bonus = n.readByte();
			total.seconds = n.readInt();
			for (int i = 0; i < 8; ++i) {
				counters[i] = n.readInt();
			}
		}
	}

	public final void save(StreamBuffer n) {
		// update current timer
		flushMark();

		// save the stats
		n.writeByte(bonus);
		n.writeInt(total.seconds);
		for (int i = 0; i < 8; ++i) {
			n.writeInt(counters[i]);
		}
		n.setFlag(true);
	}
	
	private void reset() {
		
		// clear counters array
		for (int i = 0; i < counters.length; ++i) {
			counters[i] = 0;
		}
		
		// reset accumulated time
		total.seconds = 0;
	}
	
	
}
