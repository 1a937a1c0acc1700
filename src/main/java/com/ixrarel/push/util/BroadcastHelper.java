/*
 * Delivers an intent as separate explicit broadcasts, one to each receiver in this app's package
 * that the package manager resolves for it.
 */
package com.ixrarel.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class BroadcastHelper {

    public BroadcastHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void broadcastToReceivers(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        Intent query = new Intent(intent);
        query.setPackage(context.getPackageName());
        // The query is a copy limited to this package, so the caller's intent is not changed;
        // queryBroadcastReceivers lists manifest-declared receivers, and an empty list means
        // nothing is sent.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(query, 0);
        for (ResolveInfo receiver : receivers) {
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(
                    new ComponentName(
                            receiver.activityInfo.applicationInfo.packageName,
                            receiver.activityInfo.name)
            );
            context.sendBroadcast(explicitIntent);
        }
    }

}
