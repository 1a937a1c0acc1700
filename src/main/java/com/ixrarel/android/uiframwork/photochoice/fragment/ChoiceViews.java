/*
 * Exposes an item's check box and its name, count and hint text views, so callers can update
 * selection state without knowing the layout.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * <p>选择框和缩略图上的计数文字框</p>
 * 
 */
public interface ChoiceViews {
    
    public CheckBox getCheckBox();
    
    public TextView getNameText();
    
    public TextView getCountText();
    
    /***
     * <p>取得提示窗</p>
     */
    public TextView getHintText();
}
