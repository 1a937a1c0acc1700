/*
 * Closure that an around advice proceeds through to run QrCodePhotoChoiceActivity.onResumeBody,
 * taking the activity and join point from positions 0 and 1 of its state.
 */
package com.ixrarel.android.uiframwork.zxing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QrCodePhotoChoiceResumeCall extends AroundClosure {
    public QrCodePhotoChoiceResumeCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        QrCodePhotoChoiceActivity.onResumeBody((QrCodePhotoChoiceActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
