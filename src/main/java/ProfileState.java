/**
 * Restores a DisplayItem and its data from a StateReader. readImage reads the item (tag -20),
 * copies it into this holder, reads a byte blob (tag 33), loads it into the item through loadFrom
 * and stores the item in profile. loadData reapplies bytes to that stored item, so it depends on
 * readImage having run first.
 */
public final class ProfileState extends ImageHolder {

    public DisplayItem profile;

    public final void readImage(StateReader stream) {
        DisplayItem img = DisplayItem.cast(stream.readObject((byte) -20, true, false));

        copyFrom(img);

        byte[] blob = ByteUtils.toByteArray(stream.readObject((byte) 33, false, false));
        restoreData(img, blob);

        profile = img;
    }

    private void restoreData(DisplayItem item, byte[] data) {
        loadFrom(item, data);
    }

    public final void loadData(byte[] data) {
        restoreData(profile, data);
    }

    public static ProfileState cast(Object o) {
        return (ProfileState) o;
    }

}
