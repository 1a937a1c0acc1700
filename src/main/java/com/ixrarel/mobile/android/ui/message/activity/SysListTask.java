/*
 * AspectJ AroundClosure whose run() hands the SysList in state[0] and the JoinPoint in state[1] to
 * SysList.aroundBody, returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SysListTask
        extends AroundClosure {
    public SysListTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        SysList target = (SysList) this.state[0];
        SysList.aroundBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
