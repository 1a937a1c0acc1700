/*
 * Around-advice closure whose run ignores its argument and calls CommOrgActivity.onResumeAdvice
 * with the activity and join point held in its state, returning null.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommOrgActivityInvoker extends AroundClosure {
    public CommOrgActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        CommOrgActivity.onResumeAdvice((CommOrgActivity) params[0], (JoinPoint) params[1]);
        return null;
    }
}
