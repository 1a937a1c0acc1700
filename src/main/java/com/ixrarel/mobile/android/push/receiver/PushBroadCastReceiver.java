/*
 * Decides on each broadcast whether to stop the push service, restart it after a delay, or start
 * it now. It first loads login data and the saved server address pair. It stops the service when
 * there is no push user, push is off, or the broadcast says not to start. It schedules a restart
 * when the stored jid differs from the push user, when the server dropped a live connection that
 * was not closing, or when the connected host matches neither saved address. Otherwise it starts
 * the service unless it already started or a restart is still pending.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pn.push.PushAlarmScheduler;
import com.ixrarel.mobile.android.pn.push.PushManager;
import com.ixrarel.mobile.android.pn.push.PushState;
import com.ixrarel.mobile.android.pn.service.NotificationService;

public class PushBroadCastReceiver extends BroadcastReceiver {

    /**
     * Reassigned on every broadcast; the delayed task reads this field when it runs, so it uses
     * whichever controller was stored last.
     */
    private PushAlarmScheduler serviceManager;

    /**
     * Set true only by the delayed restart task; the stop paths reset it to false.
     */
    private boolean started = false;

    /**
     * True while a delayed restart is waiting to run.
     */
    private boolean restartPending = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Receive PushBroadCastReceiver...");
        LoginInfo loginInfo = null;
        // Defaults to true, so broadcasts with other actions go on to start the service unless a
        // later check stops it.
        boolean isStratService = true;
        if ("ixrarel.mobile.pn.PushBroadcastReceiver".equals(intent.getAction())) {
            isStratService = intent.getBooleanExtra("SERVICE_STATUS_FLAG", true);
            Logger.log("Receivie from : " + intent.getStringExtra("SERVICE_FROM_FLAG") + ",isStartService=" + isStratService);
        }
        context = context.getApplicationContext();

        serviceManager = PushState.getController(context);
        AppUtils.ValueBundle value = PushState.getPushServer();
        if (context != null) {
            loginInfo = PushManager.getInstance().initData(context);
        }
        // Without a push user nothing else can be compared, so the service is stopped and no start
        // or restart follows.
        if (PushState.getLoginUser() == null) {
            Logger.log("NullPointException: Push User con't be null!");
            started = false;
            serviceManager.stopPushService();
            return;
        }
        if (!PushState.isPushFlag() || !isStratService) {
            Logger.log("User Cannot Push by BD, Stop...");
            serviceManager.stopPushService();
            started = false;
            return;
        }
        // A mismatch does not return, so the address checks below still run and may schedule a
        // second restart.
        if (loginInfo != null && (!TextUtils.isEmpty(loginInfo.jid) && !loginInfo.jid.equals(PushState.getLoginUser().jid))) {
            Logger.log("User Diffrient, Stop...");
            scheduleRestart();
        }
        // A missing primary address is only logged; control still reaches the immediate start
        // below.
        if (value == null || value.first == null || value.first.length() == 0) {
            Logger.log("LastAddress Null, Stop...");
        } else {
            // Matches the case where the same user is logged in and a connection object exists,
            // but it is disconnected and was not closed on purpose.
            if (loginInfo != null && PushState.getLoginUser() != null && loginInfo.jid != null && (loginInfo.jid.equals(PushState.getLoginUser().jid))
                    && (NotificationService.connection != null && NotificationService.connection.getConnection() != null
                    && !NotificationService.connection.getConnection().isConnected() && !NotificationService.connection.closing)) {
                Logger.log("Connection has Closed by Server, Stop...");
                scheduleRestart();
            } else if (NotificationService.connection != null && NotificationService.connection.getConnection() != null
                    && NotificationService.connection.getConnection().isConnected()) {
                // The host must equal neither value.first nor value.second; a match with either
                // keeps the current connection.
                if (!NotificationService.connection.getConnection().getHost().equals(value.first) && !NotificationService.connection.getConnection().getHost().equals
                        (value.second)) {
                    Logger.log("Has connected, But the address is not right when Ronsponse Device msg, Stop...");
                    scheduleRestart();
                }
            }
        }
        Logger.log("serviceManager.startService()");
        // A restart scheduled above leaves the start to the delayed task.
        if (!started && !restartPending) {
            serviceManager.startPushService();
        }
    }


    /**
     * Stops the service now and posts a start to the handler from MainThreadHelper 5000 ms later.
     * restartPending blocks onReceive from starting immediately in the meantime. For example, a
     * jid mismatch at t=0 stops the service, and it starts again at about t=5 s with started set
     * true.
     */
    private void scheduleRestart() {
        started = false;
        restartPending = true;
        serviceManager.stopPushService();
        Handler handler = MainThreadHelper.getHandler(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                serviceManager.startPushService();
                started = true;
                restartPending = false;
            }
        }, 5000);
    }
}
