/*
 * Handles taps on the notification built by PushNotifier. It unwraps the activity intent stored
 * under EXTRA_INTENT and launches it only when it resolves to an activity in this app's own
 * package, with URI grant flags removed. It then records an "open_app" click event for statistics,
 * tagged with the saved account's domain and user id.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.storage.LoginInfo;
import com.ixrarel.mobile.android.storage.SecureStorage;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

public class PushNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // PushNotifier wraps the real target here, so this is null only for broadcasts not sent by
        // that notification.
        Intent realIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (realIntent != null && isOwnActivity(context, realIntent)) {
            // Clearing the four grant flags means the launched activity gets no URI permission
            // from this intent; the other flags are kept.
            realIntent.setFlags(realIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // The FLAG_ACTIVITY_NEW_TASK set by PushNotifier survives the mask above, which a
            // start from a receiver context needs.
            context.startActivity(realIntent);
        }
        PatchApplication app = AppHelper.getApplication();
        // The statistics event is skipped entirely when no application instance is available, but
        // the activity launch above still happens.
        if (app != null) {
            StatAgent.init(app);
            LoginInfo loginInfo = LoginInfo.parse(SecureStorage.getInstance(context).getString("LoginInfo"));
            // With no saved login, or a personal account's (no jid), the array stays two nulls, so
            // cid and uid are built from null values.
            String[] arr = new String[2];
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccount())) {
                // Based on the lookups below, arr[0] feeds the user id and arr[1] feeds the
                // domain.
                arr = StringUtils.splitJid(loginInfo.getAccount());
            }
            StatAgent.track((byte) 8,
                    new EventParams().put
                            ("cid", CommonUtils.getAccountDomain(arr[1]))
                            .put("uid", CommonUtils.getAccountUserId(arr[0]))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "system_notify")
                            .put("event_id", "open_app")
                            .put("event_entrance", "push_server")
                            .put("action_tag", "click")
                            .put("event_param1", null)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
        }
    }

    /**
     * resolveActivity returns null when no activity handles the intent, so unresolvable intents
     * are rejected as well as those of other packages.
     */
    private static boolean isOwnActivity(Context context, Intent target) {
        ComponentName component = target.resolveActivity(context.getPackageManager());
        return component != null && context.getPackageName().equals(component.getPackageName());
    }
}
