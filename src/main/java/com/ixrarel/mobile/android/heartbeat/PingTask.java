/*
 * Keeps a server connection alive by sending a ping IQ every PING_INTERVAL seconds on the
 * computation scheduler, with all its state in ClientState's static fields. Ticks run only while
 * the client is connected, a session exists and its keepAlive flag is set. Each tick sends a ping,
 * which raises errorCount. Once errorCount reaches ProtocolConfig.CURRENT_VERSION and pingInterval
 * has passed since the last ping, the tick instead disconnects, pauses and reports event 265 to
 * the listener.
 */
package com.ixrarel.mobile.android.heartbeat;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.iq.IqHandler;
import com.ixrarel.mobile.android.iq.MessageSender;
import com.ixrarel.mobile.android.iq.ResponseHandlers;
import com.ixrarel.mobile.android.model2.ProtocolConfig;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * ping 检测
 *
 */
public class PingTask extends PeriodicTask {

    /**
     * Read once when the class initializes, so ClientState.session must already be set by then,
     * and later session changes do not alter the period.
     */
    public static final long PING_INTERVAL = ClientState.session.intervalSeconds;

    private MessageSender sender;

    public PingTask(MessageSender sender) {
        super(PING_INTERVAL, TimeUnit.SECONDS, Schedulers.computation());
        this.sender = sender;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onStop() {
        ClientState.connected = false;
        Logger.debug("======= stop ping ", new Object[0]);
    }

    @Override
    protected void onStart() {
        // Clearing the count gives a restarted task a fresh allowance of unanswered pings.
        ClientState.errorCount = 0;
        ClientState.startTime = System.currentTimeMillis();
        ClientState.connected = true;
        Logger.debug("======== init  ping ", new Object[0]);
    }

    @Override
    protected boolean isRunning() {
        return ClientState.connected && ClientState.session != null && ClientState.session.keepAlive;
    }

    @Override
    protected void onTick() {
        if (sender != null) {
            Logger.debug("======== do  ping ", new Object[0]);

            // With CURRENT_VERSION at 1, a single ping still counted in errorCount is enough to
            // start the timeout check.
            if (ClientState.errorCount >= ProtocolConfig.CURRENT_VERSION) {// 连续发出的 ping 都没有收到 pingback
                // The difference is in milliseconds, so pingInterval is compared as milliseconds
                // since the last sendPing.
                if ((System.currentTimeMillis() - ClientState.startTime) >= ClientState.pingInterval) {// 已超过 pingback 间隔
                    Logger.debug("======== ping  PING_BACK_INTERVAL \u8d85\u8fc7 10 \u79d2\u4e86", new Object[0]);
                    // In state 5 the timeout is ignored and another ping is sent below.
                    if (ClientState.state != 5) {
                        Logger.debug("======== pingavailable  \u8d85\u8fc7 10 \u79d2\u4e86", new Object[0]);

                        sender.disconnect();
                        ClientState.pause();
                        if (ClientState.listener != null) {
                            // 发送 DISCONNECTEDEIMSERVER 事件
                            Logger.debug("======== ping  \u8d85\u65f6\u4e86 \u53d1\u9001  DISCONNECTEDEIMSERVER", new Object[0]);
                            ClientState.listener.onEvent((short) 265, null, 1, 1, null);
                        }
                        // No ping is sent on the tick that disconnects.
                        return;
                    }
                }
            }
            sendPing();
        }
    }

    /**
     * Sends a ping IQ to the server.
     */
    public void sendPing() {
        int id = ResponseHandlers.nextId();
        String pkt = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'>"
                        + "<query xmlns='eicms:ping'/>"
                        + "</iq>",
                new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language,
                        "mga_", "" + id});
        // The handler is registered before sending, so a quick reply already finds it under this
        // id.
        ResponseHandlers.addHandler(id, new IqHandler.ResetHandler());
        sender.send(pkt, id);
        // Each ping counts as unanswered until something lowers errorCount; in this file only
        // onStart does.
        ClientState.errorCount++;
        // Restarting the clock makes the elapsed-time check above measure from the newest ping.
        ClientState.startTime = System.currentTimeMillis();
        ClientState.lastActiveTime = System.currentTimeMillis();
    }

}
