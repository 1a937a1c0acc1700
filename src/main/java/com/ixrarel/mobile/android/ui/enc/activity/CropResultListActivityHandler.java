/*
 * AspectJ around-closure for CropResultListActivity. Its run() hands the activity and join point,
 * which the closure keeps as state, to the static onResumeBody and returns null.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import cn.dalderel.nuwa.Hack;

public class CropResultListActivityHandler extends AroundClosure {
    public CropResultListActivityHandler(Object[] argv) {
        super(argv);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // state[0] is the target activity, state[1] the join point
    @Override
    public Object run(Object[] argv) {
        CropResultListActivity.onResumeBody((CropResultListActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
