/*
 * Runs the app's own message-system service as a push channel. register checks that both server
 * endpoints from ServerConfig are non-empty and then starts IxrarelMsgSystemService; unregister
 * stops it with an intent naming the same component and action. The alias methods do nothing, and
 * getToken reads SPKeyIxrarelToken, which this class never writes.
 */
package com.ixrarel.push.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ixrarel.push.config.ServerConfig;
import com.ixrarel.push.service.IxrarelMsgSystemService;
import com.ixrarel.push.util.PushPreferences;

public class IxrarelChannel implements PushChannel {

    @Override
    public void register(Context context) {
        // Throws before any service is started, so a missing configuration surfaces in the caller,
        // PushChannelManager.register, rather than inside the service.
        if (TextUtils.isEmpty(ServerConfig.getCentrifugoHost()) || TextUtils.isEmpty((ServerConfig.getSignUrl()))) {
            throw new RuntimeException("centrifugo server host Or janus server url is null !");
        }
        Intent intentService = new Intent(context, IxrarelMsgSystemService.class);
        intentService.setAction("com.ixrarel.push.service.MSG_SYSTEM");
        // From Android O, background apps must use startForegroundService, and the started service
        // is then expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }

    @Override
    public void unregister(Context context) {
        Intent intentService = new Intent(context, IxrarelMsgSystemService.class);
        intentService.setAction("com.ixrarel.push.service.MSG_SYSTEM");
        context.stopService(intentService);
    }

    @Override
    public void bindAlias2(Context context, String optional, String mandatory) {
    }

    @Override
    public void unbindAlias(Context context, String optional, String mandatory) {
    }

    @Override
    public String getToken(Context context) {
        return PushPreferences.getString(context, "SPKeyIxrarelToken");
    }
}
