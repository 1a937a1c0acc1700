package com.ixrarel.mobile.android.ui.chooseuser.activity;

import cn.dalderel.nuwa.Hack;

public class SearchUserHandler extends org.a.b.a.a_2 {
    public SearchUserHandler(Object[] args) {
        super(args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object a(Object[] args) {
        // Slot 0 must hold the SearchUser target and slot 1 the join point; any other order fails
        // the casts with a ClassCastException.
        Object[] objects = this.a;
        SearchUser.callResumeAdvice((SearchUser) objects[0], (org.a.a.a_2) objects[1]);
        return null;
    }
}
