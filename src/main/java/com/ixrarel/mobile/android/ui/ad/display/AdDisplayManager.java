/*
 * Decides whether and which ad to show when the app starts or comes back to the foreground, and
 * reports when an ad cannot be shown. One shared instance listens for foreground changes and image
 * download results. On a foreground event it skips launches that came from a push intent.
 * Otherwise it asks AdPopupController for an SDK ad and falls back to a locally stored ad, chosen
 * by download state, daily limits, time windows and remaining weight. Lookups run on an io thread
 * through runAsync, and each result goes back on the main thread to the top activity if it
 * implements the matching filter interface. Intervals, last show time and location are kept as one
 * JSON DisplayRecord in preferences, while per-type timestamps and counters are kept in
 * IxrarelService.
 */
package com.ixrarel.mobile.android.ui.ad.display;

import com.ixrarel.mobile.ads.AdsSdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.event.MgtManager;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.talrabex.collect.ParamsCache;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.mobile.ads.helper.DialogManager;
import com.ixrarel.mobile.ads.log.AdsLogger;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.policy.FrequencyConfig;
import com.ixrarel.mobile.android.config.policy.display.record.DisplayRecord;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.db.account.AdVersion;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.ForegroundTracker;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.ad.callback.CompleteCallback;
import com.ixrarel.mobile.android.ui.ad.callback.ProgressCallback;
import com.ixrarel.mobile.android.ui.filter.Action;
import com.ixrarel.mobile.android.ui.filter.TaskChecker;
import com.ixrarel.mobile.android.ui.filter.TaskCondition;
import com.ixrarel.mobile.android.ui.filter.TaskFilter;
import com.ixrarel.mobile.android.ui.filter.ViewFilter;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.state.UiStateManager;
import com.ixrarel.mobile.android.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AdDisplayManager implements ForegroundTracker.ForegroundListener, AdResourceCache.DownloadCallback {
    /** The preferences file that keeps the display record (intervals, last show time, location). */
    static final String PREFS_NAME = "ad_display";
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    static AdDisplayManager instance;
    /**
     * Becomes true once a type 2 new-app ad has been accepted, or when the first such ad already
     * has a non-zero show count; while it is true, showNewAppAd does nothing.
     */
    boolean              popupShown = false;
    /**
     * One-shot flag set by enableSkipNext; the next onForeground call clears it and returns
     * without reporting or showing anything.
     */
    private boolean skipNextForeground = false;
    /**
     * Image download cache; it reports results to onSuccess and onFailure because this manager is
     * passed to it as its callback.
     */
    AdResourceCache            adController;
    /**
     * The IxrarelService singleton; the background work in loadAds returns false at once when this
     * is null.
     */
    IxrarelService cacheManager;
    MgtManager     mgtService;
    ActivityController activityTracker;
    /**
     * Guards loadAds(true): such a call goes ahead only while this is 0, and it then sets the flag
     * to 1.
     */
    int     loadingFlag   = 0;
    /**
     * Bound to the main looper, so delayed work posted here runs on the UI thread.
     */
    Handler mainHandler   = new Handler(Looper.getMainLooper());
    /** The ad SDK's settings, handed in at each login. */
    AdsSdk.Config adConfig;

    /**
     * Private so that instances come only from getInstance. It registers this object both as the
     * download callback of AdResourceCache and as a foreground listener, so both kinds of event
     * start arriving once construction ends.
     */
    private AdDisplayManager(Context context) {
        cacheManager = IxrarelService.getInstance();
        mgtService = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        activityTracker = ActivityController.getInstance(context);
        adController = AdResourceCache.getInstance(AppHelper.getApplication(), mgtService, this);
        AppHelper.addForegroundListener(this);
        // The location is read five seconds later rather than at once. It is saved only when at
        // least two values are present, with index 0 passed as longitude and index 1 as latitude.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                float[] pos = ParamsCache.getLocation();
                if (pos != null && pos.length >= 2) {
                    AdDisplayManager.saveLocation(pos[0], pos[1]);
                }
            }
        }, 5000);
    }

    /**
     * Builds a map from each type's event tag to its IxrarelService summary, using "" when there
     * is no summary, and reports the whole map in one call. Types that share an event tag end up
     * as a single map entry.
     */
    public void syncAdStates(byte... adTypes) {
        Map<String, String> reportData = new HashMap<>();
        for (byte type : adTypes) {
            String status = IxrarelService.getInstance().getSummary(AdvertHelper.getInstance().getEventTag(type));
            if (status == null) {
                status = "";
            }
            reportData.put(AdvertHelper.getInstance().getEventTag(type), status);
        }

        // AppState.mgtManager is filled in lazily from the service registry, so the report does
        // not depend on whoever set it earlier.
        if (AppState.mgtManager == null) {
            AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        }

        AppState.mgtManager.reportStats(reportData);
    }

    /**
     * For each non-null version, applies its config to IxrarelService in two steps, then copies
     * its display interval into the stored DisplayRecord. This happens only for the types
     * "main_start" and "main_active"; a null list or null entries are skipped.
     */
    public void handleAdConfigs(List<AdVersion> adVersions) {
        if (adVersions != null) {
            for (int i = 0; i < adVersions.size(); i++) {
                AdVersion ver = adVersions.get(i);
                if (ver != null) {
                    IxrarelService.getInstance().applyConfigAndDeleteStale(ver);
                    IxrarelService.getInstance().applyConfig(ver);
                    if ("main_start".equals(ver.getAdType())) {
                        saveStartInterval(ver.getDisplayInterval());
                    } else if ("main_active".equals(ver.getAdType())) {
                        saveActiveInterval(ver.getDisplayInterval());
                    }
                }
            }
        }
    }

    public void setAdConfig(AdsSdk.Config config) {
        adConfig = config;
    }

    /**
     * Creates the instance on the first call, so only the first caller's context is used; the
     * context given in later calls is ignored.
     */
    public static AdDisplayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdDisplayManager(context);
        }
        return instance;
    }

    public void enableSkipNext() {
        skipNextForeground = true;
    }

    /**
     * Order of checks: the skip flag comes first, then push detection on the activity's intent,
     * then service, connection and login guards. A push launch is reported with code 1000 for
     * entrance 1 instead of showing an ad. The popup is tried only when pendingOp is not 2 and
     * loginState is neither 4 nor 5.
     */
    @Override
    public void onForeground(Activity ctx) {
        Logger.e(" applicationInForeground +++++++  ");
        if (skipNextForeground) {
            skipNextForeground = false;
            return;
        }
        boolean isPushMsgInto = false;
        if (ctx != null) {
            isPushMsgInto = consumePushIntent(ctx.getIntent());
        }
        if (isPushMsgInto) {
            reportShowError((byte) 1, null, 1000);
        } else {
            Logger.e("  isPushMsgInto = " + isPushMsgInto);
            if (IxrarelService.getInstance() != null && ConnectionState.pendingOp != 2
                    && AppState.loginState != 5
                    && AppState.loginState != 4) {
                showPopupAd(ctx);
            }
        }
    }

    /**
     * 检查是否已消费过,以及是否为推送打开
     */
    private boolean consumePushIntent(Intent intent) {
        // Returns true only the first time a given intent is seen with a router path or the push
        // flag. The intent is then marked with "Ad_Push_Msg_tag", so later foreground events with
        // the same intent are not treated as push launches again.
        boolean isPushMsgInto = false;
        if (intent != null) {
            boolean hasUrl = !TextUtils.isEmpty(intent.getStringExtra("router_path"));
            boolean pushFlag = intent.getBooleanExtra("Push_Msg", false);
            boolean consumed = intent.getBooleanExtra("Ad_Push_Msg_tag", false);
            if (!consumed && (hasUrl || pushFlag)) {
                intent.putExtra("Ad_Push_Msg_tag", true);
                isPushMsgInto = true;
            }
        }
        return isPushMsgInto;
    }

    /**
     * 弹出广告弹窗
     */
    private void showPopupAd(Activity ctx) {
        // Does nothing while a DialogManager dialog is showing. On a failed or missing SDK result
        // it falls back to a local type 1 ad through showNextAd and destroys the SDK view; on
        // success it hands the view to showAdView.
        if (!DialogManager.getInstance().isShowing()) {
            AdPopupController.getInstance().showPopup(ctx, (byte) 1, new AdPopupController.PopupCallback() {
                @Override
                public void onResult(AdPopupController.AdPopupResult result, AdsSplashView adView) {
                    if (result == null || !result.isSuccess()) {
                        showNextAd();
                        adView.destroy();
                        return;
                    }
                    showAdView(adView);
                }
            });
            // These run as soon as the popup request is issued, not from the callback, so states
            // are synced for types 0 to 4 even when no ad ends up shown.
            syncAdStates(new byte[]{0, 1, 2, 3, 4});
            UiStateManager.getInstance().reset();
        }
    }

    /**
     * Only acts when the top activity implements TaskChecker; isReady is called and its return
     * value is not used here.
     */
    @Override
    public void onBackground(Activity ctx) {
        TaskChecker taskChecker = getActivityOf(TaskChecker.class);
        if (taskChecker != null) {
            taskChecker.isReady();
        }
    }

    /**
     * Returns true only when an ad was passed on for display. A push-launched intent is reported
     * with code 1000 for entrance 0 and nothing is shown. Missing intervals, stored as -1, are
     * filled in from the service config.
     */
    public boolean tryShowAd(Intent intent, AdPopupController.AdPopupResult result, AdsSplashView adView) {
        boolean shown = false;
        if (consumePushIntent(intent)) {
            reportShowError((byte) 0, null, 1000);
        } else {
            // The record is read once before any interval is saved. So when the start interval is
            // still -1, isIntervalElapsed below gets -1 and returns false, and nothing is shown on
            // that call even though the interval has just been stored.
            DisplayRecord record = loadAdConfig(AppHelper.getApplication());
            if (record.disp_interval_active == -1) {
                AdVersion version = IxrarelService.getInstance().getConfigById(AdvertHelper.getInstance().getEventTag((byte) 1));
                if (version != null) {
                    saveActiveInterval(version.getDisplayInterval());
                }
            }
            if (record.disp_interval_start == -1) {
                AdVersion version = IxrarelService.getInstance().getConfigById(AdvertHelper.getInstance().getEventTag((byte) 0));
                if (version != null) {
                    saveStartInterval(version.getDisplayInterval());
                }
                reportShowErrorByType((byte) 0, null, null, 1001);
            }
            // Uses the shared last show time with the start interval. The SDK view is preferred
            // when the result succeeded; otherwise a local type 0 ad is chosen by weight.
            if (isIntervalElapsed(record.LastShowTime, record.disp_interval_start)) {
                if (result != null && result.isSuccess() && adView != null) {
                    showAdView(adView);
                    shown = true;
                } else {
                    AdResource newApp = getAdToShow((byte) 0);
                    if (newApp != null) {
                        showWeightedAd(newApp);
                        shown = true;
                    }
                }
            }
        }
        return shown;
    }

    public void refreshAds() {
        showNewAppAd();
    }

    /**
     * A reset request is accepted only while loadingFlag is 0. Work starts only while
     * AppState.resumed is true. In the background it removes attachments older than server time
     * minus 300000 ms (five minutes), then calls refreshMainAds.
     */
    public void loadAds(boolean reset) {
        if (reset) {
            if (loadingFlag != 0) {
                return;
            }
            loadingFlag = 1;
        }
        if (AppState.resumed) {
            runAsync(new BackgroundTask<Boolean>() {
                @Override
                public Boolean compute() {
                    return load();
                }

                public Boolean load() {
                    if (cacheManager == null) {
                        return false;
                    }
                    cacheManager.deleteAttachments(getServerTime() - 300000L);
                    refreshMainAds();
                    return null;
                }

                public void onComplete(Boolean flag) {
                }
            });
        }
    }

    /**
     * The background step returns null and does no work; it is there so that onComplete runs on
     * the main thread. The ad is recorded as shown only when the top activity is a TaskCondition
     * that accepts it; a rejection is reported with code 1003 for entrance 0 and followed by
     * isDone.
     */
    private void showWeightedAd(AdResource item) {
        runAsync(new BackgroundTask<FrequencyConfig>() {
            @Override
            public FrequencyConfig compute() {
                return load();
            }

            public FrequencyConfig load() {
                return null;
            }

            public void onComplete(FrequencyConfig config) {
                if (item != null) {
                    TaskCondition checker = getActivityOf(TaskCondition.class);
                    if (checker != null) {
                        if (checker.accept(item)) {
                            Logger.e(item.getWeight() + "  WeightDisplayNum = " + (item.getWeightDispNum() + 1) + "  ShowTimes = " + (item.getShowTimes() + 1));
                            AdDisplayManager.this.recordAdShown(item);
                        } else {
                            AdDisplayManager.reportShowError((byte) 0, item, 1003);
                            checker.isDone();
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks a local type 1 ad off the main thread, then offers it to the top activity if that
     * activity is a TaskChecker. The ActionItem passed in always answers canShow with true. If the
     * checker rejects the ad, code 1003 is reported for entrance 1; when no ad qualifies, nothing
     * happens.
     */
    private void showNextAd() {
        runAsync(new BackgroundTask<AdResource>() {
            @Override
            public AdResource compute() {
                return load();
            }

            public AdResource load() {
                return getAdToShow((byte) 1);
            }

            public void onComplete(AdResource adResource) {
                if (adResource != null) {
                    TaskChecker checker = getActivityOf(TaskChecker.class);
                    if (checker != null) {
                        if (checker.accept(adResource, new ActionItem() {
                            @Override
                            public boolean canShow() {
                                return true;
                            }
                        })) {
                            Logger.e(adResource.getWeight() + "  WeightDisplayNum = " + (adResource.getWeightDispNum() + 1)
                                    + "  ShowTimes = " + (adResource.getShowTimes() + 1));
                            AdDisplayManager.this.recordAdShown(adResource);
                        } else {
                            AdDisplayManager.reportShowError((byte) 1, adResource, 1003);
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers the first type 2 ad to a TaskFilter top activity, with progress and completion
     * callbacks that do nothing. popupShown takes the accepted result, so a rejected ad can be
     * offered again on the next call.
     */
    private void showNewAppAd() {
        if (!popupShown && AppState.newAppAdState != 1) {
            runAsync(new BackgroundTask<AdResource>() {
                @Override
                public AdResource compute() {
                    return load();
                }

                public AdResource load() {
                    List<AdResource> adResources = getAdList((byte) 2);
                    return adResources != null && !adResources.isEmpty() ? adResources.get(0) : null;
                }

                public void onComplete(AdResource adResource) {
                    if (adResource != null) {
                        TaskFilter checker = getActivityOf(TaskFilter.class);
                        if (checker != null) {
                            boolean accepted = checker.accept(adResource, new ProgressCallback() {
                                @Override
                                public void onProgress(int progress, int total) {
                                }
                            }, new CompleteCallback() {
                                @Override
                                public void onComplete() {
                                }
                            });
                            Logger.e("弹出新应用广告  " + accepted);
                            if (accepted) {
                                AdDisplayManager.this.recordAdShown(adResource);
                            }
                            popupShown = accepted;
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the type 3 list in the background, but onComplete does not use it; every activity in
     * the stack that implements Action is told to execute.
     */
    public void refreshMainAds() {
        runAsync(new BackgroundTask<List<AdResource>>() {
            @Override
            public List<AdResource> compute() {
                return load();
            }

            public List<AdResource> load() {
                return AdDisplayManager.this.getAdList((byte) 3);
            }

            public void onComplete(List<AdResource> adResource) {
                forEachActivity(Action.class, new ResultCallback<Action>() {
                    @Override
                    public void onResult(Action result) {
                        result.execute();
                    }
                });
            }
        });
    }

    /**
     * The background step returns null, and the original adView captured from the argument is used
     * on the main thread. When the ViewFilter handles the view, the last show time is stamped with
     * server time. Otherwise the ad is closed and code 1003 is reported for entrance 1, with the
     * module's id and image URL when these are present.
     */
    public void showAdView(AdsSplashView adView) {
        runAsync(new BackgroundTask<AdsSplashView>() {
            @Override
            public AdsSplashView compute() {
                return load();
            }

            public AdsSplashView load() {
                return null;
            }

            public void onComplete(AdsSplashView adView1) {
                ViewFilter checker = getActivityOf(ViewFilter.class);
                if (checker != null) {
                    boolean handled = checker.onItemClick2(adView);
                    AdsLogger.log("" + handled);
                    if (handled) {
                        saveLastShowTime(getServerTime());
                    } else {
                        AdPopupController.getInstance().closeAd(adView);
                        if (adView != null && adView.getAdsModule() != null
                                && adView.getAdsModule().getAdsImage() != null) {
                            AdDisplayManager.reportShowErrorByType((byte) 1, adView.getAdsModule().getID(), adView.getAdsModule().getAdsImage().getUrl(), 1003);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only types 0 and 1 can return an ad; any other type, or a missing service or config, gives
     * null. Daily counters are reset first when the last show fell before today.
     */
    public AdResource getAdToShow(byte adType) {
        AdResource adResource = null;
        if (IxrarelService.getInstance() != null) {
            switch (adType) {
                case 0:
                case 1: {
                    AdVersion v = IxrarelService.getInstance().getConfigById(AdvertHelper.getInstance().getEventTag(adType));
                    if (v != null) {
                        resetIfNewDay(v.getAdType(), v.getLastShowTime());
                        // The interval is in minutes. For example, 5 means 300000 ms must have
                        // passed since the type's last show before a candidate is picked.
                        if (!isIntervalElapsed(v.getLastShowTime(), v.getDisplayInterval())) {
                            Logger.e(v.getAdType() + "距最后显示时间：" + getServerTime() + "  最大间隔时间:" + (v.getDisplayInterval() * 60 * 1000) + "");
                            break;
                        }
                        adResource = pickAdForType(adType);
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return adResource;
    }

    /**
     * Only types 2 to 5 are looked up; any other type returns null.
     */
    public List<AdResource> getAdList(byte adType) {
        List<AdResource> adList = null;
        if (IxrarelService.getInstance() != null) {
            switch (adType) {
                case 2:
                case 3:
                case 4:
                case 5:
                    adList = filterAdsForType(adType);
                    break;
            }
        }
        return adList;
    }

    /**
     * Candidates are entries active at server time. Status filtering comes first, then every entry
     * that fails any of five checks is dropped: downloaded, under its daily maximum, inside a
     * daily time range, positive display time, and inside its begin and end window.
     */
    private AdResource pickAdForType(byte adType) {
        AdResource resource = null;
        if (IxrarelService.getInstance() != null) {
            List<AdResource> adList = IxrarelService.getInstance().listEntries(AdvertHelper.getInstance().getEventTag(adType), getServerTime());
            if (adList == null || adList.isEmpty()) {
                return null;
            }
            List<AdResource> filtered = filterByStatus(adList);
            // Walks backwards so that removing an entry does not shift the ones still to be
            // checked.
            for (int i = filtered.size() - 1; i >= 0; i--) {
                AdResource res = filtered.get(i);
                boolean hasDownloaded = isDownloaded(res);
                boolean isLessMaxNum = hasRemainingShows(res);
                boolean hasDayShowTimes = isInDayTimeRange(res);
                boolean hasWeight = hasWeight(res);
                boolean hasTimeOffset = isInTimeWindow(res);
                Logger.e(res.getAdId() + "        hasDownloaded = " + hasDownloaded + "  isLessMaxNum = " + isLessMaxNum + "  hasDayShowTimes = " + hasDayShowTimes + "  hasTimeOffset = " + hasTimeOffset);
                if (!hasDownloaded || !isLessMaxNum || !hasDayShowTimes || !hasWeight || !hasTimeOffset) {
                    filtered.remove(res);
                }
            }
            // The survivors go to the weighted draw; an empty list gives null from pickWeightedAd.
            resource = pickWeightedAd(filtered);
        }
        return resource;
    }

    /**
     * Keeps entries that are fully downloaded, inside their time window and have at least one
     * image. An empty image list passes isDownloaded, so the explicit image check is what removes
     * it. Returns null when the service lists nothing.
     */
    private List<AdResource> filterAdsForType(byte adType) {
        List<AdResource> list = null;
        String eventTag = AdvertHelper.getInstance().getEventTag(adType);
        List<AdResource> adResources = IxrarelService.getInstance().listEntries(eventTag, getServerTime());
        if (adResources == null || adResources.isEmpty()) {
            return null;
        }
        list = new ArrayList<>();
        for (int i = 0; i < adResources.size(); i++) {
            AdResource resource = adResources.get(i);
            boolean hasDownloaded = isDownloaded(resource);
            Logger.e(resource.getAdType() + "  " + resource.getAdId() + "        hasDownloaded = " + hasDownloaded);
            boolean hasTimeOffset = isInTimeWindow(resource);
            if (hasDownloaded && hasTimeOffset) {
                if (resource.getImages() == null || resource.getImages().isEmpty()) {
                    continue;
                }
                list.add(resource);
            }
        }
        if (!list.isEmpty()) {
            switch (adType) {
                case 2:
                    Logger.e("新应用广告次数（为0显示）：" + list.get(0).getShowTimes());
                    // A type 2 ad whose first entry has been shown before blocks the whole type:
                    // popupShown is set and null is returned.
                    if (list.get(0).getShowTimes() != 0) {
                        popupShown = true;
                        return null;
                    }
                    break;
                case 3:
                case 4:
                    // Types 3 and 4 are reversed before status filtering; type 5 is returned in
                    // service order.
                    Collections.reverse(list);
                    list = filterByStatus(list);
                    break;
                case 5:
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Changes the list passed in and returns the same list. Only when AdStatusPolicy reports
     * filtering for the context does it remove every entry whose getAdvert value is non-zero; a
     * null list is returned unchanged.
     */
    private List<AdResource> filterByStatus(List<AdResource> filterOut) {
        if (filterOut != null && AdStatusPolicy.getInstance().isFiltered(AppHelper.getContext())) {
            for (int i = filterOut.size() - 1; i >= 0; i--) {
                AdResource remove = filterOut.get(i);
                if (remove.getAdvert().intValue() != 0) {
                    filterOut.remove(i);
                    Logger.e("" + remove.getAdId());
                }
            }
        }
        return filterOut;
    }

    /**
     * Raises the weight counter and the daily show count by one, and stamps the last show time
     * with server time. A type 0 show also stamps the type 1 timestamp. Type 0 and type 1 shows
     * update the shared last show time, which stamps both of those types again.
     */
    private void recordAdShown(AdResource item) {
        item.setWeightDispNum(item.getWeightDispNum() + 1);
        item.setShowTimes(item.getShowTimes() + 1);
        item.setLastShowTime(getServerTime());
        if (AdvertHelper.getInstance().getEventTag((byte) 0).equals(item.getAdType())) {
            IxrarelService.getInstance().setTimestamp(AdvertHelper.getInstance().getEventTag((byte) 1), item.getLastShowTime());
        }
        if (AdvertHelper.getInstance().getEventTag((byte) 0).equals(item.getAdType()) || AdvertHelper.getInstance().getEventTag((byte) 1).equals(item.getAdType())) {
            saveLastShowTime(item.getLastShowTime());
        }
        // Last, the ad's own type timestamp is stamped and the ad's session is removed and hidden
        // through IxrarelService.
        IxrarelService.getInstance().setTimestamp(item.getAdType(), item.getLastShowTime());
        IxrarelService.getInstance().removeSession(item.getAdId());
        IxrarelService.getInstance().hideSession(item.getAdId());
    }

    /**
     * Works out the start of today from server time by zeroing hours, minutes and seconds in local
     * time. If the last popup came before that, it calls updateStatus with zeros for the tag.
     */
    private void resetIfNewDay(String eventTag, long lastPopupTime) {
        Date dtLast = new Date(lastPopupTime);
        Date dtToday = new Date(getServerTime());
        dtToday.setHours(0);
        dtToday.setMinutes(0);
        dtToday.setSeconds(0);
        if (dtLast.before(dtToday)) {
            IxrarelService.getInstance().updateStatus(eventTag, 0, 0);
        }
    }

    private void clearAdState(AdResource adType) {
        IxrarelService.getInstance().markSessionRead(adType.getAdType());
    }

    /**
     * The local clock plus AppUtils.timestamp, the offset used for every time comparison in this
     * class.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() + AppUtils.timestamp;
    }

    public static long getLocalTime() {
        return System.currentTimeMillis();
    }

    /**
     * True only when every image has a non-empty path that exists on disk and download status 2.
     * The loop does not stop at the first failure, so each missing image with a path that the
     * cache does not already contain is queued. A null list gives false; an empty list gives true.
     */
    private boolean isDownloaded(AdResource adResource) {
        boolean result = false;
        List<AdImage> adImageList = adResource.getImages();
        if (adImageList != null) {
            result = true;
            for (int i = 0; i < adImageList.size(); i++) {
                AdImage adImage = adImageList.get(i);
                boolean adBannerImageExists = !TextUtils.isEmpty(adImage.getFilePath()) && new File(adImage.getFilePath()).exists();
                if (!(adBannerImageExists && adImage.getDownloadStatus() == 2)) {
                    if (!TextUtils.isEmpty(adImage.getFilePath()) && !adController.contains(adImage)) {
                        adController.cacheResource(adImage);
                    }
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * An empty setting or no parsed ranges means no restriction, so the result is true. Otherwise
     * the current server time must lie strictly inside at least one range; ranges with fewer than
     * two values are skipped.
     */
    public boolean isInDayTimeRange(AdResource resource) {
        if (TextUtils.isEmpty(resource.getDayDispTimes())) {
            return true;
        }
        long currentTime = getServerTime();
        long[][] timeRangeArr = AdvertHelper.getInstance().parseTimeRanges(resource.getDayDispTimes(), currentTime);
        if (timeRangeArr == null || timeRangeArr.length == 0) {
            return true;
        }
        long startTime;
        long endTime;
        for (int i = 0; i < timeRangeArr.length; i++) {
            if (timeRangeArr[i].length >= 2) {
                startTime = timeRangeArr[i][0];
                endTime = timeRangeArr[i][1];
                if (startTime < currentTime && currentTime < endTime) {
                    Logger.e(resource.getAdType() + "  resource.day_display_time ++++++  在时间范围内");
                    return true;
                }
            }
        }
        Logger.e(resource.getAdType() + "  resource.day_display_time -----   不在时间范围内");
        return false;
    }

    /**
     * True only when getDisplayTime is positive.
     */
    private boolean hasWeight(AdResource adResource) {
        return adResource.getDisplayTime() > 0;
    }

    /**
     * Half-open window: shown from begin up to but not including end. For example, with begin 1000
     * and end 2000, time 2000 gives false. A null resource also gives false.
     */
    public boolean isInTimeWindow(AdResource adResource) {
        boolean canDisplay = true;
        boolean result = false;
        if (adResource != null) {
            long currentMills = getServerTime();
            long begin = adResource.getBeginTime();
            long end = adResource.getEndTime();
            Logger.e(adResource.getAdType() + "" + begin + "" + end);
            Logger.e(adResource.getAdId() + "" + currentMills + " " + (currentMills >= begin && currentMills < end));
            if (currentMills < begin || currentMills >= end) {
                canDisplay = false;
            }
            result = canDisplay;
        }
        return result;
    }

    /**
     * A maximum of 0 or less, or a null resource, means false. Otherwise the result is true while
     * shows are below the maximum; for example, with a maximum of 3, two shows gives true and
     * three gives false.
     */
    public boolean hasRemainingShows(AdResource adResource) {
        boolean canMore = false;
        if (adResource != null && adResource.getDisplayMaxNum() > 0) {
            canMore = true;
            int maxDispNum = adResource.getDisplayMaxNum();
            if (adResource.getShowTimes() >= maxDispNum) {
                canMore = false;
            }
            Logger.e(adResource.getAdType() + "今天显示次数：" + adResource.getShowTimes() + "  每天最大显示次数:" + maxDispNum + "  " + canMore);
        }
        return canMore;
    }

    /**
     * Sums weight minus weight display count over all ads, without clamping. When the total is 0
     * or less, every ad's counter is reset to 0 and the first ad's type state is cleared, so a new
     * round starts. For example, weights {1,1} with counters {1,1} give 0, and after the reset the
     * draw uses {1,1}. The chosen id is then matched back to its resource.
     */
    public AdResource pickWeightedAd(List<AdResource> adResources) {
        AdResource adResource = null;
        String adId;
        if (adResources != null && adResources.size() > 0) {
            int adCount = adResources.size();
            String[] adIds = new String[adCount];
            int[] weights = new int[adCount];
            int[] weightDispNums = new int[adCount];
            int[] entryDispNums = new int[adCount];
            int weightTotalNum = 0;

            for (int i = 0; i < adCount; i++) {
                AdResource wrapper = adResources.get(i);
                adIds[i] = wrapper.getAdId();
                weights[i] = wrapper.getWeight();
                weightDispNums[i] = wrapper.getWeightDispNum();
                weightTotalNum = weightTotalNum + (wrapper.getWeight() - wrapper.getWeightDispNum());
            }

            if (weightTotalNum <= 0) {
                for (int i = 0; i < adCount; i++) {
                    AdResource resource = adResources.get(i);
                    resource.setWeightDispNum(0);
                    weightDispNums[i] = 0;
                }
                clearAdState(adResources.get(0));
                Logger.e("");
            }
            adId = pickWeightedAdId(adCount, adIds, weights, weightDispNums);
            if (!TextUtils.isEmpty(adId)) {
                for (int i = 0; i < adCount; i++) {
                    AdResource resource = adResources.get(i);
                    if (adId.equals(resource.getAdId())) {
                        return resource;
                    }
                }
            }
        }
        return adResource;
    }

    /**
     * Passes straight through to pickWeightedRandom; count is not used.
     */
    public String pickWeightedAdId(int count, String[] adIds, int[] weights, int[] displayedNums) {
        String picked = pickWeightedRandom(adIds, weights, displayedNums);
        if (picked == null) {
            return null;
        }
        Logger.e("权重计算后应显示的激活广告 -- " + picked);
        return picked;
    }

    // 按剩余权重(权重 - 已显示次数)随机选取
    public static String pickWeightedRandom(String[] adIds, int[] weights, int[] displayedNums) {
        // Arrays that are null or of different lengths give null.
        if (adIds == null || weights == null || displayedNums == null) {
            return null;
        }
        int n = adIds.length;
        if (weights.length != n || displayedNums.length != n) {
            return null;
        }
        String selected = null;
        int[] availablePortions = new int[n];
        int[][] intervals = new int[n][2];
        int totalAvailablePortions = 0;
        // Each ad gets a slice the size of its remaining weight, floored at 0. For example,
        // weights {3,2} with counts {1,0} give slices [0,2) and [2,4), a total of 4.
        for (int i = 0; i < n; i++) {
            intervals[i][0] = totalAvailablePortions;
            availablePortions[i] = weights[i] - displayedNums[i] >= 0 ? weights[i] - displayedNums[i] : 0;
            totalAvailablePortions += availablePortions[i];
            intervals[i][1] = totalAvailablePortions;
        }

        // r is a whole number from 0 to total minus 1. With the slices above, r = 2 selects the
        // second id. When the total is 0, r is 0, which falls in no slice, so the result is null.
        int r = (int) (totalAvailablePortions * Math.random());

        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i][0] <= r && r < intervals[i][1]) {
                if (adIds.length - 1 >= i) {
                    selected = adIds[i];
                }
            }
        }

        return selected;
    }

    /**
     * Marks the failed resource with download status 3 and saves it through the service.
     */
    @Override
    public void onFailure(AdResourceCache.DownloadTask task, String msg, String arg2) {
        if (task != null && task.resource != null) {
            Logger.e("" + task.resource.getAdType() + task.resource.getDownloadUrl());
            task.resource.setDownloadStatus(3);
            IxrarelService.getInstance().saveMessageRecord(task.resource);
        }
    }

    /**
     * Marks the resource with download status 2 and saves it. A finished "main_app_banner" image
     * that is available locally also triggers refreshMainAds, so Action activities react to it.
     */
    @Override
    public void onSuccess(AdResourceCache.DownloadTask task) {
        if (task != null && task.resource != null) {
            Logger.e("" + task.resource.getAdType() + task.resource.getDownloadUrl());
            task.resource.setDownloadStatus(2);
            IxrarelService.getInstance().saveMessageRecord(task.resource);
            if (task.resource.getDownloadStatus() == 2 && "main_app_banner".equals(task.resource.getAdType()) && AdvertHelper.hasLocalImage(task.resource)) {
                refreshMainAds();
            }
        }
    }

    /**
     * Hands every version's resources to the download cache.
     */
    public void syncAdList(List<AdVersion> adList) {
        adController.cacheResources(adList);
    }

    /**
     * Reads the single JSON string stored in the PREFS_NAME preferences. When nothing is stored or
     * parsing yields null, a default DisplayRecord is returned, so callers always get an object.
     */
    public static DisplayRecord loadAdConfig(Context context) {
        DisplayRecord entity = null;
        UserPreferences pref = new UserPreferences(context, Context.MODE_PRIVATE, PREFS_NAME);
        String json = pref.getString("", "");
        if (!TextUtils.isEmpty(json)) {
            entity = JsonHelper.fromJson(DisplayRecord.class, json);
        }
        if (entity == null) {
            entity = new DisplayRecord();
        }
        Logger.e(json);
        return entity;
    }

    /**
     * Writes the whole record as one JSON string; a null record is ignored. Every saver below
     * reads the record, changes one field and writes it back, so other fields are kept.
     */
    public static void saveAdConfig(Context context, DisplayRecord data) {
        if (data != null) {
            UserPreferences pref = new UserPreferences(context, Context.MODE_PRIVATE, PREFS_NAME);
            String json = JsonHelper.getMapper().toJson(data);
            pref.putString("", json);
            Logger.e(json);
        }
    }

    /**
     * Nothing is saved when either coordinate is exactly zero.
     */
    public static void saveLocation(float longitude, float latitude) {
        if (longitude != 0 && latitude != 0) {
            DisplayRecord data = loadAdConfig(AppHelper.getApplication());
            data.location_longitude = longitude;
            data.location_latitude = latitude;
            saveAdConfig(AppHelper.getApplication(), data);
        }
    }

    /**
     * Besides the stored record, it stamps the type 0 and type 1 timestamps, so both entrances
     * share one last show time.
     */
    public static void saveLastShowTime(long lastShowTime) {
        DisplayRecord data = loadAdConfig(AppHelper.getApplication());
        data.LastShowTime = lastShowTime;
        saveAdConfig(AppHelper.getApplication(), data);

        IxrarelService.getInstance().setTimestamp(AdvertHelper.getInstance().getEventTag((byte) 0), lastShowTime);
        IxrarelService.getInstance().setTimestamp(AdvertHelper.getInstance().getEventTag((byte) 1), lastShowTime);
    }

    public void saveActiveInterval(int value) {
        DisplayRecord data = loadAdConfig(AppHelper.getApplication());
        data.disp_interval_active = value;
        saveAdConfig(AppHelper.getApplication(), data);
    }

    public void saveStartInterval(int value) {
        DisplayRecord data = loadAdConfig(AppHelper.getApplication());
        data.disp_interval_start = value;
        saveAdConfig(AppHelper.getApplication(), data);
    }

    /**
     * The interval is in minutes, and a negative interval always gives false. If the stored time
     * is ahead of server time, it is reset to server time. The method then returns false when the
     * stored time is also ahead of the local clock; otherwise it compares against the local clock.
     * For example, an interval of 5 with a last show 400000 ms ago gives true, since 400000 is at
     * least 300000.
     */
    public static boolean isIntervalElapsed(long lastShowTime, int adInterval) {
        boolean intervalElapsed = false;
        long currentTime = getServerTime();
        if (adInterval >= 0) {
            if (lastShowTime > currentTime) {
                //如果最后显示时间比当前时间大,将最后显示时间重置为当前时间
                Logger.e("***比较时间间隔 最后显示时间" + lastShowTime + " 大于当前时间" + currentTime);
                Logger.e("***本地及服务器时间差:" + AppUtils.timestamp);

                saveLastShowTime(currentTime);
                if (lastShowTime > getLocalTime()) {
                    return false;
                } else {
                    currentTime = getLocalTime();
                }
            }

            Logger.e("" + (currentTime - lastShowTime) + " 配置最小间隔 = " + (adInterval * 60 * 1000));
            Logger.e("" + System.currentTimeMillis() + "  兑较服务器时间后= " + currentTime);
            intervalElapsed = (currentTime - lastShowTime >= ((long) (adInterval * 60 * 1000)));
        }
        return intervalElapsed;
    }

    /**
     * compute runs on an io thread inside runAsync, and onComplete receives its result on the main
     * thread.
     */
    interface BackgroundTask<T> {
        T compute();

        void onComplete(T result);
    }

    interface ResultCallback<T> {
        void onResult(T v);
    }

    private Activity getCurrentActivity() {
        return activityTracker != null ? activityTracker.getTopActivity() : null;
    }

    /**
     * Looks only at the top activity and returns it only if it implements the requested type,
     * otherwise null.
     */
    private <I> I getActivityOf(Class<I> type) {
        Activity activity = getCurrentActivity();
        return activity != null && type.isInstance(activity) ? (I) activity : null;
    }

    /**
     * Visits the stack from index 0, with the size read once before the loop, and calls back for
     * each activity of the requested type. Nothing happens when there is no stack manager.
     */
    private <I> void forEachActivity(Class<I> type, ResultCallback<I> callback) {
        if (UiConfig.stackManager != null) {
            int count = UiConfig.stackManager.getStack().size();
            Activity activity;
            for (int i = 0; i < count; i++) {
                activity = UiConfig.stackManager.getStack().get(i);
                if (type.isInstance(activity)) {
                    callback.onResult((I) activity);
                }
            }
        }
    }

    /**
     * Runs compute through RxJava's fromCallable on Schedulers.io and delivers the result to
     * onComplete on the Android main thread. Only a result handler is subscribed.
     */
    private void runAsync(final BackgroundTask task) {
        rx.Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return task.compute();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object result) {
                task.onComplete(result);
            }
        });
    }

    /**
     * Maps the entrance byte to its event tag before reporting.
     */
    public static void reportShowError(byte entrance, AdResource res, int errorCode) {
        reportShowErrorByEntrance(AdvertHelper.getInstance().getEventTag(entrance), res, errorCode);
    }

    /**
     * Sends an "ad_show_error" event with the tab name, ad id and error code. When a resource is
     * given, its first image's download URL goes into event_param_other.
     */
    public static void reportShowErrorByEntrance(String entrance, AdResource res, int errorCode) {
        String adId = null;
        String imgUrl = null;
        String uid = AdvertHelper.getInstance().getUserId();
        if (res != null) {
            adId = res.getAdId();
            imgUrl = res.getImages().get(0).getDownloadUrl();
        }
        StatAgent.report((byte) 8, true,
                new EventParams()
                        .put("", CommonUtils.getAccountDomain(uid))
                        .put("uid", CommonUtils.getAccountUserId(uid))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "main_ad")
                        .put("event_id", "ad_show_error")
                        .put("event_entrance", entrance)
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", adId)
                        .put("event_param3", errorCode)
                        .put("event_param_other", imgUrl));
    }

    /**
     * Same as reportShowErrorWithCount with a count of 0, so the image URL is sent.
     */
    public static void reportShowErrorByType(byte entrance, String adId, String imgUrl, int errorCode) {
        reportAdxShowError(AdvertHelper.getInstance().getEventTag(entrance), adId, imgUrl, errorCode, 0);
    }

    public static void reportShowErrorWithCount(byte entrance, String adId, String imgUrl, int errorCode, int errorCount) {
        reportAdxShowError(AdvertHelper.getInstance().getEventTag(entrance), adId, imgUrl, errorCode, errorCount);
    }

    /**
     * Sends an "adx_show_error" event. event_param_other carries the error count when it is
     * non-zero and the image URL otherwise.
     */
    public static void reportAdxShowError(String entrance, String imgId, String imgUrl, int errorCode, int errorCount) {
        String uid = AdvertHelper.getInstance().getUserId();
        StatAgent.report((byte) 8, true,
                new EventParams()
                        .put("", CommonUtils.getAccountDomain(uid))
                        .put("uid", CommonUtils.getAccountUserId(uid))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "")
                        .put("event_id", "adx_show_error")
                        .put("event_entrance", entrance)
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", imgId)
                        .put("event_param3", errorCode)
                        .put("event_param_other", errorCount != 0 ? errorCount : imgUrl));
    }
}
