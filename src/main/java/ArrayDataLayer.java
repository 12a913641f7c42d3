/**
 * Loads a table of shorts from the reader under tag 89; on each value callback with a target set,
 * it interpolates the time into values from that table and then ticks.
 */
public final class ArrayDataLayer extends AnimatedActor {
    public short[] data;

    @Override
    public final void readFrom(StateReader reader) {
        super.readFrom(reader);
        this.data = Interpolator.asKeyTable(reader.readObject((byte) 89, false, false));
    }

    @Override
    public final void onValue(int time, int elapsed) {
        if (this.target == null) {
            return;
        }
        Interpolator.interpolate(time, this.values, this.data);
        tick();
    }
}
