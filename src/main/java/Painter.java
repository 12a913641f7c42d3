/**
 * Abstract receiver for a command code with two integer arguments, handled by subclasses.
 */
public abstract class Painter {

    public abstract void onCommand(int command, int arg, int arg2);
}
