/*
 * Shows the channel ("app") grid tab inside the main frame. It uses a four-column RecyclerView
 * driven by MoreAppAdapter, with an optional rotating ad banner as the header, pull-to-refresh,
 * and a long-press edit mode for hiding and dragging channels. initFragment hooks a
 * WeakActivityListener onto the main frame and registers with up to three event buses, then builds
 * the views and fills the adapter from AppState.channels or from the database. Main-frame messages
 * are routed through handleMessage, while the @Subcriber methods react to transfer counts,
 * download results and third-party channel updates. The shared static state read across these
 * paths is AppState.channels and AnalyticsHelper.currentChannel, and onDestroy undoes the bus
 * registrations.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaria.transfer.FileIconCache;
import com.prilaria.transfer.NotifyBroadcaster;
import com.teldalin.campo.CampoManager;
import com.teldalin.campo.util.CampoIdResolver;
import com.teldalin.campo.webview.plugin.utils.AttDownloadFileContol;
import com.teldalin.ecircle.netservice.response.TypeCountInfo;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.infinitIndicator.InfiniteIndicatorLayout;
import com.ixrarel.android.uiframwork.infinitIndicator.indicator.AnimIndicator;
import com.ixrarel.android.uiframwork.infinitIndicator.slideview.ImageSlide;
import com.ixrarel.android.uiframwork.infinitIndicator.slideview.SlideView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshFrame;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshHandler;
import com.ixrarel.android.uiframwork.recyclerview.HeaderSpanSizeLookup;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_Base;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mainframe.fragment.MainFragment;
import com.ixrarel.mobile.android.ui.mgt.adapter.ChannelHolder;
import com.ixrarel.mobile.android.ui.mgt.adapter.MoreAppAdapter;
import com.ixrarel.mobile.android.ui.mgt.model.ChannelModule;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.cashierdesk.webview.JinWebviewActivity;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.upload.model.IntPair;
import com.ixrarel.upload.model.StatusInfo;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.track.annotation.TrackAnnotation;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import app.channel.ChannelManager;
import app.data.GlobalConfig;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MoreApp extends MainFragment {

    private static String TAG = "MoreApp";

    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they stay null until then.
     * initViews uses mPullRefreshLayout and mRecyclerView without null checks, so it must only run
     * after binding.
     */
    @BindView(R.id.empty_layout) View mEmptyLayout = null;
    @BindView(R.id.empty_text) TextView mEmptyText = null;
    @BindView(R.id.tv_company_name) TextView mCompanyName = null;
    @BindView(R.id.refresh_container) PtrClockRefreshFrameLayout mPullRefreshLayout;
    @BindView(R.id.rv_recycler_view) RecyclerView mRecyclerView;

    /**
     * Created once in createItemTouchHelper and owned by the ItemTouchHelper. onItemLongClick
     * first switches dragging off and only switches it back on for channels whose appSource is not
     * 1.
     */
    private FileDragCallback dragCallback;
    /**
     * Package-private and shared by every listener, event handler and message case below. Most
     * callers check it for null, but onActivityResult, the item click paths and several
     * handleMessage cases assume initViews has already created it.
     */
    MoreAppAdapter channelAdapter;
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;

    /**
     * Handed to AnalyticsHelper.buildIntent and dismissed in handleMessage and shouldDeferLoad.
     * Every use here tolerates null, and onDestroy resets it.
     */
    private MessageDialog dialog = null;
    /**
     * Static, so the flag is shared by all instances of this fragment and outlives any one of
     * them. onDestroy puts it back to false.
     */
    public static boolean isSyncing = false;
    /**
     * Registered on the main frame in initFragment and removed in onDestroyView. Each payload it
     * receives is forwarded to handleMessage, which casts it to android.os.Message.
     */
    WeakActivityListener refreshListener = null;
    /**
     * Holds the ad list most recently passed to setIndicatorListener. The single page listener
     * reads this field on every page change, so a banner rebuild switches the listener to the new
     * list without adding a second listener.
     */
    private List<AdResource> bannerAdList;


    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay, and
     * state has to come from the lifecycle methods rather than from constructor parameters.
     */
    public MoreApp() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout returned by getLayoutId. Binding afterwards resolves
        // the @BindView fields against that inflated tree, and the background colour is only
        // applied when a view came back.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null)
            view.setBackgroundColor(getResources().getColor(com.prilaria.R.color.bgcolor));
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public int getLayoutId() {
        return R.layout.app_list_layout;
    }

    /**
     * The order matters here. The main-frame listener and the bus registrations come first, so
     * events arriving during setup are not lost. initViews then creates channelAdapter, and only
     * after that is data pushed into it, which means the null checks below pass in the normal
     * flow. Both timing measurements are only written to the log.
     */
    @Override public void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        long x = System.currentTimeMillis();

        refreshListener = new WeakActivityListener(getActivity()) {
            @Override public void onEvent2(WeakActivityListener listener, Object param) {
                handleMessage(param);
            }
        };
        getMainFrame().onItemClick2(refreshListener);

        long log = System.currentTimeMillis();
        Logger.info(TAG, "init JuiRefreshcost time:%d", log - x);

        long regStart = System.currentTimeMillis();
        // The Campo manager may not exist yet, so registration with its bus is conditional.
        // onDestroy repeats the same check before unregistering.
        if (CampoManager.peekInstance() != null && CampoManager.peekInstance().getEventBus() != null) {
            CampoManager.peekInstance().getEventBus().register(MoreApp.this);
        }
        NetdiskEventPoster.eventBus.register(this);
        PatchApplication.getInstance().getEventBus().register(this);

        Logger.info(TAG, "registe eventbus cost time:%d", System.currentTimeMillis() - regStart);

        log = System.currentTimeMillis();
        initViews();

        // A non-null but empty shared list triggers a database read: getChannelListFromDB runs on
        // the IO scheduler and its result is delivered on the main thread. In every other case the
        // current AppState.channels reference is handed to the adapter directly.
        if (AppState.channels != null && AppState.channels.size() == 0) {
            // onSuccess casts the untyped result to List<JMOChannel> before passing it on. onError
            // only logs the message, so on failure the adapter keeps whatever state initViews gave
            // it, such as the loading view shown when no channels were cached.
            AnalyticsHelper.getChannelListFromDB(getAppContext()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SuccessSubscriber() {
                @Override protected void onSuccess(Object result) {
                    onChannelsLoaded((List<JMOChannel>) result);
                }

                protected void onChannelsLoaded(List<JMOChannel> chl) {
                    if (channelAdapter != null) {
                        channelAdapter.setData(chl);
                    }
                }

                @Override public void onError(Throwable e) {
                    Logger.info(TAG, e.getMessage());
                }
            });
        } else {
            if (channelAdapter != null) {
                channelAdapter.setData(AppState.channels);
            }
        }
    }

    /**
     * A new SyncThread is started on every onStart while AppState.resumed is true. Nothing here
     * prevents two of these threads from running at the same time.
     */
    @Override public void onStart() {
        super.onStart();

        if (AppState.resumed)
            new SyncThread().start();
    }

    /**
     * Hiding a fragment through a transaction does not call onPause. Without this hook the banner
     * would keep auto-scrolling while the tab is hidden behind another one.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setIndicatorAutoScroll(!hidden);
    }

    /**
     * Each return to the foreground re-reads the company name from the session and resumes banner
     * rotation. onPause stops the rotation again.
     */
    @TrackAnnotation @Override public void onResume() {
        super.onResume();
        updateCompanyName();
        setIndicatorAutoScroll(true);
    }

    @Override public void onPause() {
        super.onPause();
        setIndicatorAutoScroll(false);
    }

    /**
     * Does nothing when there is no adapter, no ads header holder or no indicator, for example
     * before initViews has run or when the ad header was never enabled.
     */
    private void setIndicatorAutoScroll(boolean auto) {
        if (channelAdapter == null || channelAdapter.getAdsHolder() == null || channelAdapter.getAdsHolder().getIndicator() == null)
            return;

        if (auto)
            channelAdapter.getAdsHolder().getIndicator().startAutoScroll();
        else
            channelAdapter.getAdsHolder().getIndicator().stopAutoScroll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one used when the item click handler starts AppListActivity. On
        // RESULT_OK the adapter is reloaded from AppState.channels, which picks up changes made in
        // that screen.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            channelAdapter.setData(AppState.channels);
        }
    }

    public void initJoinPoint() {
        updateCompanyName();
    }

    /**
     * Expects AppState.channels to be non-null. An empty list shows the empty layout with one of
     * two texts: listState 1 selects IDS_CHANNEL_000010, and any other value selects
     * IDS_CHANNEL_000011_1. A non-empty list hides the layout.
     */
    public void updateEmptyView() {
        if (AppState.channels.size() == 0) {
            if (AppState.listState == 1) {
                mEmptyText.setText(getAppContext().getResources().getString(R.string.IDS_CHANNEL_000010));
                mEmptyLayout.setVisibility(View.VISIBLE);

            } else {
                mEmptyText.setText(getAppContext().getResources().getString(R.string.IDS_CHANNEL_000011_1));
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the whole screen in a fixed sequence: title bar, adapter and its listener, grid
     * layout manager, divider, drag helper, and finally the refresh handler. Pull-to-refresh stays
     * disabled until the handler is installed at the end.
     */
    private void initViews() {
        View view = findViewInRoot(R.id.title_textview_name);
        ((JVIEWTextView) view).setText(getResources().getString(R.string.IDS_MGT_00002));

        view = findViewInRoot(R.id.title_button_return);
        view.setVisibility(View.INVISIBLE);

        view = findViewInRoot(R.id.title_button_oper);
        view.setVisibility(View.GONE);

        mPullRefreshLayout.setIgnoreDisallowIntercept(false);
        mPullRefreshLayout.setRefreshEnabled(false);

        channelAdapter = new MoreAppAdapter(getActivity());

        // The banner header row is only added once AppUtils.isLoaded is true. Message case 8212
        // and refreshBanner can enable it later.
        if (AppUtils.isLoaded) {
            channelAdapter.enableAdHeader();
        }

        // When no channels are cached, the loading state is shown until setData delivers a list
        // from the database or from a later sync.
        if (AppState.channels == null || AppState.channels.isEmpty())
            channelAdapter.showLoading();

        channelAdapter.setItemListener(new MoreAppAdapter.ItemListener() {

            // The first hide goes through a confirmation dialog. The "hideTip" flag in the
            // "app_moudle" preferences is written only when the user presses OK, so cancelling
            // means the dialog appears again next time. After the flag is set, hides happen at
            // once and an analytics event is recorded. That event is sent only on this direct
            // path, and only when hideChannel returns a channel.
            @Override public void onHideClick(View v, final int position) {
                final SharedPreferences prefs = getActivity().getSharedPreferences("app_moudle", Context.MODE_PRIVATE);
                if (!prefs.getBoolean("hideTip", false)) {
                    final ConfirmDialog confirmDialog = UiConfig.dialogFactory.createMessageDialog(getActivity(), R.string.app_hide_dialog_title,
                            R.string.app_hide_dialog_message);
                    confirmDialog.setOkText(R.string.app_hide);
                    confirmDialog.setCancelListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setOkListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            channelAdapter.hideChannel(position);
                            prefs.edit().putBoolean("hideTip", true).apply();
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    JMOChannel channel = channelAdapter.hideChannel(position);
                    if (channel != null) {
                        StatAgent.onEvent((byte) 7, new EventParams().put("aid", String.valueOf(ApiSession.getInstance().getAid()))
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "channel")
                                .put("event_id", "hide")
                                .put("event_entrance", "app")
                                .put("action_tag", "edit")
                                .put("event_param1", Long.valueOf(channel.moduleID))
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                    }
                }
            }

            @Override public void onAddClick(View v) { }

            // Clicks are ignored on the ad header and while edit mode is on. After getItem,
            // placeholders, section titles and empty items are filtered out as well. Module type 0
            // opens a channel, type 2 opens the full app list, and any other type does nothing.
            @Override public void onItemClick(View view, int position) {
                if (channelAdapter.isAdHeader(position) || channelAdapter.isEditMode()) {
                    return;
                }

                final ChannelModule module = channelAdapter.getItem(position);
                Intent intent;
                if(channelAdapter.isPlaceholder(position) || channelAdapter.isSectionTitle(position) || channelAdapter.isEmptyItem(position)){
                    return;
                }

                switch (module.getType()) {
                    case 0:
                        // The clicked channel is stored in the static
                        // AnalyticsHelper.currentChannel. buildIntent, onChannelUpdated and the
                        // third-party branch below all read it from there.
                        AnalyticsHelper.currentChannel = (JMOChannel) module.getSourceObj();
                        // appSource 0 opens the channel through ChannelManager info and
                        // AnalyticsHelper.buildIntent. appSource 1 opens the channel URL in
                        // JinWebviewActivity. Any other source is ignored.
                        switch (AnalyticsHelper.currentChannel.appSource) {
                            case 0:
                                JMOChannel_Base base = ChannelManager.pickChannelInfo(AnalyticsHelper.currentChannel, true);
                                if (base != null) {
                                    // The IDS_OTHER_00147 toast only blocks channels whose win
                                    // value is neither "native" nor "hybrid", and only while
                                    // pendingOp is 2 or loginState is 5 or 4. Native and hybrid
                                    // channels open regardless of those states.
                                    if ((!"native".equals(base.win) && !"hybrid".equals(base.win)) && (ConnectionState.pendingOp == 2
                                            || AppState.loginState == 5 || AppState.loginState == 4)) {
                                        ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
                                    } else {
                                        AnalyticsHelper.markOpened(AnalyticsHelper.currentChannel.moduleID);
                                        StatAgent.onEvent((byte) 7, new EventParams()
                                                .put("aid", String.valueOf(ApiSession.getInstance().getAid()))
                                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "channel")
                                                .put("event_id", "open")
                                                .put("event_entrance", "app")
                                                .put("action_tag", "click")
                                                .put("event_param1", Long.valueOf(AnalyticsHelper.currentChannel.moduleID))
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null));

                                        // buildIntent may return null, in which case nothing is
                                        // started. When the intent has a component,
                                        // setClassName(Context, String) rebinds it to this app's
                                        // package while keeping the same class name.
                                        intent = AnalyticsHelper.buildIntent(MoreApp.this.getMainFrame(), AnalyticsHelper.currentChannel, MoreApp.this.dialog);
                                        if (intent != null) {
                                            intent.putExtra("transFlag", "0");
                                            if (intent.getComponent() != null) {
                                                intent.setClassName(getContext(), intent.getComponent().getClassName());
                                            }
                                            MoreApp.this.getMainFrame().startActivity(intent);
                                            // Runs only after the activity has been launched. It
                                            // clears the channel's unread status, persists it, and
                                            // may update the channel's old_ver.
                                            onChannelUpdated(AnalyticsHelper.currentChannel);
                                        }
                                    }
                                }

                                break;
                            case 1:
                                // The same blocking condition as pull-to-refresh, but with no
                                // exception for native or hybrid channels.
                                if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                                    ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
                                } else {
                                    // The guide-page flag is stored per appID. On the first open
                                    // of an app, the dialog content, appid and jid extras are
                                    // added and the flag is saved. Every later open of that app
                                    // launches the page with only the URL and version extras.
                                    boolean showguide = PrefsUtil.getBoolean2("guidepage", AnalyticsHelper.currentChannel.appID);
                                    intent = new Intent(getActivity(), JinWebviewActivity.class);
                                    intent.putExtra("data_key_url", AnalyticsHelper.currentChannel.url);
                                    intent.putExtra("data_key_app_ver", AppHelper.getApplication().getVersionName());
                                    if (showguide == false) {
                                        intent.putExtra("data_key_dialog_content", AnalyticsHelper.currentChannel.spName);
                                        intent.putExtra("data_key_channelthird_appid", AnalyticsHelper.currentChannel.appID);
                                        intent.putExtra("data_key_jid", UserSession.getInstance().getJid());
                                        PrefsUtil.putBoolean("guidepage", AnalyticsHelper.currentChannel.appID, true);
                                    }
                                    startActivity(intent);

                                    // Opening clears the channel's status. The cell is redrawn,
                                    // and the main frame's third-party unread marker is recomputed
                                    // from all channels.
                                    AnalyticsHelper.currentChannel.status = 0;
                                    channelAdapter.updateChannel(AnalyticsHelper.currentChannel);
                                    updateMainFrameBadge();
                                    IxrarelService.getInstance().reportThirdAppOpen(AnalyticsHelper.currentChannel.appID, AnalyticsHelper.currentChannel.version);

                                    // Unlike the other channel events in this class, this one
                                    // carries no "aid" and uses the string appID rather than the
                                    // numeric moduleID as event_param1.
                                    StatAgent.onEvent((byte) 7, new EventParams()
                                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                            .put("event_stamp", StatAgent.getTimestamp())
                                            .put("product_tag", "channel_thrid")
                                            .put("event_id", "open")
                                            .put("event_entrance", "app")
                                            .put("action_tag", "click")
                                            .put("event_param1", AnalyticsHelper.currentChannel.appID)
                                            .put("event_param2", null)
                                            .put("event_param3", null)
                                            .put("event_param_other", null));
                                }
                                break;

                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Started with request code 100 so that onActivityResult reloads the grid
                        // when this screen returns RESULT_OK. The all-apps badge is cleared and
                        // AppState.appListOpened is set right away.
                        intent = new Intent(getActivity(), AppListActivity.class);
                        startActivityForResult(intent, 100);
                        channelAdapter.setAllAppsBadge(false);
                        AppState.appListOpened = true;
                        break;
                }
            }

            // Dragging is switched off first, so every early return leaves it off. Ad header, more
            // item, section title and empty rows return false, meaning the long press is not
            // consumed. A placeholder consumes it without entering edit mode. A third-party
            // channel (appSource 1) is not consumed and cannot be dragged.
            @Override public boolean onItemLongClick(View view, int position) {
                dragCallback.setDragEnabled(false);
                if (channelAdapter.isAdHeader(position) || channelAdapter.isMoreItem(position) || channelAdapter.isSectionTitle(position) || channelAdapter.isEmptyItem(position)) {
                    return false;
                }

                if (channelAdapter.isPlaceholder(position)) {
                    return true;
                }

                if (((JMOChannel) channelAdapter.getItem(position).getSourceObj()).appSource != 1) {
                    dragCallback.setDragEnabled(true);
                } else {
                    return false;
                }

                // Only rows currently attached to the RecyclerView get their hide icon here. A
                // channel shows the icon when canHide is true, its moduleID is not 3000 and its
                // appSource is not 1. The loop stops at the first child without a holder.
                int childCount = mRecyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
                    if (holder == null)
                        break;
                    int pos = mRecyclerView.getChildAdapterPosition(holder.itemView);
                    if (holder instanceof ChannelHolder && pos != RecyclerView.NO_POSITION) {
                        JMOChannel entry = (JMOChannel) channelAdapter.getItem(pos).getSourceObj();
                        if (entry != null && entry.canHide && entry.moduleID != 3000 && entry.appSource != 1)
                            ((ChannelHolder) holder).hideIcon.setVisibility(View.VISIBLE);
                    }
                }

                // Edit mode is switched on only after the icons are shown. onEditDone or
                // shouldDeferLoad later leave it again.
                channelAdapter.setEditMode(true);

                if (getMainFrame() != null)
                    getMainFrame().hideRevokeProgress();
                return true;
            }

            // Builds the banner header: one slide per ad of type 3 whose first image file exists
            // locally. An empty or null list gets the default banner instead. An ad whose file is
            // missing is skipped, so a list where no file exists ends up with no slides. Any
            // exception during the loop, including an ad with an empty image list failing at
            // get(0), falls back to the default banner while still binding the indicator and
            // starting the scroll.
            @Override
            public View createView(ViewGroup parent, int pos) {
                InfiniteIndicatorLayout rootView = (InfiniteIndicatorLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_advs_view, parent, false);
                final List<AdResource> advBeans = AdDisplayManager.getInstance(AppHelper.getApplication()).getAdList((byte) 3);
                if (advBeans != null && advBeans.isEmpty()) {
                    channelAdapter.setData(advBeans);
                }
                if (advBeans == null || advBeans.isEmpty()) {
                    addDefaultBanner(rootView);

                } else {
                    try {
                        for (AdResource bean : advBeans) {
                            final AdImage image = bean.getImages().get(0);
                            File file = new File(image.getFilePath());
                            if (file.exists() && AdvertHelper.hasLocalImage(image)) {
                                ImageSlide defaultSlider = new ImageSlide(getAppContext());
                                defaultSlider.setOnSlideClickListener(new SlideView.OnSlideClickListener() {
                                    @Override
                                    public void onSlideClick(SlideView slider) {
                                        AdvertHelper.getInstance().handleAdClick(getBaseActivity(), image);
                                    }
                                });

                                defaultSlider.setImageFile(file);
                                rootView.addItem(defaultSlider);
                            }
                        }
                    } catch (Exception e) {
                        addDefaultBanner(rootView);
                        rootView.bindIndicator();
                        rootView.startAutoScroll();
                        setIndicatorListener(rootView, advBeans);
                        return rootView;
                    }
                }

                rootView.bindIndicator();
                rootView.startAutoScroll();
                setIndicatorListener(rootView, advBeans);

                return rootView;

            }

            @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Each recycled row re-evaluates the empty view against AppState.channels. That
                // list must therefore be non-null whenever rows are recycled.
                if (holder instanceof MoreAppAdapter.AdsViewHolder && AppState.channels.isEmpty()) {
                    int height = holder.itemView.getMeasuredHeight();
                }
                updateEmptyView();
            }

        });

        // A four-column grid whose per-row span sizes come from HeaderSpanSizeLookup over the
        // adapter.
        RecyclerView.LayoutManager manager = createLayoutManager(channelAdapter);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(channelAdapter);
        DividerDecoration decoration = new DividerDecoration(getContext());
        mRecyclerView.addItemDecoration(decoration);

        // This must run before any long press can happen, because it is the only place
        // dragCallback gets assigned.
        touchHelper = createItemTouchHelper();
        touchHelper.attachToRecyclerView(mRecyclerView);

        mPullRefreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(RefreshFrame in) {
                // While pendingOp is 2 or loginState is 5 or 4, the pull is cancelled at once with
                // a toast, and refreshComplete is called so the header does not stay open.
                if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 ||
                        AppState.loginState == 4) {
                    ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
                    mPullRefreshLayout.refreshComplete();
                    return;
                }
                // Marks the refresh as user-started, disables further pulls, rebuilds the banner
                // from the current ad list and requests an ad-state sync for type 3 before the
                // channel sync starts.
                AppState.pullRefreshing = true;
                updateEmptyView();
                mPullRefreshLayout.setRefreshEnabled(false);
                refreshBanner();
                AdDisplayManager.getInstance(AppHelper.getApplication()).syncAdStates(new byte[]{3});
                // Because of subscribeOn, the OnSubscribe body (a forced channel sync plus a Campo
                // snapshot fetch) runs on the IO scheduler. delay(5, SECONDS) only shifts items
                // the source emits, and the Action1 runs on the main thread. The refresh header is
                // also closed by handleMessage cases 2232579 and 4098.
                rx.Observable.create(new rx.Observable.OnSubscribe() {
                    @Override public void call(Object t) {
                        refreshAllSources((rx.Subscriber<? super Object>) t);
                    }

                    public void refreshAllSources(rx.Subscriber<? super Object> sub) {
                        AnalyticsHelper.setForceRefresh(true);
                        AnalyticsHelper.syncChannels();
                        if (CampoManager.peekInstance() != null)
                            CampoManager.peekInstance().fetchSnapshot();
                    }
                }).delay(5, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
                    @Override public void call(Object t) {
                        mPullRefreshLayout.refreshComplete();
                        mPullRefreshLayout.setRefreshEnabled(true);
                    }
                });
            }
        });
        // Enabled only now that the handler is installed. The initial empty-view check and channel
        // sync follow, and the sync result reaches this fragment through handleMessage.
        mPullRefreshLayout.setRefreshEnabled(true);
        updateEmptyView();
        AnalyticsHelper.syncChannels();
    }

    /**
     * Returns early when ChatDataManager has no instance, there is no login info, the company name
     * is empty, or the view is not yet bound. Because the size unit is COMPLEX_UNIT_PX, 12 dp is
     * converted to pixels first, so the text keeps the same physical size at any density.
     */
    private void updateCompanyName() {
        if (ChatDataManager.getInstance() == null)
            return;

        LoginInfo info = UserSession.getInstance().getLoginInfo();
        if (info == null || TextUtils.isEmpty(info.companyName) || mCompanyName == null)
            return;

        mCompanyName.setVisibility(View.VISIBLE);
        mCompanyName.setText(info.companyName);
        mCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(AppHelper.getContext(), 12));
        ColorStateList colorStates = AppHelper.getContext().getResources().getColorStateList(R.color.personaccount_companyname);
        if (colorStates != null) {
            mCompanyName.setTextColor(colorStates);
        }
    }

    /**
     * The main frame marker is on when any channel has a non-zero status. For example, statuses 0,
     * 0, 2 give true, and all zeros give false. This assumes the host activity is a MainFrame.
     */
    private void updateMainFrameBadge() {
        List<JMOChannel> chlList = channelAdapter.getChannels();
        boolean shown = false;
        for (JMOChannel entry : chlList) {
            if (entry.status != 0) {
                shown = true;
                break;
            }
        }
        ((MainFrame) getActivity()).setChannelThirdUnread(shown);
    }

    private void setIndicatorListener(final InfiniteIndicatorLayout layout, final List<AdResource> adResourceList) {
        AnimIndicator indicator = (AnimIndicator) layout.findViewById(R.id.indicator);
        // The page listener is attached only once per indicator. Both createView and refreshBanner
        // call this method, and without the check they would stack duplicate analytics events.
        // The listener reads the latest ad list from a field, so each call updates it.
        bannerAdList = adResourceList;
        if (indicator.customPageListener == null) {
            indicator.setCustomOnPageChangeListener(new AnimIndicator.PageSelectListener() {
                @Override
                public void onPageSelected(int postion) {

                    // getRealPosition maps the indicator's page position onto a slide index. The
                    // bounds check keeps the event from firing when that index has no matching ad,
                    // such as with the default banner and an empty list. With three ads and a real
                    // index of 1, ads.get(1) supplies the ad and image ids.
                    int index = layout.adapter.getRealPosition(postion);
                    List<AdResource> ads = bannerAdList;
                    if (ads != null && !ads.isEmpty() && index >= 0 && index < ads.size()) {
                        AdResource resource = ads.get(index);
                        AdImage img = resource.getImages().get(0);

                        Logger.debug(TAG, "Listener------pos---%d", index);
                        Logger.debug(TAG, "Listener--id--%s", img.getImgId());
                        StatAgent.onEvent((byte) 8, new EventParams()
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "main_ad").put("event_id", "ad_open")
                                .put("event_entrance", "main_app_banner").put("action_tag", "click")
                                .put("event_param1", img.getAdId()).put("event_param2", img.getImgId())
                                .put("event_param3", null).put("event_param_other", null));
                    }
                }
            });
        }


    }

    /**
     * Rebuilds the existing header in place instead of re-creating it. Synchronized on the
     * fragment, so two overlapping calls cannot interleave their removeAllItems and addItem steps.
     */
    public synchronized void refreshBanner() {
        if (channelAdapter == null || mRecyclerView == null)
            return;

        if (AppUtils.isLoaded)
            channelAdapter.enableAdHeader();

        final List<AdResource> advBeans = AdDisplayManager.getInstance(AppHelper.getApplication()).getAdList((byte) 3);
        // Adapter position 0 is assumed to be the banner header. If that row is not attached, for
        // instance when it has been scrolled away, no holder is found and the banner is left
        // unchanged until createView builds it again.
        final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null || holder.itemView == null)
            return;

        InfiniteIndicatorLayout rootView = (InfiniteIndicatorLayout) holder.itemView;
        if (rootView == null)
            return;

        // An empty ad list swaps in the default banner and returns without calling refresh or
        // startAutoScroll.
        if (advBeans == null || advBeans.isEmpty()) {
            rootView.adapter.removeAllItems();
            addDefaultBanner(rootView);
            return;
        }

        if (advBeans == null || advBeans.isEmpty() || holder == null) {
            return;
        }

        // Scrolling is stopped before the slides are cleared and only restarted after the rebuild
        // succeeds. An exception in the loop shows the default banner and returns with scrolling
        // still stopped.
        rootView.stopAutoScroll();
        rootView.adapter.removeAllItems();

        try {
            for (AdResource bean : advBeans) {
                final AdImage image = bean.getImages().get(0);
                File file = new File(image.getFilePath());
                if (file.exists() && AdvertHelper.hasLocalImage(image)) {
                    ImageSlide defaultSlider = new ImageSlide(getActivity());
                    defaultSlider.setOnSlideClickListener(new SlideView.OnSlideClickListener() {
                        @Override public void onSlideClick(SlideView slider) {
                            AdvertHelper.getInstance().handleAdClick(getActivity(), image);
                        }
                    });

                    defaultSlider.setImageFile(new File(image.getFilePath()));
                    rootView.addItem(defaultSlider);
                }
            }
        } catch (Exception e) {
            addDefaultBanner(rootView);
            return;
        }

        // Infinite mode is switched on every time ads are present. The new list is then handed to
        // the page listener before refresh redraws the slides.
        if (!rootView.isInfinite())
            rootView.setInfinite(true);


        setIndicatorListener(rootView, advBeans);
        rootView.refresh();
        rootView.startAutoScroll();
    }

    /**
     * Clears any existing slides and adds a single slide from the bundled drawable. A click
     * creates a fresh AdImage with a fixed image id and advert URL and passes it to AdvertHelper,
     * exactly like a real ad click.
     */
    private void addDefaultBanner(InfiniteIndicatorLayout mDefaultBannerLayout) {
        ImageSlide defaultSlider = new ImageSlide(getAppContext());
        defaultSlider.setImageRes(R.drawable.banner_1);
        defaultSlider.setOnSlideClickListener(new SlideView.OnSlideClickListener() {
            @Override public void onSlideClick(SlideView slider) {
                AdImage image = new AdImage();
                image.setImgId("img400000");
                image.setAdvertUrl("http://m.company.example/help/applications.html");
                AdvertHelper.getInstance().handleAdClick(getBaseActivity(), image);
            }
        });
        mDefaultBannerLayout.adapter.removeAllItems();
        mDefaultBannerLayout.addItem(defaultSlider);
    }

    /**
     * Runs off the main thread. On platform 3, with an account and login info present and no
     * NetDiskManager yet, it initialises the net disk first. Then, if a manager exists, it calls
     * resumeUnfinished, resumePendingUploads and pauseUploads in that order.
     */
    class SyncThread extends Thread {

        @Override public void run() {
            if (GlobalConfig.platform == 3 && NetDiskManager.getInstance() == null && UserSession.getInstance().getAccount() != null && UserSession
                    .getInstance().getLoginInfo() != null) {
                AnalyticsHelper.initNetDisk();
            }
            if (NetDiskManager.getInstance() != null) {
                NetDiskManager.getInstance().resumeUnfinished();
                NetDiskManager.getInstance().resumePendingUploads();
                NetDiskManager.getInstance().pauseUploads();
            }
        }
    }

    /**
     * The TypeCountInfo payload is not read. Any such event simply triggers refreshChannels on the
     * main thread.
     */
    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventRcvCommon(TypeCountInfo ci) {
        refreshChannels();
    }

    /**
     * The pair's row becomes the adapter's pending count and its column goes into the status
     * broadcast. The upload handler below writes to the same pendingCount field, so whichever
     * count event arrives last is the one shown.
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.MainThread)
    public void onEventDownloadCount(IntPair count) {
        if (channelAdapter != null) {
            channelAdapter.pendingCount = count.row;
            channelAdapter.notifyDataSetChanged();
        }
        NotifyBroadcaster.getInstance().sendStatusBroadcast(getBaseActivity(), count.column, AppState.appBackground);
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUploadCount(IntPair count) {
        if (channelAdapter != null) {
            channelAdapter.pendingCount = count.row;
            channelAdapter.notifyDataSetChanged();
        }
        NotifyBroadcaster.getInstance().sendStatusBroadcast(getBaseActivity(), count.column, AppState.appBackground);
    }

    /**
     * Runs on a background thread and only reacts to complete or error levels. The task label is
     * used as the disk item id. Only items whose width is 3 produce a notification, titled with
     * the completion or failure text and showing the file icon as a bitmap, or no bitmap when
     * there is no icon.
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
    public void onEventUIDownloadTaskStatus(StatusInfo taskInfo) {
        if (taskInfo.level != TaskStatus.complete.getCode() && taskInfo.level != TaskStatus.error.getCode()) {
            return;
        }
        List<DiskItem> items = NetDiskManager.getInstance().getItemsByIds(new String[]{taskInfo.label});
        if (items == null || items.size() <= 0) {
            return;
        }
        DiskItem item = items.get(0);
        if (item.width != 3)
            return;

        String header = taskInfo.level == TaskStatus.complete.getCode() ? AppHelper.getContext().getString(R.string.IDS_H5_DOWNLOAD_COMPLATE)
                : AppHelper.getContext().getString(R.string.IDS_MESSAGE_00074);

        Drawable drawable = FileIconCache.getInstance(AppHelper.getContext()).getFileIcon(1, item.name, item.remark);
        Bitmap bitmap = drawable != null ? BitmapHelper.drawableToBitmap(drawable) : null;

        AttDownloadFileContol.showFileTransNoti(AppHelper.getContext(), item.name, item.owner, header, "", bitmap);

    }

    /**
     * Only envelopes with index 0, id 0 and a non-null extra are accepted. The extra must be an
     * ArrayList<JMOChannel>, otherwise the cast throws. After the third-party channels are
     * replaced, the unread marker is recomputed.
     */
    @Subcriber(tag = "channellist_third_update", threadMode = ThreadMode.MainThread)
    public void onEventNotifyChannelThirdList(Envelope msg) {
        if (msg.getIndex() != 0)
            return;

        if (msg.getId() != 0)
            return;

        if (msg.getExtra() == null)
            return;

        ArrayList<JMOChannel> jmoChannelList = (ArrayList<JMOChannel>) msg.getExtra();
        channelAdapter.updateThirdChannels(jmoChannelList);
        updateMainFrameBadge();
    }

    /**
     * Same envelope filter as the list update. The extra must be a single JMOChannel, and its cell
     * is redrawn through updateChannel.
     */
    @Subcriber(tag = "channellist_third_img_update", threadMode = ThreadMode.MainThread)
    public void onEventNotifyChannelThirdImg(Envelope msg) {
        if (msg.getIndex() != 0)
            return;
        if (msg.getId() != 0)
            return;
        if (msg.getExtra() == null)
            return;
        JMOChannel jmoChannel = (JMOChannel) msg.getExtra();
        channelAdapter.updateChannel(jmoChannel);
    }

    /**
     * Does nothing when the status is already 0. For channels whose win is "native", a 0 is also
     * written under the moduleID key in the "app_moudle" preferences. The version check reads
     * AnalyticsHelper.currentChannel rather than the parameter, and the only caller passes that
     * same object. The resulting record is then saved through ChatDataManager.
     */
    private void onChannelUpdated(JMOChannel channel) {
        if (channel.status == 0)
            return;

        JMOChannel_Base base = ChannelManager.pickChannelInfo(channel, true);
        if (base != null && base.win.equals("native")) {
            if (channel.status != 0) {
                getBaseActivity().getSharedPreferences("app_moudle", Context.MODE_PRIVATE).edit().putInt(String.valueOf(channel.moduleID), 0)
                        .apply();
                channel.status = 0;
            }
        }
        channel.status = 0;

        if (!TextUtils.isEmpty(AnalyticsHelper.currentChannel.update_ver) && !AnalyticsHelper.currentChannel.update_ver.equals(AnalyticsHelper.currentChannel.old_ver) && CampoIdResolver
                .resolveId(AnalyticsHelper.currentChannel.update_ver) >= CampoIdResolver.resolveId(AnalyticsHelper.currentChannel.old_ver)) {
            AnalyticsHelper.currentChannel.old_ver = AnalyticsHelper.currentChannel.update_ver;
        }
        ChatDataManager.getInstance().saveMessage(ChannelManager.toChannelRecord(channel));
    }

    /**
     * Leaves edit mode, saves the new order and records the visible channel ids as a
     * comma-separated list. For example, visible ids 12, 40 and 7 produce "12,40,7".
     */
    public void onEditDone() {
        channelAdapter.setEditMode(false);
        channelAdapter.saveOrder();
        channelAdapter.notifyDataSetChanged();
        StringBuilder channelList = new StringBuilder();
        List<JMOChannel> list = channelAdapter.getVisibleChannels();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JMOChannel entry = list.get(i);
                if (entry != null) {
                    channelList.append(entry.moduleID);
                    if (i != list.size() - 1)
                        channelList.append(",");
                }
            }
        }

        StatAgent.onEvent((byte) 7, new EventParams()
                .put("aid", String.valueOf(ApiSession.getInstance().getAid()))
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "channel")
                .put("event_id", "done")
                .put("event_entrance", "app")
                .put("action_tag", "edit")
                .put("event_param1", channelList.toString())
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    private RecyclerView.LayoutManager createLayoutManager(final MoreAppAdapter adapter) {
        GridLayoutManager manager = new GridLayoutManager(getBaseActivity(), 4);
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(adapter, manager));

        return manager;
    }

    /**
     * Assigns dragCallback as a side effect. onItemLongClick relies on this having happened.
     */
    private android.support.v7.widget.helper.ItemTouchHelper createItemTouchHelper() {
        dragCallback = createDragCallback();
        return new android.support.v7.widget.helper.ItemTouchHelper(dragCallback);
    }

    /**
     * Public and non-final, so a subclass can supply a different callback. createItemTouchHelper
     * stores whatever this returns.
     */
    public FileDragCallback createDragCallback() {
        return new FileDragCallback(getAppContext());
    }

    /**
     * Draws grid lines in onDraw. getItemOffsets reserves no space, so each line is painted over
     * the edge of the neighbouring row or cell instead of into an added gap.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        Paint paint = new Paint();
        private final int dividerHeight;

        DividerDecoration(Context context) {
            paint.setColor(0xffe1e1e6);
            // The line thickness is 0.6 dp converted to pixels for the device density, so it stays
            // thin on every screen.
            dividerHeight = DisplayUtil.dpToPx(context, 0.6f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            MoreAppAdapter adapter = (MoreAppAdapter) parent.getAdapter();
            if (adapter == null)
                return;

            c.save();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);

                // Rows with no adapter position (NO_POSITION is -1), the ad header and empty items
                // get no lines at all.
                if (position < 0 || (adapter.hasAdHeader() && adapter.isAdHeader(position))
                        || adapter.isEmptyItem(position)) {
                    continue;
                }

                // A section title gets a full-width bottom line starting at x = 0. Channel and
                // more items get a bottom line across their own width plus a right-hand line,
                // unless the cell's right edge touches the parent's width, which is the case for
                // the last column.
                if (adapter.isSectionTitle(position)) {
                    c.drawRect(0, view.getBottom(), view.getRight(), view.getBottom() + dividerHeight, paint);
                } else if (adapter.isChannelItem(position) || adapter.isMoreItem(position)) {
                    c.drawRect(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + dividerHeight, paint);

                    if (parent.getWidth() != view.getRight())
                        c.drawRect(view.getRight(), view.getTop(), view.getRight() + dividerHeight, view.getBottom(), paint);
                }
            }
            c.restore();
        }
    }

    /**
     * Tries three things in turn: dismiss the dialog if it is showing, otherwise cancel edit mode
     * and refresh the main frame's message list, otherwise defer to the base class. It returns
     * true in the first two cases and the base result in the third.
     */
    @Override public boolean shouldDeferLoad() {
        boolean result = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (channelAdapter != null && channelAdapter.isEditMode()) {
            if (getMainFrame() != null) {
                getMainFrame().refreshMessageList();
            }
            channelAdapter.cancelEdit();
        } else {
            result = super.shouldDeferLoad();
        }
        return result;
    }

    /**
     * Every payload from refreshListener must be an android.os.Message. Codes not listed here are
     * ignored.
     */
    void handleMessage(Object p) {
        Message msg = (Message) p;
        switch (msg.what) {
            case 2232577:
                // With arg1 0, obj holds the channel id to open. Any other arg1 is passed to
                // showError as the error value, together with a dismissed dialog and a toast.
                if (msg.arg1 == 0) {
                    String channelId = msg.obj.toString();
                    getMainFrame().openChannel(channelId);
                } else {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    getMainFrame().showError(msg.arg1);
                    ToastUtil.show(getContext(), R.string.IDS_CHANNEL_00001);
                }
                break;

            case 116:
                // Marks the adapter for refresh, asks the main frame to reload its message list,
                // and then redraws every row.
                channelAdapter.setNeedRefresh(true);
                if (getMainFrame() != null)
                    getMainFrame().refreshMessageList();

                channelAdapter.notifyDataSetChanged();
                break;

            case 157:
                // Transfers are paused only while loginState is 5, 4 or 2 and a NetDiskManager
                // exists.
                if ((AppState.loginState == 5 || AppState.loginState == 4 || AppState.loginState == 2)
                        && NetDiskManager.getInstance() != null) {
                    NetDiskManager.getInstance().pauseDownloads();
                    NetDiskManager.getInstance().pauseUploads();
                }
                break;
            case 86:
                if (msg.arg1 == 1) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    ToastUtil.show(getContext(), R.string.IDS_CHANNEL_00001);
                }
                break;

            case 7:
                new SyncThread().start();
                break;

            case 8212:
                if (AppUtils.isLoaded) {
                    channelAdapter.enableAdHeader();
                    IxrarelService.getInstance().updateAdState("main_app_banner", true);
                }
                break;
            case 2232579:
                // The data is reloaded only when both arg1 and arg2 are 0. Inside this branch arg2
                // is therefore 0, so setRefreshState receives false. The empty view and the
                // refresh header are updated in every case.
                if ((msg.arg1 == 0 && msg.arg2 == 0)) {
                    if (!channelAdapter.hasRefreshState())
                        channelAdapter.setRefreshState((msg.arg2 == 1));
                    if (!AppState.channels.isEmpty() && !channelAdapter.isContentShown())
                        channelAdapter.showContent();
                    channelAdapter.setData(AppState.channels);
                }
                updateEmptyView();
                mPullRefreshLayout.refreshComplete();
                mPullRefreshLayout.setRefreshEnabled(true);
                break;
            case 4098:
                // The user-refresh flag is cleared only when an argument is non-zero and the flag
                // was set. The refresh header is closed and pulls are re-enabled whatever the
                // arguments are.
                if ((msg.arg1 != 0 || msg.arg2 != 0) && AppState.pullRefreshing) {
                    AppState.pullRefreshing = false;

                }
                mPullRefreshLayout.refreshComplete();
                mPullRefreshLayout.setRefreshEnabled(true);
                break;

            default:
                break;
        }
    }

    /**
     * isAdded guards the main-frame call because getMainFrame depends on the fragment being
     * attached. The adapter is still reloaded from AppState.channels either way.
     */
    public void refreshChannels() {
        if (channelAdapter != null) {
            channelAdapter.setNeedRefresh(true);
            if (isAdded())
                getMainFrame().refreshMessageList();
            channelAdapter.setData(AppState.channels);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is only removed while the fragment is still attached. The main frame is
        // reached through the activity, which may already be gone.
        if (isAdded()) {
            getMainFrame().removeObserver(refreshListener);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registrations made in initFragment, using the same null checks. It also
        // clears the static currentChannel and isSyncing, which would otherwise outlive this
        // fragment.
        super.onDestroy();
        // unregister
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }

        PatchApplication.getInstance().getEventBus().unregister(this);

        if (CampoManager.peekInstance() != null && CampoManager.peekInstance().getEventBus() != null) {
            CampoManager.peekInstance().getEventBus().unregister(this);
        }
        dialog = null;

        AnalyticsHelper.currentChannel = null;
        isSyncing = false;
    }
}
