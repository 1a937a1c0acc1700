/*
 * Adapts an AspectJ around-advice closure: the constructor keeps the argument array as closure
 * state, and run hands its first two entries to SearchUser.callResumeAdvice.
 */
package com.ixrarel.mobile.android.ui.chooseuser.activity;

import cn.dalderel.nuwa.Hack;

public class SearchUserHandler extends org.aspectj.runtime.internal.AroundClosure {
    public SearchUserHandler(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] objects = this.state;
        // Slot 0 must hold the SearchUser and slot 1 the JoinPoint; other types fail the casts.
        SearchUser.callResumeAdvice((SearchUser) objects[0], (org.aspectj.lang.JoinPoint) objects[1]);
        return null;
    }
}
