import java.util.Vector;

public final class GameContext2 {
    public int state;
    public Vector pending = TaskQueue.getQueue();
    public GameApp display;

    public TileRegistry listener;
    public clue clueHandler;
    public PathChecker mediaHandler;
    public VolumeControl2 audioManager;
    public VibrationController inputHandler;
    public ModeDetector screenManager;

    public static GameContext2 getInstance() {
        return clue.gameState;
    }
}
