/*
 * Lets a caller choose the layout id an adapter passes when binding rows.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget.adapter;

public interface BindLayoutListener {


	void setBindLayoutId(int layoutId);
}
