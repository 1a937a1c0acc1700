/*
 * Ad helpers that turn ad records into Intents and start them, report clicks, resolve the current
 * user id, parse daily time windows and build local image paths. handleAdClick builds its Intent
 * with buildAdIntent, then reports a click unless the ad is a start or active one. openAd starts
 * web ads through buildWapIntent. The user id is cached in a field and rechecked on each getUserId
 * call.
 */
package com.ixrarel.mobile.android.pub.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ac.codec.HashUtil;
import com.ixrarel.mobile.android.ui.message.activity.RedirectNotFoundActivity;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.storage.LoginInfo;
import com.ixrarel.mobile.android.storage.SecureStorage;

import java.util.Calendar;

public class AdvertHelper {
    static AdvertHelper instance;

    public static AdvertHelper getInstance() {
        return instance == null ? new AdvertHelper() : instance;
    }

    public AdvertHelper() {
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    String userId;

    /**
     * Refreshes the cached id when it is empty or when the session holds a different non-empty id.
     * For example, a cached "a" with session "b" becomes "b", while a cached "a" with an empty
     * session stays "a". If the id is still empty, it is read from the stored login info and may
     * remain empty.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId) || (!TextUtils.isEmpty(UserSession.getInstance().getUserId()) && !userId.equals(UserSession.getInstance().getUserId()))) {
            userId = UserSession.getInstance().getUserId();
        }

        if (TextUtils.isEmpty(userId)) {
            LoginInfo loginInfo = LoginInfo.parse(SecureStorage.getInstance(AppHelper.getContext()).getString("LoginInfo"));
            if (loginInfo != null) {
                userId = loginInfo.getUserId();
            }
        }
        return userId;
    }

    public boolean openAd(Activity activity, AdsModule adsModel) {
        boolean open = false;

        Intent intent = buildWapIntent(activity, adsModel);
        if (intent != null) {
            activity.startActivity(intent);
            open = true;
        }

        return open;
    }

    /**
     * Start ads are opened for a result with request code 10000, and every other type is started
     * plainly. Returns false only when buildAdIntent yields no Intent.
     */
    public boolean handleAdClick(Activity activity, AdImage adNode) {
        boolean open = false;
        final Intent intent = buildAdIntent(activity, adNode);
        if (intent != null) {
            if (getEventTag((byte) 0).equals(adNode.getAdType())) {
                activity.startActivityForResult(intent, 10000);
            } else {
                activity.startActivity(intent);

            }
            open = true;
            // start and active ads are not reported here
            if (getEventTag((byte) 0).equals(adNode.getAdType()) || getEventTag((byte) 1).equals(adNode.getAdType())) {

            } else {
                // Account domain and user are both derived from the same resolved user id; the ad
                // type, ad id and image id identify the clicked ad.
                EventParams p = new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "main_ad")
                        .put("event_id", "ad_click")
                        .put("event_entrance", adNode.getAdType())
                        .put("action_tag", "click")
                        .put("event_param1", adNode.getAdId())
                        .put("event_param2", adNode.getImgId())
                        .put("event_param3", null)
                        .put("event_param_other", null);

                StatAgent.onEvent((byte) 8, true, p);
            }
        }

        return open;
    }

    /**
     * Returns null unless the advert URL is non-empty and the activity is non-null. The link
     * router maps the URL and its attributes to a screen; when it finds none, the not-found screen
     * is used. Both paths get the same advert extras.
     */
    public Intent buildAdIntent(Activity activity, AdImage panNode) {
        Intent intent = null;
        if (!TextUtils.isEmpty(panNode.getAdvertUrl()) && activity != null) {
            DeepLinkData deepData = new DeepLinkData(2);
            deepData.url = panNode.getAdvertUrl();
            deepData.attr = panNode.getAttr();
            intent = LinkRouter.getInstance().buildIntent(deepData, activity);
            if (intent == null) {
                intent = new Intent(activity, RedirectNotFoundActivity.class);
            }
            intent.putExtra("Advert", true);
            intent.putExtra("Auth", panNode.getAuth());
            intent.putExtra("AdvertImageID", panNode.getImgId());
            intent.putExtra("AdvertType", panNode.getAdType());
            intent.putExtra("AdvertID", panNode.getAdId());
        }
        return intent;
    }

    /**
     * Only URLs that pass isValidUrl produce an Intent. When auth equals 1, the target URL is
     * rebuilt by buildMgtUrl, and the Auth extra stores that same check as a boolean.
     */
    public Intent buildWapIntent(Activity activity, AdsModule adsModel) {
        Intent intent = null;
        if (isValidUrl(adsModel.getTargetUrl()) && activity != null) {
            String newUrl;
            String tempUrl = adsModel.getTargetUrl();
            if (adsModel.getAuth() == 1) {
                newUrl = CommonUtils.buildMgtUrl(tempUrl, adsModel.getAuth());
            } else {
                newUrl = tempUrl;
            }

            intent = new Intent(activity, WapActivity.class);
            intent.putExtra("Advert", true);
            intent.putExtra("NewWebviewFlagUrl", newUrl);
            intent.putExtra("Auth", adsModel.getAuth() == 1);
            intent.putExtra("AdvertType", adsModel.getDspName());
            intent.putExtra("AdvertID", adsModel.getID());
        }
        return intent;
    }

    /**
     * Maps 0 to 5 to the tag strings compared against ad types; any other value returns null, so
     * callers chaining equals on the result must pass one of these.
     */
    public String getEventTag(byte eventType) {
        String tag = null;
        switch (eventType) {
            case 0:
                tag = "main_start";
                break;
            case 1:
                tag = "main_active";
                break;
            case 2:
                tag = "main_new_feature";
                break;
            case 3:
                tag = "main_app_banner";
                break;
            case 4:
                tag = "main_app_add";
                break;
            case 5:
                tag = "worklog_banner";
                break;
        }
        return tag;
    }

    /**
     * Parses windows such as "08:00-12:00, 14:30-18:00" into pairs of millis on the day of
     * baseTime: 08:00 and 12:00, then 14:30 and 18:00. One Calendar is shared, but each value is
     * read right after its hour and minute are set, so earlier pairs stay intact. An entry without
     * a dash gives null at its index.
     */
    public long[][] parseTimeRanges(String ranges, long baseTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseTime);

        long[][] rets;
        String[] strs = ranges.split(",");
        if (strs.length == 0) {
            rets = null;
        } else {
            rets = new long[strs.length][];
            for (int i = 0; i < strs.length; i++) {
                rets[i] = parseTimeRange(strs[i].trim(), cal);
            }
        }
        return rets;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    private long[] parseTimeRange(String range, Calendar cal) {
        long[] ret;
        String[] strs = range.split("-");
        if (strs.length < 2) {
            ret = null;
        } else {
            ret = new long[2];
            String fromStr = strs[0];
            String toStr = strs[1];
            // parseTime zeroes the seconds but keeps the milliseconds of baseTime.
            ret[0] = parseTime(fromStr, cal).getTimeInMillis();
            ret[1] = parseTime(toStr, cal).getTimeInMillis();
        }
        return ret;
    }

    private Calendar parseTime(String str, Calendar cal) {
        String[] strs = str.split(":");
        if (strs.length < 2) {
            cal = null;
        } else {
            String hourString = strs[0];
            String minuteString = strs[1];
            int hour = Integer.parseInt(hourString);
            int minute = Integer.parseInt(minuteString);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, 0);
        }
        return cal;
    }

    /**
     * Rejects empty input and the literal text "null"; any other string must start with "http".
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && !"null".equals(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Names are stored under their hash. Only a ".png" ending keeps its suffix; anything else gets
     * ".jpg", so "a.gif" becomes the logo directory plus its hash plus ".jpg".
     */
    public static String getLogoPath(String name) {
        String suffix;
        if (name.endsWith(".png")) {
            suffix = ".png";
        } else {
            suffix = ".jpg";
        }
        return getLogoDir() + hashName(name) + suffix;
    }

    public static String getLogoDir() {
        return AppUtils.baseDir + "/logo/";
    }

    public static String getAdvertDir() {
        return AppUtils.baseDir + "/advert/adx/";
    }

    /**
     * True only when the path is set and the file decodes to a drawable, so a file that is present
     * but cannot be decoded counts as missing.
     */
    public static boolean hasLocalImage(AdImage node) {
        return node != null &&
                !TextUtils.isEmpty(node.getFilePath()) && BitmapDrawable.createFromPath(node.getFilePath()) != null;
    }

    static String hashName(String name) {
        return new HashUtil().hash(name);
    }
}
