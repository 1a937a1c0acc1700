/*
 * Event that syncStatus posts with the store's count of unfinished upload tasks.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class CountInfo {
    public int count;

    public CountInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
