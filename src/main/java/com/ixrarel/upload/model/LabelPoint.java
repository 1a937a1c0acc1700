/*
 * Plain holder of two integer coordinates and a text label, all unset until assigned.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class LabelPoint {
    public int x;
    public int y;
    public String label;

    public LabelPoint() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
