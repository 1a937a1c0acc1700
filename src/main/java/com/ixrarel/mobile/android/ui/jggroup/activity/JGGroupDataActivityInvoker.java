/*
 * Around-advice closure for the group-data activity. run calls onResume directly on the activity
 * held in state[0] and returns null.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JGGroupDataActivityInvoker extends AroundClosure
{
    public JGGroupDataActivityInvoker(Object[] state)
    {
        super(state);
        // Never taken; only references Hack.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public Object run(Object[] args)
    {
    	((JGGroupDataActivity) this.state[0]).onResume();
        return null;
    }
}
