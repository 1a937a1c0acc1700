/*
 * AspectJ AroundClosure for BroadList: run() ignores its arguments and calls BroadList.resumeSelf
 * with the instance and JoinPoint stored in state, returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BroadListTask
        extends AroundClosure {
    public BroadListTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        BroadList target = (BroadList) this.state[0];
        BroadList.resumeSelf(target, (JoinPoint) this.state[1]);
        return null;
    }
}
