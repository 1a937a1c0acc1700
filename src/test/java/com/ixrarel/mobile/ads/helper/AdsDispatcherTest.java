package com.ixrarel.mobile.ads.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.ads.model.local.AdsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** An advert shown: its show report URLs reach the ad server with the time tokens filled in. */
@RunWith(RobolectricTestRunner.class)
public class AdsDispatcherTest {

    @Test
    public void showReportReachesServerWithTimeTokens() throws Exception {
        StandInServer server = StandInServer.start();
        AdsModule ad = new AdsModule();
        ad.setID("ad-7");
        String good = server.baseUrl() + "ads/track?evt=show&ad=ad-7&ts=$TS&s=$SS";
        String bad = server.baseUrl() + "ads/track?evt=show";
        ad.setShowUrls(new String[]{good, bad});

        BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);
        AdsDispatcher.getInstance().setListener(new AdsDispatcher.DispatchCallback() {
            @Override
            public void onResult(byte evtType, AdsModule ads, List<String> success, List<String> failed) {
                results.add(new Object[]{evtType, ads, success, failed});
            }
        });
        long before = System.currentTimeMillis();
        AdsDispatcher.getInstance().dispatch((byte) 0, ad.getShowUrls(), ad);

        Object[] r = results.poll(10, TimeUnit.SECONDS);
        assertEquals((byte) 0, r[0]);
        assertEquals(ad, r[1]);
        List<?> success = (List<?>) r[2];
        List<?> failed = (List<?>) r[3];
        assertEquals(1, success.size());
        assertEquals(1, failed.size());
        String sent = (String) success.get(0);
        assertFalse(sent.contains("$TS") || sent.contains("$SS"));
        long ts = Long.parseLong(sent.replaceAll(".*ts=(\\d+).*", "$1"));
        long ss = Long.parseLong(sent.replaceAll(".*s=(\\d+)$", "$1"));
        assertTrue(ts >= before);
        assertEquals(ts / 1000, ss);
    }
}
