/*
 * AspectJ AroundClosure for MessageList: run() passes the MessageList in state[0] and the
 * JoinPoint in state[1] to MessageList.aroundBody and returns null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageListTask
        extends AroundClosure {
    public MessageListTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        MessageList target = (MessageList) this.state[0];
        MessageList.aroundBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
