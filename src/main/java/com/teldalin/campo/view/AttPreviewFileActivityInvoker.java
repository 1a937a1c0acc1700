package com.teldalin.campo.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the original body of a tracked AttPreviewFileActivity method.
 */
public class AttPreviewFileActivityInvoker extends AroundClosure {

    public AttPreviewFileActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        // The closure state holds the advised AttPreviewFileActivity at index 0 and its join point
        // at index 1. The arguments passed to run are not read, and the result is always null.
        Object[] localObject = this.state;
        AttPreviewFileActivity.runAdvisedBody(
                (AttPreviewFileActivity) localObject[0],
                (JoinPoint) localObject[1]);
        return null;
    }

}
