/*
 * Reacts to the upload alarm by sending all stored logs, then requests a config once
 * configUploadInterval ms have passed since the last request. For example, with an interval of
 * 3600000 and the last request at T, this happens from T + 3600000 on. Exceptions are swallowed.
 */
package com.ms.agent.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.DebugLog;

public class UploadMsLogReceiver extends BroadcastReceiver {
    public UploadMsLogReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DebugLog.log("发送数据--唤醒");
            AgentManager.getInstance().sendAllLogs();
            long curTime = System.currentTimeMillis();
            if ((curTime - AgentManager.getInstance().lastSendTime) >= AgentManager.getInstance().eventBus.getSettings().getConfigUploadInterval()) {
                AgentManager.getInstance().updateConfig();
            }
        } catch (Exception e) {
        }
    }
}
