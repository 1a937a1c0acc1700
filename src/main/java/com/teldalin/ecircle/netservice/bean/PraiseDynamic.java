/*
 * Holds a dynamicId with an int praiseType and an int code; both ints are zero until assigned.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class PraiseDynamic {
    public PraiseDynamic() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String dynamicId;
    public int praiseType;
    public int code;
}


//赞和取消赞一个圈子帖子bo
