/*
 * AspectJ around-closure: when run, it ignores its arguments, passes its stored state (the
 * activity at index 0, the join point at index 1) to LoacationFIleActivity.onResume_aroundBody0,
 * and returns null.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the woven body of LoacationFIleActivity
 */

public class LocationFileAdvice extends AroundClosure {

    public LocationFileAdvice(Object[] data) {
        super(data);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoacationFIleActivity.onResume_aroundBody0((LoacationFIleActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
