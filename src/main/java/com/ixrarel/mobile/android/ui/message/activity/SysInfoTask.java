/*
 * AspectJ AroundClosure whose run() hands the SysInfo in state[0] and the JoinPoint in state[1] to
 * SysInfo.aroundBody, returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SysInfoTask
        extends AroundClosure {
    public SysInfoTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        SysInfo target = (SysInfo) this.state[0];
        SysInfo.aroundBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
