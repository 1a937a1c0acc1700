/*
 * A closure that holds the activity and the join point in its state array and, when run, performs
 * EBFileShowActivity's resume work through refreshAfterResume.
 */
package com.prilaria.filebrowser;

import cn.dalderel.nuwa.Hack;

public class ResumeInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public ResumeInvoker(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EBFileShowActivity.refreshAfterResume((EBFileShowActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
