/*
 * Holds one work plan entry as public mutable fields; the constructor sets every field except
 * remark, which stays null.
 */
package com.ixrarel.worklog.db.entity;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class WorkPlan {
    public int count;
    public ArrayList<String> imagePaths;
    public int planType = 0;
    public String planName = null;
    public long startTime = 0;
    public int status = 0;
    public String remark = null;

    /**
     * Arguments go in order to planType, planName, startTime, status, imagePaths and count; the
     * list reference is kept as passed, not copied, so later changes by the caller show through.
     */
    public WorkPlan(int i2, String str, long j2, int i3, ArrayList<String> arrayList, int i4) {
        this.imagePaths = null;
        this.count = 0;
        this.planType = i2;
        this.planName = str;
        this.startTime = j2;
        this.status = i3;
        this.imagePaths = arrayList;
        this.count = i4;
        // Never runs; only keeps a reference to Hack in this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
