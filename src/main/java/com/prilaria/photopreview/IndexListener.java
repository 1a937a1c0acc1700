package com.prilaria.photopreview;

/**
 * 页面切换的回调，通知当前页面索引
 * 
 */
public interface IndexListener {
	/**
	 * 索引改变
	 * 
	 * @param currentIndex
	 *            当前索引
	 */
	void onIndexChanged(int currentIndex);
}
