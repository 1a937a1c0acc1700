/*
 * Closure given to the tracking around advice; running it calls the fragment's real onResume.
 */
package com.prilaria.updownload.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SuperOnResumeClosure extends AroundClosure {
    public SuperOnResumeClosure(java.lang.Object[] state) {
        super(state);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        // The state holds the fragment at index 0 and the join point at index 1, as built in
        // onResume.
        Object[] state_ = state;
        EBFileTransportHeadFragment.callSuperOnResume(
                (com.prilaria.updownload.fragment.EBFileTransportHeadFragment) state_[0],
                (JoinPoint) state_[1]);
        return null;
    }
}
