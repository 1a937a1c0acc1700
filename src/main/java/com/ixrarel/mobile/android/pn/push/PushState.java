/*
 * Holds push-service state in static fields shared across the process: the push login, the on/off
 * flag, the last heartbeat time, the server list, the current server and the inbox switch.
 * PushManager.initData fills most of these, and PushAlarmScheduler stamps the heartbeat time. None
 * of the accessors synchronize.
 */
package com.ixrarel.mobile.android.pn.push;

import android.content.Context;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.model.LoginInfo;

import java.util.Vector;

public class PushState {

    /*
     * 定时器控制器
     */
    static PushAlarmScheduler controller = null;

    /*
     * 登陆信息
     */
    private static LoginInfo loginUser = null;

    /*
     * 推送是否开启标志
     */
    private static boolean pushFlag = false;

    /*
     * 最后心跳时间
     */
    private static long lastHeartbeat = 0;

    /*
     * 推送地址list
     */
    private static Vector<AppUtils.ValueBundle> pushServers = null;

    /*
     * 当前使用推送地址
     */
    private static AppUtils.ValueBundle pushServer = null;

    /**
     * 推送消息开关 inbox配置数据
     */
    public static boolean configEnabled = true;

    /**
     * <pre>
     * 此处仅仅创建了一个PushAlarmScheduler对象，并没有定时器任务启动
     * </pre>
     */
    public static PushAlarmScheduler getController(Context context) {
        // The Context from the first call is kept for the life of the process, and contexts passed
        // on later calls are ignored.
        if (controller == null) {
            controller = new PushAlarmScheduler(context);
        }
        return controller;
    }

    public static void setLoginUser(LoginInfo loginInfo) {
        loginUser = loginInfo;
    }

    public static LoginInfo getLoginUser() {
        return loginUser;
    }

    public static boolean isPushFlag() {
        return pushFlag;
    }

    public static void setPushFlag(boolean flag) {
        pushFlag = flag;
    }

    public static long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public static Vector<AppUtils.ValueBundle> getPushServers() {
        // Returns the stored Vector itself, so changes a caller makes to it affect the shared
        // list.
        return pushServers;
    }

    public static void setPushServers(Vector<AppUtils.ValueBundle> servers) {
        pushServers = servers;
    }

    public static AppUtils.ValueBundle getPushServer() {
        return pushServer;
    }

    public static void setPushServer(AppUtils.ValueBundle server) {
        pushServer = server;
    }

    public static void updateHeartbeat() {
        // The time is in wall-clock milliseconds, so changing the device clock shifts how old the
        // last heartbeat appears.
        lastHeartbeat = System.currentTimeMillis();
    }
}
