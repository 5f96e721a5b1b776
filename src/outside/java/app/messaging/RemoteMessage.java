/*
 * Carries one message's metadata and payload as final fields, each assigned once by the single
 * constructor. Nothing is checked there, so reference fields may be null.
 */
package app.messaging;

public final class RemoteMessage {
    public final long timestamp;
    public final String messageId;
    public final String senderId;
    public final MessageType messageType;
    public final PlatformType platform;
    public final String packageName;
    public final String token;
    public final int priority;
    public final String collapseKey;
    public final MessageEvent event;
    public final String topic;
    public final String data;

    /**
     * Parameters map one-to-one onto fields in declaration order, and several Strings sit next to
     * each other, so callers must pass messageId, senderId, packageName and token in exactly this
     * order; swapping them still compiles.
     */
    public RemoteMessage(final long timestamp, final String messageId, final String senderId, final MessageType messageType, final PlatformType platform, final String packageName, final String token, final int priority, final String collapseKey, final MessageEvent event, final String topic, final String data) {
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.senderId = senderId;
        this.messageType = messageType;
        this.platform = platform;
        this.packageName = packageName;
        this.token = token;
        this.priority = priority;
        this.collapseKey = collapseKey;
        this.event = event;
        this.topic = topic;
        this.data = data;
    }
}
