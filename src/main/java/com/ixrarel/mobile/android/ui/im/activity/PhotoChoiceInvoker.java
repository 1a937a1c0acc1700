/*
 * Lets an AspectJ around advice proceed into IxrarelPhotoChoiceActivity.invokeAroundBody, taking
 * the activity from state[0] and the join point from state[1]. run ignores its arguments and
 * returns null.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhotoChoiceInvoker extends AroundClosure {

    public PhotoChoiceInvoker(Object[] state) {
        super(state);
    }

    // 执行被切面包裹的原方法体
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        IxrarelPhotoChoiceActivity.invokeAroundBody((IxrarelPhotoChoiceActivity) state[0], (JoinPoint) state[1]);
        return null;
    }

}
