/*
 * Hosts the sync adapter for the system, and uses each creation of the service to start the
 * message service through ServiceStarter. The adapter is built in onCreate and onBind returns its
 * binder, so binding relies on onCreate having run first.
 */
package com.ixrarel.rouse.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixrarel.rouse.ServiceStarter;

public class SyncService extends Service {
    private static final Object lock = new Object();

    private SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("ixrarel_push_tag", "SyncService created");

        // The lock is static, so adapter creation is serialised across instances of the service.
        synchronized (lock) {

            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }

        }

        ServiceStarter.startMsgService(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("ixrarel_push_tag", "SyncService destroyed");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
