/*
 * Holds the chat activity and its AspectJ join point in an around-advice closure. When the advice
 * proceeds, run passes both to the activity's static handlePendingMessage and returns null.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JGGroupChatActivityInvoker extends AroundClosure
{
    public JGGroupChatActivityInvoker(Object[] state)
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
        // state[0] must be the activity and state[1] the JoinPoint, in that order, or the casts
        // throw ClassCastException; the args passed to run are ignored.
        JGGroupChatActivity.handlePendingMessage((JGGroupChatActivity)this.state[0], (JoinPoint)this.state[1]);
        return null;
    }
}
