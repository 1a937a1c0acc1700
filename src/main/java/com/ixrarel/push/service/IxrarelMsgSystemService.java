/*
 * Runs a started Android service that, when the push channel type reads 5, fetches a token through
 * a TokenManager and uses it to open one MessageClient connection. onStartCommand creates the
 * token manager at most once per service instance. Its listener builds the client on the first
 * token, and a token error stops the service. Both objects live in fields shared by the callbacks.
 * onDestroy disconnects the client and drops the token manager, so a later start command begins
 * the fetch anew.
 */
package com.ixrarel.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.config.ServerConfig;
import com.ixrarel.push.connection.MessageClient;
import com.ixrarel.push.connection.TokenManager;
import com.ixrarel.push.log.PushLog;

public class IxrarelMsgSystemService extends Service {

    /**
     * Set only by the token callback and cleared in onDestroy; while it is non-null, a further
     * token does not open a second connection.
     */
    MessageClient centrifugoClient = null;
    TokenManager gatewayAuth = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLog.logConnection("IxrarelMsgSystemService create!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        PushLog.logConnection("IxrarelMsgSystemService startCommand!");
        PushLog.logConnection("IxrarelPushManager.getClientType = " + PushChannelManager.getChannelType(getApplicationContext()));

        if (PushChannelManager.getChannelType(getApplicationContext()) == 5) {
            PushLog.logConnection("IxrarelMsgSystem: mGatewayAuth == null : " + (gatewayAuth == null));
            // Keeps repeat start commands from launching a second token fetch while the first
            // manager is still held.
            if (gatewayAuth == null) {
                gatewayAuth = new TokenManager();
                gatewayAuth.setListener(new TokenManager.TokenListener() {



                    @Override
                    public void onToken(String token, long since) {
                        PushLog.logConnection("IxrarelMsgSystem: centrifugoClient == null : " + (centrifugoClient == null));

                        // The gatewayAuth check skips a token that arrives after onDestroy has
                        // already cleared the manager.
                        if (centrifugoClient == null && gatewayAuth != null) {
                            centrifugoClient = new MessageClient(getApplicationContext());
                            centrifugoClient.setToken(token);
                            centrifugoClient.setSince(since);
                            centrifugoClient.setUserId(ServerConfig.getApiHost());
                            centrifugoClient.connect();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("ixrarel_push_tag", message);
                        PushLog.logMessage(message);
                        // A failed token fetch ends the service; onDestroy then runs and clears
                        // both fields.
                        stopSelf();
                    }
                });

                gatewayAuth.fetchToken(getApplicationContext(), ServerConfig.getApiHost());
            }
        }

        // Returned whatever the channel type, so the system may recreate the service after it is
        // killed even when no connection was started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (centrifugoClient != null) {
            centrifugoClient.disconnect();
            centrifugoClient = null;
        }

        gatewayAuth = null;

        Log.i("ixrarel_push_tag", "onDestroy");

    }


}
