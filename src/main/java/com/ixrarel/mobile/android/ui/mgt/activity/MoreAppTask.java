package com.ixrarel.mobile.android.ui.mgt.activity;

import cn.dalderel.nuwa.Hack;

/**
 * Runs MoreApp's init join point with the target and join point stored as the first two state
 * entries.
 */
public class MoreAppTask extends org.a.b.a.a_2 {
    public MoreAppTask(Object[] args) {
        super(args);
        if(false){
			System.out.println(Hack.class);
		}
	}

    @Override
    public Object a (Object[] args) {
        Object[] state = this.a;
        MoreApp.invokeInitJoinPoint ((MoreApp) state[0], (org.a.a.a_2) state[1]);
        return null;
    }
}
