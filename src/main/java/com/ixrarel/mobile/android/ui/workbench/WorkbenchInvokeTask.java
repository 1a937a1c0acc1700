/*
 * An AspectJ around-closure that calls WorkbenchFragment.onResumeAdvice with the fragment and join
 * point from its state, and returns null.
 */
package com.ixrarel.mobile.android.ui.workbench;

import cn.dalderel.nuwa.Hack;

/**
 * Around-closure that forwards to the woven method of {@link WorkbenchFragment}.
 */
public class WorkbenchInvokeTask extends org.aspectj.runtime.internal.AroundClosure {
    public WorkbenchInvokeTask(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] must be the fragment and state[1] the join point. The args passed to run are
        // ignored.
        WorkbenchFragment.onResumeAdvice((WorkbenchFragment) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
