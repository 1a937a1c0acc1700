package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

/**
 * kind 3 and a fresh ChildInfo, so detail is non-null by default.
 */
public class TreeItem extends ImBaseInfo {
    public TreeItem() {
        kind = 3;
        state = 0;
        detail = new ChildInfo();
    }

    public byte type2 = 0;
    public byte flag2 = 0;
    public String code = null;
    public String text = null;
    public int count = 0;
    public ArrayList<TreeItem> children = null;
    public ChildInfo detail;
}
