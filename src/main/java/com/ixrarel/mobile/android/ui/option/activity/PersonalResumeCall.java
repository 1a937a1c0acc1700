/*
 * Around closure for PersonalActivity. run takes the activity from state[0] and the join point
 * from state[1], passes them to PersonalActivity.onResumeBody, and returns null.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class PersonalResumeCall extends org.aspectj.runtime.internal.AroundClosure {
    public PersonalResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] containers) {
        Object[] state = this.state;
        PersonalActivity.onResumeBody((PersonalActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
