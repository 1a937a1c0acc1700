/*
 * Shows a pull-to-refresh list of product dynamics. onCreate registers a ProductLoadHandler and,
 * only if addCallback accepts it, binds the views, adapter and listeners, then asks
 * Globals.productManager for page 1 with the shared items list. Message 8198 in the handler either
 * requests another page, replaces items after a refresh, or appends them, and then switches
 * between the list and the empty view. onDestroy nulls the adapter, list view and items, and the
 * handler checks for those nulls before touching them.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.handler.UiHandler;
import com.ixrarel.mobile.android.baseui.JBaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.core.Globals;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pubData.SessionInfo;
import com.ixrarel.mobile.android.pubdata.ProductFlags;
import com.ixrarel.mobile.android.pubdata.ViewReleaser;
import com.ixrarel.mobile.android.ui.option.adapter.ProductDynamicAdapter;

import java.util.ArrayList;
import java.util.Collections;

import mgtbean.ProductDynamic;

public class ProductDynamicActivity extends JBaseActivity implements View.OnClickListener {
    private JVIEWTextView titleView;
    private Button returnButton;
    JVIEW_ListView listView;
    private ProductDynamicAdapter adapter;
    private JUIBase_SmoothProgressBar progressBar;
    /**
     * Last page number reported by the manager; page 1 governs when the progress bar is hidden.
     */
    private int pageIndex = 1;
    private JVIEWTextView emptyView;

    /**
     * Backing list for the adapter: the handler clears or appends to it in place, and onDestroy
     * clears it and sets it to null.
     */
    ArrayList<ProductDynamic> items = new ArrayList<ProductDynamic>();

    public ProductDynamicActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdynamic_layout);
        // The handler is stored in pendingCallback before it is registered, so it exists whether
        // or not registration succeeds.
        pendingCallback = new ProductLoadHandler(this);
        // When addCallback returns false, no view is bound, no listener is set and no load is
        // requested.
        if (addCallback(pendingCallback)) {
            progressBar = (JUIBase_SmoothProgressBar) findViewById(R.id.product_SmoothProgressBar);
            progressBar.setVisibility(View.VISIBLE);
            listView = (JVIEW_ListView) findViewById(R.id.product_listview);
            listView.setLoadMoreText(getResources().getString(R.string.IDS_OTHER_00093));
            listView.setPullRefreshEnabled(true);
            listView.setPullLabel(getResources().getString(R.string.IDS_OTHER_00093));
            listView.setReleaseLabel(getResources().getString(R.string.IDS_OTHER_00093));
            listView.setRefreshingLabel(getResources().getString(R.string.IDS_OTHER_00093));
            listView.setLastUpdatedLabel(getResources().getString(R.string.IDS_OTHER_00093));
            titleView = (JVIEWTextView) findViewById(R.id.titlepb_textview_name);
            titleView.setText(R.string.IDS_OTHER_00200);
            emptyView = (JVIEWTextView) findViewById(R.id.product_tv_empty);
            returnButton = (Button) findViewById(R.id.titlepb_button_return);
            findViewById(R.id.titlepb_button_oper).setVisibility(View.GONE);

            adapter = new ProductDynamicAdapter(this);
            listView.bindAdapter(adapter);
            // In any of these session or network states a toast is shown and the progress bar
            // hidden, but the page-1 request below still goes out.
            if (SessionInfo.state == 2 || Globals.networkState == 5 || Globals.networkState == 4) {
                showToastRes(R.string.IDS_OTHER_00147);
                progressBar.setVisibility(View.GONE);
            }

            // The first request is always page 1 with this activity's own items list.
            Globals.productManager.loadProducts(items, 1, false);
            ProductItemListener listener = new ProductItemListener(
                    ProductDynamicActivity.this);
            adapter.setItemListener(listener);
            returnButton.setOnClickListener(this);
            listView.setOnRefreshListener(new ProductRefreshListener(ProductDynamicActivity.this));
        }
    }

    /**
     * Unconditional form of showLoadedList: it always hides the progress bar, whatever pageIndex
     * holds.
     */
    protected final void getDownloadManager() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state: only the empty view remains visible.
     */
    public final void showRecommendUpdate() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public final void showLoadedList() {
        // With pageIndex 1 the progress bar keeps its current state, which the handler sets when
        // the first page arrives; for any other page it is hidden here.
        if (pageIndex != 1) {
            progressBar.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's return button is handled; the operation button is hidden in
        // onCreate.
        switch (v.getId()) {
            case R.id.titlepb_button_return:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Fields are released and nulled before super.onDestroy, so any later 8198 message finds
        // nulls and returns early.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (listView != null) {
            listView = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }
        if (emptyView != null) {
            emptyView = null;
        }
        ViewReleaser.release(returnButton);
        super.onDestroy();
    }

    @Override
    public void offlineupdate() {

    }

    @Override
    public void notifyUImessage(Object message) {

    }

    @Override
    public JUIBaseActivity getActivity() {
        return ProductDynamicActivity.this;
    }

    @Override
    public String getUIID() {
        return null;
    }

    public final class ProductLoadHandler extends UiHandler {

        /**
         * Passes the activity on to UiHandler.
         */
        public ProductLoadHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onMessage(Object message) {
            // The message is expected to be an android.os.Message.
            final Message msg = (Message) message;
            switch (msg.what) {
                // Product load result: the loading flag and the unread notice are cleared before
                // the null check, so they reset even after the activity is destroyed.
                case 8198: {
                    ProductFlags.loading = false;
                    Globals.productNotice.setUnread(false);
                    if (listView == null || adapter == null || items == null) {
                        return;
                    }

                    listView.onRefreshComplete();
                    // For arg1 4097 the list is not changed: pageIndex takes Globals.currentPage,
                    // that page is requested with a null list, and the method returns.
                    if (msg.arg1 == 4097) {
                        pageIndex = Globals.currentPage;
                        Globals.productManager.loadProducts(null, Globals.currentPage, false);
                        return;
                    }
                    // A null obj leaves this empty list, so it behaves like a page with no rows.
                    ArrayList<ProductDynamic> tempList = new ArrayList<ProductDynamic>();
                    if (msg.obj != null) {
                        tempList = (ArrayList<ProductDynamic>) msg.obj;
                        // The received list is reversed in place before it is merged, so its last
                        // row comes first.
                        Collections.reverse(tempList);
                    }
                    // A pull refresh replaces the whole list and clears the refreshing flag, so
                    // the next result is appended.
                    if (ProductFlags.refreshing) {
                        ProductFlags.refreshing = false;
                        items.clear();
                        items.addAll(tempList);
                        adapter.setItems(items);
                    } else {
                        // First load into an empty list: the progress bar is hidden only if rows
                        // arrived; otherwise showRecommendUpdate below hides it.
                        if (items.size() == 0) {
                            if (tempList.size() > 0)
                                progressBar.setVisibility(View.GONE);
                            items.addAll(tempList);
                            adapter.setItems(items);
                        } else {
                            items.addAll(tempList);
                            adapter.setItems(items);
                            // Selects position tempList.size(), for example 10 when ten new rows
                            // arrive, however many rows were already present.
                            listView.setSelection(tempList.size());
                        }
                    }
                    // The empty view appears whenever the list is still empty after this result.
                    if (adapter == null || items == null || items.size() == 0) {
                        showRecommendUpdate();
                    } else {
                        showLoadedList();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }
}
