/*
 * AspectJ AroundClosure for UnionList: run() ignores its arguments and passes the stored instance
 * and JoinPoint to UnionList.onResumeBody, returning null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnionListTask extends AroundClosure {
    public UnionListTask(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        UnionList target = (UnionList) this.state[0];
        UnionList.onResumeBody(target, (JoinPoint) this.state[1]);
        return null;
    }
}
