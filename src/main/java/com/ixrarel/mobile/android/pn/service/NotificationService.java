/*
 * Runs the push connection as a sticky background service. onCreate settles a device id, creates
 * the shared ConnectionClient, registers the network, signal and keep-alive listeners, and
 * connects; onDestroy undoes this through stop. The receivers call reconnect and disconnect, which
 * only queue tasks on one single-thread executor through TaskSubmitter. Connection changes
 * therefore run one at a time, in the order they were asked for.
 */
package com.ixrarel.mobile.android.pn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xmpp.SignalStateListener;
import com.ixrarel.mobile.android.pn.push.ConnectionClient;
import com.ixrarel.mobile.android.pn.push.PushManager;
import com.ixrarel.mobile.android.pn.push.PushState;
import com.ixrarel.mobile.android.pn.receiver.KeepAliveReceiver;
import com.ixrarel.mobile.android.pn.receiver.NetworkChangeReceiver;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NotificationService extends Service {

    /**
     * Null before onCreate and after stop; readers outside start and stop check it for null.
     */
    public static ConnectionClient connection;

    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
    private PhoneStateListener phoneListener = new SignalStateListener(this);
    private BroadcastReceiver keepAliveReceiver = new KeepAliveReceiver(this);
    /**
     * One worker thread, so queued reconnects and disconnects never overlap and run in the order
     * they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private TaskSubmitter taskSubmitter = new TaskSubmitter(this);
    private HeartbeatCounter heartbeatCounter = new HeartbeatCounter(this);

    /**
     * Static so the static updateProxy can reach it. It is set in onCreate; before that,
     * updateProxy's lookup throws and its catch only prints the error.
     */
    private static ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private SharedPreferences preferences;
    private String deviceId;

    /**
     * Filled by updateProxy only on a mobile network; on any other network the earlier values
     * stay.
     */
    public static int proxyPort;
    public static String proxyHost;

    @Override
    public void onCreate() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        preferences = this.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);

        // The raw id, which may be null or empty, is saved under DEVICE_ID before the fallback
        // below replaces it.
        deviceId = telephonyManager.getDeviceId();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();
        // An id that is null, blank or all zeros (e.g. "0000") falls back to a generated id. That
        // id is kept under EMULATOR_DEVICE_ID, so later creations reuse the same value.
        if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
            if (preferences.contains("EMULATOR_DEVICE_ID")) {
                deviceId = preferences.getString("EMULATOR_DEVICE_ID", "");
            } else {
                // For example "EMU" followed by a random long such as -4813, so the id may contain
                // a minus sign.
                deviceId = (new StringBuilder("EMU")).append(new Random(System.currentTimeMillis()).nextLong()).toString();
                editor.putString("EMULATOR_DEVICE_ID", deviceId);
                editor.commit();
            }
        }
        Logger.info("deviceId=" + deviceId);
        // Must exist before start, which calls connect on it without a null check.
        NotificationService.connection = new ConnectionClient(this);

        PushState.getController(this).stopHeartbeat();
        PushManager.getInstance().initData(this);
        start();
        // Starts another service in this package by action. From API 26 onward, a start from the
        // background must go through startForegroundService.
        Intent mIntent = new Intent();
        mIntent.setAction("com.ixrarel.mobile.android.baseui.Service_test");
        mIntent.setPackage(getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(mIntent);
        } else {
            startService(mIntent);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateProxy();
        Logger.info("Proxy = " + proxyHost + ": " + proxyPort);
        PushManager.getInstance().initData(this);
        // START_STICKY makes the system recreate the service after it is killed. initData runs on
        // each start request, so the first start runs it twice, once here and once in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        NotificationService.this.stop();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public TaskSubmitter getTaskSubmitter() {
        return taskSubmitter;
    }

    public HeartbeatCounter getHeartbeatCounter() {
        return heartbeatCounter;
    }

    public ConnectionClient getConnection() {
        return connection;
    }

    public class TaskSubmitter {

        final NotificationService service;

        public TaskSubmitter(NotificationService service) {
            this.service = service;
        }

        /**
         * Returns null and drops the task when the task is null or when stop has already shut the
         * executor down.
         */
        public Future submit(Runnable task) {
            Future f = null;
            if (!service.getExecutor().isTerminated() && !service.getExecutor().isShutdown() && task != null) {
                f = service.getExecutor().submit(task);
            }
            return f;
        }
    }

    public class HeartbeatCounter {

        final NotificationService service;
        public int count;

        public HeartbeatCounter(NotificationService service) {
            this.service = service;
            count = 0;
        }

        /**
         * Both increment and decrement lock on the service's counter, which is this same object
         * once the service is built. The count has no bounds, so decrement can take it below zero.
         */
        public void increment() {
            synchronized (service.getHeartbeatCounter()) {
                service.getHeartbeatCounter().count += 1;
            }
        }

        public void decrement() {
            synchronized (service.getHeartbeatCounter()) {
                service.getHeartbeatCounter().count -= 1;
            }
        }

        public void reset() {
            count = 0;
        }
    }

    /**
     * The task sleeps 3000 ms on the executor thread before connecting, which holds back every
     * task queued after it. An interrupt is only printed, and the connect still happens. The
     * connection is read when the task runs, so a stopped service skips the connect.
     */
    public void reconnect() {
        Logger.info("connect()...");
        taskSubmitter.submit(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ConnectionClient client = NotificationService.this.getConnection();
                if (client != null) {
                    client.connect();
                }
            }
        });
    }

    public void disconnect() {
        taskSubmitter.submit(new Runnable() {
            public void run() {
                ConnectionClient client = NotificationService.this.getConnection();
                if (client != null) {
                    client.disconnect();
                }
            }
        });
    }

    private void registerReceivers() {
        // The signal listener is told of mobile data connection state changes.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);

        IntentFilter pollFilter = new IntentFilter();
        // Must stay equal to the action KeepAliveReceiver checks for.
        pollFilter.addAction("com.ixrarel.pn.KeepAlivenReceiver");
        registerReceiver(keepAliveReceiver, pollFilter);
    }

    /**
     * Must follow registerReceivers, because unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    private void unregisterReceivers() {
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(keepAliveReceiver);
    }

    private void start() {
        Logger.info("start()...");
        registerReceivers();
        connection.connect();
    }

    private void stop() {
        Logger.info("stop()...");
        // Receivers are unregistered first, so no broadcast queues new work during teardown. The
        // disconnect here runs directly, not through the executor. shutdown lets already queued
        // tasks finish, and any of them that run after the field is cleared below skip their work.
        unregisterReceivers();
        connection.disconnect();

        executor.shutdown();
        if (connection.getClient() != null) {
            connection.getClient().removeListener(connection.getListener());
        }
        if (connection.workerThread != null) {
            connection.workerThread.interrupt();
        }
        NotificationService.connection = null;
    }

    public static void updateProxy() {
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Type 0 is ConnectivityManager.TYPE_MOBILE; only on that network are the system's
            // default proxy host and port read.
            if (info != null && info.getType() == 0) {
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getDefaultPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
