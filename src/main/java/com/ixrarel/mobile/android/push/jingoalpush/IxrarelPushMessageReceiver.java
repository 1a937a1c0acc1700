/*
 * A push receiver that turns channel callbacks into local notifications, click navigation and
 * registration bookkeeping. Transparent messages are parsed by PushMessageParser, may trigger a
 * token refresh, trigger the offline-message receipt upload and are shown through PushNotifier.
 * Notifications built by the SDK are converted and shown the same way. A click is routed by
 * broadcasting a PendingIntent to PushNotificationClickReceiver that carries the activity intent
 * to open. After a register command the receiver stores the token, binds an alias, registers with
 * the gateway or a push tag depending on login type, and starts IxrarelMobileService if it is not
 * running.
 */
package com.ixrarel.mobile.android.push.jingoalpush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.xmpp.PushNotification;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.push.receiver.PushNotificationClickReceiver;
import com.ixrarel.mobile.android.push.receiver.PushNotifier;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ac.codec.HashUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.model.PushMessage;
import com.ixrarel.push.receiver.BasePushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 个推消息实现类，处理各种回调的消息内容
 *
 */

public class IxrarelPushMessageReceiver extends BasePushReceiver {

    /**
     * Parses the payload, uploads the saved receipt snapshot, then shows a notification stamped
     * with the current time. The parser returns an object even for bad input, but its fields are
     * unset when tags are missing.
     */
    private void saveNotificationMessage(Context context, String message) {
        PushNotification pushMessage = PushMessageParser.parse(message);

        // 收到消息后上报离线消息接收信息
        IxrarelPushMessageManager.uploadOfflineMsgInfo();

        String id = pushMessage.getId();
        String apiKey = pushMessage.getApiKey();
        String title = pushMessage.getTitle();
        String msg = pushMessage.getMessage();
        String uri = pushMessage.getUri();
        NotificationRedirect redirect = pushMessage.getRedirect();

        PushNotifier.getInstance(context).showNotification(id, apiKey, title, msg, uri, System.currentTimeMillis(), redirect);
    }



    @Override
    public void onMessageReceived(Context context, String s) {
        Logger.trace("message: " + s);
        PushNotification pushMessage = PushMessageParser.parse(s);
        // Subtype "10" refreshes the token, but only when both the IxrarelService and
        // ChatDataManager instances exist. The message is shown as a notification either way.
        if ("10".equals(pushMessage.getSubtype())) {
            if (IxrarelService.getInstance() != null) {
                if (ChatDataManager.getInstance() != null) {
                    IxrarelService.getInstance().refreshToken();
                }
            }
        }
        saveNotificationMessage(context, s);
    }

    /**
     * Chooses the activity to open. When AppState.paused is set, it uses the LinkRouter intent for
     * the redirect, or MainFrame when the router returns null; otherwise it uses LoginShow. The
     * notification fields travel as extras, and the intent is wrapped in a broadcast so
     * PushNotificationClickReceiver handles it as it would a tapped notification.
     */
    @Override
    public void onNotificationClicked(Context context, String s) {
        PushNotification pushMessage = PushMessageParser.parse(s);
        String id = pushMessage.getId();
        String apiKey = pushMessage.getApiKey();
        String title = pushMessage.getTitle();
        String message = pushMessage.getMessage();
        String uri = pushMessage.getUri();
        NotificationRedirect redirect = pushMessage.getRedirect();
        Intent showIntent = null;
        if (AppState.paused) {
            Intent intent = LinkRouter.getInstance().createIntent(redirect, context);
            showIntent = intent != null ? intent : new Intent(context, MainFrame.class);

        } else {
            showIntent = new Intent(context, LoginShow.class);
        }

        showIntent.putExtra("BUSINESSTYPE", 0);
        showIntent.putExtra("Push_Msg", true);
        showIntent.putExtra("NOTIFICATION_ID", id);
        showIntent.putExtra("NOTIFICATION_API_KEY", apiKey);
        showIntent.putExtra("NOTIFICATION_TITLE", title);
        showIntent.putExtra("NOTIFICATION_MESSAGE", message);
        showIntent.putExtra("NOTIFICATION_URI", uri);
        showIntent.putExtra("NOTIFICATION_REDIRECT", redirect);
        // NEW_TASK is needed because the activity is started from a context that is not an
        // activity.
        showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 模拟onReceive发送的PendingIntent
        Intent clickReceiverIntent = new Intent(context, PushNotificationClickReceiver.class);
        clickReceiverIntent.putExtra(Intent.EXTRA_INTENT, showIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so each send carries the latest click payload.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException ex) {
            Logger.printException(ex);
        }
    }

    /**
     * Copies the SDK message's redirect url and attr into a NotificationRedirect, which stays null
     * when the message has no redirect. The notification is shown with a null id, api key and uri.
     */
    @Override
    public void onNotificationArrived(Context context, PushMessage pushMessage) {
        String message = pushMessage.getContent();
        String title = pushMessage.getTitle();
        NotificationRedirect notificaitionRedirect = null;
        if(pushMessage.getRedirect() != null){
            notificaitionRedirect = new NotificationRedirect();
            notificaitionRedirect.url = pushMessage.getRedirect().getUrl();
            notificaitionRedirect.attr = pushMessage.getRedirect().getAttr();
        }
        PushNotifier.getInstance(context).showNotification(null, null, title, message, null, System.currentTimeMillis(), notificaitionRedirect);
    }

    @Override
    public void onCommandResult(Context context, String commandName, boolean isSuccess) {
        // A failed command is only logged; the branches below still run, so a failed register
        // still reads and stores the token.
        if (!isSuccess) {
            Logger.error("nimbus_push_tag", "command '" + commandName + "' execute fail ...");
        }

        if ("command_register".equals(commandName)) {
            int pushClientType = PushChannelManager.getChannelType(context);
            String channelName = "UNKNOW";

            // The channel type numbers map to labels only for this debug log. Any value other than
            // 6, 3, 2 or 5 logs "UNKNOW".
            if(pushClientType == 6){
                channelName = "华为";
            }else if(pushClientType == 3){
                channelName = "小米";
            }else if(pushClientType == 2){
                channelName = "个推";
            }else if(pushClientType == 5){
                channelName = "Nimbus消息系统";
            }

            Logger.debug("nimbus_push_tag", "PushCLientType: " + channelName);
            // The token goes both to AppUtils.userId, which requestPushServer later sends, and to
            // the clientID preference that the offline upload reads.
            AppUtils.userId = PushChannelManager.getToken(context);
            UserPreferences prefStore = new UserPreferences(context, Context.MODE_MULTI_PROCESS,
                    "IxrarelOfflineMsgUpload");
            prefStore.putString("clientID", AppUtils.userId);

            try {
                // Any exception during alias and tag setup is caught and logged, so the service
                // start below still happens.
                if (ChatDataManager.getInstance() != null
                        && UserSession.getInstance().getUserInfo() != null
                        && PatchApplication.getInstance() != null) {

                    String deviceId = PatchApplication.getInstance().getAppDeviceId();
                    // For login types other than 1 and 2, or type 1 with an empty jid, the tag
                    // stays empty and bindAlias receives an empty tag.
                    String tag = "";
                    LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
                    byte loginType = loginInfo.loginType;
                    // Type 2 registers with the gateway and hashes device id plus login id, the
                    // same formula IxrarelPushMessageManager uses.
                    if (loginType == 2) {//中心
                        IxrarelPushMessageManager.registPushServer(context);
                        HashUtil hashUtil = new HashUtil();
                        tag = hashUtil.hash(String.format("%s%s", deviceId, loginInfo.loginId));

                    } else if (loginType == 1) {//ws
                        if (!TextUtils.isEmpty(loginInfo.jid)) {
                            // Only the first element returned by StringUtils.split is hashed
                            // together with the device id.
                            String userId[] = StringUtils.split(loginInfo.jid);
                            HashUtil hashUtil = new HashUtil();
                            tag = hashUtil.hash(String.format("%s%s", deviceId, userId[0]));

                            // AppState.taggedFlag holds the last registered tag, so a repeated
                            // register with the same tag skips registerPushTag. The flag is set
                            // just before the call, and only when a service instance exists.
                            if (!AppState.taggedFlag.matches(tag)) {
                                IxrarelService service = IxrarelService.getInstance();
                                if (service != null) {
                                    Log.i("nimbus_push_tag", "PubConst.PushMsgEnableForUser: " + AppUtils.mediaType);
                                    AppState.taggedFlag.set(tag);
                                    service.registerPushTag(AppUtils.mediaType,
                                            (byte) 1, (byte) pushClientType, tag);
                                }
                            } else {
                                Log.i("nimbus_push_tag","PubConst.PushMsgEnableForUser (already register): " + AppUtils.mediaType);
                            }
                        }
                    }

                    PushChannelManager.bindAlias(context, deviceId, tag);
                }
            } catch (Exception e) {
                Log.e("nimbus_push_tag", "set alias error ! " + e.getMessage());
                Logger.printException(e);
            }

            // Starts IxrarelMobileService after registration if it is not already running.
            if (!IxrarelPushMessageManager.checkAtteState()) {
                IxrarelPushMessageManager.openAtteService();
            }
        } else if ("command_set_alias".equals(commandName)) {
            int pushClientType = PushChannelManager.getChannelType(context);
            // For channel type 3, the aliases from MiPushClient are listed for logging only.
            if(pushClientType == 3) {
                List<String> alias = MiPushClient.getAllAlias(context);
                for (int i = 0; i < alias.size(); i++) {
                    Log.i("nimbus_push_tag", "alias: " + alias.get(i));
                }
            }
        }
    }

}
