package com.teldalin.campo.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the original body of a tracked AttChoicePhotoActivity method.
 */
public class AttChoicePhotoActivityInvoker extends AroundClosure {

    /**
     * The state array holds the target activity at index 0 and the join point at index 1.
     */
    public AttChoicePhotoActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] localObject = state;
        AttChoicePhotoActivity.runAdvisedBody(
                (AttChoicePhotoActivity) localObject[0],
                (JoinPoint) localObject[1]);
        return null;
    }

}
