/*
 * AspectJ AroundClosure whose run() calls BroadInfo.aroundBody with the BroadInfo instance in
 * state[0] and the JoinPoint in state[1], returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BroadInfoTask
        extends AroundClosure {
    public BroadInfoTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        BroadInfo target = (BroadInfo) this.state[0];
        BroadInfo.aroundBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
