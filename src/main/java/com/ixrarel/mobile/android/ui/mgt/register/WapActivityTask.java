/*
 * An AspectJ around-closure whose run ignores its argument and calls WapActivity.runAroundBody
 * with the activity and JoinPoint held at state indexes 0 and 1, then returns null.
 */
package com.ixrarel.mobile.android.ui.mgt.register;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WapActivityTask extends AroundClosure {
    public WapActivityTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        WapActivity.runAroundBody((WapActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
