/*
 * Around closure for LocationFIleFragment's tracked onResume. state holds the fragment at index 0
 * and its join point at index 1. run passes both to callSuperOnResume and returns null.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class LocationFileResumeCall extends org.aspectj.runtime.internal.AroundClosure {
    public LocationFileResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] containers) {
        Object[] state = this.state;
        LocationFIleFragment.callSuperOnResume((LocationFIleFragment) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
