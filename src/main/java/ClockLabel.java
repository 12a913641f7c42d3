/**
 * Panel filling its text rows with player statistics.
 */
public final class ClockLabel extends SummaryPanel {

	public PlayerStats stats;

	/**
	 * Row 1 shows stat 1 and the bonus. Row 2 shows bonus divided by stat 1 times 4 in 16.16 fixed
	 * point, with two decimals, over 4. Row 3 shows the total time as h:mm. Row 4 shows stat 4 as
	 * minutes, e.g. 7 gives 7:00. Other rows show the raw stat.
	 */
	private RichText buildInfo(int i) {
		RichText value = new RichText();
		if (i == 1) {
			value.concatInPlace(new RichText(stats.getStat(1)));
			value.concatInPlace(RecordNameCodec.encode("/"));
			value.concatInPlace(new RichText((int) stats.bonus));
		} else if (i == 2) {
			int acc = FixedMath.wrap(0);
			if (stats.bonus > 0) {
				int total = FixedMath.shiftLeft(stats.getStat(1) * 4, 16);
				acc = FixedMath.divideFixed(stats.bonus, total);
			}
			value.concatInPlace(new RichText(acc, 16, 2));
			value.concatInPlace(RecordNameCodec.encode("/"));
			value.concatInPlace(new RichText(4));
		} else if (i == 3) {
			TimeOfDay time = stats.total;
			int hour = time.getHours();
			value.concatInPlace(new RichText(hour));
			value.concatInPlace(RecordNameCodec.encode(":"));
			int mins = time.getMinutes();
			// Minutes below ten are zero-padded, e.g. 9 becomes 09.
			if (mins < 10) {
				value.concatInPlace(RecordNameCodec.encode("0"));
			}
			value.concatInPlace(new RichText(mins));
		} else if (i == 4) {
			int secs = stats.getStat(i) * 60;
			int mins = secs / 60;
			value.concatInPlace(new RichText(mins));
			value.concatInPlace(RecordNameCodec.encode(":"));
			secs = secs % 60;
			if (secs < 10) {
				value.concatInPlace(RecordNameCodec.encode("0"));
			}
			value.concatInPlace(new RichText(secs));
		} else {
			value.concatInPlace(new RichText(stats.getStat(i)));
		}
		return value;
	}

	public final void refreshRows() {
		short y = 0;
		// Children are stacked top-down. j counts only TextBlocks, so the first TextBlock takes
		// label object 19 and row 0.
		for (int i = 0, j = 0; i < content.count; ++i) {
			Widget w = content.getItem(i);
			w.setPosition(w.left, y);
			if (w instanceof TextBlock) {
				RichText msg = new RichText();
				msg.concatInPlace(RichText.cast(data.getObject(19 + j)));
				msg.concatInPlace(buildInfo(j++));
				((TextBlock) w).setText(msg);
			}
			y += w.height;
		}
	}

	public final void onDetach() {
		super.onDetach();
		summaryData.setVisible(false);
	}

	public ClockLabel(int screenNumber, int resourceId) {
		super(screenNumber, resourceId);
		stats = GameApp2.getInstance().getPlayerStats();
	}
	
}
