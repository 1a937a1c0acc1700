/*
 * Implements MessageSink by handing each event and message to the shared ListenerDispatcher.
 * Anything posted through EventBusHolder.listener therefore reaches every registered
 * MessageListener; MgtManager installs one of these at construction.
 */
package app.event;

import android.os.Message;

import cn.dalderel.nuwa.Hack;

import app.data.MessageWrapper;
import bean.SendDataBean;

class EventForwarder implements MessageSink {
    public EventForwarder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onEvent(SendDataBean data, MessageWrapper message) {
        ListenerDispatcher.getInstance().dispatchEvent(data, message);
    }

    @Override
    public void onMessage(Message msg) {
        ListenerDispatcher.getInstance().dispatchMessage(msg);
    }
}
