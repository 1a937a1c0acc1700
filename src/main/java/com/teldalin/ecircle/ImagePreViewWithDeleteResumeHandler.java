/*
 * Around closure for ImagePreViewWithDeleteActivity resume: run casts state[0] to the activity and
 * state[1] to the join point, calls ImagePreViewWithDeleteActivity.onResumeBody with them, and
 * returns null.
 */
package com.teldalin.ecircle;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImagePreViewWithDeleteResumeHandler extends AroundClosure {
    public ImagePreViewWithDeleteResumeHandler(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] rArgs) {
        Object[] state = this.state;
        ImagePreViewWithDeleteActivity.onResumeBody((ImagePreViewWithDeleteActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
