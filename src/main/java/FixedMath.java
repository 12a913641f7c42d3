/**
 * Integer arithmetic helpers in which every method first calls Counter.increment, so nested calls
 * to wrap, identity or fromRaw count again; shiftLeft, for example, increments twice. Argument
 * order matters: shiftRight(b, fx) shifts fx by b, subtractFixed returns fx2 minus fx1, and
 * divideFixed returns fx divided by b. scaleRight multiplies in long before shifting, so b1=3,
 * fx=5, b=1 gives 7. scaleDivide shifts fx left by b1 in long and then divides by b, so fx=3,
 * b1=2, b=4 gives 3. Both narrow the result to int. multiplyFixed, shiftLeft and addFixed stay in
 * int and wrap on overflow.
 */
public final class FixedMath {
    public static int wrap(int b) {
        Counter.increment();
        return b;
    }

    public static int identity(int b) {
        Counter.increment();
        return b;
    }

    public static int shiftRight(int b, int fx) {
        Counter.increment();
        return fx >> b;
    }

    public static int shiftLeft(int fx, int b) {
        Counter.increment();
        return wrap(fx << b);
    }

    public static int copy(int fx) {
        Counter.increment();
        return fx;
    }

    public static int shiftRightChecked(int b, int fx) {
        Counter.increment();
        fromRaw(fx);
        return fx >> b;
    }

    public static int powerOfTwo(int b) {
        Counter.increment();
        return wrap(1 << b);
    }

    public static int addFixed(int fx1, int fx2) {
        Counter.increment();
        return identity(fx1 + fx2);
    }

    public static int subtractFixed(int fx1, int fx2) {
        Counter.increment();
        return identity(fx2 - fx1);
    }

    public static int multiplyFixed(int fx1, int fx2) {
        Counter.increment();
        return wrap(fx1 * fx2);
    }

    public static int divideFixed(int b, int fx) {
        Counter.increment();
        return wrap(fx / b);
    }

    public static int scaleRight(int fx, int b, int b1) {
        Counter.increment();
        return wrap((int) ((long) b1 * fx >> b));
    }

    public static int scaleDivide(int b, int b1, int fx) {
        Counter.increment();
        return wrap((int) (((long) fx << b1) / (long) b));
    }

    public static int negate(int fx) {
        Counter.increment();
        return wrap(-fx);
    }

    public static boolean equalsFixed(int fx1, int fx2) {
        Counter.increment();
        return fx2 == fx1;
    }

    public static boolean isNegative(int fx) {
        Counter.increment();
        return fx < 0;
    }

    public static int zero() {
        Counter.increment();
        return wrap(0);
    }

    public static int zeroValue() {
        Counter.increment();
        return 0;
    }

    public static int fromRaw(int b) {
        Counter.increment();
        return b;
    }
}
