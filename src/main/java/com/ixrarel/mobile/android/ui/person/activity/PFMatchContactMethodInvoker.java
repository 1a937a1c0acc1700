/*
 * Around-advice closure: run ignores its arguments, casts state slots 0 and 1 to the
 * PFMatchContactActivity and its JoinPoint, forwards them to
 * PFMatchContactActivity.proceedJoinPoint and returns null.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PFMatchContactMethodInvoker extends AroundClosure {
    public PFMatchContactMethodInvoker(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PFMatchContactActivity.proceedJoinPoint((PFMatchContactActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
