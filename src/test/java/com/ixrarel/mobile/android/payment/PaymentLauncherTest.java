package com.ixrarel.mobile.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrarel.mobile.android.payment.alipay.PayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A payment through the payment SDK's stand-in is reported as not paid, with the SDK's status and memo. */
@RunWith(RobolectricTestRunner.class)
public class PaymentLauncherTest {

    @Test
    public void paymentIsReportedUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] seen = new Object[2];
        PaymentLauncher.startPay(activity, "out_trade_no=42&total_fee=9.90", new PayCallback() {
            @Override
            public void onResult(int resultStatus, String retInfo, String result, String resultInfo) {
                seen[0] = resultStatus;
                seen[1] = retInfo;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(6001, seen[0]);
        assertEquals("payment is not available", seen[1]);
    }
}
