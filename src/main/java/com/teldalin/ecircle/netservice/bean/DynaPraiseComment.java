/*
 * Holds praise and comment counts, praise and delete flags, and a publish time and text, all zero,
 * false or null until a caller fills them.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class DynaPraiseComment {
    public DynaPraiseComment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int praiseCount;
    public int commentCount;
    public boolean isPraise;
    public boolean isDelete;
    public String publishTime = null;
    public String context = null;
}
