/**
 * Abstract scene: activity flag, model text, two-argument command handling, update step and
 * integer state.
 */
public abstract class Scene {
    public abstract boolean isActive();
    public abstract RichText getModel();
    public abstract void onCommand(int commandId, int firstArg, int secondArg);
    public abstract void update();
    public abstract int getState();
}
