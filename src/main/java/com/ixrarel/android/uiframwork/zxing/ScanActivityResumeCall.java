/*
 * Closure that TrackManager's around advice proceeds through to run ScanActivity.onResumeBody.
 * ScanActivity.onResume fills its state with the activity and the join point.
 */
package com.ixrarel.android.uiframwork.zxing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScanActivityResumeCall extends AroundClosure {
    public ScanActivityResumeCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        ScanActivity.onResumeBody((ScanActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
