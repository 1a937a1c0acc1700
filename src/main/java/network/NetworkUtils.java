package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Watches the device's network: from its creation on, each connectivity broadcast tells the listener the connection
 * type, 0 mobile data, 1 Wi-Fi, 2 none (the codes of {@link NetworkInfo2}).
 */
public class NetworkUtils extends BroadcastReceiver {
    private final NetworkListener listener;
    private final CountCallback callback;

    public NetworkUtils(Context context, NetworkListener listener) {
        this(context, listener, null);
    }

    public NetworkUtils(Context context, CountCallback callback) {
        this(context, null, callback);
    }

    private NetworkUtils(Context context, NetworkListener listener, CountCallback callback) {
        this.listener = listener;
        this.callback = callback;
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = getConnectionType(context);
        if (listener != null) {
            listener.onCode(type);
        }
        if (callback != null) {
            callback.onCount(type);
        }
    }

    /**
     * 0 mobile data, 1 Wi-Fi, 2 no connection.
     */
    public static int getConnectionType(Context context) {
        return NetworkInfo2.refresh(context);
    }

    public static int getNetworkState(Context context) {
        return getConnectionType(context);
    }
}
