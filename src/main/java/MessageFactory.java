/**
 * Looks up rich text entry idx in the bundle of cache slot -2137128801 and releases the slot
 * before returning the text.
 */
public final class MessageFactory {

    public static RichText createMessage(int idx) {
        Slot spr = ModelCache.fetch(-2137128801);
        RichText msg = RichText.cast(spr.entity.getObject(idx));
        ModelCache.release(spr);
        return msg;
    }

}
