/*
 * Dialog button listener that posts the current value of a StateHolder to a MessageHandler as the
 * obj of a new Message.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import app.shared.MessageHandler;

import holder.StateHolder;

import kotlin.jvm.internal.Intrinsics;

public final class MessageOnClickListener implements DialogInterface.OnClickListener {
    public final Handler $handler;
    public final StateHolder $hexName;

    public MessageOnClickListener(MessageHandler messageHandler, StateHolder stateHolder) {
        this.$handler = messageHandler;
        this.$hexName = stateHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Handler handler = this.$handler;
        Intrinsics.checkNotNullParameter(handler, "$handler");
        StateHolder stateHolder = this.$hexName;
        Intrinsics.checkNotNullParameter(stateHolder, "$hexName");
        Message message = new Message();
        // The value is read at click time, not when the listener is built; the index of the
        // clicked dialog button is ignored.
        message.obj = stateHolder.value;
        // Delivered on the handler's own looper thread.
        handler.sendMessage(message);
    }
}
