package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's agent: the vendor's push service is not rebuilt
 * and no server is called. Registering answers through the callback as a device would: on the main
 * thread, with this installation's device token (made once, then kept in the app's preferences).
 * The message handler is kept for the messages the SDK would hand on.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String token = sp.getString(KEY_TOKEN, null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "")
                            + Long.toHexString(System.currentTimeMillis());
                    sp.edit().putString(KEY_TOKEN, token).apply();
                }
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }
}
