package com.ixrarel.mobile.android.start;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;

/**
 * Test setting (robolectric.properties names it for every test): Robolectric lists the test's process under the
 * package name; a device names it after the manifest's android:process (":jingoalprocess", the app's main
 * process, which PatchApplication.getCurrentProcessName looks for). This lists it by that name, all else as Robolectric.
 */
@Implements(ActivityManager.class)
public class ShadowAppProcesses extends ShadowActivityManager {

    private Context context;

    @Override
    @Implementation
    protected void __constructor__(Context context, Handler handler) {
        super.__constructor__(context, handler);
        this.context = context;
    }

    @Override
    @Implementation
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> list = super.getRunningAppProcesses();
        String processName = context.getApplicationInfo().processName;
        if (list != null && processName != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid() && context.getPackageName().equals(info.processName)) {
                    info.processName = processName;
                }
            }
        }
        return list;
    }
}
