/*
 * Registers with MiPush using the app id and key read from the manifest meta-data, and on
 * unregister removes the stored registration id SPKeyXiaomiRegId. Alias calls go straight to
 * MiPushClient with the alias lowercased and null mapped to the empty string. getToken only reads
 * the stored id, which this class never writes.
 */
package com.ixrarel.push.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.push.util.PushPreferences;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiChannel implements PushChannel {

    @Override
    public void register(Context context) {
        try {
            // GET_META_DATA is required for metaData to be filled; if the package lookup fails,
            // the exception is caught below and only logged.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                String appId = ai.metaData.getString("MI_PUSH_APPID");
                String appKey = ai.metaData.getString("MI_PUSH_APPKEY");
                // If either value is missing, registration is skipped and an exception is logged
                // instead of thrown, so register still returns normally.
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                    MiPushClient.registerPush(context, appId, appKey);
                } else {
                    Logger.logException(new Exception("MiPush APPID and APPKEY not config in AndroidManifest"));
                }
            }
        } catch (Exception e) {
            // Any failure during lookup or registration is written to logcat and swallowed, so
            // callers never see it.
            Log.e("ixrarel_push_tag", e.getMessage());
        }
    }

    @Override
    public void unregister(Context context) {
        MiPushClient.unregisterPush(context);
        PushPreferences.remove(context, "SPKeyXiaomiRegId");
    }

    @Override
    public void bindAlias2(Context context, String optional, String mandatory) {
        MiPushClient.setAlias(context, mandatory == null ? "" : mandatory.toLowerCase(), null);
    }

    @Override
    public void unbindAlias(Context context, String optional, String mandatory) {
        // Lowercased as in bindAlias2, so the alias that was bound is the one removed.
        MiPushClient.unsetAlias(context, mandatory == null ? "" : mandatory.toLowerCase(), null);
    }

    @Override
    public String getToken(Context context) {
        return PushPreferences.getString(context, "SPKeyXiaomiRegId");
    }
}
