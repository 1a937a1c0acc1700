/*
 * Carries a fragment and its join point into the tracking aspect's around advice. When the advice
 * runs the closure, `run` ignores its argument and passes the stored state entries to
 * `EBTodayFragment.onResumeBody`.
 */
package com.prilaria;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EBTodayFragmentResume extends AroundClosure {
    public EBTodayFragmentResume(Object[] arrayOfObject) {
        super(arrayOfObject);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] localObjects = this.state;
        EBTodayFragment.onResumeBody((EBTodayFragment)localObjects[0], (JoinPoint) localObjects[1]);
        return null;
    }

}
