public abstract class Scene {
    public abstract boolean isActive();
    public abstract RichText getModel();
    public abstract void render(int x, int y, int lineWidth);
    public abstract void update();
    public abstract int getState();
}
