package com.ixrarel.mobile.android.ui.vcard.activity;

import cn.dalderel.nuwa.Hack;

/**
 * Closure that passes its stored arguments to ChatMucVcardActivity.invokeAroundBody.
 */
public class ChatMucVcardAction extends org.aspectj.runtime.internal.AroundClosure {

    public ChatMucVcardAction(Object[] args) {
        super(args);
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        // state[0] is the activity and state[1] is passed on as the second argument; the args
        // parameter is ignored.
        Object[] state = this.state;
        ChatMucVcardActivity.onResume_aroundBody0((ChatMucVcardActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }

}
