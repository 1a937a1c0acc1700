/*
 * IntentService that reads a CrashInfo from the catch info extra and a last-login string from JID,
 * then hands both to a new PatchFetcher for upload. The upload runs on its own task, so
 * onHandleIntent returns once it is queued. Errors are only logged.
 */
package com.ixrarel.mobile.android.patch.net;

import android.app.IntentService;
import android.content.Intent;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.AppHelper;

public class SenderService extends IntentService {

    public SenderService() {
        super("exception sender service");
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the same intent again.
        setIntentRedelivery(true);
        Logger.info("SenderService ----------", "init");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.info("SenderService ----------","onHandleIntent");
        if (intent == null) return;
        try {
            CrashInfo crashInfo = (CrashInfo) intent.getSerializableExtra("catch info");
            String jid = intent.getStringExtra("JID");
            PatchFetcher patchFetcher = new PatchFetcher(AppHelper.getContext());
            patchFetcher.uploadDcInfo(jid, crashInfo);
        }catch (Exception e){
            Logger.logException(e);
        }
    }
}
