/*
 * Around-advice closure for the file-detail activity. run calls onResume on the activity in
 * state[0] and returns null.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JGGroupFileDetailActiviyInvoker extends AroundClosure
{
    public JGGroupFileDetailActiviyInvoker(Object[] state)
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
    	((JGGroupFileDetailActiviy) this.state[0]).onResume();
        return null;
    }
}
