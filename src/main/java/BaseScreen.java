public class BaseScreen extends Target {

  /**
   * Default action dispatch — returns false for unhandled actions.
   */
  public boolean supportsAction(int id) {
    return false;
  }

  /**
   * Default enablement query — returns false for unknown items.
   */
  public boolean isEnabledFor(int id) {
    return false;
  }

  /**
   * Hook for subclasses to perform one-time initialization. Default is a no-op.
   */
  public void init() {
  }

  /**
   * Hook for loading the screen's resources. Base implementation is a no-op.
   */
  public void loadResources() {
  }

  /**
   * Attaches this screen's root group under a parent container.
   *
   * @param group the parent group to attach to
   */
  public void attach(Group group) {
    root.setParent(group);
  }

  /**
   * Detaches and releases the root group if it is still held.
   */
  public void dispose() {
    if (root != null) {
      root.setParent(null);
      root = null;
    }
  }

  /**
   * Returns true while this screen holds its root group.
   */
  public boolean isLoaded() {
    if (root != null)
      return true;
    else
      return false;
  }

  /**
   * Creates a new BaseScreen bound to the given {@link BaseWindow}.
   *
   * @param context the window that owns this screen
   */
  public BaseScreen(BaseWindow context) {
    this.context = context;
  }

  /** The {@link BaseWindow} that owns this screen. */
  public BaseWindow context;

  /** Resource slot providing access to this screen's backing resource fragment. */
  public Slot resourceLoader;

  /** Root group handle for this screen's widget tree. */
  public Group root;
}
