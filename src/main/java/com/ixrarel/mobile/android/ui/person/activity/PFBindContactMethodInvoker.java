/*
 * Around-advice closure: run ignores its arguments, casts state slots 0 and 1 to the
 * PFBindContactActivity and its JoinPoint, passes them to PFBindContactActivity.proceedJoinPoint
 * and returns null.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PFBindContactMethodInvoker extends AroundClosure {
    public PFBindContactMethodInvoker(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PFBindContactActivity.proceedJoinPoint((PFBindContactActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
