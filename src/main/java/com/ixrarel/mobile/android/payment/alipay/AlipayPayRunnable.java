/*
 * Runs one order payment through the Alipay SDK's PayTask and passes the parsed outcome to a
 * PayCallback. PaymentLauncher submits it to AsyncTaskRunner.
 */
package com.ixrarel.mobile.android.payment.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixrarel.mobile.android.util.task.SafeRunnable;

public class AlipayPayRunnable extends SafeRunnable {

	private String orderInfo = null;
	private Activity activity = null;
	private PayCallback callback = null;

	/**
	 * @param orderInfo
	 *            订单信息
	 */
	public AlipayPayRunnable(String orderInfo, Activity activity,
			PayCallback callback) {
		super();
		this.orderInfo = orderInfo;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void runInTryCatch() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(orderInfo, true);

		PayResult payResult = new PayResult(result);
		String resultInfo = null;
		// When the SDK returns an empty string, resultInfo stays null and the callback receives
		// null as its last argument.
		if (!TextUtils.isEmpty(result)) {
			// 同步返回参数结果
			Gson json = new Gson();
			resultInfo = json.toJson(payResult);
		}

		if (null != callback) {
			// parseInt throws if the status string is null or is not a whole number, and in that
			// case the callback is not reached.
			callback.onResult(Integer.parseInt(payResult.getResultStatus()),
					payResult.getMemo(), payResult.getResult(), resultInfo);
		}
	}
}
