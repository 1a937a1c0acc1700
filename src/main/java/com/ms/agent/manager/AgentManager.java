/*
 * Buffers log records in a local store and uploads them in batches, one topic per log type,
 * through an MsClient, and keeps a server-issued upload configuration. Records come in through
 * enqueueLog, are read back by type in sendAllLogs, built into an MsLogSet by createLogSet, sent,
 * and then deleted from the store; onEvent(BusMessage) puts a set's records back. updateConfig and
 * the config reply handler copy block size, intervals and the enable flag into the client
 * settings, and an enabled config starts a repeating alarm. The instance is a lazily built
 * singleton that release tears down.
 */
package com.ms.agent.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.google.gson.JsonElement;
import com.ixrarel.mobile.android.json.JsonNodeListener;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ms.agent.AppContextHolder;
import com.ms.agent.LogDatabase;
import com.ms.agent.MsSwitch;
import com.ms.net.BusMessage;
import com.ms.net.MsClient;
import com.ms.util.JsonUtil;
import com.ms.model.BaseRep;
import com.ms.model.MsConfig;
import com.ms.model.MsLog;
import com.ms.model.MsLogSet;
import com.ms.model.RepMsConfig;
import com.ms.model.RepMsLog;

import f.a.p;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentManager {
    /**
     * Null until getInstance first runs, and null again after release.
     */
    static AgentManager instance = null;
    /**
     * Time in ms of the last config request, compared by UploadMsLogReceiver with the config
     * interval; it starts at 0, so on a new instance the first alarm requests a config.
     */
    public long lastSendTime = 0;
    public MsClient eventBus = new MsClient(new JsonNodeHandler());
    private LogDatabase logStore = new LogDatabase();

    /**
     * Parses a JSON reply only when its extra is a BusMessage whose input is an MsConfig or
     * MsLogSet request. It links the reply to that request through rep.input and posts it on
     * eventBus; replies to any other input are dropped.
     */
    final class JsonNodeHandler implements JsonNodeListener {
        JsonNodeHandler() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public final void handleJsonNode(JsonElement node, Object extra) {
            if (extra instanceof BusMessage) {
                DebugLog.log("<<-- " + node.getAsJsonObject().toString());
                BusMessage busMsg = (BusMessage) extra;
                if (busMsg != null && busMsg.input != null) {
                    BaseRep rep = null;
                    Object input = busMsg.input;
                    if (input instanceof MsConfig) {
                        rep = (BaseRep) com.ixrarel.mobile.android.json.JsonHelper.parse("", "", node.getAsJsonObject());
                    } else if (input instanceof MsLogSet) {
                        rep = (BaseRep) com.ixrarel.mobile.android.json.JsonHelper.parse("", "", node.getAsJsonObject());
                    }
                    if (rep != null) {
                        rep.input = input;
                        eventBus.post(rep);
                    }
                }
            }
        }
    }

    public static AgentManager getInstance() {
        if (instance == null) {
            instance = new AgentManager();
        }
        return instance;
    }

    private AgentManager() {
        this.eventBus.init();
        eventBus.register(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Closes the store, releases the client and clears the singleton, so the next getInstance
     * builds a new manager with a new client and store.
     */
    public static void release() {
        if (AgentManager.instance != null) {
            if (instance.logStore != null) {
                instance.logStore.close();
            }
            if (instance != null) {
                instance.eventBus.release();
            }
            instance.logStore = null;
            instance.eventBus = null;
            instance = null;
        }
    }

    /**
     * Flush records skip the store and go out at once as a one-record set whose topic comes from
     * that record's type; others wait in the store for the next sendAllLogs.
     */
    public final void enqueueLog(MsLog log) {
        if (log.isFlush()) {
            ArrayList<MsLog> temp = new ArrayList<MsLog>();
            temp.add(log);
            sendLogSet(makeLogSet(temp));
        } else {
            logStore.insertLog(log);
        }
    }

    /**
     * Drains the store one type at a time in this fixed order, one set per type; types 0 and 1 are
     * not polled here, and a type with nothing stored yields null, which sendLogSet ignores.
     */
    public final void sendAllLogs() {
        sendLogSet(pollLogSet((byte) 3));
        sendLogSet(pollLogSet((byte) 5));
        sendLogSet(pollLogSet((byte) 8));
        sendLogSet(pollLogSet((byte) 7));
        sendLogSet(pollLogSet((byte) 6));
        sendLogSet(pollLogSet((byte) 4));
        sendLogSet(pollLogSet((byte) 2));
    }

    /**
     * Sends the cached config version, or "0" when nothing is cached or its version is empty. A
     * cached config is applied to MsSwitch and the client settings first, so those settings hold
     * while the reply is pending.
     */
    public final void updateConfig() {
        RepMsConfig config = this.logStore.loadConfig();
        MsConfig sendConfig = new MsConfig();
        if (config == null || TextUtils.isEmpty(config.ver)) {
            sendConfig.ver = "0";
        } else {
            sendConfig.ver = config.ver;
            long dataBlockSize = config.config.dataBlockSize;
            int dataUploadInterval = config.config.dataUploadInterval;
            int configUploadInterval = config.config.configUploadInterval;
            boolean enable = config.config.enable == 1 ? true : false;
            MsSwitch.setEnabled(enable);
            this.eventBus.getSettings().setDataBlockSize(dataBlockSize);
            this.eventBus.getSettings().setDataUploadInterval(dataUploadInterval);
            this.eventBus.getSettings().setConfigUploadInterval(configUploadInterval);
        }
        this.eventBus.requestConfig(sendConfig);
        this.lastSendTime = System.currentTimeMillis();
    }

    @c.a.a_2(a = "MS_TAG", b = p.Async)
    public void onEvent(BaseRep rep) {
        if (rep instanceof RepMsLog) {
            "".equals(((RepMsLog) rep).isSuccessed);
        } else if (rep instanceof RepMsConfig) {
            // A reply is applied and saved only when nothing is stored or its version differs:
            // stored "3" with reply "3" changes nothing, while reply "4" replaces the settings.
            // Pending logs are sent in both cases.
            RepMsConfig config = (RepMsConfig) rep;
            RepMsConfig dbconfig = logStore.loadConfig();
            boolean needResetBlockSize = false;
            if (dbconfig == null) {
                needResetBlockSize = true;
            } else if (!config.ver.equals(dbconfig.ver)) {
                needResetBlockSize = true;
            }
            if (needResetBlockSize) {
                long dataBlockSize = ((RepMsConfig) rep).config.dataBlockSize;
                int dataUploadInterval = ((RepMsConfig) rep).config.dataUploadInterval;
                int configUploadInterval = ((RepMsConfig) rep).config.configUploadInterval;
                boolean enable = ((RepMsConfig) rep).config.enable == 1 ? true : false;
                MsSwitch.setEnabled(enable);
                this.eventBus.getSettings().setDataBlockSize(dataBlockSize);
                this.eventBus.getSettings().setDataUploadInterval(dataUploadInterval);
                this.eventBus.getSettings().setConfigUploadInterval(configUploadInterval);
                logStore.saveConfig((RepMsConfig) rep);
                if (((RepMsConfig) rep).config.enable == 1) {
                    getInstance().startAlarm();
                }
            }
            getInstance().sendAllLogs();
        }
    }

    @c.a.a_2(a = "MS_TAG", b = p.Async)
    public void onEvent(BusMessage busMessage) {
        DebugLog.log(busMessage.error + "");
        if (busMessage.input instanceof MsConfig) {
            getInstance().sendAllLogs();
        } else if (busMessage.input instanceof MsLogSet) {
            List<MsLog> reqSend = ((MsLogSet) busMessage.input).sendList;
            if (reqSend != null && reqSend.size() != 0) {
                DebugLog.log("上传日志失败");
                for (int i = 0; i < reqSend.size(); i++) {
                    logStore.insertLog(reqSend.get(i));
                    DebugLog.log(reqSend.get(i).JsonData + "");
                }
            }
            reqSend.clear();
            busMessage.input = null;
        }
    }

    /**
     * Deletes the set's ids from the store right after handing it to the client, without waiting
     * for a reply. Null, empty or id-less sets are ignored, as is any call after release has
     * nulled the store.
     */
    private final synchronized void sendLogSet(MsLogSet sendLogSet) {
        if (sendLogSet != null && sendLogSet.ids != null && sendLogSet.ids.length != 0 && logStore != null) {
            BusMessage busMessage = new BusMessage();
            busMessage.payload = sendLogSet;
            this.eventBus.send(busMessage);
            for (int i = 0; i < sendLogSet.ids.length; i++) {
                logStore.removeLog(sendLogSet.ids[i]);
            }
        }
    }

    /**
     * Returns null when no application context is held or nothing of this type is stored.
     */
    private final synchronized MsLogSet pollLogSet(byte logType) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        List<MsLog> logs = this.logStore.queryLogs(logType);
        for (int i = 0; i < logs.size(); i++) {
            DebugLog.log(logs.get(i).RecordID + "");
        }
        if (logs == null || logs.size() == 0) {
            return null;
        } else {
            return createLogSet(logType, logs);
        }
    }

    /**
     * Takes the topic from the first record's type, so the list should hold one type; returns null
     * with no context or an empty list.
     */
    private final synchronized MsLogSet makeLogSet(List<MsLog> logs) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        for (int i = 0; i < logs.size(); i++) {
            DebugLog.log(logs.get(i).RecordID + "");
        }
        if (logs.size() == 0) {
            return null;
        }

        byte logType = logs.get(0).LogType;
        return createLogSet(logType, logs);
    }

    /**
     * Maps a type code to a topic; e.g. 5 gives mobile.crashInfo, and an unknown code leaves topic
     * unset.
     */
    private MsLogSet createLogSet(byte logType, List<MsLog> sendList) {
        MsLogSet logSet = new MsLogSet();
        switch (logType) {
        case 0:
            logSet.topic = "mobile.deviceInfo";
            break;
        case 1:
            logSet.topic = "mobile.userRegist";
            break;
        case 2:
            logSet.topic = "mobile.userLogin";
            break;
        case 3:
            logSet.topic = "mobile.appStatus";
            break;
        case 4:
            logSet.topic = "mobile.performanceInfo";
            break;
        case 5:
            logSet.topic = "mobile.crashInfo";
            break;
        case 6:
            logSet.topic = "mobile.eventInfoChat";
            break;
        case 7:
            logSet.topic = "mobile.eventInfoChannel";
            break;
        case 8:
            logSet.topic = "mobile.eventInfo";
            break;
        default:
            break;
        }
        // Stops after the record that brings the JsonData byte total to or past the data block
        // size. With a 100-byte block and three 60-byte records, it stops after the second at 120
        // bytes, so jsonList gets two maps. A record for which toMap returns null still counts
        // toward the total and keeps its id.
        int[] idarr = new int[sendList.size()];
        StringBuffer json = new StringBuffer();
        ArrayList<Map<String, String>> jsonList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < sendList.size(); i++) {
            MsLog temp = sendList.get(i);
            idarr[i] = temp.RecordID;
            json.append(temp.JsonData);
            Map<String, String> kvList = JsonUtil.toMap(temp.JsonData);
            if (kvList != null) {
                jsonList.add(kvList);
            }
            if (json.toString().getBytes().length >= this.eventBus.getSettings().getDataBlockSize()) {
                break;
            }
        }
        logSet.ids = idarr;
        // Despite its name, messageMD5 holds the Gson JSON array of the collected maps, not a
        // digest.
        logSet.messageMD5 = com.ixrarel.mobile.android.json.JsonHelper.getGson().toJson(jsonList);
        // sendList is the whole input list, which onEvent(BusMessage) puts back into the store.
        logSet.sendList = sendList;
        json.setLength(0);
        return logSet;
    }

    /**
     * Created lazily by startAlarm or cancelAlarm and then reused, so both methods act on the same
     * alarm.
     */
    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;

    /**
     * First broadcast 120 s (1000 * 120 ms) from now, then repeats every dataUploadInterval ms.
     * Cancelling first keeps a single schedule, and AppContextHolder must hold a context.
     */
    public final void startAlarm() {
        this.cancelAlarm();
        Context context = AppContextHolder.getInstance().getContext();
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (pendingIntent == null) {
            Intent intent = new Intent();
            intent.setAction("com.ms.agent.UploadMsLogReceiver");
            // The intent has only an action, so it reaches receivers registered for that action;
            // FLAG_CANCEL_CURRENT replaces any matching PendingIntent.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        long triggerAtTime = System.currentTimeMillis() + 1000 * 120;
        long interval = eventBus.getSettings().getDataUploadInterval();
        this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, this.pendingIntent);
        DebugLog.log("Start闹钟定时发送数据");
    }

    /**
     * Builds the alarm manager and PendingIntent lazily, so it also works before startAlarm has
     * run.
     */
    public final void cancelAlarm() {
        Context context = AppContextHolder.getInstance().getContext();
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (pendingIntent == null) {
            Intent intent = new Intent();
            intent.setAction("com.ms.agent.UploadMsLogReceiver");
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        this.alarmManager.cancel(pendingIntent);
        DebugLog.log("Stop闹钟定时发送数据");
    }
}
