/*
 * Builds and shows app notifications from a NotificationInfo. It also decides from the current top
 * activity whether a message of a given type should notify, and looks up a channel's icon resource
 * or cached bitmap by service id. Callers reach it through a lazily created singleton. The static
 * notificationCount is shared by every show call: each notification uses its current value both as
 * the PendingIntent request code and as the dispatcher id, then increments it.
 */
package com.ixrarel.mobile.android.ui.message.d;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.notification.AppNotification;
import com.ixrarel.android.uiframwork.notification.NotificationDispatcher;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgInfoActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgListActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.BroadInfo;
import com.ixrarel.mobile.android.ui.message.activity.BroadList;
import com.ixrarel.mobile.android.ui.message.activity.RedirectNotFoundActivity;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.mobile.android.ui.message.activity.SysList;
import com.ixrarel.mobile.android.ui.message.activity.UnionInfo;
import com.ixrarel.mobile.android.ui.message.activity.UnionList;
import com.ixrarel.mobile.android.ui.message.activity.UniversalMessageList;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import app.data.DirectoryPaths;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class NotificationHelper {

    /**
     * 单例
     */
    private static NotificationHelper instance;

    private NotificationHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            // The second null check inside the lock means that when two threads both pass the
            // first check, only one of them creates the instance.
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Because each notification gets a different request code, FLAG_UPDATE_CURRENT does not
     * overwrite the PendingIntent of an earlier notification.
     */
    private static int notificationCount = 0;

    public void showNotification(Context context, boolean canCancel, NotificationInfo notifyInfo) {
        // A null truncateAt leaves the builder's default ellipsizing in place.
        showNotificationWithEllipsize(context, canCancel, null, notifyInfo);
    }

    public void showNotificationWithEllipsize(Context context, boolean canCancel, TextUtils.TruncateAt truncateAt, NotificationInfo notifyInfo) {
        // getTitle and getContent return "" rather than null, so the notification is skipped only
        // when both are blank; one non-empty field is enough to show it.
        if (TextUtils.isEmpty(notifyInfo.getTitle()) && TextUtils.isEmpty(notifyInfo.getContent())) {
            return;
        }
        Intent startIntent = notifyInfo.getIntent();
        if (startIntent == null) {
            // A NotificationInfo without an intent still opens a screen when tapped.
            startIntent = new Intent(context, RedirectNotFoundActivity.class);
        }
        PendingIntent pendingIntent = null;
        // When canCancel is false, pendingIntent stays null and the notification gets no content
        // intent.
        if (canCancel)
            pendingIntent = PendingIntent.getActivity(context, notificationCount, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationDispatcher notiMngr = NotificationDispatcher.getInstance(context);
        // The misc config is applied to the dispatcher again before each notification is shown.
        notiMngr.setNotifyConfig(UrlConfigManager.getInstance().getUrlConfig().getMiscConfig());

        AppNotification.Builder builder = new AppNotification.Builder(context);
        builder.setTitle(notifyInfo.getTitle()).setContent(notifyInfo.getContent()).setIcon(notifyInfo.getIconResId()).setWhen(notifyInfo.getTime()).setLargeIcon(notifyInfo.getLargeIcon()).setContentIntent(pendingIntent).setTag(notifyInfo.getTag()).setContentAction(notifyInfo.getContentAction()).setClickAction(notifyInfo.getClickAction());

        if (truncateAt != null) {
            builder.setEllipsize(truncateAt);
        }

        AppNotification notification = builder.build();
        // Example: on the first call the count is 0, so the request code is 0, the id is "0", and
        // the count becomes 1 for the next call.
        notiMngr.show("" + (notificationCount++), notification);
    }

    /**
     * 检查是否需要通知的 统一方法
     */
    public boolean shouldNotify(short type) {
        // The global suppression flag overrides every other check below.
        if (AppState.suppressNotification) {
            return false;
        }

        PatchApplication app = PatchApplication.getInstance();
        ActivityController controller = ActivityController.getInstance(app.getApplicationContext());
        Activity activity = controller.getTopActivity();
        // With no tracked top activity, the notification is always shown.
        if (activity == null) {
            return true;
        }
        boolean notify = false;

        // Types 12 and 14 follow the same rule. On MainFrame they notify only when
        // AppUtils.getIndex() is not 0, on UniversalMessageList they never notify, and on any
        // other screen they always notify.
        if (type == 12) {
            if (activity instanceof MainFrame) {
                if (AppUtils.getIndex() != 0) {
                    notify = true;
                }
            } else if (activity instanceof UniversalMessageList) {

            } else {
                notify = true;
            }
        } else if (type == 14) {
            if (activity instanceof MainFrame) {
                if (AppUtils.getIndex() != 0) {
                    notify = true;
                }
            } else if (activity instanceof UniversalMessageList) {

            } else {
                notify = true;
            }
        } else {
            // On these message screens, notifications are shown only when the app is in the
            // foreground, apart from MainFrame and WapActivity while it shows an ad; any other screen always
            // notifies.
            if (activity instanceof ChatActivity//
                    || activity instanceof SysList//
                    || activity instanceof SysInfo//
                    || activity instanceof JGGroupRecvMsgListActivity//
                    || activity instanceof JGGroupRecvMsgInfoActivity//
                    || activity instanceof JGGroupChatActivity//
                    || activity instanceof UnionList//
                    || activity instanceof UnionInfo//
                    || activity instanceof BroadList//
                    || activity instanceof BroadInfo//
                    || activity instanceof UniversalMessageList//
                    || activity instanceof MainFrame//
                    || activity instanceof WapActivity) {

                // MainFrame is decided here by AppUtils.getIndex(), the same way as for types 12
                // and 14, not by foreground state.
                if (activity instanceof MainFrame) {
                    if (AppUtils.getIndex() != 0) {
                        notify = true;
                    }
                } else if (activity instanceof WapActivity && WapActivity.advertMode) {

                } else {
                    if (PatchApplication.isAppInForeground()) {
                        notify = true;
                    }
                }
            } else {
                notify = true;
            }
        }
        return notify;
    }

    /**
     * 根据渠道id得到对应的icon
     */
    public int getChannelIcon(String serviceID) {
        Resources res = PatchApplication.getInstance().getResources();
        // Example: serviceID "101" gives the drawable name "wapchannel_101_2".
        String imageName = String.format("wapchannel_%s_2", serviceID);
        int iconResId = res.getIdentifier(imageName, "drawable", PatchApplication.getInstance().getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the default message icon is
        // used instead.
        if (iconResId == 0) {
            iconResId = R.drawable.ic_message_listview_apply;
        }
        return iconResId;
    }


    /**
     * 根据渠道id得到对应的icon
     */
    public Bitmap getChannelBitmap(String serviceID) {
        // A null or non-numeric serviceID throws NumberFormatException here.
        long moduleID = Long.valueOf(serviceID);
        List<JMOChannel> jmoChannels = AppState.channels;
        if (jmoChannels != null) {
            List<JMOChannelImg> imgList = null;
            // The first channel whose moduleID matches is used; any later duplicates are ignored.
            for (JMOChannel jmoChannel : jmoChannels) {
                if (jmoChannel.moduleID == moduleID) {
                    imgList = jmoChannel.imgList;
                    break;
                }
            }

            // imgList is still null if no channel matched or the matching channel has no image
            // list.
            if (imgList != null) {
                for (JMOChannelImg channelImg : imgList) {
                    // Only the first image with imgIndex 2 is checked; if its file is missing in
                    // the cache directory, null is returned without looking at other entries.
                    if (channelImg.imgIndex == 2) {
                        String file_dir = DirectoryPaths.getCacheDir();
                        File fd = new File(file_dir, channelImg.imgFile);
                        if (fd.isFile() && fd.exists()) {
                            return BitmapFactory.decodeFile(fd.getAbsolutePath());
                        }
                        return null;
                    }
                }
            }
        }

        return null;
    }

}
