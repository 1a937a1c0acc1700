/*
 * Receives a payment outcome from the Alipay runnables: a numeric status, a memo, the raw result
 * and a JSON form of the result.
 */
package com.ixrarel.mobile.android.payment.alipay;

public interface PayCallback {
	public void onResult(int resultStatus, String retInfo,
			String result, String resultInfo);
}
