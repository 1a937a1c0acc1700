/*
 * AspectJ around-closure holding a Context_Show and a JoinPoint in its state; run ignores its
 * arguments, passes both to resumeWithAdvice and returns null.
 */
package com.ui.worklog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 切面环绕闭包 **/
public class ContextShowInvoker extends AroundClosure {

    public ContextShowInvoker(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Context_Show.resumeWithAdvice((Context_Show) state[0], (JoinPoint) state[1]);
        return null;
    }
}
