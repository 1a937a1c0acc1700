/*
 * Builds and dispatches tracking events from one process-wide singleton. init must run first: it
 * keeps the application context, fills a prototype event with app version, OS, device brand, model
 * and screen resolution, loads the product-class mapping from a JSON asset, and starts config
 * loading and sync. Each event goes through an EventBuilder, whose send fills a missing product
 * tag from the mapping by the current page. It then clones the prototype, overlays the event's
 * fields and a timestamp, encodes the result and hands it to a Poster.
 */
package com.ixrarel.track.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.EventLog;
import com.ixrarel.track.model.EventLog2;
import com.ixrarel.track.model.TrackEvent;
import com.ixrarel.track.model.UserInfo;
import com.ixrarel.track.net.TrackUploader;
import com.ixrarel.track.service.BatchUploader;
import com.ixrarel.track.service.ConfigSyncer;
import com.ixrarel.track.service.ImmediatePoster;
import com.ixrarel.track.service.Poster;
import com.ixrarel.track.util.ClassUtils;
import com.ixrarel.track.util.ConfigFileUtils;
import com.ixrarel.track.util.EventDataCodec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Tracker {

    @SuppressLint("StaticFieldLeak")
    private static Tracker instance = new Tracker();

    private AppContextProvider appInfo;
    private Context context;
    /**
     * Stays null until init runs; before that, applyUserInfo, resetSessionId and any send fail
     * with a NullPointerException.
     */
    private EventLog eventPrototype = null;

    /**
     * Maps each product class to the page names that belong to it; it is empty until init replaces
     * it, so lookups return nothing before then.
     */
    private static Map<String, List<String>> productClassMapping = new HashMap<>();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Only sets the upload URL. It passes the current appInfo, which is still null before init.
     */
    public void sendLog(String postUrl){
        TrackUploader.getInstance(appInfo).setPostUrl(postUrl);
    }

    public void init(AppContextProvider cxp) {
        if (cxp == null || cxp.getContext() == null) {
            throw new RuntimeException("must set appInfo");
        }

        // The context is held by this static singleton, so an Activity context is refused.
        if (cxp.getContext() instanceof Activity) {
            throw new RuntimeException("context cannot be subclass of Activity !");
        }

        appInfo = cxp;
        context = appInfo.getContext();

        // A fresh prototype replaces any earlier one, so a second init drops the session id and
        // user ids set before it.
        eventPrototype = new EventLog();
        String appVersion = ConfigFileUtils.getAppVersion(context);
        eventPrototype.setAppVsion(appVersion);

        String osVersion = Build.VERSION.RELEASE;
        eventPrototype.setOsVsion(osVersion);

        eventPrototype.setOs("android");
        eventPrototype.setMob(Build.BRAND);
        eventPrototype.setMobVsion(Build.MODEL);

        WindowManager wm = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics, available from API 17, counts the system bar areas; older devices fall
        // back to the usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // For example, a width of 1080 and a height of 1920 give "1080x1920".
        String resolution = String.format(Locale.getDefault(), "%dx%d", dm.widthPixels,
                dm.heightPixels);
        eventPrototype.setResolution(resolution);

        productClassMapping = ConfigFileUtils.loadJsonMapping(context, "TrackEventProductClassMapping.json");

        // Loads the stored config synchronously before the remote fetch starts; both posters read
        // it through ConfigSyncer.getConfig.
        initConfig();
    }

    public void resetSessionId() {
        // Every event cloned after this call carries the new random id until the next reset.
        eventPrototype.setSid(UUID.randomUUID().toString());
    }

    /**
     * Returns a class only when exactly one mapping entry lists the page. If "A" and "B" both
     * contain "home", two matches give null, as do no match and a null or empty page.
     */
    public String resolveProductClass(String productDomain) {
        String productClass = null;
        if (!TextUtils.isEmpty(productDomain)) {
            List<String> found = findProductClasses(productDomain);
            if (found.size() == 1) {
                productClass = found.get(0);
            }
        }
        return productClass;
    }

    public List<String> findProductClasses(String productDomain) {
        List<String> found = new ArrayList<>();
        Set<String> keys = productClassMapping.keySet();
        // Does a linear scan of all keys, so the result order follows HashMap iteration.
        for (String key : keys) {
            if (productClassMapping.get(key).contains(productDomain)) {
                found.add(key);
            }
        }

        return found;
    }

    public void applyUserInfo(UserInfo userInfo) {
        // The ids stay on the prototype, so all later events carry them until the next call.
        eventPrototype.setUid(userInfo.getUid());
        eventPrototype.setCid(userInfo.getCid());
        eventPrototype.setAid(userInfo.getAid());
    }

    private void initConfig() {
        ConfigSyncer syncer = new ConfigSyncer();
        syncer.init(appInfo);
        syncer.syncConfig(appInfo);
    }

    /**
     * The only caller is the builder's send, which passes false, so events go to BatchUploader.
     */
    private void dispatchEvent(TrackEvent event, boolean sync) {

        // 如果productTag为空, 根据映射表由当前页面解析productTag
        if (TextUtils.isEmpty(event.getProductTag())) {
            String productClass = resolveProductClass(event.getCurrPage());
            // The lookup may yield null, which then becomes the tag.
            event.setProductTag(productClass);
        }

        Poster poster = sync ? ImmediatePoster.getInstance() : BatchUploader.getInstance();

        // If cloning failed, buildRequest returns null, and that null is what the poster receives.
        poster.send(appInfo, buildRequest(event));
    }

    private String currentTimestamp() {
        Date currentDate = new Date(System.currentTimeMillis());

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(currentDate);

        // A new formatter is made on each call, so no formatter instance is shared across calls.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // The time is given in UTC+8, the zone that its fixed "+0800" offset names, whatever the
        // device zone; for example 20240101120000123+0800.
        return String.format(Locale.getDefault(), "%s+0800", df.format(gc.getTime()));
    }

    private EventLog2 buildRequest(TrackEvent event) {
        EventLog2 wrapper = null;

        try {
            // Per-event fields go on the clone, which leaves the shared prototype unchanged for
            // the next event.
            EventLog prototype = (EventLog) eventPrototype.clone();
            prototype.setProductTag(event.getProductTag());
            prototype.setCurrPage(event.getCurrPage());
            prototype.setTargetTag(event.getTargetTag());
            prototype.setActionTag(event.getActionTag());
            prototype.setRefPage(event.getRefPage());
            prototype.setTime(currentTimestamp());
            wrapper = EventDataCodec.encode(prototype);
        } catch (CloneNotSupportedException e) {
            // When cloning fails, wrapper stays null.
            e.printStackTrace();
        }

        return wrapper;
    }

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    public static class EventBuilder {

        /**
         * Each builder owns one event; the setters fill it and send reads it.
         */
        TrackEvent event = new TrackEvent();

        private EventBuilder() {
        }

        public EventBuilder setEventId(String eventId) {
            event.setActionTag(eventId);

            return this;
        }

        /**
         * The builder's setter names differ from the fields they fill: eventId sets actionTag,
         * eventName sets productTag, eventKey and eventLabel set currPage, extras the targetTag.
         */
        public EventBuilder setEventName(String eventName) {
            event.setProductTag(eventName);

            return this;
        }

        public EventBuilder setEventKey(String eventKey) {
            event.setCurrPage(eventKey);

            return this;
        }

        public EventBuilder setEventLabel(String eventLabel) {
            event.setCurrPage(eventLabel);

            return this;
        }

        public EventBuilder putExtra(String name, Object value) {

            // Creates the map even when the value is null. On a new builder, putExtra("k", null)
            // leaves an empty map.
            if (event.getTargetTag() == null) {
                event.setTargetTag(new HashMap<String, Object>());
            }

            if (value != null) {
                event.getTargetTag().put(name, value);
            }

            return this;
        }

        public EventBuilder putExtras(Map<String, Object> extras) {
            // Replaces whatever map earlier putExtra calls built.
            event.setTargetTag(extras);

            return this;
        }

        /**
         * Also writes currPage, so whichever of this and setEventLabel runs last wins.
         */
        public EventBuilder setEventClass(Class eventClass) {
            String ec = ClassUtils.getName(eventClass);
            event.setCurrPage(ec);

            return this;
        }

        public EventBuilder productTag(String productTag) {
            event.setProductTag(productTag);
            return this;
        }

        public EventBuilder actionTag(String actionTag) {
            event.setActionTag(actionTag);
            return this;
        }

        public EventBuilder currPage(String currPage) {
            event.setCurrPage(currPage);
            return this;
        }

        public EventBuilder currPage(Class page) {
            // Uses setEventClass, so it too overwrites currPage.
            return setEventClass(page);
        }

        public EventBuilder refPage(String refPage) {
            event.setRefPage(refPage);
            return this;
        }

        public EventBuilder params(Map<String, Object> targetTags) {
            // Another name for putExtras.
            return putExtras(targetTags);
        }

        public void track() {
            // Another name for send.
            send();
        }

        public void send() {
            // Needs init to have run; the event is queued for batch upload.
            Tracker.getInstance().dispatchEvent(event, false);
        }
    }

}
