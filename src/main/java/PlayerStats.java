public final class PlayerStats {
	
	public StateController context;
	public PlayerState model;
	
	public static final int
		HOURS_USED = 4,
		EXAMINED   = 5,
		QUESTIONS  = 6,
		HINTS      = 7;
	
	static final int
		STAT_PROGRESS = 0,  // points as a percentage of 48
		STAT_POINTS = 1,  // points of the cases up to the first locked one
		STAT_HOURS = 4,
		STAT_EXAMINED = 5,
		STAT_QUESTIONS = 6,
		STAT_HINTS = 7;
	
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
	
	public final void countEvent(int option) {
		if (option == EXAMINED)  ++counters[STAT_EXAMINED];
		else
		if (option == QUESTIONS) ++counters[STAT_QUESTIONS];
		else
		if (option == HINTS) {
			++counters[STAT_HINTS];
		}
	}
	
	public final void updateStat(int changedStat) {
		ChoiceTable view = context.view;
			
		if (changedStat == STAT_POINTS) {
			
			// sum the points of the cases up to the first locked one
			int savedCase = view.current;
			int pointsSum = 0;
			byte bonusFlag = 0;
			boolean lockedFound = false;
			for (int index = 0; !lockedFound && index < 12; ++index) {
				view.setCurrent(index);
				if (!view.isCurrentSet()) {
					int casePoints = view.getCurrentValue();
					pointsSum += casePoints;
					if (casePoints > 0) {
						bonusFlag += 4;
					}
				} else {
					lockedFound = true;
				}
			}
		
			counters[STAT_POINTS] = pointsSum;
			bonus = bonusFlag;
			counters[STAT_PROGRESS] = counters[STAT_POINTS] * 100 / 48;
			view.setCurrent(savedCase);
			
		} else
			
		if (changedStat == STAT_HOURS) {
			
			// case hours used
			int hoursLeft = model.getHoursLeft();
			if (lastValue > hoursLeft)
				counters[STAT_HOURS] += lastValue - hoursLeft;
			lastValue = hoursLeft;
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
