/**
 * Integer helpers plus a pseudo-random generator whose seed lives in the shared GameContext2
 * instance, so setSeed and every nextRandom call read and advance one common sequence; setting the
 * seed first makes the following values repeatable.
 */
public final class IntMath {
	public static void setSeed(int seed) {
		GameContext2.getInstance().state = seed;
	}

	public static int floorMod(int x, int y) {
		// A negative remainder is shifted up by y, so floorMod(-7, 3) gives -1 + 3 = 2.
		int r = x % y;
		if (r < 0) {
			r += y;
		}
		return r;
	}

	public static int abs(int x) {
		int x1 = x;
		if (x1 < 0) {
			x1 = -x1;
		}
		return x1;
	}

	public static short minShort(short a, short b) {
		if (a < b)
			b = a;
		return b;
	}

	public static int minInt(int a, int b) {
		if (a < b)
			b = a;
		return b;
	}

	public static short maxShort(short a, short b) {
		if (a > b)
			b = a;
		return b;
	}

	public static int maxInt(int a, int b) {
		if (a > b)
			b = a;
		return b;
	}

	public static int nextRandom() {
		return advanceSeed(false);
	}

	// Linear congruential step; the seed is kept in GameContext2.
	private static int advanceSeed(boolean wide) {
		int seed = GameContext2.getInstance().state;
		int result;
		if (!wide) {
			GameContext2 ctx = GameContext2.getInstance();
			// The step is done in 64 bits, and bits 32 to 62 are returned (0 to 0x7fffffff); the
			// low 32 bits become the next seed.
			long next = ((long) seed * 214013L) + 2531011L;
			result = (int) (next >> 32) & 0x7fffffff;
			ctx.state = (int) next;
		} else {
			// Here the product wraps in 32 bits and only bits 16 to 30 are kept, giving 0 to
			// 32767.
			seed = (seed * 214013) + 2531011;
			result = (seed >> 16) & 0x7fff;
			GameContext2.getInstance().state = seed;
		}
		return result;
	}
}
