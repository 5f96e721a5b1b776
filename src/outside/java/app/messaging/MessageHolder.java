/*
 * Holds a single RemoteMessage. Loading the class sets DEFAULT_FLAGS to 0 and constructs a
 * TypedFactory with argument 4.
 */
package app.messaging;

import shapes.TypedFactory;

public final class MessageHolder {
    public static final int DEFAULT_FLAGS;
    public final RemoteMessage message;

    public MessageHolder(final RemoteMessage message) {
        this.message = message;
    }

    static {
        DEFAULT_FLAGS = 0;
        new TypedFactory(4);
    }
}
