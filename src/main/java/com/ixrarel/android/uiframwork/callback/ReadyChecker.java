package com.ixrarel.android.uiframwork.callback;

/**
 * 用于判断准备工作是否完成达到可以继续工作
 */
public interface ReadyChecker {

	/**
	 * @return 准备工作是否完成
	 * */
	public boolean isReady();
}
