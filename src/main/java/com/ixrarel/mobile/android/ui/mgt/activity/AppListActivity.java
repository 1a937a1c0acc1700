/*
 * Shows the channel list from AppState.channels in a ListView, with pull-to-refresh turned off
 * and, when ads exist for slot 4, a banner header made of those ads that have a local image file.
 * onCreate registers a message listener and builds the views. getContainerId2 builds the banner,
 * and bindIndicatorListener sends a statistics event for each banner page selected. handleMessage2
 * reloads the list and ends the refresh indicator on one message code. The banner's auto-scroll is
 * stopped in onPause and onDestroy and restarted in onResumeAdvice, which the tracked onResume
 * runs; onDestroy also saves the channels as records.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.dalderel.nuwa.Hack;

import app.channel.ChannelManager;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.infinitIndicator.InfiniteIndicatorLayout;
import com.ixrarel.android.uiframwork.infinitIndicator.indicator.AnimIndicator;
import com.ixrarel.android.uiframwork.infinitIndicator.slideview.ImageSlide;
import com.ixrarel.android.uiframwork.infinitIndicator.slideview.SlideView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrame;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.PtrHandler;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.mgt.adapter.AppListAdapter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the channels in AppState.channels and, when ads exist for slot 4, shows them as an
 * auto-scrolling banner above the list.
 */
public class AppListActivity extends BaseActivity {

    private ListView listView;
    private AppListAdapter adapter;
    private WeakActivityListener messageReceiver;
    private InfiniteIndicatorLayout bannerLayout;
    private PtrClockRefreshFrameLayout refreshLayout;

    public AppListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.list_layout);
        // The listener passes each event to handleMessage2. It is kept in a field so onDestroy can
        // pass the same object to removeObserver.
        messageReceiver = new WeakActivityListener(this) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onEvent2(WeakActivityListener activity, Object msg) {
                handleMessage2(msg);
            }
        };

        onItemClick2(messageReceiver);
        getPhotoListFragment();
    }

    private void getPhotoListFragment() {
        ((JVIEWTextView) findViewById(R.id.title_textview_name)).setText(R.string.app_add_title);
        ((Button) findViewById(R.id.title_button_oper)).setVisibility(View.GONE);
        findViewById(R.id.title_button_return).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onClick(View v) {
                finishAnimated();
            }
        });

        refreshLayout = (PtrClockRefreshFrameLayout) findViewById(R.id.swipe_refresh_widget);
        listView = (ListView) findViewById(R.id.recycler_view);

        // Pull-to-refresh starts disabled, so the handler below only runs if something enables it;
        // it then asks AnalyticsHelper to refresh.
        refreshLayout.setEnabled(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onRefreshBegin(PtrFrame frame) {
                AnalyticsHelper.refresh(true);
            }
        });
        // The banner is built before setAdapter because it is added with addHeaderView, and older
        // ListView versions reject header views added after an adapter is set.
        getContainerId2();

        adapter = new AppListAdapter(this);
        // The adapter reads the shared AppState.channels list, and handleMessage2 sets it again
        // when the channels change.
        adapter.setData(AppState.channels);
        listView.setAdapter(adapter);
    }

    /**
     * Asks for the slot 4 ads. With none (null or empty) it only requests an ad state sync and
     * leaves bannerLayout null, and the null checks in onPause, onDestroy and onResumeAdvice rely
     * on that.
     */
    private void getContainerId2() {
        final List<AdResource> entries =
            AdDisplayManager.getInstance(AppHelper.getApplication()).getAdList((byte) 4);

        if (entries != null && !entries.isEmpty()) {
            // Set only when a banner exists, since the banner is content the user swipes sideways
            // inside the refresh layout.
            refreshLayout.disableWhenHorizontalMove(true);

            bannerLayout =
                (InfiniteIndicatorLayout) LayoutInflater.from(this).inflate(R.layout.header_advs_view, null, false);
            // shownEntries keeps only the ads that get a slide, in slide order, so a slide index
            // is also an index into this list. For ads A, B and C where B has no local image, the
            // slides are A and C, and index 1 means C.
            final List<AdResource> shownEntries = new ArrayList<AdResource>();
            for (AdResource ad : entries) {
                // Only the first image of each ad is shown or reported.
                final AdImage image = ad.getImages().get(0);

                final File file = new File(image.getFilePath());
                boolean hasLocalImage = AdvertHelper.hasLocalImage(image);
                if (hasLocalImage) {
                    final ImageSlide sliderView = new ImageSlide(getApplicationContext());
                    sliderView.setImageFile(file);
                    // The slide keeps the ad's link under "url" in its bundle, while the click
                    // itself goes to handleAdClick with the captured image.
                    sliderView.getBundle().putString("url", image.getAdvertUrl());
                    sliderView.setOnSlideClickListener(new SlideView.OnSlideClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override public void onSlideClick(SlideView slider) {
                            AdvertHelper.getInstance().handleAdClick(AppListActivity.this, image);
                        }
                    });
                    bannerLayout.addItem(sliderView);
                    shownEntries.add(ad);
                }
            }

            bannerLayout.refresh();
            bannerLayout.startAutoScroll();
            // Passes shownEntries rather than entries, so indicator positions line up with the
            // slides actually added.
            bindIndicatorListener(shownEntries, bannerLayout);
            listView.addHeaderView(bannerLayout);
        } else {
            AdDisplayManager.getInstance(AppHelper.getApplication()).syncAdStates(new byte[] { 4 });
        }
    }

    /**
     * Adds the page listener only when the indicator has none yet, so a second call keeps the
     * first listener and its list.
     */
    private void bindIndicatorListener(final List<AdResource> entries, final InfiniteIndicatorLayout layout) {
        final AnimIndicator indicator = (AnimIndicator) layout.findViewById(R.id.indicator);
        if (indicator.customPageListener == null) {
            indicator.setCustomOnPageChangeListener(new AnimIndicator.PageSelectListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void onPageSelected(int position) {
                    // The banner's adapter turns the raw page position into an index into entries.
                    // The bounds check drops positions outside the list, for example index 2 when
                    // only two ads were shown.
                    int i = layout.adapter.getRealPosition(position);
                    if (entries != null && !entries.isEmpty() && i >= 0 && i < entries.size()) {
                        final AdResource advert = entries.get(i);
                        final AdImage image = advert.getImages().get(0);
                        Logger.log("AppListActivity", "Listener-------pos---" + i);
                        Logger.log("AppListActivity", "Listener--id--" + image.getImgId());
                        // Sends one event per selected page with the account domain and user id, a
                        // timestamp, fixed tags and the ad and image ids. The third and other
                        // parameters are sent as null.
                        StatAgent.onEvent((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance()
                                .getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "main_ad")
                                .put("event_id", "ad_open")
                                .put("event_entrance", "main_app_banner")
                                .put("action_tag", "click")
                                .put("event_param1", image.getAdId())
                                .put("event_param2", image.getImgId())
                                .put("event_param3", null)
                                .put("event_param_other", null));
                    }
                }
            });
        }
    }

    /**
     * Casts every event to Message. For code 2232579 the list is reloaded from AppState.channels
     * only when both arguments are zero, while the refresh indicator is ended for every message
     * with that code.
     */
    void handleMessage2(Object msg) {
        Message message = (Message) msg;
        switch (message.what) {
            case 2232579: {
                if (message.arg1 == 0 && message.arg2 == 0) {
                    adapter.setData(AppState.channels);
                }
                refreshLayout.refreshComplete();
                break;
            }
            default:
                break;
        }
    }

    @Override protected void onDestroy() {
        if (this.bannerLayout != null) {
            this.bannerLayout.stopAutoScroll();
        }
        // The current channels are written out as records through ChatDataManager each time the
        // activity is destroyed.
        ChatDataManager.getInstance().saveMessages(ChannelManager.toChannelRecords(AppState.channels));
        super.onDestroy();
        // The listener is removed after super.onDestroy, using the instance made in onCreate.
        removeObserver(messageReceiver);
    }

    @Override protected void onPause() {
        super.onPause();
        // Auto-scroll stays stopped while the activity is paused and is restarted in
        // onResumeAdvice.
        if (this.bannerLayout != null) {
            this.bannerLayout.stopAutoScroll();
        }
    }

    private static JoinPoint.StaticPart onResumeSignature;

    static {
        getContainer();
    }

    /**
     * Runs once, from the static block at class load, so onResumeSignature is set before any
     * onResume builds a join point from it.
     */
    private static void getContainer() {
        Factory Factory =
            new Factory("AppListActivity.java", AppListActivity.class);
        onResumeSignature = Factory.makeSJP("method-execution", Factory.makeMethodSig("4", "onResume",
            "com.ixrarel.mobile.android.ui.mgt.activity.AppListActivity", "", "", "", "void"), 218);
    }

    // The body of onResume runs through the tracking closure, which calls onResumeAdvice.
    @Override protected void onResume() {
        try {
            // Each call makes a join point for this instance from the shared static signature. It
            // then hands trackPage a closure bound to this activity and that join point.
            JoinPoint joinPoint = Factory.makeJP(onResumeSignature, this, this);
            TrackManager.getInstance().trackPage(
                new AppListInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow throws the caught Throwable unchanged. The throw keyword here only satisfies
            // the compiler, since rethrow never returns.
            throw rethrow(throwable);
        }
    }

    /**
     * A static method cannot call super, so this calls the base onResume through superOnResume. It
     * then restarts the banner's auto-scroll if a banner exists.
     */
    static final void onResumeAdvice(AppListActivity activity,
        JoinPoint joinPoint) {
        activity.superOnResume();
        if (activity.bannerLayout != null) {
            activity.bannerLayout.startAutoScroll();
        }
    }

    @Override public void onBackPressed() {
        // Closes with the activity's exit animation before the default back handling.
        finishAnimated();
        super.onBackPressed();
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, leaves here as it is,
     * without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onResumeAdvice a way to reach the base class onResume.
     */
    private void superOnResume() {
        super.onResume();
    }
}
