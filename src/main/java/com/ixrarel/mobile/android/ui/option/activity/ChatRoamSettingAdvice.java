/*
 * AspectJ around-closure: when run, it ignores its arguments, passes its stored state (the
 * activity at index 0, the join point at index 1) to ChatRoamSettingActivity.onResumeAdvice, and
 * returns null.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the woven body of ChatRoamSettingActivity
 */
public class ChatRoamSettingAdvice extends AroundClosure {

    public ChatRoamSettingAdvice(Object[] data) {
        super(data);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatRoamSettingActivity.onResumeAdvice((ChatRoamSettingActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
