/*
 * Holds the state and shared controllers for the whole game; the single instance comes from the
 * static clue.gameState, and the pending queue is taken from TaskQueue when the object is built.
 */
import java.util.Vector;

public final class GameContext2 {
    public int state;
    public Vector pending = TaskQueue.getQueue();
    public GameApp display;

    public TileRegistry tileRegistry;
    public clue clueMidlet;
    public PathChecker pathChecker;
    public VolumeControl2 volumeController;
    public VibrationController vibrationController;
    public ModeDetector screenManager;

    public static GameContext2 getInstance() {
        return clue.gameState;
    }
}
