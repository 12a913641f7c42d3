// BlockStateTable – twelve cells split into five groups (0-4).
public final class BlockStateTable
{
	public int[] cells = null;

	public BlockStateTable()
	{
		// Cells are indexed 0-11, which is what groupOf and fillGroup assume; after reset, cells
		// 0-1 hold 0 and cells 2-11 hold 1.
		cells = new int[12];
		reset();
	}

	private void fillOnes()
	{
		int idx = 0;
		do
		{
			cells[idx] = 1;
			idx++;
		} while(idx < 12);
	}

	public final void readFrom(StreamBuffer source)
	{
		int idx = 0;
		do
		{
			// Exactly twelve values are read in cell order, the same order writeTo uses, so a
			// table written by writeTo reads back cell for cell.
			cells[idx] = source.readByte();
			idx++;
		} while(idx < 12);
	}

	public final int get(int idx)
	{
		return cells[idx];
	}

	public final void resetGroup(int i)
	{
		fillGroup(i, 0);
	}

	public final void writeTo(StreamBuffer out)
	{
		int idx = 0;
		do
		{
			// Each cell is narrowed to a byte, so only its low eight bits are written.
			out.writeByte((byte)cells[idx]);
			idx++;
		} while(idx < 12);
	}

	// Group of the cell before the first non-zero one; 4 when all cells are zero
	public final int computeSize()
	{
		// Example: after the constructor, cells 0-1 are 0 and cell 2 is 1, so idx 2 gives
		// groupOf(1) = 0; a non-zero cell 0 gives groupOf(-1) = -1.
		int result = 4;
		int idx = 0;
		do {
			if (cells[idx] != 0) {
				result = groupOf(idx - 1);
				break;
			}
			idx++;
		} while(idx < 12);
		return result;
	}

	public final int getCode()
	{
		// For a new table, computeSize is 0, so the code is 1; a size of 4 or -1 gives -1.
		return nextGroup(computeSize());
	}

	private void reset()
	{
		fillOnes();
		// The order matters: fillOnes runs first and group 0 is cleared after it, so cells 0-1 end
		// as 0.
		resetGroup(0);
	}

	// Maps a cell index to its group
	public static int groupOf(int idx)
	{
		switch(idx)
		{
			// Any index outside 0-11, including the -1 that computeSize can pass, maps to -1.
			default: return -1;
			case 0:
			case 1:
				return 0;

			case 2:
			case 3:
			case 4:
				return 1;

			case 5:
			case 6:
			case 7:
				return 2;

			case 8:
			case 9:
			case 10:
				return 3;

			case 11:
				return 4;
		}
	}

	public static int nextGroup(int idx)
	{
		switch(idx)
		{
			case 0: return 1;
			case 1: return 2;
			case 2: return 3;
			case 3: return 4;
			default: return -1;
		}
	}

	public static int pointsToUnlock(int idx)
	{
		switch(idx)
		{
			case 0: return 0;
			case 1: return 8;
			case 2: return 16;
			case 3: return 26;
			case 4: return 38;
			default: return -1;
		}
	}

	// Sets every cell of the group to value
	private void fillGroup(int idx, int value)
	{
		int start = 0;
		int end = 0;
		switch(idx)
		{
			case 0:
				start = 0;
				end = 2;
				break;

			case 1:
				start = 2;
				end = 5;
				break;

			case 2:
				start = 5;
				end = 8;
				break;

			case 3:
				start = 8;
				end = 11;
				break;

			case 4:
				start = 11;
				end = 12;
				break;

			default:
				return;
		}
		// end is exclusive, so group 4 covers only cell 11; an unknown group returns before any
		// cell is written.
		while(start < end)
		{
			cells[start] = value;
			start++;
		}
	}
}
