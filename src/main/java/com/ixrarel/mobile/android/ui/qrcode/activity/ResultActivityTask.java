/*
 * AspectJ around-closure that runs QRCodeResultActivity.aroundBody with the activity and join
 * point held in state slots 0 and 1, ignoring run's own arguments.
 */
package com.ixrarel.mobile.android.ui.qrcode.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResultActivityTask extends AroundClosure {

    public ResultActivityTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        QRCodeResultActivity.aroundBody((QRCodeResultActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
