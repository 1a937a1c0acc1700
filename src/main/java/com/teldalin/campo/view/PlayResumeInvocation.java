/*
 * Around-advice closure holding a PlayActivity and its join point; run ignores its arguments,
 * calls PlayActivity.resumeAdvice with both, and returns null.
 */
package com.teldalin.campo.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayResumeInvocation extends AroundClosure {
    public PlayResumeInvocation(Object[] objs) {
        super(objs);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayActivity.resumeAdvice((PlayActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
