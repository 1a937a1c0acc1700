/*
 * Shared static contact state and helpers for person lists. cacheByKey maps a jid to a
 * ContactDetail that replaces list entries with that jid. lastClickTime backs a one-second click
 * debounce. The class also merges lists by mobileHash, draws initials avatars, and checks the top
 * activity. All fields are public static, and only isRapidClick is synchronized.
 */
package com.ixrarel.mobile.android.ui.person.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonListCache {
    /**
     * Keys are matched against ContactDetail.jid in replaceFromCache; entries with an empty key or
     * a null value are skipped there.
     */
    public static HashMap<String, ContactDetail> cacheByKey = new HashMap<String, ContactDetail>();

    public static ArrayList<ContactDetail> items = new ArrayList<ContactDetail>();

    public static ArrayList<ContactDetail> backupItems = new ArrayList<ContactDetail>();

    /**
     * Time in milliseconds of the last click accepted by isRapidClick; only that method updates
     * it.
     */
    public static long lastClickTime = 0;

    public PersonListCache() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 用缓存中的联系人替换列表中文件名相同的项
     */
    public static <T> void replaceFromCache(T outItems) {
        // Unchecked cast: outItems must be a List of ContactDetail or the loop fails with
        // ClassCastException. Every index whose jid matches a key is replaced.
        List<ContactDetail> items = (List<ContactDetail>) outItems;
        // Each cache entry scans the whole list. For example, cache {"a" to X} and items with jids
        // a, b, a become X, b, X.
        for (Map.Entry<String, ContactDetail> item : cacheByKey.entrySet()) {
            String key = item.getKey();
            ContactDetail value = item.getValue();

            if (!TextUtils.isEmpty(key) && value != null) {
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (key.equals(items.get(i).jid)) {
                            items.set(i, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更换匹配
     */
    public static void replaceMatching(ArrayList<ContactDetail> outItems, ArrayList<ContactDetail> inItems) {
        // Replacements are first collected by index and written afterwards. If several inItems
        // share one mobileHash, put overwrites, so the last one wins: out[0] with hash h and
        // inItems A(h), B(h) gives out[0] = B. Each outItem's mobileHash must be non-null.
        // Unmatched entries stay as they were.
        HashMap<Integer, ContactDetail> mapping = new HashMap<Integer, ContactDetail>();
        for (int i = 0; i < outItems.size(); i++) {
            ContactDetail detail = outItems.get(i);

            for (int j = 0; j < inItems.size(); j++) {
                ContactDetail inner = inItems.get(j);
                if (detail.mobileHash.equals(inner.mobileHash)) {
                    mapping.put(i, inner);
                }
            }
        }

        Set<Map.Entry<Integer, ContactDetail>> entrySet = mapping.entrySet();
        for (Map.Entry<Integer, ContactDetail> entry : entrySet) {
            int index = entry.getKey();
            ContactDetail detail = entry.getValue();

            outItems.set(index, detail);
        }

        mapping.clear();
    }

    /**
     * 显示头像
     */
    public static void showAvatar(String account, String nickname, Context context, ImageView imageView) {
        // The color is picked from account and the initials from nickname, so the two can differ
        // for one contact.
        int color = BitmapCache.pickColor(account);
        Drawable drawable = CommonUtils.getAvatarDrawable(context, CommonUtils.getShortInitials(nickname), color, 1);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 判断Activity是否是顶级activity
     */
    public static boolean isTopActivity(Context context, String activityName) {
        // A null context or an empty activityName gives false without querying ActivityManager.
        if(context == null || TextUtils.isEmpty(activityName)){
            return false;
        }
        ActivityManager am = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is checked, and its top activity's full class name is
        // compared. On newer Android versions getRunningTasks may list only the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if(runningTaskInfos != null && runningTaskInfos.size() > 0) {
            return activityName.equals(runningTaskInfos.get(0).topActivity.getClassName());
        } else {
            return false;
        }
    }

    /**
     * Clicks less than 1000 ms apart return true and do not move lastClickTime, so rapid clicks
     * don't extend the window. For example: 5000 is accepted, 5800 returns true, 6000 returns
     * false and becomes the new lastClickTime.
     */
    public synchronized static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
