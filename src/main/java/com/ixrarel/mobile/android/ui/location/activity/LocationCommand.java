/*
 * AspectJ around-advice closure that runs the woven body of AMapLocationActivity. The captured
 * state must hold the activity at index 0 and the join point at index 1.
 */
package com.ixrarel.mobile.android.ui.location.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ闭包：执行AMapLocationActivity中被织入的方法体
 */

public class LocationCommand extends AroundClosure
{
    public LocationCommand(Object[] state)
    {
        super(state);
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] closureState = state;
        // The arguments passed to run are ignored; everything comes from the state captured at
        // construction, and the result is always null.
        AMapLocationActivity.aroundBody((AMapLocationActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
