package com.ui.adapter2;

import android.view.View;

import com.ui.adapter.ProgressListener.ItemCreator;
import com.ui.worklog.R;

/**
 * 可设置条目内边距的条目创建基类
 */
public abstract class BasePaddedViewFactory implements ItemCreator {

	/**
	 * 设置条目内边距，isSend 为 true 时顶部使用 main_list_padding_heigth，否则为 2
	 * 
	 * @param left
	 * @param isSend
	 * @param view
	 */
	public void setItemPadding(int left, boolean isSend, View view) {

		// Only the top padding changes. It uses the dimension when isSend is true and a literal 2
		// pixels otherwise, while left is taken from the caller and right and bottom keep their
		// current values.
		view.setPadding(left, isSend ? (int) view.getContext().getResources()
				.getDimension(R.dimen.main_list_padding_heigth) : 2, view
				.getPaddingRight(), view.getPaddingBottom());
	}

}
