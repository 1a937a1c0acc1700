package com.alipay.sdk.app;

import android.app.Activity;

/**
 * STAND-IN for the payment SDK (a payment service, not rebuilt): no payment can be made here, so every pay
 * request answers "cancelled by the user" (status 6001) and nothing is paid; an H5 pay page's order is taken out of
 * its address as the SDK does.
 */
public class PayTask {

    static final int UNPAID = 6001;

    public PayTask(Activity activity) {
    }

    /** The SDK's result string for an order: always unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + UNPAID + "};memo={payment is not available};result={}";
    }

    /** The result of paying through an H5 pay page: always unpaid, with no return address. */
    public com.alipay.sdk.i.a_2 h5Pay(String url, boolean showLoading) {
        return new com.alipay.sdk.i.a_2(UNPAID, "");
    }

    /**
     * The order carried by an H5 pay page's address (one of alipay.com with its query), handed on as the SDK's external
     * info that names the page ({"url"}), which pay() takes; none for another address.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        android.net.Uri page = android.net.Uri.parse(url);
        if (page.getHost() == null || !page.getHost().endsWith("alipay.com") || android.text.TextUtils.isEmpty(page.getQuery())) {
            return "";
        }
        return "new_external_info==" + new org.json.JSONObject(java.util.Collections.singletonMap("url", url));
    }
}
