package app.event;

import android.os.Message;

import app.data.MessageWrapper;
import bean.SendDataBean;

/**
 * Entry point installed in EventBusHolder.listener; forwards to the dispatcher.
 */
public interface MessageSink {
    /**
     * Generic message handler.
     */
    void onMessage(Message msg);

    /**
     * Generic event handler.
     */
    void onEvent(SendDataBean data, MessageWrapper message);

    /** The name under which most callers send an event: the same as onEvent. */
    default void post(SendDataBean data, MessageWrapper message) {
        onEvent(data, message);
    }

    /** The name under which most callers send a message: the same as onMessage. */
    default void sendMessage(Message msg) {
        onMessage(msg);
    }
}
