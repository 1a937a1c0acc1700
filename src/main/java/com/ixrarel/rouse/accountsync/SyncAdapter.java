/*
 * Implements the platform sync adapter with a sync that moves no data and only logs each run.
 * SyncService hands its binder to the system, so a sync run can create that service and, through
 * it, trigger the message-service start.
 */
package com.ixrarel.rouse.accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {

        Log.i("ixrarel_push_tag", "synchronization complete");

    }

}
