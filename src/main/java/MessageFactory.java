public final class MessageFactory {

    public static Message createMessage(int idx) {
        Resource spr = ResourceCache.fetch(-2137128801);
        Message msg = Message.cast(spr.data.getObject(0 + idx));
        ResourceCache.release(spr);
        return msg;
    }

}
