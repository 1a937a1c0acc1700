/*
 * A started service that, on devices whose brand is neither Huawei nor Xiaomi, checks whether the
 * push SDK's service is running and re-registers the push channel if it is not. The check runs
 * again on every start command. START_STICKY asks the system to recreate the service after it is
 * killed, which brings the check back.
 */
package com.ixrarel.mobile.android.push;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixrarel.push.channel.PushChannelManager;

import java.util.ArrayList;

public class IxrarelKeepGeTuiService extends Service {
    public IxrarelKeepGeTuiService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 华为、小米以外的设备上，个推服务未运行时重新注册推送
        if ((!"HUAWEI".equals(Build.BRAND.toUpperCase())) && (!"XIAOMI".equals(Build.BRAND.toUpperCase()))) {
            if (!isPushServiceRunning()) {
                PushChannelManager.register(getApplicationContext());
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public boolean isPushServiceRunning() {
        boolean isPushServiceRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are examined, and the loop stops at the first entry
        // whose class name matches.
        ArrayList<ActivityManager.RunningServiceInfo> pids = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
                .getRunningServices(30);
        for (int i = 0; i < pids.size(); i++) {
            if ("com.igexin.sdk.PushService".equals(pids.get(i).service.getClassName())) {
                isPushServiceRunning = true;
                break;
            }
        }
        return isPushServiceRunning;
    }

}
