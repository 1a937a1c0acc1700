/*
 * Runs an Alipay payment for a web URL through PayTask.h5Pay and passes the outcome to a
 * PayCallback. The status and result are copied from the object the SDK returns into a PayResult,
 * so the callback step matches the order-payment runnable.
 */
package com.ixrarel.mobile.android.payment.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixrarel.mobile.android.util.task.SafeRunnable;

public class H5PayRunnable extends SafeRunnable{

	private String url = null;
	private Activity activity = null;
	private PayCallback callback = null;
	
	public H5PayRunnable(String url, Activity activity,
			PayCallback callback) {
		super();
		this.url = url;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void runInTryCatch() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		com.alipay.sdk.i.a_2 result = alipay.h5Pay(url, true);
		
		PayResult payResult = new PayResult();
		// Unlike the order flow, resultInfo defaults to an empty string, so the callback gets ""
		// rather than null when the SDK returns nothing.
		String resultInfo ="";
		if(null != result){
			// The status is stored as text so that the callback step can parse it with parseInt,
			// as the order flow does.
			payResult.setResultStatus(String.valueOf(result.b()));
			payResult.setResult(result.a());
			// 同步返回参数结果
			Gson json = new Gson();
			resultInfo = json.toJson(result);
		}
		
		if(null != callback){
			// When result is null, the status is whatever a new PayResult holds. parseInt throws
			// if that is not a number, and then the callback is skipped.
			callback.onResult(Integer.parseInt(payResult.getResultStatus()), payResult.getMemo(), payResult.getResult(), resultInfo);
		}
	}
}
