/**
 * Runs a fixed startup sequence kept as a stack of stages, advanced over repeated update calls
 * until stage 8 is on top. The constructor pushes the stages in reverse, so they run as 2, 4, 5,
 * 6, 7. The initialized flag records that the current stage's one-time start call was made, and
 * pop clears it so each stage starts fresh. After stage 4, stages can chain within one update
 * because each pop result feeds the next check.
 */
public final class StateMachine {
  public int[] stack;
  public boolean initialized;
  public int stackTop;

  /**
   * Advances through the queued states and returns true once the final state is reached.
   */
  public final boolean update() {
    GameApp2 app = GameApp2.getInstance();
    int state = peek();
    if (state == 2) {
      TargetSlot fontLoader = app.getTargetSlot();
      if (!initialized) {
        fontLoader.reset();
        initialized = true;
      }
      if (fontLoader.isReady()) {
        fontLoader.applyTarget(true);
        // The popped value is not stored in state, so stage 4 waits for the next update.
        pop();
      }
    } else if (state == 4) {
      int mode = app.getMenuController().finish();
      if (mode == 3 || mode == 2)
        state = pop();
    }
    if (state == 5) {
      short stage = app.getOptionTable().resolveLanguage();
      // Stages 2 and 1, or a value already stored, leave the saved text language unchanged.
      if (stage == 2 || stage == 1 || stage == SaveState.getTextLanguage())
        ;
      else
        SaveState.setTextLanguage(stage);
      state = pop();
    }
    if (state == 6) {
      PurchaseManager operator = app.getCounters();
      if (!initialized) {
        operator.openSession();
        initialized = true;
      }
      if (operator.isSessionOpen()) {
        operator.refreshMode();
        state = pop();
      }
    }
    if (state == 7) {
      app.getRouter().dispatchCommand(-74);
      state = pop();
    }
    if (state == 8)
      return true;
    return false;
  }

  private int peek() {
    return stack[stackTop];
  }

  private void push(int stage) {
    stack[++stackTop] = stage;
  }

  private int pop() {
    initialized = false;
    // Returns the new top, which callers use as the next state.
    --stackTop;
    return peek();
  }

  /**
   * Builds the state stack from last state to first so the states are handled in reverse push order.
   */
  public StateMachine() {
    stack = null;
    stackTop = -1;
    stack = new int[9];
    push(8);
    push(7);
    push(6);
    push(5);
    push(4);
    push(2);
  }
}
