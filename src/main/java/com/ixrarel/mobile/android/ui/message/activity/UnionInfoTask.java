/*
 * AspectJ AroundClosure whose run() passes the UnionInfo in state[0] and the JoinPoint in state[1]
 * to UnionInfo.aroundBody, returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnionInfoTask extends AroundClosure {
    public UnionInfoTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        UnionInfo target = (UnionInfo) this.state[0];
        UnionInfo.aroundBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
