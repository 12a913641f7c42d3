/**
 * Supplies the application object: each call builds a new GameApp2, returned as a GameApp.
 */
public final class SceneFactory
{
    public static GameApp create()
    {
        return new GameApp2();
    }
}
