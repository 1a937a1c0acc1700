/*
 * Runs as a started service that watches the contacts provider and, on each change it is told
 * about, logs the event and calls clearAll2 on the shared IxrarelService. The observer is
 * registered in onCreate and unregistered in onDestroy, so it only fires while the service is
 * alive.
 */
package com.ixrarel.mobile.android.ui.person.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.log.Logger;

public class ListenContactsService extends Service {
    /**
     * The observer is built with a Handler for the thread that creates the service (the main
     * thread for a service), so onChange is posted to that thread's looper.
     */
    private ContentObserver contactObserver = new ContentObserver(new Handler()) {
        {
            // Boolean.FALSE unboxes to false, so this block never runs; it only refers to the Hack
            // class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.log("Magic", "通讯录变化", new Object[0]);
            IxrarelService.getInstance().clearAll2();
        }
    };

    public ListenContactsService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing true for notifyForDescendants makes changes under any contact URI trigger
        // onChange, not just changes to the top-level table.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contactObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}
