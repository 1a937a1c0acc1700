/*
 * Around closure for SelectLauguageActivity. run casts state[0] to the activity and state[1] to
 * its JoinPoint, passes both to SelectLauguageActivity.onResumeBody, and returns null.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

public class SelectLanguageResumeCall extends org.aspectj.runtime.internal.AroundClosure {
    public SelectLanguageResumeCall(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] containers) {
        Object[] state = this.state;
        SelectLauguageActivity.onResumeBody((SelectLauguageActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
