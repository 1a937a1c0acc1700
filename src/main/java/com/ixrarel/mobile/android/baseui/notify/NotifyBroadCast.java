/*
 * Receives two broadcast actions. notify.notifybroadshow with show type 2, the default, cancels
 * notification 1. notify.msgbroadshowdata takes one message from NotifyQueue and turns a null
 * actionTitle or actionUrl into an empty string. It then routes the message by the SHOWTYPE extra
 * to a system notification, an in-app banner, sound and vibration, or cancelling notification 6.
 * The static lastNotification holds the most recently posted notification and is shared by every
 * instance, while context and notifier are reset on each onReceive.
 */
package com.ixrarel.mobile.android.baseui.notify;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.webview.plugin.utils.AttDownloadFileContol;
import com.ixrarel.android.uiframwork.ActivityStack;
import com.ixrarel.android.uiframwork.face.FaceManager;
import com.ixrarel.android.uiframwork.callback.ReadyChecker;
import com.ixrarel.android.uiframwork.callback.ResultListener;
import com.ixrarel.android.uiframwork.message.NotifyMessage;
import com.ixrarel.android.uiframwork.message.NotifyQueue;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.MessageSoundPlayer;
import com.ixrarel.mobile.android.pub.StringResolver;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.message.d.NotificationHelper;
import com.ixrarel.mobile.android.ui.message.d.NotificationInfo;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.push.channel.PushChannelManager;
import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;

public class NotifyBroadCast extends BroadcastReceiver {
    public static Notification lastNotification = null;
    private Context context = null;
    private NotifyManager notifier = null;
    private String showTypeKey = "SHOWTYPE";

    @Override
    public void onReceive(Context cont, Intent intent) {
        this.context = cont;
        // Fetched on every broadcast because dismissNotification sets notifier to null.
        this.notifier = NotifyManager.getInstance(this.context);
        if ("notify.notifybroadshow".equals(intent.getAction())) {
            if (intent.getIntExtra(this.showTypeKey, 2) == 2) {
                dismissNotification(1);
            }
        } else if ("notify.msgbroadshowdata".equals(intent.getAction())) {
            NotifyMessage message = NotifyQueue.getInstance().pollMessage();
            if (message != null) {
                // After this, actionTitle and actionUrl are never null when passed on.
                if (message.actionTitle == null) {
                    message.actionTitle = "";
                }
                if (message.actionUrl == null) {
                    message.actionUrl = "";
                }
                // The message is already removed from the queue, so a show type the switch does
                // not handle drops it.
                dispatchByShowType(intent.getIntExtra(this.showTypeKey, 2), message);
            }
        }
    }

    /**
     * Case 1: type 3 plays alerts unless the message is closable and not showImmediately, in which
     * case nothing happens. Other types post a notification and banner when enabled; otherwise
     * they play alerts only if showImmediately and show the banner. Case 2 cancels notification 6.
     * Case 3 posts the background-only notification 6 when enabled, else plays alerts if
     * showImmediately. Case 4 matches case 1's non-type-3 path, except that a disabled message
     * always plays alerts.
     */
    private void dispatchByShowType(int s, NotifyMessage message) {
        switch (s) {
            case 1:
                if (message.type == 3) {
                    if (message.closable && !message.showImmediately) {
                        return;
                    }
                    playAlerts();
                    return;
                } else if (message.enabled) {
                    showNotification(message);
                    showMessageBanner(message);
                    return;
                } else {
                    if (message.showImmediately) {
                        playAlerts();
                    }
                    showMessageBanner(message);
                    return;
                }
            case 2:
                dismissNotification(6);
                return;
            case 3:
                if (message.enabled) {
                    showPatchNotification(message);
                    return;
                } else if (message.showImmediately) {
                    playAlerts();
                    return;
                } else {
                    return;
                }
            case 4:
                if (message.enabled) {
                    showNotification(message);
                    showMessageBanner(message);
                    return;
                }
                playAlerts();
                showMessageBanner(message);
                return;
            default:
                return;
        }
    }

    private void playAlerts() {
        // Nothing plays while ClientState.initialized is true. Sound and vibration are throttled
        // separately against pollInterval: sound by lastCheckTime, vibration by lastPollTime. With
        // pollInterval 2000 and a last sound at 1000, a call at 2500 skips the sound because 1500
        // is not above 2000.
        if (!ClientState.initialized) {
            boolean hasChecked = false;
            AudioManager manager = (AudioManager) this.context.getSystemService("audio");
            // Ringer modes 0 and 1 are silent and vibrate; either one blocks the sound but not the
            // vibration.
            if (manager.getRingerMode() == 0 || manager.getRingerMode() == 1) {
                hasChecked = true;
            }
            if (AppUtils.colorMode == 1 && !hasChecked && System.currentTimeMillis() - AppState.lastCheckTime > AppState.pollInterval) {
                MessageSoundPlayer.getInstance().play();
                AppState.lastCheckTime = System.currentTimeMillis();
            }
            if (AppUtils.zeroFlag == 1 && System.currentTimeMillis() - AppState.lastPollTime > AppState.pollInterval) {
                Vibrator vibrator = (Vibrator) this.context.getSystemService("vibrator");
                // A 300 ms delay, then two 300 ms pulses with a 300 ms pause; repeat index -1
                // plays the pattern once.
                long[] patterns = new long[]{300, 300, 300, 300};
                vibrator.vibrate(patterns, -1);
                AppState.lastPollTime = System.currentTimeMillis();
            }
        }
    }

    private void showPatchNotification(NotifyMessage message) {
        // Only posts while the app is in the background, under id 6, which show type 2 cancels.
        if (AppHelper.isAppBackground()) {
            NotifyInfo info = this.notifier.buildSimpleInfo(message);
            lastNotification = this.notifier.createNotification(info, this.context, 6);
            this.notifier.notify(6, lastNotification);
        }
    }

    private void showMessageBanner(final NotifyMessage message) {
        // The banner needs a non-empty title or text. It is skipped when the client is initialized
        // with config status 0, and it needs the jingoalprocess process to be running.
        if (!TextUtils.isEmpty(message.actionTitle) || !TextUtils.isEmpty(message.actionUrl)) {
            if (ClientState.initialized && IxrarelService.getInstance().getConfigStatus() == 0) {
                return;
            }
            if (!AppHelper.isProcessRunning("jingoalprocess")) {
                return;
            }
            try {
                // Any exception from building or showing the banner is logged and the banner is
                // dropped.
                if (ActivityStack.enabled || NotificationHelper.getInstance().shouldNotify((short) message.type)) {
                    Intent intent = LinkRouter.getInstance().buildIntent(message.attachment, this.context);
                    NotificationInfo info = new NotificationInfo();
                    info.setTitle(message.actionTitle);
                    // With dismissOnTouch set, the actionUrl text passes through
                    // FaceManager.replaceWithNames before display.
                    if (message.dismissOnTouch) {
                        info.setContent(FaceManager.getInstance().replaceWithNames(this.context, message.actionUrl));
                    } else {
                        info.setContent(message.actionUrl);
                    }
                    info.setIconResId(message.count);
                    info.setTickerText(message.sender);
                    info.setTime(message.timestamp);
                    info.setIntent(intent);
                    info.setTag(message);
                    info.setLargeIcon(message.icon);
                    // onFailure reports a close event. onSuccess sends type 11 to
                    // AttDownloadFileContol with the sender and passes other types to
                    // dispatchNotify with title and sender. It then reports an info event with the
                    // title or an empty string.
                    info.setContentAction(new ResultListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            StatAgent.report((byte) 8,
                                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg_banner")
                                    .put("event_id", "close").put("event_entrance", "banner").put("action_tag", "click")
                                    .put("event_param1", AppState.tabName).put("event_param2", null)
                                    .put("event_param3", null).put("event_param_other", null));
                        }

                        @Override
                        public void onSuccess(Object object) {
                            if (message.type == 11) {
                                AttDownloadFileContol.setNetdiskFTForBanner(NotifyBroadCast.this.context, message.sender);
                            } else {
                                IxrarelService.getInstance().dispatchNotify(message.title, message.sender);
                            }
                            StatAgent.report((byte) 8,
                                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "msg_banner")
                                    .put("event_id", "info").put("event_entrance", "banner").put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", message.title == null ? "" : message.title).put("event_param3", null)
                                    .put("event_param_other", null));
                        }
                    });
                    info.setClickAction(new ReadyChecker() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public boolean isReady() {
                            // Re-evaluates, at call time, the same condition checked before
                            // showing.
                            return ActivityStack.enabled || NotificationHelper.getInstance().shouldNotify((short) message.type);
                        }
                    });
                    // Pinned messages are shown with their text ellipsized in the middle.
                    if (message.pinned) {
                        NotificationHelper.getInstance().showNotificationWithEllipsize(this.context, message.autoClose, TextUtils.TruncateAt.MIDDLE, info);
                    } else {
                        NotificationHelper.getInstance().showNotification(this.context, message.autoClose, info);
                    }
                }
            } catch (Exception ex) {
                Logger.logError(ex.getLocalizedMessage());
            }
        }
    }

    private void showNotification(NotifyMessage message) {
        // Uses the same title, config and process gates as the banner.
        if ((!TextUtils.isEmpty(message.actionTitle) || !TextUtils.isEmpty(message.actionUrl)) && (!ClientState.initialized || IxrarelService.getInstance().getConfigStatus() != 0)) {
            if (!AppHelper.isProcessRunning("jingoalprocess")) {
                return;
            }
            try {
                // Skipped when StringResolver has a key matching message.content, and nothing is
                // posted unless the built info has a title.
                if (!StringResolver.getInstance(this.context).hasKey(message.content)) {
                    NotifyInfo info = this.notifier.buildNotifyInfo(message);
                    if (info.hasTitle) {
                        lastNotification = this.notifier.createNotification(info, this.context, message.attachment, 1);
                        // Channel type 3 also gets the unread count set before posting.
                        if (PushChannelManager.getChannelType(this.context.getApplicationContext()) == 3) {
                            setMessageCount(lastNotification);
                        }
                        this.notifier.notify(1, lastNotification);
                        // Alerts follow the post when the info does not use the default sound or
                        // has vibration enabled, still subject to playAlerts' own gates.
                        if (!info.defaultSound || info.vibrateEnabled) {
                            playAlerts();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.logError(ex.getLocalizedMessage());
            }
        }
    }

    // Sets the unread count through the hidden extraNotification field, where the system provides it
    private void setMessageCount(Notification notification) {
        // A missing field or method, or any other reflection failure, is swallowed and the
        // notification posts without a count; the count comes from AppUtils.pendingCount.
        try {
            Object oExtraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            oExtraNotification.getClass().getDeclaredMethod("setMessageCount", new Class[]{Integer.TYPE}).invoke(oExtraNotification, new Object[]{Integer.valueOf(AppUtils.pendingCount)});
        } catch (Exception e) {
        }
    }

    public void dismissNotification(int notifyID) {
        // Does nothing when notifier is null. Otherwise it cancels the id, resets the manager,
        // clears the shared lastNotification and drops the notifier, so a second call before the
        // next onReceive is a no-op.
        if (this.notifier != null) {
            this.notifier.cancel(notifyID);
            this.notifier.reset();
            lastNotification = null;
            this.notifier = null;
        }
    }

    public NotifyBroadCast() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
