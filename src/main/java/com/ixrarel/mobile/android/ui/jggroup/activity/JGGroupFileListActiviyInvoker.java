/*
 * Around-advice closure for the file-list activity. run gives the activity in state[0] and the
 * JoinPoint in state[1] to the static onResumeBody and returns null.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JGGroupFileListActiviyInvoker extends AroundClosure
{
    public JGGroupFileListActiviyInvoker(Object[] state)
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
    	// The order of state is fixed by these casts: activity first, join point second.
    	JGGroupFileListActiviy.onResumeBody((JGGroupFileListActiviy)this.state[0], (JoinPoint)this.state[1]);
        return null;
    }
}
