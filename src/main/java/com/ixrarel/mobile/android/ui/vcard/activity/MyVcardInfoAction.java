package com.ixrarel.mobile.android.ui.vcard.activity;

import cn.dalderel.nuwa.Hack;

/**
 * Closure that passes its stored arguments to MyVcardInfoActivity.invokeAroundBody.
 */
public class MyVcardInfoAction extends org.aspectj.runtime.internal.AroundClosure
{
    public MyVcardInfoAction(Object[] args) {
        super(args);
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        // Reads the stored array; the args parameter is unused. Index 0 must be a
        // MyVcardInfoActivity.
        Object[] state = this.state;
        MyVcardInfoActivity.invokeAroundBody((MyVcardInfoActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }

}
