/*
 * Around-advice closure whose run ignores its argument and calls CommActivity.afterResume with the
 * activity and join point from its state, returning null.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommActivityInvoker extends AroundClosure {
    public CommActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        CommActivity.afterResume((CommActivity) params[0], (JoinPoint) params[1]);
        return null;
    }
}
