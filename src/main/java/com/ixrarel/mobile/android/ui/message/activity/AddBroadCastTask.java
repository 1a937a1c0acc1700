/*
 * Adapts AddBroadCast to AspectJ's AroundClosure: state[0] holds the AddBroadCast instance and
 * state[1] its JoinPoint, and run() passes both to AddBroadCast.onResumeBody, returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddBroadCastTask extends AroundClosure {
    public AddBroadCastTask(Object[] object) {
        super(object);
    }

    @Override
    public Object run(Object... args) {
        AddBroadCast target = (AddBroadCast) this.state[0];
        AddBroadCast.onResumeBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
