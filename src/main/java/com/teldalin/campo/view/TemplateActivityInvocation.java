/*
 * Around-advice closure holding a TemplateActivity and its join point; run ignores its arguments,
 * passes both to TemplateActivity.invokeAdvice, and returns null.
 */
package com.teldalin.campo.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TemplateActivityInvocation extends AroundClosure {
    public TemplateActivityInvocation(Object[] objs) {
        super(objs);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TemplateActivity.invokeAdvice((TemplateActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
