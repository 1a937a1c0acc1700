/*
 * Shows a paged list of EncInfo search results for the keyword passed in the launching intent,
 * with an empty-state panel and a tip footer. onCreate registers a MessageHandler, finds the
 * views, builds the adapter, wires the listeners and requests page 1. The request runs on a
 * background task through the CacheManager, and MessageHandler handles the reply: it appends the
 * results to the static EncCache.encList and hands that list to the adapter. Two pieces of state
 * are shared across instances through EncCache, the open activities and the loaded items, and
 * onDestroy clears the items. onResume is routed through TrackManager's around advice before its
 * real body runs.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.cache.model.GroupEvent;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.enc.adapter.EncItemAdapter;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.mobile.android.ixrarel.R;

import app.data.GlobalConfig;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

/**
 * The OnScrollListener callbacks are empty, so scrolling on its own starts no page request.
 */
public class CropResultListActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; all view setup depends on registration
     * succeeding.
     */
    private MessageHandler messageHandler;
    /**
     * Static join point for onResume, filled once by the static initializer and passed to
     * Factory.makeJP on every resume.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    /**
     * Set by CropResultListActivity_ViewBinding; used here only as the parent when inflating the
     * footer.
     */
    @BindView(R.id.root_layout)
    View rootView;
    private Button returnButton = null;

    private JUIBaseCustomListView listView = null;

    private EncItemAdapter adapter = null;


    private JVIEWTextView titleText = null;

    private JVIEWTextView emptyText = null;

    private JVIEWTextView emptyHintText = null;

    private ImageView emptyImage = null;

    private LinearLayout emptyLayout;

    /**
     * Next page to request, starting at 1; incremented after each successful reply and reset to 1
     * in onDestroy. Only page 1 shows the confirm dialog and scrolls the list back to the top.
     */
    private int pageIndex = 1;

    /**
     * Total from the last successful reply, sent back with the next request as GroupEvent.total.
     */
    private int totalCount = 0;

    private boolean loading = false;

    /**
     * Cleared when page 1 fails with code 200.
     */
    private boolean firstLoadOk = true;

    private int extraCount;

    /**
     * Keyword from the launching intent's "searchValue" extra; null when the extra is absent.
     */
    private String searchValue = null;

    /**
     * Tip row shown below the list once a full page of items is loaded; it is detached at the
     * start of each reply so it is never added twice.
     */
    TextView footerView;

    static {
        initStaticParts();
    }

    // 为切面准备 onResume 的连接点信息
    private static void initStaticParts() {
        Factory factory = new Factory("CropResultListActivity.java", CropResultListActivity.class);
        // Describes onResume as a method-execution point of this class with no parameters and a
        // void return.
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.enc.activity.CropResultListActivity", "", "", "",
                "void"), 250);
    }

    public CropResultListActivity() {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only leaves a reference to
        // Hack in the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropresultlist);
        messageHandler = new MessageHandler(this);
        // If registration fails, the layout stays inflated but no view is filled, no listener is
        // set and no request is sent.
        if (registerListener(messageHandler)) {
            // Order matters: the views must be found before listeners are attached, and the
            // adapter must exist before hideRevokeProgress, which sets the item listener only on a
            // non-null adapter.
            getContainerId2();
            getPhotoListFragment();
            hideRevokeProgress();
            getContainer();
            // Tracks this instance in the shared list; closePage and onDestroy both remove it.
            EncCache.activities.add(this);
            // In mode 0 the list switches to the alternative empty state and its items are cleared
            // right after page 1 is requested; a later successful reply refills the adapter from
            // EncCache.encList.
            if (GlobalConfig.mode == 0) {
                refreshMessageList();
            }
        }
    }

    /**
     * Finds the title, list and empty-state views, fills their texts, hides the operation button
     * and the empty panel, shows the wait dialog and inflates the footer tip.
     */
    private void getContainerId2() {
        titleText = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleText.setText(R.string.IDS_ENC_0010);

        returnButton = (Button) findViewById(R.id.title_button_return);
        returnButton.setVisibility(View.VISIBLE);
        findViewById(R.id.title_button_oper).setVisibility(View.GONE);

        listView = (JUIBaseCustomListView) findViewById(R.id.cropresult_listview);

        emptyLayout = (LinearLayout) findViewById(R.id.cropresult_empty_ll);
        emptyText = (JVIEWTextView) findViewById(R.id.textview_empty);
        emptyText.setText(getResources().getString(R.string.IDS_ENC_0016));
        emptyHintText = (JVIEWTextView) findViewById(R.id.textview_empty1);
        // The hint string is formatted with the app name, taken from another module's resources,
        // as its argument.
        String jm = getResources().getString(com.prilaria.R.string.JS_APP_NAME);
        emptyHintText.setText(getResources().getString(R.string.IDS_ENC_0011,
                jm));
        emptyHintText.setVisibility(View.VISIBLE);
        emptyHintText.setGravity(Gravity.LEFT);
        emptyImage = (ImageView) findViewById(R.id.imageview_empty);
        emptyImage.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_empt_search));
        emptyLayout.setVisibility(View.GONE);
        showWaitDialog(false, R.string.IDS_ENC_002);

        // Passing rootView with attachToRoot false gives the footer layout params without
        // attaching it, so the list can add it later as a footer.
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.single_textview_tip, (ViewGroup) rootView, false);
        footerView.setText(R.string.IDS_ENC_0101);
    }

    /**
     * Creates the adapter sized to the screen width and attaches it to the list; it must run
     * before hideRevokeProgress so the item listener can be set.
     */
    public void getPhotoListFragment() {
        adapter = new EncItemAdapter(this);
        adapter.setAvailableWidth(screenWidth);
        listView.setAdapter(adapter);
    }


    /**
     * The keyword is read before the first request so page 1 is sent with it.
     */
    private void getContainer() {
        searchValue = getIntent().getStringExtra("searchValue");
        requestPage(pageIndex);
    }

    /**
     * Wires the return button, the list scroll listener and an item listener that opens
     * EncAddCropOrUserActivity with the tapped EncInfo as the "typeId" extra.
     */
    private void hideRevokeProgress() {
        returnButton.setOnClickListener(this);

        listView.setOnScrollListener(this);

        EncItemAdapter.OnItemClickListener itemClickListener = new EncItemAdapter.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int position, Object data) {
                // Adapter data is cast to EncInfo, and the whole object travels as an intent
                // extra.
                EncInfo info = (EncInfo) data;
                Intent intent = new Intent(CropResultListActivity.this, EncAddCropOrUserActivity.class);
                intent.putExtra("typeId", info);
                CropResultListActivity.this.startActivity(intent);
            }
        };

        if (adapter != null) {
            adapter.setListener(itemClickListener);
        }
    }

    /**
     * Delivered on the main thread for the "enc_corp_info_change" tag and passed to the adapter's
     * updateItem; null payloads are ignored.
     */
    @Subcriber(tag = "enc_corp_info_change", threadMode = ThreadMode.MainThread)
    public void onEventCropInfoChange(EncInfo info) {
        if (info != null) {
            adapter.updateItem(info);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // onResume 的原方法体，由切面放行后调用
    static final void onResumeBody(CropResultListActivity activity, JoinPoint joinPoint) {
        // A static method cannot use super, so the superclass onResume is reached through
        // super$onResume; the rows are then redrawn from the adapter's current data.
        activity.super$onResume();
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // Wraps the body in a closure for TrackManager.aroundOnResume; any Throwable from the
        // advice propagates unchanged through rethrow$.
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager tracker = TrackManager.aspectOf();
            Object[] args = {this, joinPoint};
            tracker.aroundOnResume(new CropResultListActivityHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops replies from reaching the handler while the views below are
        // released.
        unregisterListener(messageHandler);
        if (EncCache.activities != null) {
            EncCache.activities.remove(this);
        }
        super.onDestroy();
        BitmapHelper.recycle(returnButton);

        listView = null;

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }


        if (titleText != null) {
            titleText.release();
            titleText = null;
        }
        if (emptyText != null) {
            emptyText.release();
            emptyText = null;
        }
        if (emptyHintText != null) {
            emptyHintText.release();
            emptyHintText = null;
        }
        // 释放控件占用的空间

        BitmapHelper.recycle(emptyImage);
        emptyImage = null;

        if (emptyLayout != null) {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }

        // Resets paging and clears the shared EncCache.encList, so the next instance starts empty
        // and sends no loaded ids with its first request.
        pageIndex = 1;
        totalCount = 0;
        loading = false;

        extraCount = 0;
        if (EncCache.encList != null) {
            EncCache.encList.clear();
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Return closes the page. The search button re-requests the current pageIndex unless the
     * pending operation is 2 or the login state is 4 or 5, in which case only a message is shown.
     * For example, after page 1 succeeds pageIndex is 2, so a click requests page 2.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return: {
                closePage();
                break;
            }
            case R.id.encsearch_button: {
                if (ConnectionState.pendingOp == 2) {
                    showMessage(R.string.IDS_OTHER_00147);
                } else if (AppState.loginState == 5 || AppState.loginState == 4) {
                    showMessage(R.string.IDS_OTHER_00147);
                } else {
                    requestPage(pageIndex);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows the alternative empty text and image, hides the hint, makes emptyLayout the list's
     * empty view and clears the adapter items; used in mode 0 at startup and when page 1 fails
     * with code 200.
     */
    private void refreshMessageList() {
        emptyText.setText(getResources().getString(R.string.IDS_ENC_003));
        emptyHintText.setVisibility(View.GONE);
        emptyImage = (ImageView) findViewById(R.id.imageview_empty);
        emptyImage.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.nouncompany));
        listView.setEmptyView(emptyLayout);

        listView.setVisibility(View.VISIBLE);

        if (adapter != null) {
            adapter.setItems((ArrayList<EncInfo>) null);
        }
    }

    /**
     * Only the first back event (repeat count 0) closes the page and is consumed; repeats and
     * other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * finish only schedules destruction, so the instance is removed from EncCache.activities at
     * once instead of waiting for onDestroy.
     */
    private void closePage() {
        finish();
        EncCache.activities.remove(this);
    }

    /**
     * Builds a GroupEvent for the given page with the app's page size, the last known total and
     * the keyword, then submits it on a background task to the CacheManager registered as
     * "ENCSERVICE".
     */
    private void requestPage(int index) {
        final GroupEvent event = new GroupEvent();
        event.pageSize = AppState.pageLimit;
        event.type = 0;
        event.pageIndex = index;
        event.total = totalCount;
        event.keyword = searchValue;

        // 带上已加载条目的 id
        if (EncCache.encList != null && EncCache.encList.size() != 0) {
            event.loadedIds = new long[EncCache.encList.size()];
            for (int i = 0; i < EncCache.encList.size(); i++) {
                event.loadedIds[i] = EncCache.encList.get(i).id;
            }

        }
        // Only page 1 shows the confirm dialog; the handler dismisses it when the reply arrives.
        if (index == 1) {
            showConfirmDialog();
        }

        AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void runInTryCatch() {
                ((CacheManager) IxrarelService.getInstance().getValue(
                        "ENCSERVICE"))
                        .submitGroupEvent(event);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * T is erased, so the cast is unchecked and any Throwable, checked or not, is thrown as it is;
     * the RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Handles messages posted to the listener registered in onCreate; only what 12290 is acted on,
     * and all others are ignored.
     */
    public class MessageHandler extends WeakActivityListener {

        public MessageHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivityListener,
                             Object msg) {
            Message message = (Message) msg;
            switch (message.what) {
                // 搜索请求的响应
                case 12290: {
                    // Dismisses the page-1 dialog and detaches the footer before anything else, so
                    // the footer is re-added at most once per reply.
                    dismissConfirmDialog();

                    if (listView != null) {
                        listView.removeFooterView(footerView);
                    }

                    // Both args 0 means success; a null obj then leaves the switch early and skips
                    // the empty-view update at the end.
                    if (message.arg1 == 0 && message.arg2 == 0) {
                        if (message.obj == null) {
                            break;
                        }
                        GroupEvent event = (GroupEvent) message.obj;

                        totalCount = event.total;
                        // Results are appended to the shared list, so pages accumulate; duplicates
                        // are not filtered here.
                        if (event.results != null && event.results.size() > 0) {
                            for (EncInfo info : event.results) {
                                EncCache.encList.add(info);
                            }
                        }
                        if (adapter != null) {
                            adapter.setItems(EncCache.encList);

                            // For example, with pageLimit 20, 20 loaded items add the footer tip
                            // and 15 do not.
                            if (EncCache.encList.size() >= AppState.pageLimit) {
                                listView.addFooterView(footerView);
                            }
                        }

                        // pageIndex is checked before it is incremented, so only the reply to page
                        // 1 scrolls to the top.
                        if (pageIndex == 1) {
                            listView.setSelection(0);
                        }
                        pageIndex++;
                        loading = false;
                    } else {
                        // 根据服务器返回的错误码进行错误提示，判断pageIndex
                        if (message.arg1 == 200) {
                            // On page 1, code 200 stores a setting for the current user and
                            // switches to the alternative empty state; on later pages it only ends
                            // loading.
                            if (pageIndex == 1) {
                                firstLoadOk = false;
                                AppState.mgtManager.putSetting(UserSession
                                        .getInstance().getUserId(), 2, 0);
                                refreshMessageList();
                            }
                            loading = false;
                        } else {

                            // Any other failure shows the error text in the empty panel and hides
                            // the hint.
                            emptyText.setText(getResources().getString(
                                    R.string.IDS_ENC_0017));
                            emptyHintText.setVisibility(View.GONE);

                            loading = false;
                        }
                    }
                    // Reached after success or any failure, except a successful reply with a null
                    // obj.
                    listView.setEmptyView(emptyLayout);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the static onResumeBody a way to call the superclass onResume.
     */
    private void super$onResume() {
        super.onResume();
    }

}
