/*
 * Collects three things on the IntentService worker thread and hands them to
 * IxrarelService.updateSession: whether the network state is anything but 2, the line-1 phone
 * number, and all phones from ContactHelper. Intents are handled one at a time, and the service
 * stops itself once its queue is empty. After that, onDestroy empties the stored list.
 */
package com.ixrarel.mobile.android.ui.person.service;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;

import network.NetworkUtils;

import java.util.ArrayList;

public class MatchContactService extends IntentService {
    private boolean simReady = false;
    private String phoneNumber;
    private ArrayList<ContactItem> matchedContacts = new ArrayList<>();

    public MatchContactService() {
        super("MatchContactService");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any network state other than 2 counts as ready; what 2 means is defined by NetworkUtils.
        simReady = NetworkUtils.getNetworkState(this) != 2;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getLine1Number can return null when the number is not available, so it is replaced with
        // an empty string and updateSession never receives null.
        phoneNumber = tm.getLine1Number();
        if (phoneNumber == null) {
            phoneNumber = "";
        }

        ContactHelper contactHelper = ContactHelper.getInstance(this);

        matchedContacts = contactHelper.getAllPhones();

        // Update the session
        IxrarelService.getInstance().updateSession(simReady, phoneNumber, matchedContacts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list last fetched from ContactHelper when the service ends.
        this.matchedContacts.clear();
    }
}
