/*
 * Acts as an AspectJ around-closure whose run calls MoreApp.invokeInitJoinPoint with the MoreApp
 * at state[0] and the JoinPoint at state[1], then returns null.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import cn.dalderel.nuwa.Hack;

public class MoreAppTask extends org.aspectj.runtime.internal.AroundClosure {
    public MoreAppTask(Object[] args) {
        super(args);
        if(false){
			System.out.println(Hack.class);
		}
	}

    @Override
    public Object run (Object[] args) {
        Object[] state = this.state;
        MoreApp.invokeInitJoinPoint ((MoreApp) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
