/*
 * Around closure that TrackManager proceeds with to run the wrapped BaseMainFragment.onResume
 * body.
 */
package com.ixrarel.mobile.android.ui.mainframe.fragment;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseMainFragmentResumeCall extends AroundClosure {
    public BaseMainFragmentResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        // State slots are fixed by onResume: 0 holds the fragment and 1 the join point; the result
        // is null because onResume is void.
        BaseMainFragment.logResumeTiming((BaseMainFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
