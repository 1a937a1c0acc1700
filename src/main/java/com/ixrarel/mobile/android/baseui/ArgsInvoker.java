/*
 * Closure for around-advice whose run() ignores its arguments, calls BaseActivity.onResumeAdvice
 * with the stored state and returns null.
 */
package com.ixrarel.mobile.android.baseui;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArgsInvoker extends AroundClosure {
    public ArgsInvoker(Object[] state) {
        super(state);
        // Keeps a reference to the hotfix marker class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        // The state must hold the BaseActivity at index 0 and the JoinPoint at index 1, or these
        // casts throw.
        BaseActivity.onResumeAdvice((BaseActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
