/*
 * Around-advice closure whose run ignores its argument and calls CanvasActivity.advisedBody with
 * the activity and join point held in its state array, then returns null.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CanvasActivityInvoker extends AroundClosure {
    public CanvasActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        CanvasActivity.advisedBody((CanvasActivity) params[0], (JoinPoint) params[1]);
        return null;
    }
}
