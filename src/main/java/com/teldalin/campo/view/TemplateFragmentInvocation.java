/*
 * Around-advice closure holding a TemplateFragment and its join point; run ignores its arguments,
 * passes both to TemplateFragment.invokeAdvice, and returns null.
 */
package com.teldalin.campo.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TemplateFragmentInvocation extends AroundClosure {
    public TemplateFragmentInvocation(Object[] objs) {
        super(objs);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TemplateFragment.invokeAdvice((TemplateFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
