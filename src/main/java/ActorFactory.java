/**
 * Maps code 0, 1 or 2 to a new ActionRule, TurnRule or IdleAction handler; any other code returns
 * null.
 */
public final class ActorFactory {
    public static StateHandler create(int i) {
        StateHandler handler = null;
        if (i == 0) {
            handler = new ActionRule();
        } else if (i == 1) {
            handler = new TurnRule();
        } else if (i == 2) {
            handler = new IdleAction();
        }
        return handler;
    }
}
