/*
 * Pairs a DiskItem task record with an integer count that starts at zero.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.c.a.model.DiskItem;

public class TaskWrapper {
    public DiskItem task;
    public int count = 0;

    public TaskWrapper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
