/*
 * Closure handed to TrackManager for NoticeSettingActivity. run casts state[0] to the activity and
 * state[1] to its JoinPoint, passes them to NoticeSettingActivity.callSuperOnResume, and returns
 * null.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class NoticeSettingResumeCall extends org.aspectj.runtime.internal.AroundClosure {
    public NoticeSettingResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] containers) {
        Object[] state = this.state;
        NoticeSettingActivity.callSuperOnResume((NoticeSettingActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
