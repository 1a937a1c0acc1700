/*
 * Starts Alipay payments away from the calling thread. Each entry point logs its input under the
 * "PayTrace" tag and submits a payment runnable to AsyncTaskRunner. That runnable later reports
 * the outcome through the given PayCallback.
 */
package com.ixrarel.mobile.android.payment;

import android.app.Activity;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.payment.alipay.AlipayPayRunnable;
import com.ixrarel.mobile.android.payment.alipay.H5PayRunnable;
import com.ixrarel.mobile.android.payment.alipay.PayCallback;

public class PaymentLauncher {

	public static void startPay(Activity activity, String payInfo,
			PayCallback callback) {
		Logger.debug("PayTrace", "payInfo=" + payInfo);
		AsyncTaskRunner.execute((Runnable) new AlipayPayRunnable(payInfo, activity, callback));
	}
	
	public static void startH5Pay(Activity activity, String url,
			PayCallback callback) {
		// Logs the URL under the same "payInfo=" label that startPay uses, so both flows share one
		// trace format.
		Logger.debug("PayTrace", "payInfo=" + url);
		AsyncTaskRunner.execute((Runnable) new H5PayRunnable(url, activity, callback));
	}

	/**
	 * The name under which the cashier desk starts an order payment: the same as startPay.
	 */
	public static void startAlipay(Activity activity, String orderInfo,
			PayCallback callback) {
		startPay(activity, orderInfo, callback);
	}
}
