/*
 * Closure holding a LoginActivity and its JoinPoint at state indexes 0 and 1; when the tracking
 * around-advice proceeds, run passes them to LoginActivity.invokeSuperOnResume and returns null.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import cn.dalderel.nuwa.Hack;

public class LoginActivityResumeInvoker extends AroundClosure {

    public LoginActivityResumeInvoker(Object[] values) {
        super(values);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public Object run(Object[] objects) {
        Object[] args = this.state;
        LoginActivity.invokeSuperOnResume(
            (LoginActivity) args[0],
            (JoinPoint) args[1]);

        return null;
    }
}
