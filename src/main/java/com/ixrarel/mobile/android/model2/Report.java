package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class Report {
    public String title = null;

    public int count = 0;

    /**
     * Both lists start null, and count is not derived from either of them.
     */
    public ArrayList<ScheduleInfo> items = null;

    public ArrayList<FileRef> details = null;

    public Report() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
