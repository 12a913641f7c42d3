public final class ArrayDataLayer extends AnimatedActor {
    public short[] data;

    @Override
    public final void readFrom(StateReader reader) {
        super.readFrom(reader);
        this.data = Interpolator.cast2(reader.readObject((byte) 89, false, false));
    }

    @Override
    public final void onValue(int i, int i2) {
        if (this.target == null) {
            return;
        }
        Interpolator.interpolate(i, this.values, this.data);
        tick();
    }
}
