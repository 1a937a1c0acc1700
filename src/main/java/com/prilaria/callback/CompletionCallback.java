package com.prilaria.callback;

/**
 * 完成处理的回调
 * 
 */
public interface CompletionCallback {

	/**
	 * 操作完成
	 * 
	 */
	void onComplete();

}
