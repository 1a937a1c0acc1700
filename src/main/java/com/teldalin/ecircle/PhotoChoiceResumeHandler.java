/*
 * Around closure for PhotoChoiceFragmentActivity resume: the activity builds it from {activity,
 * joinPoint}, and run passes those two state entries to invokeSuperOnResume, which calls
 * super.onResume, then returns null.
 */
package com.teldalin.ecircle;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhotoChoiceResumeHandler extends AroundClosure {
    public PhotoChoiceResumeHandler(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] rArgs) {
        Object[] state = this.state;
        PhotoChoiceFragmentActivity.invokeSuperOnResume((PhotoChoiceFragmentActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
