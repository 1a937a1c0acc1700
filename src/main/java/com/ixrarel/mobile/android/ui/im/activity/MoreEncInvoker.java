/*
 * Lets an AspectJ around advice proceed into MoreEncActivity.invokeAroundBody, taking the activity
 * from state[0] and the join point from state[1]. run ignores its arguments and returns null.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoreEncInvoker extends AroundClosure {

    public MoreEncInvoker(Object[] state) {
        super(state);
    }

    // 执行被切面包裹的原方法体
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MoreEncActivity.invokeAroundBody((MoreEncActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
