/*
 * Around-advice closure whose run ignores its argument and calls
 * CompanyAndGroupActivity.resumeAndRefresh with the activity and join point stored in its state
 * array, returning null.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompanyAndGroupActivityInvoker extends AroundClosure {
    public CompanyAndGroupActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        CompanyAndGroupActivity.resumeAndRefresh((CompanyAndGroupActivity) params[0], (JoinPoint) params[1]);
        return null;
    }
}
