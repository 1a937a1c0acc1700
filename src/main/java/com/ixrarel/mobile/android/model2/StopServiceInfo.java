/*
 * Holds a stop flag byte and a new login string for a stop-service notice.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * EIM_StopServiceInfo.
 */

public final class StopServiceInfo extends DeepCopyable {

	public StopServiceInfo() {
	}

	/**
	 * 停止服务标志
	 */
	public byte stopFlag = 0;

	/**
	 * 新的登录信息
	 */
	public String newLogin;

	@Override
	public String toString() {
		// Prints both fields; a null newLogin appears as the text null inside the quotes.
		return "EIM_StopServiceInfo{" + "StopFlag=" + stopFlag + ", new_Login='" + newLogin + '\'' + '}';
	}
}
