package com.ixrarel.mobile.android.ui.personaccount.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: runs the advised body with the stored target and join point.
public class PersonAccountFragmentInvoker extends AroundClosure {
    public PersonAccountFragmentInvoker(Object[] objects) {
        super(objects);
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        PersonAccountFragment.aroundBody((PersonAccountFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
