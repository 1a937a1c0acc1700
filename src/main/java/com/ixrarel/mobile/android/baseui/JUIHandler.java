/*
 * Receives app and lower-layer events, keeps shared AppState fields current, and turns the events
 * into android Message objects or notification banners for the UI. Tagged subscriber methods take
 * envelopes, email summaries and attendance signals from two event buses, while the lower layer
 * calls onEvent directly with a short code, two ints and two payload objects. Most onEvent
 * branches update AppState and then wrap the call with buildMessage and post it to the UI
 * framework bus. Chat-type events also go to a background task where shouldNotify and
 * showMessageNotice decide and build a banner. The single instance comes from getInstance and
 * stays registered on both buses until unregisterEvents is called.
 */
package com.ixrarel.mobile.android.baseui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.data.DirectoryPaths;

import com.teldalin.campo.CampoManager;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.image.glide.BitmapCallback;
import com.ixrarel.android.uiframwork.message.NotifyMessage;
import com.ixrarel.android.uiframwork.observer.EventBus;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.atte.receiver.AttePollingReceiver;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.mobile.ads.AdManager;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.DetailFields;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.mgt.activity.ChannelEventHandler;
import com.ixrarel.mobile.android.push.jingoalpush.IxrarelPushMessageManager;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.storage.SecureStorage;
import com.ixrarel.mobile.android.support.RequestInfo;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupNotificationBuilder;
import com.ixrarel.mobile.android.ui.message.d.NotificationHelper;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.mgt.campo.CampoDataBridge;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.HashUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.track.model.UserInfo;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implementing EventListener lets the lower layer call onEvent directly; the same method is also
 * reached from onEventRcvCommon when an envelope carries non-zero flags.
 */
public class JUIHandler implements EventListener {
    /**
     * Created lazily by getInstance and never cleared, so unregisterEvents leaves this same object
     * in place for later callers.
     */
    private static JUIHandler instance = null;

    /**
     * Time in milliseconds of the last call that isRapidRepeat accepted. It starts at 0, so the
     * first call sees a gap far above 1000 ms and is accepted.
     */
    private long lastClickTime;
    /**
     * Holds the application context rather than an Activity, so the long-lived handler can read
     * resources and reach ActivityController after screens close.
     */
    Context context = null;
    /**
     * The application's tagged bus, captured once in the constructor. onEventRcvCommon reposts
     * label-only envelopes on it, and clearEvents drops its sticky events.
     */
    EBEventBus eventBus = null;
    /**
     * Captured once in the constructor. Every branch of onEvent that builds a Message posts it
     * here.
     */
    EventBus uiFramework = null;


    private JUIHandler(Context aContext) {
        context = aContext.getApplicationContext();
        eventBus = PatchApplication.getInstance().getEventBus();
        eventBus.register(this);
        // CampoManager.getInstance is given the AppHelper context and the CampoDataBridge.
        // unregisterEvents later reaches the same manager through CampoManager.peekInstance to
        // undo this registration.
        CampoManager.getInstance(AppHelper.getContext(), CampoDataBridge.getInstance(AppHelper.getContext())).getEventBus().register(this);
        uiFramework = EventBus.getInstance();
        Logger.info("eventbus", "注----------------------册", new Object[0]);
    }

    /**
     * Double-checked locking: the unsynchronised test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from both running the constructor
     * and registering twice.
     */
    public static JUIHandler getInstance() {
        if (instance == null) {
            synchronized (JUIHandler.class) {
                if (instance == null) {
                    instance = new JUIHandler(PatchApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads EventBus.getInstance() on every call instead of returning the cached uiFramework
     * field.
     */
    public EventBus getUiFramework() {
        return EventBus.getInstance();
    }

    /**
     * Clears the UI framework bus and removes every sticky event from the application bus. Unlike
     * unregisterEvents, it leaves this handler registered on both buses.
     */
    public void clearEvents() {
        uiFramework.clear();
        eventBus.removeAllStickyEvents();
    }

    /**
     * Undoes both registrations made by the constructor. Because instance is not reset, a later
     * getInstance returns this same unregistered object, and the tagged methods stay silent until
     * something registers it again.
     */
    public void unregisterEvents() {
        PatchApplication.getInstance().getEventBus().unregister(this);
        CampoManager.peekInstance().getEventBus().unregister(this);
        Logger.info("eventbus", "反注----------------------册", new Object[0]);
    }


    /**
     * Runs on a background thread of the bus, so the branches below must not touch views directly.
     * Banners are handed to ActivityController instead. An envelope with flags above 0 is a
     * lower-layer event: flags becomes the event code, body the string payload, id the first int,
     * index the second int and extra the main payload. For example, flags 7 goes to the login
     * branch of onEvent.
     */
    @Subcriber(tag = "event_common_tag", threadMode = ThreadMode.Async)
    public void onEventRcvCommon(Envelope env) throws IOException {
        if (env.getFlags() > 0) {
            onEvent(env.getFlags(), env.getBody(), env.getId(), env.getIndex(), env.getExtra());
        } else {
            String label = env.getLabel();
            // Every label-only envelope is reposted under its own label before the branches below
            // run, so other subscribers get it whether or not a branch here matches.
            eventBus.post(env, label);
            if ("event_recentmsg_change".equals(label)) {
                // A recent-message change is turned into code 144, one of the codes onEvent
                // forwards unchanged, so screens receive it as a Message with what 144.
                onEvent((short) 144, env.getBody(), env.getId(), env.getIndex(), env.getExtra());
            } else if ("event_summarymsg_new".equals(label) || "event_summarymsg_banner_only".equals(label)) {

                // The summary labels expect an AvatarInfo extra. Its filePath holds the module id
                // as text, for example "203".
                AvatarInfo avatarInfo = (AvatarInfo) env.getExtra();
                int type = -1;
                // type stays -1 unless filePath is a non-empty run of digits, so a non-numeric or
                // empty id never reaches Integer.parseInt here.
                if (!TextUtils.isEmpty(avatarInfo.filePath) && TextUtils.isDigitsOnly(avatarInfo.filePath)) {
                    type = Integer.parseInt(avatarInfo.filePath);
                }
                // Module ids 108, 203 and 119 are also reposted under newGTaskNotify. For example,
                // filePath "203" parses to 203 and is reposted, while filePath "12a" leaves type
                // at -1 and is not.
                if (type > 0 && (type == 108 || type == 203 || type == 119)) {
                    eventBus.post(avatarInfo, "newGTaskNotify");
                }
                // A banner goes out unless the module's channel has notifications switched off or
                // the module is 108. An id that matches no loaded channel counts as allowed,
                // because isChannelMsgNotify starts from true.
                if (isChannelMsgNotify(avatarInfo.filePath) && type != 108) {
                    NotificationHelper notificationHelper = NotificationHelper.getInstance();

                    // The AvatarInfo fields are copied into banner fields: content carries the
                    // module id, so NotificationHelper can pick the channel's icon resource and
                    // bitmap from it. Type 12 with send mode 4 goes out as a broadcast rather than
                    // through showMessage.
                    NotifyMessage message = new NotifyMessage();
                    message.buttonText = avatarInfo.thumbUrl;
                    message.content = avatarInfo.filePath;
                    message.type = 12;
                    message.title = avatarInfo.ownerName;
                    message.priority = 1;
                    message.actionTitle = avatarInfo.mimeType;
                    message.actionUrl = avatarInfo.thumbUrl;
                    message.timestamp = avatarInfo.createTime;
                    message.sender = avatarInfo.fileUrl;
                    message.count = notificationHelper.getChannelIcon(avatarInfo.filePath);
                    message.icon = notificationHelper.getChannelBitmap(avatarInfo.filePath);
                    message.attachment = LinkRouter.getInstance().buildAttachment(avatarInfo);

                    ActivityController.getInstance(context).sendMessageBroadcast(message, 4);
                }


            } else if ("event_channel_notify_status_fresh".equals(label)) {
                // The extra is a list of module ids as strings. Each numeric id is matched against
                // the loaded channels and the first match is collected; non-numeric entries are
                // skipped.
                ArrayList<Object> moduleIDstrings = (ArrayList<Object>) env.getExtra();
                if (moduleIDstrings != null && moduleIDstrings.size() > 0) {
                    ArrayList<JMOChannel> channelList = new ArrayList<JMOChannel>();
                    for (Object str : moduleIDstrings) {
                        if (StringUtils.isNumeric((String) str)) {
                            Long moduleID = Long.parseLong((String) str);

                            // i tracks the position of channel, so AppState.channels.get(i) is the
                            // channel just compared. An id repeated in the input adds its channel
                            // once per repeat, because the search runs again for each entry.
                            int i = 0;
                            for (JMOChannel channel : AppState.channels) {
                                if (moduleID.longValue() == channel.moduleID) {
                                    channelList.add(AppState.channels.get(i));
                                    break;
                                }

                                i++;
                            }
                        }
                    }

                    // The service is called only when at least one id matched a loaded channel. An
                    // empty or unmatched list changes nothing.
                    if (channelList.size() > 0) {
                        IxrarelService.getInstance().toggleNotifyAll(channelList);
                    }
                }
            } else if ("event_channel_notify_status_poll".equals(label)) {
                // The extra maps module id text to notify-status text, for example "203" to "1".
                // Every loaded channel with that id gets the parsed status, and the loop does not
                // stop at the first match. Byte.parseByte accepts only -128 to 127.
                HashMap<String, Object> moduleResult = (HashMap<String, Object>) env.getExtra();
                if (moduleResult != null && moduleResult.size() > 0) {
                    Iterator<Map.Entry<String, Object>> entryIterator = moduleResult.entrySet().iterator();

                    while (entryIterator.hasNext()) {
                        Map.Entry<String, Object> entry = entryIterator.next();
                        Object key = entry.getKey();
                        Object val = entry.getValue();

                        // An entry is skipped when its key or its value is non-numeric. Only
                        // entries whose key and value are both numeric are parsed below.
                        if (!StringUtils.isNumeric(key.toString()) || !StringUtils.isNumeric(val.toString()))
                            continue;

                        for (JMOChannel channel : AppState.channels) {
                            if (channel.moduleID == Long.parseLong(key.toString())) {
                                channel.setMsgNotifyStatus(Byte.parseByte(val.toString()));
                            }
                        }
                    }

                    // After any non-empty map, the status list is requested from the service, even
                    // when no entry matched a loaded channel.
                    IxrarelService.getInstance().requestNotifyStatusList();
                }
            } else if ("event_summarymsg_check".equals(label)) {
                // Decides whether the extra goes to addFriendData. It does when no channels are
                // loaded yet, when the AvatarInfo's numeric filePath matches a loaded channel, or
                // when duration is 1 and checksum is non-empty. For example, with channels loaded,
                // filePath "abc", duration 1 and checksum "x", it is forwarded; a null extra with
                // channels loaded is not.
                Boolean needCheckIndex = false;
                int nChannelSize = AppState.channels.size();
                if (nChannelSize <= 0) {
                    needCheckIndex = true;
                } else {
                    AvatarInfo avatarInfo = (AvatarInfo) env.getExtra();
                    if (avatarInfo != null) {
                        if (StringUtils.isNumeric(avatarInfo.filePath)) {
                            Long moduleID = Long.parseLong(avatarInfo.filePath);

                            for (JMOChannel channel : AppState.channels) {
                                if (channel.moduleID == moduleID.longValue()) {
                                    needCheckIndex = true;
                                    break;
                                }
                            }
                        }

                        if (!needCheckIndex && avatarInfo.duration == 1) {
                            if (!TextUtils.isEmpty(avatarInfo.checksum)) {
                                needCheckIndex = true;
                            }
                        }
                    }
                }

                if (needCheckIndex) {
                    IxrarelService.getInstance().addFriendData(env.getExtra());
                }
            } else if ("event_email_get_summarymg".equals(label)) {//收到邮件未读消息
                // The extra is an array of addresses with unread mail. Their summary is requested
                // from CampoManager, and a banner counting them is built below.
                String[] emails = (String[]) env.getExtra();
                CampoManager campoManager = CampoManager.peekInstance();
                campoManager.getMailSummary(emails);

                String content = "";
                boolean isDefault = false;
                int channelCount = 0;
                if (null != DirectoryPaths.userInfo) {
                    if (null != DirectoryPaths.userInfo.channels) {
                        channelCount = DirectoryPaths.userInfo.channels.size();
                    }
                }
                // When the user has a channel list, the banner appears only if module 108 is in
                // it, named by getChannelName and stored as AnalyticsHelper.currentChannel. A list
                // without 108 gives no banner, and no list at all gives a banner with a fixed
                // fallback name.
                if (channelCount > 0) {
                    for (JMOChannel channel : DirectoryPaths.userInfo.channels) {
                        if (108L == channel.moduleID) {
                            isDefault = true;
                            content = getChannelName(channel);
                            AnalyticsHelper.currentChannel = channel;
                            break;
                        }
                    }
                } else {
                    isDefault = true;
                    content = AppHelper.getResources().getString(R.string.IDS_PERSONALFRIEND_028);
                }

                if (isDefault) {
                    // The address count fills the unread-mail text, so three addresses put 3 into
                    // the formatted string. That same text becomes actionUrl.
                    int emailCount = emails.length;
                    NotificationHelper notificationHelper = NotificationHelper.getInstance();

                    NotifyMessage message = new NotifyMessage();
                    message.buttonText = String.format(AppHelper.getResources().getString(R.string.IDS_MSG_MESSAGE_EMAIL_UNREAD_BANNER), Integer.valueOf(emailCount));
                    message.content = "108";
                    message.type = 12;
                    message.title = "ixrarel";
                    message.priority = 1;
                    message.actionTitle = content;
                    message.showImmediately = true;
                    message.actionUrl = message.buttonText;
                    message.timestamp = DateUtils2.nowMillis();
                    // The sender is the current millisecond time as text, not an account id.
                    message.sender = "" + System.currentTimeMillis();
                    message.count = notificationHelper.getChannelIcon(message.content);
                    message.icon = notificationHelper.getChannelBitmap(message.content);

                    String userId = AnalyticsHelper.getCurrentUserId();

                    // The attachment is built from the current user id rather than from the mail
                    // data.
                    message.attachment = LinkRouter.getInstance().buildAttachment((Object) userId);

                    ActivityController.getInstance(context).sendMessageBroadcast(message, 4);

                }
            } else if ("event_friendmsg_notify".equals(label) || "event_friend_other_accept_notify".equals(label)) {
                showFriendNotice(env);
            } else if ("event_jingoalhelpermsg_new".equals(label)) {
                showIxrarelHelperNotice(env);
            }
        }

    }


    /**
     * Shows a banner for a helper message; a missing envelope or missing AvatarInfo extra shows
     * nothing. The icon is the fixed assistant drawable, and actionTitle formats the application's
     * name into a resource string.
     */
    private void showIxrarelHelperNotice(Object data) {
        Envelope env = (Envelope) data;
        if (env == null) {
            return;
        }

        AvatarInfo avatarInfo = (AvatarInfo) env.getExtra();
        if (avatarInfo != null) {
            NotifyMessage message = new NotifyMessage();
            message.buttonText = avatarInfo.mimeType;
            message.content = avatarInfo.fileUrl;
            message.type = 14;
            message.title = "ixrarel_helper";
            message.priority = 1;
            message.actionTitle = String.format(AppHelper.getContext().getString(R.string.IDS_MESSAGE_00001_6), AppHelper.getContext().getString(com.prilaria.R.string.JS_APP_NAME));
            message.actionUrl = avatarInfo.mimeType;
            message.timestamp = avatarInfo.createTime;
            message.sender = avatarInfo.fileUrl;
            message.count = R.drawable.ic_ixrarel_assistant;
            message.attachment = LinkRouter.getInstance().buildAttachment(avatarInfo);

            ActivityController.getInstance(context).sendMessageBroadcast(message, 4);
        }
    }

    /**
     * Composes the friend banner text from the envelope label. For event_friendmsg_notify with
     * name "A" and text "hi", the line is "A", then the notify title string, then "hi". For
     * event_friend_other_accept_notify, the name is formatted into the accept string and the text
     * is appended. A null name or text becomes an empty string.
     */
    private void showFriendNotice(Object data) {
        Envelope env = (Envelope) data;
        if (env == null) {
            return;
        }

        String type = "";
        type = env.getLabel();
        FriendApplyItem apply = (FriendApplyItem) env.getExtra();
        String buttontTextString = "";
        if (apply != null) {

            if ("event_friendmsg_notify".equals(type)) {
                buttontTextString = (TextUtils.isEmpty(apply.name) ? "" : apply.name) + AppHelper.getContext().getString(R.string.IDS_MSG_MESSAGE_FRIEND_NOTIFY_TITLE)
                        + (TextUtils.isEmpty(apply.text) ? "" : apply.text);
            } else if ("event_friend_other_accept_notify".equals(type)) {
                buttontTextString = String.format(AppHelper.getContext().getString(R.string.IDS_MSG_MESSAGE_FRIEND_NOTIFY_TITLE_RECEPT), (TextUtils.isEmpty(apply.name) ? "" : apply.name))
                        + (TextUtils.isEmpty(apply.text) ? "" : apply.text);
            }

            NotifyMessage message = new NotifyMessage();
            // buttonText keeps the raw request text, while actionUrl carries the composed line. A
            // label other than the two above leaves that line empty but still sends the banner.
            message.buttonText = apply.text;
            message.content = apply.jid;
            message.type = 7;
            message.title = "friend_notify";
            message.priority = 1;
            message.actionTitle = AppHelper.getContext().getString(R.string.IDS_PERSONALFRIEND_001);
            message.actionUrl = buttontTextString;
            message.timestamp = apply.time;
            message.sender = apply.jid;
            message.count = R.drawable.ic_contact_friend;
            message.attachment = LinkRouter.getInstance().buildAttachment(apply);

            ActivityController.getInstance(context).sendMessageBroadcast(message, 4);
        }
    }

    /**
     * Runs on a bus background thread; a null array is ignored and any other array goes to the
     * service as is.
     */
    @Subcriber(tag = "getmailsummary_key", threadMode = ThreadMode.Async)
    public void onEventRcvEmailSummaryCommon(JSONArray array) {
        if (array != null) {
            IxrarelService.getInstance().handleEmailSummary(array);
        }
    }


    /**
     * Returns false only when a loaded channel's moduleID, written as text, equals id and that
     * channel has notifications off. A null id or an id matching no channel gives true. For
     * example, id "203" with channel 203 muted gives false.
     */
    private boolean isChannelMsgNotify(String id) {
        boolean isNotifyChannel = true;
        for (JMOChannel channel : AppState.channels) {
            if (String.valueOf(channel.moduleID).equals(id) && !channel.isMsgNotify()) {
                isNotifyChannel = false;
                break;
            }
        }
        return isNotifyChannel;
    }

    /**
     * Swaps the ints: arg1 takes anInt2 and arg2 takes anInt1, matching the hand-built messages in
     * onEvent. The string payload travels as text under "data" only when non-null. For example,
     * buildMessage(12, 0, 5, x, 3) gives what 12, arg1 5, arg2 0, obj x and data "3".
     */
    private Message buildMessage(short anEventCode, int anInt1, int anInt2, Object anObject1, Object anObject2) {
        Message theMsg = Message.obtain();
        Bundle theBundle = new Bundle();
        theMsg.what = anEventCode;
        theMsg.arg1 = anInt2;
        theMsg.arg2 = anInt1;
        theMsg.obj = anObject1;
        if (anObject2 != null) {
            theBundle.putSerializable("data", anObject2.toString());
            theMsg.setData(theBundle);
        }
        return theMsg;
    }

    /**
     * The parameter order is code, string payload, first int, second int, main payload; anObject1
     * comes last. Whether a top Activity exists is read once at entry and later becomes the
     * closable flag of banners. Codes with no case are dropped without posting anything.
     */
    @Override
    public void onEvent(short anEventCode, Object anObject2, int anInt1, int anInt2, Object anObject1) {
        Message theMsg = null;
        String channelName = "";
        boolean isDefault = false;
        boolean hasActivityInstance = false;

        if (null != ActivityController.getInstance(context).getTopActivity()) {
            hasActivityInstance = true;
        }

        switch (anEventCode) {
            // Reports a login result. Nothing happens when both ints are 0. The error text is
            // picked from anInt1 first and then from anInt2, so anInt2 wins: anInt1 2 with anInt2
            // 4 gives IDS_OTHER_00040, and anInt1 2 with anInt2 0 gives IDS_OTHER_00046. The
            // posted obj is that text, or null, not the payload.
            case 4: {
                if (anInt1 == 0 && anInt2 == 0) {
                    break;
                }
                // A waiting pendingMessage is overwritten in place with the same swapped int
                // layout, so whoever holds it sees this result.
                if (AppState.pendingMessage != null) {
                    AppState.pendingMessage.what = anEventCode;
                    AppState.pendingMessage.arg1 = anInt2;
                    AppState.pendingMessage.arg2 = anInt1;
                    AppState.pendingMessage.obj = anObject1;
                }
                if (anInt2 == 100) {
                    AppState.loginState = 3;
                    AppState.connectState = 1;
                }
                theMsg = Message.obtain();
                theMsg.what = anEventCode;
                theMsg.arg1 = anInt2;
                theMsg.arg2 = anInt1;
                String errmsg = null;

                switch (anInt1) {
                    case 2:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00046);
                        break;
                    default:
                        break;
                }

                switch (anInt2) {
                    case 1:
                        errmsg = context.getResources().getString(R.string.IDS_LOGIN_00011);
                        break;
                    case 2:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00046);
                        break;
                    case 3:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00046);
                        break;
                    case 4:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00040);
                        break;
                    case 5:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00041);
                        break;
                    case 6:
                        errmsg = context.getResources().getString(R.string.IDS_PERSON_ACCOUNT_OFFLINE_PERSON);
                        break;
                    case 7:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00043);
                        break;
                    case 8:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00046);
                        break;
                    case 9:
                        errmsg = context.getResources().getString(R.string.IDS_OTHER_00046);
                        break;
                    case 14:
                        errmsg = context.getResources().getString(R.string.IDS_BASE_DIALOG_00002);
                        break;
                    case 15:
                        errmsg = context.getResources().getString(R.string.IDS_LOGIN_AUTHEN_EXPIRATION);
                        break;
                    default:
                        break;
                }
                theMsg.obj = errmsg;
                uiFramework.post(theMsg);
            }
            break;

            // Code 6 also marks the session as kicked out. A RequestInfo payload is stored, with
            // requestState 1 when it is not paused and 2 when it is.
            case 6:
            case 9: {
                if (anEventCode == 6) {
                    AppState.kickedOut = true;
                }
                if (anObject1 instanceof RequestInfo) {
                    AppState.requestInfo = (RequestInfo) (anObject1);
                    if (!AppState.requestInfo.paused) {
                        AppState.requestState = 1;
                    } else {
                        AppState.requestState = 2;
                    }
                }
                Message msg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(msg);
                break;
            }
            case 7: {
                // resumed is set even when no payload is present. The rest of the block, including
                // push re-registration and saving the login record, needs a LoginInfo payload (the
                // chat layer's event 7, the organisation's version, carries a SyncToken).
                AppState.resumed = true;
                if (anObject1 instanceof LoginInfo) {
                    Message msg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                    uiFramework.post(msg);

                    // Push registration is restarted for the newly logged-in account: unregister
                    // first, enable, then register again.
                    PushChannelManager.unregister(AppHelper.getContext());
                    PushChannelManager.setEnabled(true);
                    PushChannelManager.register(AppHelper.getContext());

                    LoginInfo theInfo = (LoginInfo) anObject1;
                    if (theInfo != null) {
                        CommonUtils.getAccountUserId(theInfo.jid);
                        CommonUtils.getAccountDomain(theInfo.jid);
                    }

                    // Copies the ad configuration currently held by AdManager into the display
                    // manager at each login.
                    AdDisplayManager.getInstance(context).setAdConfig(AdManager.getInstance().getAdConfig());
                    // the attendance's session is this login's: kept as the polling receiver reads it (also after a
                    // restart; of the user it reads the jid) and made from there by it; another account's session
                    // held before is dropped (a company account's: the personal account has no jid)
                    if (theInfo.jid != null) {
                        AttendancePrefs.saveAttendanceInitInfo(context, theInfo.loginId,
                                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getAttendanceUrl(),
                                TimeFormatter.xorEncode(theInfo.jid), "", "", "", AppUtils.token);
                        if (!theInfo.jid.equals(AttendanceUtils.currentToken)) {
                            AttendanceUtils.settings = null;
                        }
                        new AttePollingReceiver().isLoginReady(context);
                    }
                    // The storage-layer LoginInfo is a different class from the imported model
                    // LoginInfo, hence the full name. The record is serialised to JSON and stored
                    // under the key "LoginInfo".
                    com.ixrarel.mobile.android.storage.LoginInfo loginRecord =
                        com.ixrarel.mobile.android.storage.LoginInfo.fromLoginInfo(theInfo);
                    SecureStorage.getInstance(AppHelper.getContext()).putString("LoginInfo", loginRecord.toJsonString());
                    Logger.verbose("LoginInfo saved");
                    // An empty management URL configuration is filled by applying the server
                    // configuration for the current user id.
                    if (UrlConfigManager.getInstance().getUrlConfig().getMgtUrlConfig().isEmpty()) {
                        AppState.mgtManager.applyServerConfig(UserSession.getInstance().getUserId());
                    }
                    // Only login type 1 gets management setup; every other type skips it. The
                    // management manager is readied and ChannelEventHandler is attached as its
                    // listener before channels are read.
                    switch (theInfo.loginType) {
                        case 1: {
                            IxrarelService.getInstance().setRange(0, 20, true);
                            AppState.mgtManager.onReady();
                            AppState.mgtManager.addListener(ChannelEventHandler.getInstance(context));

                            Logger.log("login mgt =" + AppState.loginAttempts, new Object[0]);
                            // Channels are read from the database on the io scheduler. Both
                            // callbacks only log, so nothing from the list is stored here.
                            AnalyticsHelper.getChannelListFromDB(context).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new SuccessSubscriber() {
                                @Override
                                protected void onSuccess(Object o) {
                                    onChannelsLoaded((List<JMOChannel>) o);
                                }

                                protected void onChannelsLoaded(List<JMOChannel> channels) {
                                    Logger.trace("getChannleListFromeDB = onSuccess");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.log("getChannleListFromeDB =", e.getMessage(), new Object[0]);
                                }
                            });

                            // sync management
                            if (AppState.loginAttempts < 1) {
                                // loginAttempts starts below 1, so the first type-1 login raises
                                // it to 1 and syncs the management service. Every later one takes
                                // the else branch: it sets loginPending, counts a failure and
                                // marks analytics as loaded. Nothing here lowers the counter
                                // again.
                                AppState.loginAttempts++;
                                SessionManager.getInstance().syncMgtService();
                            } else {
                                AppState.loginPending = true;
                                AppState.loginFailures++;
                                AnalyticsHelper.setLoaded(true);
                            }

                            // A completed type-1 login resets the connection state and clears
                            // reloginFlag, which case 102 sets.
                            AppState.connectState = 0;
                            AppState.reloginFlag = false;
                            // the user's network disk, which the apps page's sync thread starts only while none exists
                            // ("my files" of the me tab may open first; its screens make the disk without its user)
                            AnalyticsHelper.initNetDisk();
                        }
                        break;
                        default:
                            break;
                    }

                    // The account holder's current jid is updated only when the session has an
                    // account.
                    if (UserSession.getInstance().getAccount() != null) {
                        PatchApplication.getInstance().getAccountHolder().setCurrentJid(theInfo.jid);
                    }
                }

                // Runs for every event 7, with or without a LoginInfo payload. The first part of
                // the split profile id is hashed together with the device id, so device "D" and
                // user part "u" give hash("Du"). That tag is stored in taggedFlag and sent to the
                // service with the push channel type; case 101 clears it.
                String userIdentity = UserSession.getInstance().getProfile().id;
                String[] confs = StringUtils.splitAccount(userIdentity);

                String deviceId = PatchApplication.getInstance().getAppDeviceId();
                HashUtil hashUtil = new HashUtil();
                String tagString = hashUtil.hash(String.format("%s%s", deviceId, confs[0]));
                AppState.taggedFlag.set(tagString);

                IxrarelService.getInstance().sendCommand(AppUtils.mediaType, (byte) 1, (byte) PushChannelManager.getChannelType(context), tagString);

                IxrarelService.getInstance().refreshSessionState();

                // The tracker is given corp id, account name and the user part of the profile id.
                UserInfo userInfo = new UserInfo();
                userInfo.setCid(UserSession.getInstance().getCorpId());
                userInfo.setAid(UserSession.getInstance().getAccountName());
                userInfo.setUid(confs[0]);

                Tracker.getInstance().applyUserInfo(userInfo);

            }
            break;
            // Each of these codes is forwarded through buildMessage with nothing else done. Code
            // 144 is also what event_recentmsg_change envelopes are turned into.
            case 8:
            case 13:
            case 20:
            case 25:
            case 33:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 48:
            case 50:
            case 51:
            case 52:
            case 71:
            case 72:
            case 73:
            case 86:
            case 96:
            case 98:
            case 99:
            case 112:
            case 116:
            case 133:
            case 134:
            case 137:
            case 144:
            case 146:
            case 149:
            case 150:
            case 158:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 181:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 189:
            case 199:
            case 200:
            case 201:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 212:
            case 213:
            case 214:
            case 215:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
            case 231:
            case 232:
            case 234:
            case 237:
            case 239:
            case 240:
            case 241:
            case 242:
            case 243:
            case 244:
            case 245:
            case 256:
            case 257:
            case 258:
            case 260:
            case 261:
            case 262:
            case 272:
            case 273:
            case 274:
            case 513:
            case 529:
            case 530:
            case 531:
            case 532:
            case 533:
            case 768:
            case 800:
            case 801:
            case 802:
            case 803:
            case 804:
            case 805:
            case 806: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                // A ContactGroup payload is also queued in AppState.contactGroups before the UI
                // message goes out.
                if (anObject1 instanceof ContactGroup) {
                    AppState.contactGroups.add((ContactGroup) anObject1);
                }
                uiFramework.post(theMsg);
            }
            break;
            // Forwarded through buildMessage without any state change.
            case 10: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // The string payload must be integer text. "1" sets connectMode 2; "2" sets
            // connectMode 3 and connectState 3; "3" sets connectMode 4; other numbers change
            // nothing. Integer.parseInt throws on non-numeric text.
            case 12: {
                if (anObject2 != null) {
                    switch (Integer.parseInt(anObject2.toString())) {
                        case 1:
                            AppState.connectMode = 2;
                            break;
                        case 2:
                            AppState.connectMode = 3;
                            AppState.connectState = 3;
                            break;
                        case 3:
                            AppState.connectMode = 4;
                            break;
                        default:
                            break;
                    }
                }

                // equals(1) compares with a boxed Integer, so only an Integer 1 payload takes this
                // early post; a Long or Byte 1 does not. That path posts without storing settings.
                if (anObject1 != null && anObject1.equals(1)) {
                    theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                    uiFramework.post(theMsg);
                    break;
                }

                // Settings are stored only on success (both ints 0) with a payload, which must
                // then be ImSettings. For example, payload text "2", an ImSettings payload and
                // ints 0 and 0 give connectMode 3, stored settings and one posted Message.
                if (anInt1 == 0 && anInt2 == 0 && anObject1 != null) {
                    UserSession.getInstance().setSettings((ImSettings) anObject1);
                }

                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // A successful load replaces the whole group tree. Case 19 then puts single
            // departments into whatever tree is installed, keyed by id.
            case 14: {
                if (anInt1 == 0 && anInt2 == 0 && anObject1 != null) {
                    AppState.groupTree = (OrderedMap) anObject1;
                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 19: {
                if (anInt1 == 0 && anInt2 == 0 && anObject1 != null) {
                    ImDeptInfo dept = (ImDeptInfo) anObject1;
                    AppState.groupTree.put(dept.id, dept);
                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // Cases 21 and 22 follow the same pattern for the company tree: 21 replaces it and 22
            // puts one CompanyRecord into it by id.
            case 21: {
                if (anInt1 == 0 && anInt2 == 0 && anObject1 != null) {
                    AppState.companyTree = (OrderedMap) anObject1;
                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 22: {
                if (anInt1 == 0 && anInt2 == 0 && anObject1 != null) {
                    CompanyRecord title = (CompanyRecord) anObject1;
                    AppState.companyTree.put(title.id, title);
                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 24: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // theMsg.arg1 holds anInt2 and arg2 holds anInt1, so this tests that both ints were 0.
            // Only then is a group-creation success reported to StatAgent with the current tab
            // name.
            case 32: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                if (theMsg.arg1 == 0 && theMsg.arg2 == 0) {
                    StatAgent.report((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "muc")
                            .put("event_id", "create_muc_success")
                            .put("event_entrance", "create")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                }
                uiFramework.post(theMsg);
                break;
            }
            // These codes post their Message at once, then decide and build a banner on a worker
            // thread. The payloads are copied into finals so the Runnable can use them, and
            // topActive is the top-Activity check taken at the start of onEvent.
            case 35:
            case 41:
            case 53:
            case 115:
            case 202:
            case 209:
            case 211:
            case 238:
            case 514:
            case 771:
            case 816: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);

                final Object param = anObject2;
                final Object data = anObject1;
                final boolean topActive = hasActivityInstance;
                AsyncTaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        showMessageNotice(param, data, shouldNotify(data), topActive);
                    }
                });
            }
            break;
            // Built by hand because the string payload is stored as an int, so it must be integer
            // text. On success with a payload, a send-ok event is reported with confs[1] as cid
            // and confs[0] as uid.
            case 100: {
                theMsg = Message.obtain();
                Bundle logBundle = new Bundle();
                theMsg.what = anEventCode;
                theMsg.arg1 = anInt2;
                theMsg.arg2 = anInt1;
                theMsg.obj = anObject1;
                if (anObject2 != null) {
                    logBundle.putInt("data", Integer.parseInt(anObject2.toString()));
                    theMsg.setData(logBundle);
                }
                uiFramework.post(theMsg);
                if (theMsg.arg1 == 0 && theMsg.arg2 == 0 && theMsg.obj != null) {
                    String[] confs = StringUtils.splitAccount(UserSession.getInstance().getUserId());

                    StatAgent.report((byte) 8, new EventParams()
                            .put("cid", confs[1])
                            .put("uid", confs[0])
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "brt")
                            .put("event_id", "send_ok")
                            .put("event_entrance", "title_btn")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                }
                break;
            }
            // Sets loginState to 3 and clears the push tag that event 7 stored, before forwarding.
            case 101: {
                AppState.loginState = 3;
                AppState.taggedFlag.set(null);
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // A VersionInfo of type 3 sets reloginFlag and unregisters the push server on a worker
            // thread. The Message is posted right away, without waiting for that task.
            case 102: {
                if (anObject1 != null && ((VersionInfo) anObject1).type == 3) {
                    AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
                        @Override
                        public void runInTryCatch() {
                            AppState.reloginFlag = true;
                            IxrarelPushMessageManager.unregistPushServer();
                        }
                    });

                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 103: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // The payload is unboxed from Integer, so it must be a non-null Integer. 1 turns the
            // speaker off, 2 starts polling, and any other value only forwards.
            case 105: {
                switch (((Integer) anObject1)) {
                    case 1:
                        IxrarelService.getInstance().setSpeakerEnabled(false);
                        break;
                    case 2:
                        IxrarelService.getInstance().startPolling();
                        break;
                    default:
                        break;
                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // Like case 100, but the string payload is stored as a byte, so it must be text for a
            // number from -128 to 127.
            case 145: {
                theMsg = Message.obtain();
                Bundle logBundle = new Bundle();
                theMsg.what = anEventCode;
                theMsg.arg1 = anInt2;
                theMsg.arg2 = anInt1;
                theMsg.obj = anObject1;
                if (anObject2 != null) {
                    logBundle.putByte("data", Byte.parseByte(anObject2.toString()));
                    theMsg.setData(logBundle);
                }
                uiFramework.post(theMsg);
                break;
            }
            // Only records connectState 2; no Message is posted.
            case 152: {
                AppState.connectState = 2;
                break;
            }
            // anInt1 1 sets connectState 4, and any other value resets it to 0.
            case 156: {
                if (anInt1 == 1) {
                    AppState.connectState = 4;
                } else {
                    AppState.connectState = 0;
                }
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // A null payload is forwarded and nothing else happens. == compares Byte references,
            // and Byte.valueOf returns one cached object per byte value, so a payload boxed as 4
            // matches and is forwarded. Any other non-null payload must be a Byte: it is stored in
            // statusByte without a Message, so payload 2 just sets statusByte to 2.
            case 157: {
                if (anObject1 == null) {
                    theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                    uiFramework.post(theMsg);
                    break;
                }
                if (anObject1 == Byte.valueOf((byte) 4)) {
                    theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                    uiFramework.post(theMsg);
                }
                AppState.statusByte = (Byte) anObject1;
                break;
            }
            // The payload must be a MessageBase. An ImLocContact adds its parent to the pending
            // org list; any other type adds its sender.
            case 159:
            case 160: {
                MessageBase message = (MessageBase) anObject1;
                if (message instanceof ImLocContact) {
                    addPendingItem(message.parent);
                } else {
                    addPendingItem(message.sender);
                }

                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
            }
            break;
            case 162: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // Codes 170 and 171 set the foreground flag to 1 and 0; only 171 also forwards a
            // Message.
            case 170: {
                AppState.foregroundFlag = 1;
                break;
            }
            case 171: {
                AppState.foregroundFlag = 0;
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // Boolean.valueOf of the payload text gives true only for "true" in any letter case,
            // so any other text sets networkAvailable to false.
            case 179: {
                AppState.networkAvailable = Boolean.valueOf(anObject1.toString());
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 180: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 188:
            case 193:
            case 210:
            case 769: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            case 195: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // The Message is always posted. A banner follows only for modules other than 108 whose
            // channel allows notifications, found by the same channel lookup as the email branch.
            // The payload is comma-separated text whose piece count becomes the banner count, so
            // "a,b,c" gives 3.
            case 235: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                if (anInt1 != 108 && isChannelMsgNotify(String.valueOf(anInt1))) {

                    int channelCount = 0;
                    if (null != DirectoryPaths.userInfo) {
                        if (null != DirectoryPaths.userInfo.channels) {
                            channelCount = DirectoryPaths.userInfo.channels.size();
                        }
                    }
                    if (channelCount > 0) {
                        for (JMOChannel channel : DirectoryPaths.userInfo.channels) {
                            if (anInt1 == channel.moduleID) {
                                channelName = getChannelName(channel);

                                AnalyticsHelper.currentChannel = channel;
                                isDefault = true;
                                break;
                            }
                        }
                    } else {
                        isDefault = true;
                        channelName = AppHelper.getResources().getString(R.string.IDS_PERSONALFRIEND_028);
                    }

                    if (isDefault) {
                        String[] array = ((String) anObject1).split(",");
                        int size = array.length;

                        postNotice(channelName, anInt1, size, shouldNotify(anObject1), hasActivityInstance);
                    }
                }

                break;

            }
            // Sends the payload text back to the service through forwardEvent; nothing is posted
            // to the UI.
            case 259: {
                if (anObject1 != null) {
                    IxrarelService.getInstance().forwardEvent((byte) 1, anObject1.toString(), true);
                }
                break;
            }
            case 264: {
                theMsg = buildMessage(anEventCode, anInt1, anInt2, anObject1, anObject2);
                uiFramework.post(theMsg);
                break;
            }
            // Built by hand without a data bundle, so any string payload is dropped.
            case 12289:
            case 12290:
            case 12291:
            case 12292:
            case 12293:
            case 12294:
            case 12295:
            case 12296: {
                theMsg = Message.obtain();
                theMsg.what = anEventCode;
                theMsg.arg1 = anInt2;
                theMsg.arg2 = anInt1;
                theMsg.obj = anObject1;
                uiFramework.post(theMsg);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Starts from the simplified Chinese name, which also stays for any language other than the
     * three checked. For example, English gives nameEn and traditional Chinese gives nameTw.
     */
    private String getChannelName(JMOChannel channel) {
        String channelName = channel.nameCn;
        LanguageItem languageItem = LanguageManager.getCurrent();
        if (languageItem == LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE) {
            channelName = channel.nameCn;
        } else if (languageItem == LanguageManager.PresetLanguages.TRADITIONAL_CHINESE) {
            channelName = channel.nameTw;
        } else if (languageItem == LanguageManager.PresetLanguages.ENGLISH) {
            channelName = channel.nameEn;
        }
        return channelName;
    }

    /**
     * Adds an org only if an equal one (by equals) is not already in the list; null is ignored.
     */
    private void addPendingItem(OrgInfo anInfo) {
        if (anInfo != null) {
            int index = AppState.orgList.indexOf(anInfo);
            if (index < 0) {
                AppState.orgList.add(anInfo);
            }
        }
    }

    /**
     * Returns true whenever the top screen is missing or is not a JUIBaseActivity. Otherwise it
     * returns false once ClientState.initialized is set, and false for a call within a second of
     * the last accepted one. Then it checks the payload type for muting and for whether the
     * conversation is already on screen. Calling it moves the rapid-repeat window, so two banners
     * half a second apart show only the first.
     */
    public boolean shouldNotify(Object data) {
        boolean isShowNotification = true;
        Activity activity = ActivityController.getInstance(context).getTopActivity();
        if (activity != null && activity instanceof JUIBaseActivity) {
            if (ClientState.initialized) {
                return false;
            }

            // The page tag of the top screen is compared with the conversation's title, subject or
            // targetId, so the conversation currently open does not raise a banner.
            String tip = ((JUIBaseActivity) activity).getPageTag();
            if (isRapidRepeat()) {
                return false;
            }
            if (data instanceof ImChatBase) {
                ImChatBase theTmp = (ImChatBase) data;
                if (theTmp.muted) {
                    return false;
                }
                if (!TextUtils.isEmpty(tip) && theTmp.title.equals(tip)) {
                    return false;
                }

                // Group chat sessions the server already reports as unread get no banner.
                if (IxrarelService.getInstance().isSessionUnread("muc", theTmp.title)) {
                    return false;
                }
            }

            if (data instanceof ImGroupChat) {
                ImGroupChat theTmp = (ImGroupChat) data;
                if (theTmp.muted) {
                    return false;
                }
                // Group messages of type 7 in state 3 get no banner, and neither do groups whose
                // stored notify item has a state that isAllowedFlag rejects.
                if (theTmp.msgType == 7 && theTmp.state == 3) {
                    return false;
                }
                if (!TextUtils.isEmpty(tip) && theTmp.subject.equals(tip)) {
                    return false;
                }

                ContactGroup notifyItem = ChatDataManager.getInstance().getNotifyItem(theTmp.subject);
                if (notifyItem != null && !CommonUtils.isAllowedFlag(notifyItem.getState())) {
                    return false;
                }
            }
            if (data instanceof ConversationInfo) {
                ConversationInfo theTmp = (ConversationInfo) data;
                if (!TextUtils.isEmpty(tip) && theTmp.targetId.equals(tip)) {
                    return false;
                }
            }

        }
        return isShowNotification;
    }

    // true when called again within one second of the last accepted call
    public synchronized boolean isRapidRepeat() {
        // A clock that moved backwards sets lastClickTime to now, which then counts as a repeat.
        // Rejected calls do not move the window. For example, accepted at 10000, a call at 10500
        // returns true with the window still at 10000, and a call at 11200 returns false and moves
        // it to 11200.
        long cTime = System.currentTimeMillis();
        if (cTime - lastClickTime < 0) {
            lastClickTime = cTime;
        }
        boolean isRapidRepeat = false;
        if ((cTime - lastClickTime) < 1000) {
            isRapidRepeat = true;
        } else {
            lastClickTime = cTime;
        }
        return isRapidRepeat;
    }

    /**
     * Banner for a channel module: content is the module id as text and priority carries the item
     * count. Touching it does not dismiss it, closable comes from whether a top Activity existed,
     * and it is shown through showMessage rather than broadcast.
     */
    public void postNotice(String channelName, int moduleId, int count, boolean showImmediately, boolean closable) {
        NotifyMessage notifyMessage = new NotifyMessage();
        notifyMessage.content = ("" + moduleId);
        notifyMessage.type = 3;
        notifyMessage.priority = count;
        notifyMessage.subtitle = channelName;
        notifyMessage.dismissOnTouch = false;
        notifyMessage.showImmediately = showImmediately;
        notifyMessage.closable = closable;
        ActivityController.getInstance(context).showMessage(notifyMessage);
    }

    /**
     * Nothing is shown, once ClientState.initialized is set, for a TreeItem addressed to the
     * current user or a kind-8 ImRemoteContact whose mobile is the current user id. GroupMessage
     * and ImNotice payloads never produce a banner. Each other type fills its own banner fields,
     * and a payload of any other class builds a message that is never shown.
     */
    public void showMessageNotice(Object extra, Object data, boolean showImmediately, boolean closable) {
        if (!(ClientState.initialized && (data instanceof TreeItem) && (UserSession.getInstance().getUserId().equals(((TreeItem) data).receiverId)))) {
            if (ClientState.initialized && (data instanceof ImRemoteContact) && (((ImRemoteContact) data).kind == 8) && (UserSession.getInstance().getAccount() != null) && (UserSession.getInstance().getUserId() != null) && (UserSession.getInstance().getUserId().equals(((ImRemoteContact) data).mobile)))
                return;
            if (!((data instanceof GroupMessage)) && (!(data instanceof ImNotice))) {
                StringBuilder builder = new StringBuilder();
                final NotifyMessage notifyMessage = new NotifyMessage();
                notifyMessage.priority = 1;
                notifyMessage.showImmediately = showImmediately;
                notifyMessage.closable = closable;
                notifyMessage.count = R.drawable.ic_message_listview_apply;
                notifyMessage.attachment = LinkRouter.getInstance().buildAttachment(data);
                // One-to-one chats in state 1, or already reported unread by the server, get no
                // banner. The text depends on msgType: 0 and 1 use the summary, 2 to 6 use fixed
                // strings, 7 uses buildSummaryText, and other types leave buttonText null.
                if (data instanceof ConversationInfo) {
                    notifyMessage.type = 8;
                    notifyMessage.title = "chat";
                    ConversationInfo conversationInfo = (ConversationInfo) data;
                    if ((conversationInfo.state != 1) && (!(IxrarelService.getInstance().isSessionUnread("chat", conversationInfo.targetId)))) {
                        builder.delete(0, builder.length());
                        builder.append(CommonUtils.abbreviateName(conversationInfo.displayName)).append("(")
                                .append(ChatDataManager.getInstance().getMessageStore().getOrCreate("chat", conversationInfo.targetId).getUnreadCount()).append(")");
                        switch (conversationInfo.msgType) {
                            case 0:
                            case 1:
                                notifyMessage.subtitle = conversationInfo.displayName;
                                notifyMessage.buttonText = conversationInfo.summary;
                                break;
                            case 2:
                                notifyMessage.subtitle = conversationInfo.displayName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00077);
                                break;
                            case 3:
                                notifyMessage.subtitle = conversationInfo.displayName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00069);
                                break;
                            case 4:
                                notifyMessage.subtitle = conversationInfo.displayName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00070);
                                break;
                            case 6:
                                notifyMessage.subtitle = conversationInfo.displayName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00076);
                                break;
                            case 7:
                                notifyMessage.subtitle = conversationInfo.displayName;
                                notifyMessage.buttonText = buildSummaryText(conversationInfo.summary, conversationInfo.sender);
                                break;
                            default:
                                break;
                        }
                        notifyMessage.content = conversationInfo.targetId;
                        if (conversationInfo.msgType == 1) notifyMessage.dismissOnTouch = true;
                        notifyMessage.actionTitle = notifyMessage.subtitle;
                        notifyMessage.sender = conversationInfo.senderId;
                        notifyMessage.timestamp = conversationInfo.timestamp;
                        notifyMessage.count = R.drawable.ic_message_listview_ession;
                        notifyMessage.actionUrl = notifyMessage.buttonText;
                        // The banner is shown from the bitmap callback, so it appears only after
                        // the avatar load reports back, with that bitmap as its icon.
                        ImageLoader.getInstance().loadBitmap(this.context, conversationInfo.avatarKey, false, new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                notifyMessage.icon = bitmap;
                                ActivityController.getInstance(context).showMessage(notifyMessage);
                            }
                        });
                    }
                } else if ((data instanceof ImChatBase)) {
                    notifyMessage.type = 9;
                    notifyMessage.title = "muc";
                    ImChatBase chatBase = (ImChatBase) data;
                    // Group chats that are pinned, muted or already reported unread by the server
                    // get no banner. The group must be found in the group store, because its
                    // display name becomes the banner title and its avatar is built synchronously.
                    if ((!(chatBase.pinned)) && (!(chatBase.muted)) && (!(IxrarelService.getInstance().isSessionUnread("muc", chatBase.title)))) { //不是会话置顶、不是静默、非服务器未读，则通知
                        ChatSession chatSession = ChatDataManager.getInstance().getMessageStore().getOrCreate("muc", chatBase.title);
                        OrgTreeNode group = ChatDataManager.getInstance().getGroupStore().getGroup(chatBase.title);
                        builder.delete(0, builder.length());
                        builder.append(CommonUtils.abbreviateName(group.getDisplayName())).append("(").append(chatSession.getUnreadCount()).append(")");
                        switch (chatBase.msgType) {
                            case 0:
                            case 1:
                                notifyMessage.subtitle = chatBase.senderName;
                                notifyMessage.buttonText = chatBase.body;
                                break;
                            case 2:
                                notifyMessage.subtitle = chatBase.senderName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00077);
                                break;
                            case 3:
                                notifyMessage.subtitle = chatBase.senderName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00069);
                                break;
                            case 4:
                                notifyMessage.subtitle = chatBase.senderName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00070);
                                break;
                            case 6:
                                notifyMessage.subtitle = chatBase.senderName;
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00076);
                                break;
                            case 7:
                                notifyMessage.subtitle = chatBase.senderName;
                                notifyMessage.buttonText = buildSummaryText(chatBase.body, chatBase.imEntity);
                                break;
                            case 11:
                                notifyMessage.subtitle = chatBase.senderName;
                                DetailFields detailFields = chatBase.listener;
                                // For msgType 11, department and position joined by "-" are shown
                                // only when details exist and both are non-empty; otherwise the
                                // text is empty.
                                notifyMessage.buttonText = ((detailFields != null) && (!TextUtils.isEmpty(detailFields.getDepartment())) && (!TextUtils.isEmpty(detailFields.getPosition())) ? detailFields.getDepartment() + "-" + detailFields.getPosition() : "");
                                break;
                            default:
                                break;
                        }
                        notifyMessage.content = chatBase.title;
                        if (chatBase.msgType == 1)
                            notifyMessage.dismissOnTouch = true;
                        notifyMessage.actionTitle = group.getDisplayName();
                        notifyMessage.sender = chatBase.senderId;
                        notifyMessage.timestamp = chatBase.timestamp;
                        notifyMessage.count = R.drawable.ic_message_listview_ession;
                        notifyMessage.actionUrl = String.format("%s:%s", chatBase.senderName, notifyMessage.buttonText);
                        notifyMessage.icon = ImageLoader.getInstance().getGroupAvatar(this.context, group);
                        // A count of 1 prefixes the mention string to "sender:text"; any other
                        // count gives just "sender:text".
                        if (chatBase.count == 1)
                            notifyMessage.actionUrl = String.format("%s%s:%s", AppHelper.getResources().getString(R.string.IDS_JGGROUP_GROUP_ATS), chatBase.senderName, notifyMessage.buttonText);
                        else {
                            notifyMessage.actionUrl = String.format("%s:%s", chatBase.senderName, notifyMessage.buttonText);
                        }
                        ActivityController.getInstance(context).showMessage(notifyMessage);
                    }
                } else if ((data instanceof ImGroupChat)) {
                    notifyMessage.type = 10;
                    notifyMessage.title = "group";
                    ImGroupChat groupChat = (ImGroupChat) data;
                    // Group messages are skipped when state is 1, when the group is muted, when
                    // the message is type 7 in state 3, or when the stored notify item's state is
                    // not allowed. Types 2 and 3 share one fixed string.
                    if ((groupChat != null) && (groupChat.state != 1) && (!(groupChat.muted)) && ((groupChat.msgType != 7) || (groupChat.state != 3))) {
                        ContactGroup notifyItem = ChatDataManager.getInstance().getNotifyItem(groupChat.subject);
                        if ((notifyItem != null) && (!(CommonUtils.isAllowedFlag(notifyItem.getState()))))
                            return;
                        ContactGroup item = ChatDataManager.getInstance().getNotifyItem(groupChat.subject);
                        switch (groupChat.msgType) {
                            case 0:
                            case 1:
                                notifyMessage.buttonText = groupChat.body;
                                break;
                            case 2:
                            case 3:
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00069);
                                break;
                            case 4:
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00070);
                                break;
                            case 6:
                                notifyMessage.buttonText = this.context.getResources().getString(R.string.IDS_MESSAGE_00076);
                                break;
                            case 7:
                                notifyMessage.buttonText = context.getResources().getString(R.string.IDS_MESSAGE_00071);
                                break;
                            default:
                                break;
                        }
                        notifyMessage.content = groupChat.subject;
                        if (groupChat.msgType == 1)
                            notifyMessage.dismissOnTouch = true;
                        // item is looked up with the same subject as notifyItem, so it is null
                        // when no notify item is stored; actionTitle is then left unset.
                        if (item != null)
                            notifyMessage.actionTitle = item.dept;
                        notifyMessage.sender = groupChat.senderId;
                        notifyMessage.timestamp = groupChat.timestamp;
                        notifyMessage.count = R.drawable.ic_message_listview_group;
                        // size 1 marks a mention and adds the mention prefix to actionUrl, as
                        // count does for chat groups.
                        if (groupChat.size == 1)
                            notifyMessage.actionUrl = String.format("%s%s:%s", AppHelper.getResources().getString(R.string.IDS_JGGROUP_GROUP_ATS), groupChat.senderName, notifyMessage.buttonText);
                        else {
                            notifyMessage.actionUrl = String.format("%s:%s", groupChat.senderName, notifyMessage.buttonText);
                        }
                        ActivityController.getInstance(context).showMessage(notifyMessage);
                    }
                } else if ((data instanceof TreeItem)) {
                    // Broadcast banner: content is the string payload when present, otherwise the
                    // item id. For kind 3, only buttonText and content are filled, but the banner
                    // is still shown.
                    notifyMessage.type = 4;
                    notifyMessage.title = "brt";
                    TreeItem treeItem = (TreeItem) data;
                    builder.delete(0, builder.length());


                    notifyMessage.buttonText = (treeItem.senderName + (treeItem.title == null ? "" : ":" + treeItem.title));
                    if (extra != null) {
                        notifyMessage.content = extra.toString();
                    } else {
                        notifyMessage.content = ("" + treeItem.id);
                    }
                    if (treeItem.msgType == 1)
                        notifyMessage.dismissOnTouch = true;
                    if (treeItem.kind != 3) {
                        notifyMessage.actionTitle = AppHelper.getResources().getString(R.string.IDS_MESSAGE_BRT);
                        if (!(TextUtils.isEmpty(treeItem.title)))
                            notifyMessage.actionTitle = String.format("%s-%s", notifyMessage.actionTitle, treeItem.title);
                        notifyMessage.actionUrl = treeItem.text;
                        notifyMessage.sender = treeItem.senderId;
                        notifyMessage.timestamp = treeItem.timestamp;
                        notifyMessage.count = R.drawable.ic_message_listview_broadcast;

                    }
                    ActivityController.getInstance(context).showMessage(notifyMessage);
                } else if ((data instanceof GroupEntry)) {
                    // System banner. Type 6 uses the group code as content: with an owner, subType
                    // 601 or 602 picks accept or refuse text, and any other subType leaves the
                    // text empty; without an owner the raw text is used. Type 7 shows a fixed text
                    // with the application name, and any other type uses the group name when
                    // present.
                    notifyMessage.type = 7;
                    notifyMessage.title = "system";
                    GroupEntry groupEntry = (GroupEntry) data;
                    builder.delete(0, builder.length());

                    notifyMessage.content = "SYSMESS";
                    notifyMessage.count = R.drawable.ic_message_listview_hint;
                    if (groupEntry.type == 6) {
                        notifyMessage.content = groupEntry.groupCode;
                        if (groupEntry.owner != null) {
                            if (groupEntry.subType == 601) {
                                builder.append(context.getResources().getString(R.string.IDS_SYSTEM_COR_ACCEPT_CONTENT));
                                notifyMessage.actionTitle = String.format("%s-%s", AppHelper.getResources().getString(R.string.IDS_MSG_MESSAGE_SYSMSG_TITLE), AppHelper.getResources().getString(R.string.IDS_SYSTEM_COR_ACCEPT));
                            } else if (groupEntry.subType == 602) {
                                builder.append(context.getResources().getString(R.string.IDS_SYSTEM_COR_REFUSE_CONTENT));
                                notifyMessage.actionTitle = String.format("%s-%s", AppHelper.getResources().getString(R.string.IDS_MSG_MESSAGE_SYSMSG_TITLE), AppHelper.getResources().getString(R.string.IDS_SYSTEM_COR_REFUSE));
                            }
                        } else {
                            builder.append(groupEntry.text);
                        }
                        notifyMessage.count = R.drawable.ic_message_listview_cor_banner;
                    } else if (groupEntry.type == 7) {
                        builder.append(AppHelper.getResources().getString(R.string.IDS_MESSAGE_00108, AppHelper.getResources().getString(com.prilaria.R.string.JS_APP_NAME)));
                        notifyMessage.actionTitle = AppHelper.getResources().getString(R.string.IDS_MSG_MESSAGE_SYSMSG_TITLE);
                    } else {
                        if (!(TextUtils.isEmpty(groupEntry.groupName))) {
                            notifyMessage.actionTitle = String.format("%s-%s", AppHelper.getResources().getString(R.string.IDS_MSG_MESSAGE_SYSMSG_TITLE), groupEntry.groupName);
                        } else {
                            notifyMessage.actionTitle = AppHelper.getResources().getString(R.string.IDS_MSG_MESSAGE_SYSMSG_TITLE);
                        }
                        if (!(TextUtils.isEmpty(groupEntry.text))) {
                            builder.append(groupEntry.text);
                        }
                    }
                    notifyMessage.buttonText = builder.toString();
                    notifyMessage.actionUrl = notifyMessage.buttonText;
                    notifyMessage.sender = groupEntry.groupCode;
                    notifyMessage.timestamp = groupEntry.createTime;
                    ActivityController.getInstance(context).showMessage(notifyMessage);
                } else if ((data instanceof ImRemoteContact)) {
                    notifyMessage.type = 5;
                    notifyMessage.title = "group_notify";
                    // photo, when non-empty, takes the place of name in both the banner text and
                    // the title, so a contact with photo "X" shows "X" followed by the built
                    // notice text.
                    ImRemoteContact remoteContact = (ImRemoteContact) data;
                    builder.delete(0, builder.length());

                    String noticeText = GroupNotificationBuilder.getInstance().buildNotificationTextWithMsg(context.getApplicationContext(), remoteContact.kind, remoteContact.mobile, remoteContact.email, remoteContact.photo);
                    if (TextUtils.isEmpty(remoteContact.photo)) {
                        notifyMessage.buttonText = remoteContact.name + " " + noticeText;
                    } else {
                        notifyMessage.buttonText = remoteContact.photo + " " + noticeText;
                    }
                    if (!(TextUtils.isEmpty(remoteContact.photo)))
                        notifyMessage.actionTitle = String.format("%s-%s", this.context.getResources().getString(R.string.IDS_JGGROUP_0032), remoteContact.photo);
                    else
                        notifyMessage.actionTitle = String.format("%s-%s", this.context.getResources().getString(R.string.IDS_JGGROUP_0032), remoteContact.name);
                    notifyMessage.actionUrl = noticeText;
                    notifyMessage.sender = remoteContact.jid;
                    notifyMessage.timestamp = remoteContact.time;
                    notifyMessage.count = R.drawable.ic_message_listview_noticegroup;
                    ActivityController.getInstance(this.context).showMessage(notifyMessage);
                } else if ((data instanceof ContactInfo)) {
                    notifyMessage.type = 6;
                    notifyMessage.title = "union_corp_notify";
                    ContactInfo contactInfo = (ContactInfo) data;
                    builder.delete(0, builder.length());

                    // append returns the same builder, so contentBuilder and builder are one
                    // object and the text starts with the remark.
                    StringBuilder contentBuilder = builder.append(contactInfo.remark);
                    String summary = "";
                    // Types 1 to 8 each pick a summary; any other type leaves it empty, so
                    // buttonText is just the remark. For type 1 with notice extra "e", the summary
                    // is the sender name, the JS_SYS_1 text, then "。e".
                    switch (contactInfo.type) {
                        case 1:
                            String extraText = TextUtils.isEmpty(contactInfo.noticeExtra) ? "" : "。" + contactInfo.noticeExtra;

                            summary = String.format("%s%s%s", contactInfo.senderName, context.getResources().getString(R.string.JS_SYS_1), extraText);
                            break;
                        case 2:
                            summary = context.getResources().getString(R.string.IDS_UNION_00011);
                            break;
                        case 3:
                            summary = context.getResources().getString(R.string.IDS_UNION_00012);
                            break;
                        case 4:
                            summary = this.context.getResources().getString(R.string.IDS_UNION_00013);
                            break;
                        case 5:
                            summary = this.context.getResources().getString(R.string.IDS_UNION_00027, new Object[]{contactInfo.senderName, contactInfo.remark});
                            break;
                        case 6:
                            summary = context.getString(R.string.IDS_UNION_00043, new Object[]{contactInfo.senderName, contactInfo.remark});
                            break;
                        case 7:
                            summary = context.getString(R.string.IDS_UNION_00039, new Object[]{contactInfo.remark});
                            break;
                        case 8:
                            summary = context.getString(R.string.IDS_UNION_00040, new Object[]{contactInfo.senderName, contactInfo.remark});
                            break;
                        default:
                            break;
                    }
                    notifyMessage.buttonText = contentBuilder.append(summary).toString();
                    if (TextUtils.isEmpty(notifyMessage.actionTitle)) {
                        notifyMessage.actionTitle = String.format("%s-%s", AppHelper.getResources().getString(R.string.IDS_MESSAGE_ENTERPRISE), contactInfo.remark);
                    }
                    notifyMessage.actionUrl = summary;
                    notifyMessage.sender = contactInfo.senderId;
                    notifyMessage.timestamp = contactInfo.timestamp;
                    notifyMessage.count = R.drawable.ic_message_listview_enterprise;
                    ActivityController.getInstance(this.context).showMessage(notifyMessage);
                }
            }
        }
    }

    /**
     * Uses the given entity or, when that is null, looks up a record by the content text with type
     * 0. The result is a fixed prefix plus the record's detail title, or null when no detail is
     * found, which leaves the banner text null.
     */
    private String buildSummaryText(String aContent, ImEntity anImEntity) {
        ImEntity theImEntity = anImEntity;
        if (theImEntity == null) {
            theImEntity = IxrarelService.getInstance().findRecord(aContent, (short) 0);
        }

        if (theImEntity != null && theImEntity.detail != null) {
            return String.format("%s%s", context.getResources().getString(R.string.IDS_MESSAGE_00071), theImEntity.detail.title);
        }
        return null;
    }


    /**
     * Relays attendance sign settings from the application bus onto the attendance module's own
     * bus under that module's tag.
     */
    @Subcriber(tag = "event_attesing_notify_set", threadMode = ThreadMode.Async)
    public void onEventRecvAtteSign(Object body) {
        AttendanceEventPoster.eventBus.post(body, "AD_UINotifyAtteSign");
    }

    /**
     * Relays pulled attendance sign notices the same way, under a separate tag on the attendance
     * module's bus.
     */
    @Subcriber(tag = "event_attesing_notify_pull", threadMode = ThreadMode.Async)
    public void onEventRecvPullAtteSign(Object body) {
        AttendanceEventPoster.eventBus.post(body, "ad_uiattesignnotify_pull");
    }

}
