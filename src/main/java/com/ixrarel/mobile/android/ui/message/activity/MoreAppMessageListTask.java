/*
 * AspectJ AroundClosure that, when run, calls MoreAppMessageList.aroundBody with the instance and
 * JoinPoint stored in state[0] and state[1]; it ignores its arguments and returns null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoreAppMessageListTask extends AroundClosure {
    public MoreAppMessageListTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        MoreAppMessageList target = (MoreAppMessageList) this.state[0];
        MoreAppMessageList.aroundBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
