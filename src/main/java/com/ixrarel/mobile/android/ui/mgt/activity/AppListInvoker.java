/*
 * AspectJ around closure whose run ignores its argument array and calls
 * AppListActivity.onResumeAdvice with the activity and join point stored at indexes 0 and 1 of
 * state, returning null.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that invokes {@link AppListActivity#onResumeAdvice}.
 */
public class AppListInvoker extends AroundClosure {
    public AppListInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AppListActivity.onResumeAdvice((AppListActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
