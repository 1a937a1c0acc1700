package com.ixrarel.mobile.android.ui.workbench;

import cn.dalderel.nuwa.Hack;

/**
 * Around-closure that forwards to the woven method of {@link WorkbenchFragment}.
 */
public class WorkbenchInvokeTask extends org.a.b.a.a_2 {
    public WorkbenchInvokeTask(Object[] state) {
        super(state);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a;
        WorkbenchFragment.onResumeAdvice((WorkbenchFragment) state[0], (org.a.a.a_2) state[1]);
        return null;
    }
}
