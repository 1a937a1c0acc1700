/*
 * Closure holding a FeedbackActivity and its JoinPoint; when the tracking around-advice proceeds,
 * run casts state index 0 to the activity and index 1 to the JoinPoint and calls
 * FeedbackActivity.invokeSuperOnResume.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import cn.dalderel.nuwa.Hack;

public class FeedbackResumeInvoker extends AroundClosure {
    public FeedbackResumeInvoker(Object[] values) {
        super(values);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public Object run(Object[] objects) {
        Object[] args = this.state;
        FeedbackActivity.invokeSuperOnResume(
            (FeedbackActivity) args[0],
            (JoinPoint) args[1]);
        return null;
    }
}
