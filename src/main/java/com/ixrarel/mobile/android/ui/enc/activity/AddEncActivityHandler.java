/*
 * AspectJ around-closure whose run() passes the activity and join point kept in its state array to
 * AddEncActivity.invokeSuperOnResume, then returns null as the closure's result.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import cn.dalderel.nuwa.Hack;

public class AddEncActivityHandler extends AroundClosure {
    public AddEncActivityHandler(Object[] argv) {
        super(argv);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // state[0] is the target activity, state[1] the join point
    @Override
    public Object run(Object[] argv) {
        AddEncActivity.invokeSuperOnResume((AddEncActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
