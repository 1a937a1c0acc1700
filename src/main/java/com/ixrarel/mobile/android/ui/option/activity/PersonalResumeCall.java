package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class PersonalResumeCall extends org.a.b.a.a_2 {
    public PersonalResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs PersonalActivity.onResumeBody. state must hold the activity at 0 and the join point at
     * 1.
     */
    @Override
    public Object a(Object[] containers) {
        Object[] state = this.a;
        PersonalActivity.onResumeBody((PersonalActivity) state[0], (org.a.a.a_2) state[1]);
        return null;
    }
}
