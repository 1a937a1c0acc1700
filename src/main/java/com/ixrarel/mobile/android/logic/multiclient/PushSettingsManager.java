/*
 * Stores multi-client and push settings that arrive in responses. They go into numbered slots of
 * the file-cache index store (7, 8, 9, 24), into per-user preferences keyed by the user's JID, and
 * into static AppUtils fields, and events are then posted for listeners. It also marks contacts as
 * online in the in-memory contact and organisation maps.
 */
package com.ixrarel.mobile.android.logic.multiclient;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.IndexRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.PushServerInfo;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.PushService;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.notify.PushEvent;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.util.storage.ServerStore;

import java.util.ArrayList;
import java.util.List;

public class PushSettingsManager extends BaseManager {
    /**
     * Read and written under double-checked locking in getInstance. Arguments passed after the
     * first call are ignored.
     */
    private static volatile PushSettingsManager instance = null;

    private ChatDataManager appConfig = null;
    private IndexRepository settings;
    private PushService pushCallback = null;
    private Context context = null;
    private OrderedMap orgs = null;

    private PushSettingsManager(ChatDataManager appConfig, PushService pushCallback, Context context) {
        this.appConfig = appConfig;
        // The domain map is captured once at construction, and updateContactStatus looks
        // organisations up in this snapshot.
        this.orgs = this.appConfig.getDomains();
        this.pushCallback = pushCallback;
        // Only the application context is kept, so the preferences opened later do not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
        this.settings = ServiceLocator.getFileCacheStore();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static PushSettingsManager getInstance(ChatDataManager appConfig,
                                                  PushService pushCallback, Context context) {
        if (instance == null) {
            synchronized (PushSettingsManager.class) {
                if (instance == null) {
                    instance = new PushSettingsManager(appConfig, pushCallback, context);
                }
            }
        }
        return instance;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void uploadOfflineMessage(byte responseType, byte msgType, byte convertType, String converId) {
        // When the static user id is empty, it is loaded from the "clientID" preference, with "0"
        // as the default, before the upload is delegated.
        if (TextUtils.isEmpty(AppUtils.userId)) {
            AppUtils.userId =
                    new UserPreferences(context, Context.MODE_PRIVATE, "IxrarelOfflineMsgUpload").getString(
                            "clientID", "0");
        }
        pushCallback.uploadOfflineMessage(responseType, msgType, convertType, converId);
    }

    public void setMultiClientConfig(byte command, boolean needStore, Object ext) {
        String key = null;
        String self = UserSession.getInstance().getCurrentUserJid();
        // Without a current user, nothing is stored and event 183 is not posted.
        if (self == null) {
            Logger.warn(
                    "CacheLocUser.getCache().getCurUser() == null");
            return;
        }
        key = self;
        String str = "";
        // The preferences file is named after the user's JID, so each account keeps its own copy
        // of these values.
        UserPreferences config = new UserPreferences(context, Context.MODE_PRIVATE, key);

        switch (command) {
            case 1: {
                settings.setIndexName(8, "1");
                AppUtils.viewType = 1;
                str = String.valueOf(AppUtils.viewType);
                config.putString("MU_Config_Insert_8", str);
                Logger.info("MU_Config_Insert_8 jid=%s,str=%s", key, str);

                break;
            }
            case 2: {
                // Command 2 toggles the value in slot 7. Empty or 0 gives a target of 1, and any
                // other number gives 0; for example, "1" becomes 0. A non-numeric value throws
                // NumberFormatException. With needStore false, the static field only mirrors the
                // stored value, and nothing is written.
                String ori = settings.getIndexName(7);
                int appoax;
                if (TextUtils.isEmpty(ori)) {
                    appoax = 0;
                } else {
                    appoax = Integer.parseInt(ori);
                }
                int target = (appoax != 0) ? 0 : 1;

                if (needStore) {
                    AppUtils.mediaType = (byte) target;

                    settings.setIndexName(7,
                            String.valueOf(AppUtils.mediaType));
                    str = String.valueOf(AppUtils.mediaType);

                    config.putString("MU_Config_Insert_7", str);
                    Logger.info("MU_Config_Insert_7 jid=%s,str=%s", key, str);

                } else {
                    AppUtils.mediaType = (byte) appoax;
                }

                break;
            }
            case 3: {
                settings.setIndexName(8, "0");
                AppUtils.viewType = 0;
                str = String.valueOf(AppUtils.viewType);
                config.putString("MU_Config_Insert_8", str);
                Logger.info("MU_Config_Insert_8 jid=%s, str=%s", key, str);
                break;
            }
            default:
                break;
        }
        // ext must be a ValueBundle. It is stored as first:third:second, in that order, for every
        // command including unknown ones.
        if (ext != null) {
            AppUtils.ValueBundle extMsg = (AppUtils.ValueBundle) ext;
            str = extMsg.first + ":" + extMsg.third + ":" + extMsg.second;
            config.putString("MU_Config_Insert_9", str);
            Logger.info("MU_Config_Insert_9 jid=%s,str=%s", key, str);
            settings.setIndexName(9, str);
        }

        // Posted with zero codes and the command whenever a current user exists.
        EventBus.getInstance().post((short) 183, null, 0, 0, command);
    }

    public void setPushServers(Object obj) {
        // obj must be an ArrayList of ValueBundle. The raw JSON is kept under the query key. Each
        // bundle's first and third fields become a PushServerInfo, and the whole list is saved
        // before event 184 is posted.
        ArrayList<AppUtils.ValueBundle> cache = (ArrayList<AppUtils.ValueBundle>) obj;
        String json = JsonHelper.getMapper().toJson(obj);

        Logger.info("setPushServer json=%s", json);

        new ServerStore(context).putString("MS_PushServer_Query", json);

        List<PushServerInfo> list = new ArrayList<PushServerInfo>(cache.size());

        for (AppUtils.ValueBundle val : cache) {
            list.add(new PushServerInfo(val.first, val.third));
        }
        ServiceLocator.getSyncStore().savePushServers(list);
        EventBus.getInstance().post((short) 184, null, 0, 0, null);
    }

    public void updateContactStatus(Object obj) {
        // A null array gives a length of 0, so nothing happens. Each JID is split: the second part
        // is compared with the user's selfJid and picks either the user's own message map or an
        // organisation from the domain snapshot, and the first part is the key in that map. A
        // match that is not kind 2 gets flags 1 and event 25.
        String[] online = (String[]) obj;
        int len = online == null ? 0 : online.length;

        for (int index = 0; index < len; index++) {
            String[] ids = StringUtils.splitJid(online[index]);

            ImSettings userObj = UserSession.getInstance().getUserInfo();
            if (ids[1].equals(userObj.selfJid)) {
                MessageBase item = (MessageBase) userObj.messages.get(ids[0]);
                // A missing contact or kind 2 skips the rest of this JID; the remaining JIDs in
                // the array are still processed.
                if (item == null || item.kind == 2) {
                    continue;
                }
                item.flags = 1;
                EventBus.getInstance().post((short) 25, null, 0, 0, item);
            } else {
                CompanyRecord company = (CompanyRecord) orgs.get(ids[1]);
                if (company != null) {

                    MessageBase item = (MessageBase) company.messages.get(ids[0]);
                    if (item == null || item.kind == 2) {
                        continue;
                    }
                    item.flags = 1;
                    EventBus.getInstance().post(
                            (short) 25, null, 0, 0, item
                    );
                }
            }

            // The lookup in the users map uses the full JID string, not the split parts.
            if (ChatDataManager.getInstance().getUsers().containsKey(online[index])) {
                ExtendedEntry entry = (ExtendedEntry) ChatDataManager.getInstance().getUsers().get(online[index]);
                // Level 3 skips just this entry.
                if (entry.getLevel() == 3) {
                    continue;
                }
                entry.flags = 1;
                Envelope e =
                        new Envelope<>(null, 0, 0, entry);
                EventBus.getInstance().publish(e, "event_friend_contac_status");
            }

        }
    }

    public void handleOnlinePushNotifyGet(Object obj) {
        // A numeric string is published as an Integer result and stored in slot 24. A non-numeric
        // string does nothing. null asks the push service to query again.
        if (obj != null) {
            String json = (String) obj;
            if (StringUtils.isNumeric(json)) {
                PushEvent event = new PushEvent();
                event.setResult(Integer.valueOf(json));
                settings.setIndexName(24, json);
                EventBus.getInstance().publish(event, "multiclient_online_push_notify_get");
            }
        } else {
            pushCallback.queryOnlinePushNotify(true);
        }
    }

    public void notifyOnlinePushSet(Object respIn, Object msgOut) {
        // msgOut null gives reset false. A List gives reset true only when it is empty. Any other
        // type produces no event at all.
        PushEvent event = null;
        boolean reset = false;
        if (msgOut == null) {
            event = new PushEvent();
            reset = false;
        } else if (msgOut instanceof List<?>) {
            event = new PushEvent();
            reset = ((List<?>) msgOut).size() == 0;
        }

        if (event != null) {
            event.setResult(reset);
            event.setExtra(respIn);
            if (!reset) {
                // respIn must be an Integer here. The stored value is the opposite flag: respIn 1
                // stores "0", and any other value, such as 0, stores "1".
                int expect = (Integer) respIn;
                if (1 == expect) {
                    settings.setIndexName(24,
                            String.valueOf(0));
                } else {
                    settings.setIndexName(24,
                            String.valueOf(1));
                }
            }
            EventBus.getInstance().publish(event, "multiclient_online_push_notify_set");
        }
    }
}
