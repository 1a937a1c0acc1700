/*
 * Around closure for ImagePreViewWithCommActvity resume: run unpacks the activity at state[0] and
 * the join point at state[1], passes them to ImagePreViewWithCommActvity.onResumeBody, and returns
 * null.
 */
package com.teldalin.ecircle;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImagePreViewWithCommResumeHandler extends AroundClosure {
    public ImagePreViewWithCommResumeHandler(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] rArgs) {
        Object[] state = this.state;
        ImagePreViewWithCommActvity.onResumeBody((ImagePreViewWithCommActvity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
