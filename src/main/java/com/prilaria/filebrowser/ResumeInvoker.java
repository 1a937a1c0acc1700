package com.prilaria.filebrowser;

import cn.dalderel.nuwa.Hack;

public class ResumeInvoker extends org.a.b.a.a_2 {
    public ResumeInvoker(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a;
        EBFileShowActivity.refreshAfterResume((EBFileShowActivity) state[0], (org.a.a.a_2) state[1]);
        return null;
    }
}
