package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** The network state that screens and transfers read, as the manifest's network receiver keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkInfo2Test {

    private void connect(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aConnectivityBroadcastUpdatesTheTypeEveryCallerReads() {
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NetworkInfo2.netType);
        assertEquals(1, NetworkInfo2.networkType);
        assertEquals(1, NetworkInfo2.currentType);
        assertEquals("WIFI", NetworkInfo2.getNetworkType(RuntimeEnvironment.getApplication()));

        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, NetworkInfo2.type);
        assertEquals(0, NetworkInfo2.state);
        assertEquals(6, NetworkInfo2.subtype);
        assertEquals("4G", NetworkInfo2.getNetworkType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void noActiveNetworkIsTypeTwoAndHasNoNamedType() {
        Context context = RuntimeEnvironment.getApplication();
        connect(null);
        assertEquals(2, NetworkInfo2.netType);
        assertEquals(2, NetworkInfo2.status);
        assertNull(NetworkInfo2.getNetworkType(context));

        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals("2G", NetworkInfo2.getNetworkType(context));
    }
}
