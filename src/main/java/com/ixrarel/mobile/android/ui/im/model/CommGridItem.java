package com.ixrarel.mobile.android.ui.im.model;

/**
 * One cell of the contacts screen's grid: its label and its icon's drawable id.
 */
public class CommGridItem {
    public String label;
    public int icon;
}
