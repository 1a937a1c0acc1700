/*
 * Around-advice closure holding a CampoActivity and its resume join point; run ignores its
 * arguments, calls resumeAdvice with both, and returns null.
 */
package com.teldalin.campo.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CampoResumeInvocation extends AroundClosure {
    public CampoResumeInvocation(Object[] objs) {
        super(objs);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CampoActivity.resumeAdvice((CampoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
