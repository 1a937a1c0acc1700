package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Huawei push SDK's manager: the vendor's push service is not
 * rebuilt and no server is called. A token request is answered as a device would: the app's
 * receiver of the SDK's broadcast com.huawei.android.push.intent.REGISTRATION gets this
 * installation's token (made once) as the bytes of "device_token".
 */
public class PushManager {

    static boolean tokenRequested;

    public static void requestToken(Context context) {
        tokenRequested = true;
        SharedPreferences sp = context.getSharedPreferences("huawei_push_standin", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(PushEventReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("device_token", token.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }
}
