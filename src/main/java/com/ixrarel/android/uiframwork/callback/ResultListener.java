package com.ixrarel.android.uiframwork.callback;

/**
 * 结果回调
 */
public interface ResultListener { // 结果回调
	/**
	 * 成功返回结果对象
	 */
	public void onSuccess(Object out);

	/**
	 * 失败返回结果对象
	 */
	public void onFailure(Object messageResult);
}
