/*
 * AspectJ around-closure holding a LoadingView and a JoinPoint in its state; run ignores its
 * arguments, passes both to handleResume and returns null.
 */
package com.ui.worklog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 切面环绕闭包 **/
public class LoadingViewInvoker extends AroundClosure{
    public LoadingViewInvoker(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        LoadingView.handleResume((LoadingView)this.state[0], (JoinPoint)this.state[1]);
        return null;
    }
}
