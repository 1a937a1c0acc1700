package com.ixrarel.mobile.android.ui.vcard.activity;

import cn.dalderel.nuwa.Hack;

/**
 * Closure that passes its stored arguments to VcardInfoCompanyActivity.invokeAroundBody.
 */
public class VcardInfoCompanyAction extends org.aspectj.runtime.internal.AroundClosure {

    public VcardInfoCompanyAction(Object[] args) {
        super(args);
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        // Arguments come from the array stored at construction, with the activity at index 0; args
        // is unused.
        Object[] state = this.state;
        VcardInfoCompanyActivity.invokeAroundBody((VcardInfoCompanyActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }

}
