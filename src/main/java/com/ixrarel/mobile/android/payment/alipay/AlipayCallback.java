package com.ixrarel.mobile.android.payment.alipay;

/**
 * The payment callback under the name that the cashier desk uses: a PayCallback.
 */
public interface AlipayCallback extends PayCallback {
}
