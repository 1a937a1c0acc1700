package com.ixrarel.mobile.android.ui.im.fragment;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure: state[0] is the CommOrgFragment and state[1] the join point, both required in
 * that order.
 */
public class FragmentStaticInvoker extends AroundClosure {
    public FragmentStaticInvoker(Object[] arrayOfObject)
    {
        super(arrayOfObject);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        // The original call's result is discarded, so run always returns null.
        CommOrgFragment.onResumeWrapper((CommOrgFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
    
}
