package com.ixrarel.mobile.android.ui.vcard.activity;

import cn.dalderel.nuwa.Hack;

/**
 * Closure that passes its stored arguments to ChatSucVcardActivity.invokeAroundBody.
 */
public class ChatSucVcardAction extends org.aspectj.runtime.internal.AroundClosure {

    public ChatSucVcardAction(Object[] args) {
        super(args);
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        // Uses the arguments stored when the object was built, not the args given to this call:
        // index 0 is the activity.
        Object[] state = this.state;
        ChatSucVcardActivity.onResume_aroundBody0((ChatSucVcardActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }

}
