/*
 * Around-advice closure: run ignores its arguments, casts state slots 0 and 1 to the
 * PFListActivity and its JoinPoint, passes them to PFListActivity.proceedJoinPoint and returns
 * null.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PFListMethodInvoker extends AroundClosure {
    public PFListMethodInvoker(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PFListActivity.proceedJoinPoint((PFListActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
