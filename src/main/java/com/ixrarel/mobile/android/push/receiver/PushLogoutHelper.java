/*
 * Sends a device command for the signed-in contact, passing the caller's pushflag and a hash of
 * the app device id followed by the user part of the contact's jid. The method is static
 * synchronized, so concurrent calls run one at a time.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.HashUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.service.IxrarelService;

public class PushLogoutHelper {

    public static synchronized void logoutAndStopPush(byte pushflag) {
        Logger.log("EIM Logout and Stop PushService....");
        ImLocContact user = UserSession.getInstance().getCurrentContact();
        // Nothing is sent when the current contact has no jid (or is not loaded: UserSession gives null then).
        if (user != null && !TextUtils.isEmpty(user.jid)) {
            // jid[0] is the first part returned by splitJid; only that part goes into the hash.
            String[] jid = StringUtils.splitJid(user.jid);
            PatchApplication mcsApp = PatchApplication.getInstance();
            String deviceId = mcsApp.getAppDeviceId();
            // The two strings are joined with no separator, so device id "d1" and user "alice"
            // hash the text "d1alice".
            String pushflag2 = new HashUtil().hash(String.format("%s%s",deviceId, jid[0]));
            android.util.Log.i("app_push_tag", "EIMSTateManager 58 --- sendDeviceInfo  sendDeviceInfo  sendDeviceInfo ............");
            // The caller's pushflag is sent unchanged next to the computed hash.
            IxrarelService.getInstance().sendCommand((byte) 0x00, (byte) 0x03, pushflag, pushflag2);
        }
    }
}
