/*
 * Carries a fragment and its join point into the tracking aspect's around advice. When the advice
 * runs the closure, `run` ignores its argument and passes the stored state entries to
 * `EBBeforeFragment.refreshAll`.
 */
package com.prilaria;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EBBeforeFragmentResume extends AroundClosure {
    public EBBeforeFragmentResume(Object[] arrayOfObject) {
        super(arrayOfObject);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] arrayOfObject1 = this.state;
        EBBeforeFragment.refreshAll((EBBeforeFragment)arrayOfObject1[0], (JoinPoint) arrayOfObject1[1]);
        return null;
    }

}
