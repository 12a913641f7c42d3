public final class Panel extends BoundedCounter {

	
	
	public final boolean checkOption(int option) {

		boolean handled = false;
		
		if (option == 0x61) {
			handled = true;
			activateSelection();
		}

		return handled || super.checkOption(option);
	}


	private void activateSelection() {
		unregister();
		int option = -0x4b;
		checkOption(option);
	}

	
	@Override
	public final void release() {
		GameApp2.getInstance().getSoundPlayer().stopTracks();
		super.release();
	}
	
	@Override
	public final void attach2() {
		super.attach2();
		GameApp2.getInstance().getSoundPlayer().playOnce(0);
	}

	public Panel(int first, int second, int third) {
		super(first, second, third);
		setFlag(1);
	}
}
