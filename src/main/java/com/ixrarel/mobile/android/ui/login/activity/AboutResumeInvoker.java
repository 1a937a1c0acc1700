/*
 * Closure for an About activity and its JoinPoint; when the tracking around-advice proceeds
 * through it, run reads both back from state and calls About.invokeSuperOnResume.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import cn.dalderel.nuwa.Hack;

public class AboutResumeInvoker extends AroundClosure {
    public AboutResumeInvoker(Object[] values) {
        super(values);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] objects) {
        Object[] args = this.state;
        About.invokeSuperOnResume((About) args[0], (JoinPoint) args[1]);
        return null;
    }
}
