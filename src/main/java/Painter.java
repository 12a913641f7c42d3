public abstract class Painter {

    public abstract void drawSpan(int i, int j, int k);
}
