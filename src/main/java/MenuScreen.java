/**
 * Window that shows the state controller's scene: bindView loads the scene and opens the menu,
 * attachContent sends input 4 and updates, isHandleValid waits for the scene to be ready, and
 * release closes it.
 */
public final class MenuScreen extends BaseWindow {

	public MenuScreen() {
		super(35, 2883672);
		setFlag(1);
	}

	@Override
	public final void bindView() {
		super.bindView();
		GameApp2.getInstance().getStateController().scene.load();
		GameApp2.getInstance().getStateController().openMenu();
	}

	@Override
	public final void attachContent() {
		super.attachContent();
		StateController scores = GameApp2.getInstance().getStateController();
		scores.handleInput(4);
		scores.update();
	}

	@Override
	public final void initSlots() {
	}

	@Override
	public final void update() {
		handleCommand(4);
	}

	@Override
	public final void release() {
		super.release();
		GameApp2.getInstance().getStateController().closeScene();
	}

	@Override
	public final boolean isHandleValid() {
		if (GameApp2.getInstance().getStateController().scene.isReady() && super.isHandleValid()) {
			return true;
		}
		return false;
	}

	@Override
	public final void attachTo() {
	}
}
