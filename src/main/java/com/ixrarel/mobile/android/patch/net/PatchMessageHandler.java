/*
 * Sends crash records of type "exception" or "info" down one upload path: it reads the last login
 * id from PatchStorage, attaches device details built from the Context, and passes both to
 * PatchFetcher.uploadDcInfo. Records of any other type are dropped without a log entry.
 */
package com.ixrarel.mobile.android.patch.net;

import android.content.Context;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.PatchStorage;
import com.ixrarel.mobile.android.patch.crash.DeviceInfo2;

public class PatchMessageHandler {

    Context context;
    PatchFetcher reporter;
    PatchStorage storage;

    public PatchMessageHandler(Context context, PatchFetcher reporter, PatchStorage storage) {
        this.context = context;
        this.reporter = reporter;
        this.storage = storage;
    }

    public void dispatch(CrashInfo crashInfo) {
        if ("exception".equals(crashInfo.getType())) {
            reportInfo(crashInfo);
        } else if ("info".equals(crashInfo.getType())) {
            reportInfo(crashInfo);
        }
    }

    /**
     * Any exception from reading storage, building device info or uploading is caught and logged,
     * so failures in these steps do not reach the caller of dispatch.
     */
    private void reportInfo(CrashInfo crashInfo) {
        try {
            String jid = readStorage();
            attachDeviceInfo(crashInfo);
            reporter.uploadDcInfo(jid, crashInfo);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private String readStorage() {
        return storage.getLastLogin();
    }

    private void attachDeviceInfo(CrashInfo crashInfo) {
        if (null != crashInfo) {
            // The token is always null here, so the device info is built without one.
            String token = null;
            crashInfo.setDeviceInfo(DeviceInfo2.buildDeviceInfo(context, token));
        }
    }
}
