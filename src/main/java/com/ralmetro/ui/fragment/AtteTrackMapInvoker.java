/*
 * An AspectJ around-advice closure: run passes the fragment and join point held in state slots 0
 * and 1 to AtteTrackMapFragment.onResumeAdvice and returns null.
 */
package com.ralmetro.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AtteTrackMapInvoker extends AroundClosure
{
    public AtteTrackMapInvoker(Object[] objects)
    {
        super(objects);
    }

    @Override
    public Object run(Object[] objects)
    {
        Object[] closureState = state;
        AtteTrackMapFragment.onResumeAdvice((AtteTrackMapFragment) closureState[0],
                (JoinPoint) closureState[1]);
        return null;
    }
}
