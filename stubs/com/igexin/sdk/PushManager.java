package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GeTui push SDK's manager: the vendor's push service is not
 * rebuilt and no server is called. It keeps whether it runs and the bound alias; binding succeeds
 * only while it runs. Starting it answers as a device would: the app's GeTui receiver gets the
 * client id (action code 10002, made once per installation) on the SDK's broadcast action, which
 * carries the app's package name where the SDK has the vendor's app id.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean running;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        running = true;
        SharedPreferences sp = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String clientId = sp.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", clientId).apply();
        }
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public void stopService(Context context) {
        running = false;
    }

    public boolean bindAlias(Context context, String name) {
        if (!running) {
            return false;
        }
        alias = name;
        return true;
    }

    public boolean unBindAlias(Context context, String name, boolean isSelf) {
        if (!running || alias == null || !alias.equals(name)) {
            return false;
        }
        alias = null;
        return true;
    }
}
