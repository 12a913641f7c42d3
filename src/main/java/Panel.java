/**
 * Screen that plays sound 0 once its content is attached and stops the sound player's tracks on
 * release. Command 0x61 unregisters it and reissues itself as command -0x4b, which falls through
 * to the superclass.
 */
public final class Panel extends BoundedCounter {

	
	
	public final boolean handleCommand(int option) {

		boolean handled = false;
		
		if (option == 0x61) {
			handled = true;
			activateSelection();
		}

		return handled || super.handleCommand(option);
	}


	private void activateSelection() {
		unregister();
		handleCommand(-0x4b);
	}

	
	@Override
	public final void release() {
		GameApp2.getInstance().getSoundPlayer().stopTracks();
		super.release();
	}
	
	@Override
	public final void attachContent() {
		super.attachContent();
		GameApp2.getInstance().getSoundPlayer().playOnce(0);
	}

	public Panel(int screenNumber, int resourceId, int limit) {
		super(screenNumber, resourceId, limit);
		setFlag(1);
	}
}
