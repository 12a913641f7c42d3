/**
 * Samples a keyframe track packed into one short array: key count at 0, values per key at 1,
 * element size at 2, an interpolation switch at 4, a wrap period at 5, the cached segment at 6,
 * key times from 7, then the values. interpolate wraps the index into the period, finds the
 * segment (findSegment rewrites slot 6, so reading changes the array), copies that key's values
 * and blends toward the next key when the switch is 1. The shared scratch array allows only one
 * call at a time and at most four values per key.
 */
public final class Interpolator {
	
	public static short[] readShorts(StateReader en) {
		short length = en.readShort();
		return en.readShorts(length);
	}

	private static final short
	KEY_COUNT = 0,   // keys count

	ELEMENT_SIZE = 2,  // 2 = values stored as shorts, otherwise packed bytes

	CACHED_SEGMENT = 6, // cached segment, -1 if none
	KEYS = 7;  // key table start
	
	public static int[] scratch = new int[8];

	
	
	public static void interpolate(int index, int[] out, short[] data) {
		final short valuesCount = data[1];
		final short period = data[5];
		final int temp[] = scratch;

		if (period != 0) {
			index = IntMath.floorMod(index, period);
		}

		int segment = findSegment(index, data);

		fillValues(segment, temp, 0, data);

		// linear interpolation towards the following key
		if (data[4] == 1) {
			fillValues(segment + 1, temp, 4, data);

			int n = segment;
			int m = segment + 1;

			n = clampIndex(n, data);
			m = clampIndex(m, data);

			final short start = data[KEYS + n];
			int stop = data[KEYS + m];

			// n > m only when the last key wraps to the first, so the stop time moves up one
			// period, and so does an index lying before the first key.
			if (n > m) {
				if (index < stop) {
					index += period;
				}

				stop += period;
			}

			int total = stop - start;

			if (total != 0) {
				// Adding half the span rounds to nearest, and -half+1 does the same for negative
				// sums under truncation toward zero. Example: keys 10 and 20 with values 0 and 100
				// at index 13 give a sum of 300 and (300+5)/10 = 30.
				int half = IntMath.abs(total >> 1);

				for (int i = 0; i < valuesCount; ++i) {
					int a = temp[i];
					int b = temp[4 + i];
					int sum = (stop - index) * a + (index - start) * b;
					int rounding;
					if (sum < 0) {
						rounding = -half + 1;
					} else {
						rounding = half;
					}

					temp[i] = (sum + rounding) / total;
				}
			}
		}

		for (int i = 0; i < valuesCount; ++i) {
			out[i] = temp[i];
		}

	}

	private static int findSegment(int index, short[] state) {
		if (state[CACHED_SEGMENT] != -1) {
			// try the cached segment and the one after it first
			short cached = state[CACHED_SEGMENT];
			short next;
			if (cached < state[KEY_COUNT] - 1) {
				next = (short) (cached + 1);
			} else {
				next = 0;
			}

			// next 0 means cached is the last key, which covers every later index.
			if (state[KEYS + cached] <= index && (next == 0 || state[KEYS + next] > index)) {
				return cached;
			}

			short afterNext;
			if (next < state[KEY_COUNT] - 1) {
				afterNext = (short) (next + 1);
			} else {
				afterNext = 0;
			}

			if (state[KEYS + next] <= index && (afterNext == 0 || state[KEYS + afterNext] > index)) {
				state[CACHED_SEGMENT] = next;
				return next;
			}
		}

		// binary search over the key table
		int middle = state[KEY_COUNT] >> 1;
		int high = state[KEY_COUNT] - 1;
		int low = 0;

		while (high != low) {
			final short key = state[KEYS + middle];
			if (key < index) {
				low = middle;
				int step = high - middle >> 1;
				if (step <= 0)
					step = 1;
				middle += step;
				continue;
			}
			if (key <= index) {
				state[CACHED_SEGMENT] = (short) middle;
				return middle;
			}
			high = middle - 1;
			middle = high - (high - low >> 1);
		}

		// Index before the first key: with a period, the segment found for the period time itself
		// is used. Otherwise the result is -1, which clampIndex turns into key 0.
		if (low == 0 && state[KEYS] > index) {
			state[CACHED_SEGMENT] = -1;
			if (state[5] != 0 && state[5] != index) {
				return findSegment(state[5], state);
			}
			return -1;
		}

		state[CACHED_SEGMENT] = (short) low;
		return low;
	}

	private static void fillValues(int segment, int[] dest, int destOffset, short[] data) {
		final short count = data[KEY_COUNT];
		final short elementSize = data[ELEMENT_SIZE];
		final short valuesCount = data[1];

		int shorts = KEYS + count;
		segment = clampIndex(segment, data);
		int setIndex = segment * elementSize * valuesCount;

		if (elementSize > 1) {
			setIndex = (setIndex >> 1) + shorts;
		}

		for (int i = 0; i < valuesCount; ++i) {
			short val;
			if (elementSize == 2) {
				val = data[setIndex];
			} else {
				// In byte mode an even index takes the high byte and an odd index the low byte of
				// a short, sign-extended; index 3 reads the low byte of the second value short.
				val = (byte) (data[shorts + (setIndex >> 1)] >> ((~setIndex & 1) << 3));
			}

			++setIndex;
			dest[i + destOffset] = val;
		}
	}

	private static int clampIndex(int segment, short[] data) {
		int clamped = segment;
		final short count = data[KEY_COUNT];

		if (clamped < 0) {
			clamped = ((data[5] != 0) ? (count - 1) : 0);
		} else if (clamped >= count) {
			clamped = ((data[5] != 0) ? 0 : (count - 1));
		}
		return clamped;
	}

	public static short[] asKeyTable(Object save) {
		return (short[]) save;
	}

}
