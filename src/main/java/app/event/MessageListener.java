/*
 * Callbacks that ListenerDispatcher invokes for a code, an Android Message or an event.
 */
package app.event;

import android.os.Message;

import app.data.MessageWrapper;
import bean.SendDataBean;

public interface MessageListener {
    void onCode(int code);

    void onMessage(Message msg);

    void onEvent(SendDataBean data, MessageWrapper message);
}
