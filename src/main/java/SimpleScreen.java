/**
 * Final ScreenRouter subclass whose dispatchCommand passes the index straight to the superclass.
 */
public final class SimpleScreen extends ScreenRouter
{
    public final boolean dispatchCommand(int index)
    {
        return super.dispatchCommand(index);
    }
}
