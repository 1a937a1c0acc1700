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
}
