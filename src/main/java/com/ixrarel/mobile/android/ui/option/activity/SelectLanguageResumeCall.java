package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class SelectLanguageResumeCall extends org.a.b.a.a_2 {
    public SelectLanguageResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs SelectLauguageActivity's stored onResume body. state must hold the activity at 0 and
     * the join point at 1.
     */
    @Override
    public Object a(Object[] containers) {
        Object[] state = this.a;
        SelectLauguageActivity.onResumeBody((SelectLauguageActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
