/*
 * Static state and helpers for the enc contact screens. loadEncCache builds contactCache from the
 * device's phone contacts in two passes, each under a lock on the map. The first pass fills the
 * map with items keyed by first letter and position, then posts message 196. The second decrypts
 * each item's value and posts 197. The loading, refreshing and cancelled flags show which stage is
 * running or stop the loops early. The other helpers look up a cached item by key, show a
 * one-button dialog, set an item's download status and find an EncInfo by id.
 */
package com.ixrarel.mobile.android.ui.enc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.enc.cache.DownloadCache;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.cache.model.ErrorInfo;
import com.ixrarel.util.CryptoHelper;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.service.IxrarelService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EncCache {
    public static ArrayList<Activity> activities = null;
    public static OrderedMap contactCache = null;
    /**
     * True only while the first pass fills the map; a call made during that pass returns at once.
     */
    public static boolean loading = false;
    /**
     * True from the start of a load until decryption ends, or until the map turns out to be empty.
     */
    public static boolean refreshing = false;
    /**
     * Read by both loops; when set, each loop stops early, but messages 196 and 197 are still
     * posted.
     */
    public static boolean cancelled = false;
    public static int counter = 0;
    /**
     * The list that findEnc searches.
     */
    public static ArrayList<EncInfo> encList = new ArrayList<EncInfo>();

    public EncCache() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void loadEncCache(Context context) {
        // Only the first pass is guarded: loading is cleared before decryption, so a call made
        // then waits on the lock and afterwards clears and rebuilds the map.
        if (loading) {
            return;
        }

        if (contactCache == null) {
            contactCache = new OrderedMap();
        }
        loading = true;
        refreshing = true;
        ContactHelper contactHelper = ContactHelper.getInstance(context);
        ArrayList<com.ixrarel.mobile.android.ac.contact.model.ContactItem> contactItems = contactHelper.getAllPhones();
        Message message = new Message();

        synchronized (contactCache) {
            contactCache.clear();
            String oldKey = "";
            // This local count shadows the static counter field; neither it nor hashCounter
            // carries over between loads.
            int counter = 0;
            int hashCounter = 0;

            for (com.ixrarel.mobile.android.ac.contact.model.ContactItem item : contactItems) {

                if (cancelled)
                    break;

                ContactItem encItem = new ContactItem();
                encItem.key = item.getKey();
                encItem.value = item.getValue();
                // what the list's search (SearchIndex) matches: the name and the number, apart
                encItem.searchText = (encItem.key == null ? "" : encItem.key) + (char) 127 + encItem.value;

                // Group by lowercase first letter; anything else goes under "#"
                String key = "" + item.getUnit().charAt(0);
                key = key.toLowerCase();
                // Matches one ASCII letter after lowercasing, so accented letters and digits both
                // fall under "#".
                if (!Pattern.matches("^[a-z]+$", key)) {
                    key = "#";
                    hashCounter++;
                } else if (!key.equals(oldKey)) {
                    counter = 0;
                    counter++;
                    oldKey = key;
                } else {
                    counter++;
                }

                // Positions are zero-based. Example: units "Anna", "Alex", "Bob" and "9x", in that
                // order, give a0, a1, b0 and #0. The "#" count runs across the whole list, so a
                // later non-letter gets #1.
                encItem.mapKey = key + (("#".equals(key) ? hashCounter : counter) - 1);
                contactCache.put(encItem.mapKey, encItem);
            }
            loading = false;
            // Posted once the map is filled and before any decryption; 197 follows later.
            message.what = 196;
            JUIHandler.getInstance().getUiFramework().post(message);
        }

        synchronized (contactCache) {

            // An empty map, from no phones or a cancel before the first item, skips decryption but
            // still clears refreshing and posts 197.
            if (contactCache.isEmpty()) {
                refreshing = false;
                message.what = 197;
                JUIHandler.getInstance().getUiFramework().post(message);
                return;
            }

            CryptoHelper cryptoHelper = CryptoHelper.getInstance();

            // Entries that are not ContactItem are skipped.
            for (int i = 0; i < contactCache.toList().size(); i++) {
                if (cancelled)
                    break;

                Object object = contactCache.toList().get(i);
                if (object instanceof ContactItem) {
                    ContactItem ci = (ContactItem) object;
                    // Fills decrypted from the item's own key and value, leaving value as it was.
                    ci.decrypted = cryptoHelper.decrypt(ci.key, ci.value);
                }
            }
            refreshing = false;
            message.what = 197;
            JUIHandler.getInstance().getUiFramework().post(message);

            // Runs only after the decryption pass ends, not on the empty-map return.
            SearchDataControl.instance = null;
        }
    }

    /**
     * Returns the cached item with the same mapKey, or the argument itself when the cache is null
     * or lacks that key; encItem must not be null.
     */
    public static ContactItem getCachedItem(ContactItem encItem) {
        if (contactCache != null && contactCache.containsKey(encItem.mapKey)) {
            return (ContactItem) contactCache.get(encItem.mapKey);
        }
        return encItem;
    }

    public static void showDialog(Context context, int titleid, int messageid, View.OnClickListener onClickListener) {
        showDialogWithStyle(context, titleid, messageid, 0, onClickListener);
    }

    /**
     * Does nothing for a BaseActivity that is already destroyed. The dialog has no cancel button.
     * An okTextResId of zero or less keeps the default OK text, and a null listener keeps the
     * default OK action.
     */
    public static void showDialogWithStyle(Context context, int titleid, int messageid, int okTextResId, View.OnClickListener onClickListener) {

        Object object = context;
        if (object instanceof BaseActivity && ((BaseActivity) object).destroyed) {
            return;
        }

        ConfirmDialog dialog = com.ixrarel.android.uiframwork.activity.UiConfig.dialogFactory.createMessageDialog(context, titleid, messageid);
        dialog.setCancelVisible(false);
        if (okTextResId > 0)
            dialog.setOkText(okTextResId);
        if (onClickListener != null)
            dialog.setOkListener(onClickListener);
        if (!dialog.isShowing()) {
            com.ixrarel.android.uiframwork.activity.UiConfig.dialogFactory.show(dialog);
        }
        dialog.setCancelable(false);
    }

    /**
     * Marks the item type 1 and status 2 and records its download code in errorInfo.code, using -1
     * when progressMap has no entry for its value. Always returns true.
     */
    public static boolean prepareEncItem(ContactItem encItem) {
        encItem.type = 1;
        encItem.status = 2;

        int code = -1;

        if (DownloadCache.progressMap.containsKey(encItem.value)) {
            int[] progress = DownloadCache.progressMap.get(encItem.value);

            code = progress[0];

            // Resubmits only when the entry's second field is 0 and neither the entry's code nor
            // the item's earlier error code is 10200. Example: {500, 0} with no errorInfo is
            // submitted and stores 500; {10200, 0} is not submitted and stores 10200.
            if (progress[1] == 0 && code != 10200 && (encItem.errorInfo == null ||
                    (encItem.errorInfo != null && encItem.errorInfo.code != 10200))) {
                List<ContactItem> items = new ArrayList<ContactItem>();
                items.add(encItem);
                ((CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE")).submitItems(items);
            }
        }

        ErrorInfo errorInfo = encItem.errorInfo;
        if (errorInfo == null)
            errorInfo = new ErrorInfo();
        // Set after the check above, so the next call compares against this code.
        errorInfo.code = code;
        encItem.errorInfo = errorInfo;
        return true;
    }

    /**
     * Linear search that compares ids with ==; it returns the first match or null, and encInfo
     * must not be null.
     */
    public static EncInfo findEnc(EncInfo encInfo) {
        for (EncInfo encInfo1 : encList) {
            if (encInfo1.id == encInfo.id) {
                return encInfo1;
            }
        }
        return null;
    }

}
