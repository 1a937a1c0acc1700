package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class PrivateSettingResumeCall extends org.a.b.a.a_2 {
    public PrivateSettingResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs PrivateSettingActivity's stored onResume body. state must hold the activity at 0 and
     * the join point at 1.
     */
    @Override
    public Object a(Object[] containers) {
        Object[] state = this.a;
        PrivateSettingActivity.onResumeBody((PrivateSettingActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
