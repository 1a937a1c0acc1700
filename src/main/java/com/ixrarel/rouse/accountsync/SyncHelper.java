/*
 * Registers an account of this app's sync type and schedules syncs for it, so the system runs the
 * sync adapter periodically. setupSyncAccount fills the package name into the static authority and
 * accountType templates. requestSync reads those same statics, so setupSyncAccount must run first.
 * A default-preferences flag records that the first sync request has been made.
 */
package com.ixrarel.rouse.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixrarel.rouse.accountsync.account.GenericAccountService;

public class SyncHelper {

    public static String accountType;
    public static String authority;

    static {
        // Templates where %s becomes the package name in setupSyncAccount, e.g. package
        // com.example gives authority com.example.syncadapter.
        authority = "%s.syncadapter";
        accountType = "%s.syncadapter.account";
    }

    @TargetApi(8)
    public static void setupSyncAccount(Context context) {
        boolean setupComplete = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setup_complete", false);

        authority = String.format(authority, context.getPackageName());
        accountType = String.format(accountType, context.getPackageName());

        Account newAccount = GenericAccountService.getAccount(accountType);
        // Get an instance of the Android account manager
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        boolean accountCreated = false;
        // addAccountExplicitly returns false when the account already exists or cannot be added,
        // so syncability and the schedule are set only on first creation.
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {

            // Marks the account syncable with automatic sync; the periodic sync below asks for a
            // run every 3600 seconds, one hour, which the system may adjust.
            ContentResolver.setIsSyncable(newAccount, authority, 1);
            ContentResolver.setSyncAutomatically(newAccount, authority, true);


            // Recommend a schedule for automatic synchronization. The system may modify this based
            // on other scheduled syncs and network utilization.
            ContentResolver.addPeriodicSync(
                    newAccount,
                    authority,
                    new Bundle(),
                    3600);

            accountCreated = true;
        }

        // A sync is requested when the account was just created, or on any call before the flag is
        // saved; once both are settled, no sync is requested here.
        if (accountCreated || !setupComplete) {
            requestSync();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("setup_complete", true).apply();
        }
    }


    public static void requestSync() {
        Bundle settingsBundle = new Bundle();
        // The manual and expedited extras ask the system to run this sync now, ahead of its
        // schedule.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(GenericAccountService.getAccount(accountType), authority, settingsBundle);
    }
}
