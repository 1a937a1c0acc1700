package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Huawei push SDK's event receiver: the SDK's broadcasts to the
 * app's receiver are dispatched to the callbacks as the SDK does: a token
 * (com.huawei.android.push.intent.REGISTRATION, "device_token" bytes) to onToken, a plug-in's
 * response (com.huawei.android.push.plugin.RESPONSE) to onEvent with PLUGINRSP.
 */
public abstract class PushEventReceiver extends PushReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PLUGIN_RESPONSE = "com.huawei.android.push.plugin.RESPONSE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra("device_token");
            onToken(context, token == null ? null : new String(token, StandardCharsets.UTF_8), extras);
        } else if (ACTION_PLUGIN_RESPONSE.equals(intent.getAction())) {
            onEvent(context, PushReceiver.Event.PLUGINRSP, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
