/*
 * AspectJ around-closure holding a MainActivity and a JoinPoint in its state; run ignores its
 * arguments, passes both to onResumeAdvice and returns null.
 */
package com.ui.worklog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 切面环绕闭包 **/
public class MainActivityInvoker extends AroundClosure{

    public MainActivityInvoker(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        MainActivity.onResumeAdvice((MainActivity)this.state[0], (JoinPoint)this.state[1]);
        return null;
    }
}
