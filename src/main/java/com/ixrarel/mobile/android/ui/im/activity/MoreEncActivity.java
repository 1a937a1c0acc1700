/*
 * Shows a paged list of companies as EncCorpPage.CorpItem rows in a UnionCompanyAdapter. onCreate
 * binds the views, registers on the app event bus and asks encService for the first page. Each
 * page comes back on the main thread as an enc_unjoined_enc_list event and is appended, and the
 * scroll listener asks for the next page when the list comes to rest at its end. pageIndex,
 * lastCursor, hasMoreData and the loading indicator's visibility together drive paging. A tapped
 * row's position is remembered so that an enc_apply_join_openuser result can remove or update it,
 * and the empty view appears when the adapter has no rows.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.activity.AddEncActivity;
import com.ixrarel.mobile.android.ui.enc.activity.ApplyJoinOpenUserActivity;
import com.ixrarel.mobile.android.ui.im.adapter.UnionCompanyAdapter;
import com.ixrarel.mobile.apiframework.model.enc.EncCorpPage;
import com.ixrarel.mobile.apiframework.model.enc.EncStatus;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

public class MoreEncActivity extends BaseActivity {
    @BindView(R.id.title_textview_name)
    JVIEWTextView titleName;

    @BindView(R.id.title_button_oper)
    Button btnTopRight;

    @BindView(R.id.enc_empty_layout)
    View encEmptyView;

    @BindView(R.id.imageview_empty)
    ImageView imvEmpty, imvArrowRight;

    @BindView(R.id.textview_empty)
    JVIEWTextView txtEmpty, txtEmptySecond;

    @BindView(R.id.list_union_company)
    RecyclerView listUnionCompany;

    @BindView(R.id.indicator_loading_enc)
    View indicatorLoadingEnc;

    /**
     * Next page number to request. getContainerId2 sends it and then increments it, so while page
     * 1 is in flight it already reads 2.
     */
    private int pageIndex = 1;
    private String currentUserGuid;
    private UnionCompanyAdapter encAdapter;
    /**
     * Cleared when a page comes back shorter than AppState.pageLimit or when the first page is
     * empty; while it is false the scroll listener stops asking for pages.
     */
    private boolean hasMoreData = true;
    /**
     * Adapter position of the last tapped row, or -1 for none. It is set after a tap and reset by
     * onResume and after a row removal.
     */
    private int pendingPosition = -1;
    /**
     * Fetched from IxrarelService under "ENCSERVICE" in onCreate and cast to CacheManager;
     * getContainerId2 sends every page request through it.
     */
    private CacheManager encService;
    /**
     * Index reported by the last page received, sent with the next request; it is 0 for the first
     * request.
     */
    private int lastCursor = 0;

    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_union_company);
        // Binding has to come before any view field is used. The event-bus registration lets the
        // @Subcriber methods receive results, and onDestroy undoes it.
        ButterKnife.bind(this);
        PatchApplication.getInstance().getEventBus().register(this);
        // Hidden here even though getPhotoListFragment later gives the button an add icon.
        btnTopRight.setVisibility(View.GONE);
        getPhotoListFragment();
        getContainer();
        currentUserGuid = UserSession.getInstance().getUserId();
        encService = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
        // When AppState.connectState is 4, no request is sent: the user gets a message and,
        // because the adapter is still empty, the empty view.
        if (AppState.connectState == 4) {
            showMessage(R.string.IDS_OTHER_00147);
            hideRevokeProgress();
        } else {
            getContainerId2();
        }
    }

    @SuppressWarnings("deprecation")
    private void getPhotoListFragment() {
        indicatorLoadingEnc.setBackgroundColor(getResources().getColor(com.prilaria.R.color.transparent));
        titleName.setText(R.string.IDS_UNION_00033);
        btnTopRight.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_add);
        encAdapter = new UnionCompanyAdapter();
        layoutManager = new LinearLayoutManager(this);
        listUnionCompany.setLayoutManager(layoutManager);
        getResources().getDimensionPixelSize(R.dimen.normal_list_item_divider_height);
        listUnionCompany.setAdapter(encAdapter);

        // scrollListener is a field initializer, so it already exists when onCreate reaches this
        // line.
        listUnionCompany.addOnScrollListener(scrollListener);

        encAdapter.setClickListener(new UnionCompanyAdapter.ItemClickListener() {
            @Override
            public void onClick(EncCorpPage.CorpItem item, int position) {
                // Copies the tapped row into the EncInfo passed to ApplyJoinOpenUserActivity as
                // the crop_info extra, with source set to 10101.
                EncInfo encInfo = new EncInfo();
                encInfo.companyId = item.getCompanyId();
                encInfo.companyCode = item.getCompanyCode();
                encInfo.requestStatus = item.getRequestStatus();
                encInfo.companyName = item.getCompanyName();
                encInfo.shortName = item.getShortName();
                encInfo.source = 10101;
                encInfo.regionName = item.getRegionName();
                encInfo.verified = item.getVerified();
                Intent intent = new Intent(MoreEncActivity.this, ApplyJoinOpenUserActivity.class);
                intent.putExtra("crop_info", encInfo);
                MoreEncActivity.this.startActivity(intent);
                // Stored only after the new screen has been started; onResume sets it back to -1.
                MoreEncActivity.this.pendingPosition = position;
            }
        });
    }

    /**
     * Shows the list and hides the empty view, the reverse of what hideRevokeProgress does for an
     * empty adapter.
     */
    private void getContainer() {
        encEmptyView.setVisibility(View.GONE);
        listUnionCompany.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Builds a join point for this call and gives TrackManager.trackPageEnter a MoreEncInvoker
        // closure that holds this activity and that join point, rather than calling super.onResume
        // itself.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            TrackManager.aspectOf().trackPageEnter(new MoreEncInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice, checked ones included, is rethrown unchanged through
            // rethrowResume.
            throw MoreEncActivity.<RuntimeException>rethrowResume(thrown);
        }
    }

    /** The body of onResume, run by the page-tracking aspect through MoreEncInvoker. */
    static final void invokeAroundBody(MoreEncActivity activity, JoinPoint joinPoint) {
        // super.onResume is reached through a private helper because a static method cannot call
        // super.
        activity.superOnResume();
        // Because every resume forgets the tapped row, an apply-join result that arrives after
        // this activity is back in front leaves the list unchanged for statuses 1 and 3.
        activity.pendingPosition = -1;
    }

    private void superOnResume() {
        super.onResume();
    }

    /**
     * Static description of the onResume execution. The static block below builds it once, and
     * every join point made in onResume reuses it.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint;

    static {
        // Runs when the class loads, so onResumeJoinPoint is set before any instance can reach
        // onResume.
        Factory factory = new Factory("MoreEncActivity.java", MoreEncActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.im.activity.MoreEncActivity", "", "", "", "void"), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowResume(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Sends one page request unless the loading indicator is already visible. That visibility acts
     * as the in-flight flag, and onEventReceiveEncList clears it. pageIndex is sent and then
     * incremented: the first call sends page 1 and leaves pageIndex at 2.
     */
    private void getContainerId2() {
        try {
            if (indicatorLoadingEnc.getVisibility() != View.VISIBLE) {
                indicatorLoadingEnc.setVisibility(View.VISIBLE);
                encService.submitRange(currentUserGuid, pageIndex++, AppState.pageLimit, lastCursor);
            }
        } catch (Exception e) {
            // A failure here is only logged.
            Logger.error(e);
        }
    }

    @OnClick
    public void onTopRightButtonClick() {
        Intent intent = new Intent(MoreEncActivity.this, AddEncActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void onReturnClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to the destroyed activity, and clearing the listener
        // drops the adapter's hold on this activity's anonymous listener.
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);
        encAdapter.setClickListener(null);
    }


    /**
     * Changes the views only when the adapter has no rows: it then swaps the list for the empty
     * view, with the blank-page image and the IDS_ENC_0111 text, and hides the arrow and second
     * text. When rows exist it does nothing.
     */
    private void hideRevokeProgress() {
        if (encAdapter.getItemCount() <= 0) {
            listUnionCompany.setVisibility(View.GONE);
            encEmptyView.setVisibility(View.VISIBLE);

            imvEmpty.setVisibility(View.VISIBLE);
            imvEmpty.setImageResource(R.drawable.ic_blank_page);
            imvArrowRight.setVisibility(View.GONE);

            txtEmpty.setVisibility(View.VISIBLE);
            txtEmpty.setText(R.string.IDS_ENC_0111);

            txtEmptySecond.setVisibility(View.GONE);
        }
    }

    @Subcriber(tag = "enc_unjoined_enc_list", threadMode = ThreadMode.MainThread)
    public void onEventReceiveEncList(MgtBaseResult result) {
        // Hidden first on every result, success or failure, so the next getContainerId2 call can
        // send again.
        indicatorLoadingEnc.setVisibility(View.GONE);
        if (result.getCode() == 0) {
            Object obj = result.getBody();
            if (obj != null && obj instanceof EncCorpPage) {
                EncCorpPage page = (EncCorpPage) obj;

                // pageIndex - 1 is the page that was just answered. For example, on the first
                // request pageIndex is 2 and 2 - 1 == 1; if that page is empty, paging resets to 1
                // and the empty state shows.
                if (1 == pageIndex - 1 && page.getObjList().isEmpty()) {
                    pageIndex = 1;
                    hasMoreData = false;
                    hideRevokeProgress();
                } else {
                    // A short page ends paging. With pageLimit 20, a page of 12 rows sets
                    // hasMoreData to false, and those 12 rows are still added.
                    if (page.getObjList().size() < AppState.pageLimit) {
                        hasMoreData = false;
                    }
                    // The next request continues from the index this page reports.
                    lastCursor = page.getIndex();
                    getContainer();
                    List<EncCorpPage.CorpItem> list = page.getObjList();
                    encAdapter.addItems(list);
                }
            } else {
                // A body that is not an EncCorpPage adds nothing; the empty view shows only if no
                // rows are loaded yet.
                hideRevokeProgress();
            }
        } else {
            showErrorDialog();
            // Undoes the increment made when sending, so the next attempt asks for the same page.
            // For example, if page 3 fails, pageIndex goes from 4 back to 3.
            pageIndex--;
            switch (result.getCode()) {
                // Code 600 and any other failure code differ only in the message shown; both then
                // show the empty state if the adapter is empty.
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);
                    hideRevokeProgress();
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
                    hideRevokeProgress();
                    break;
            }
        }
    }

    @Subcriber(tag = "enc_apply_join_openuser", threadMode = ThreadMode.MainThread)
    public void onEventEncApplyJoinOpenUser(MgtBaseResult result) {
        if (result.getCode() == 0) {
            Object obj = result.getBody();
            if (obj != null && obj instanceof EncStatus) {
                // Statuses 1 and 3 remove the remembered row, 4 and 5 set its state to 0, and any
                // other status changes nothing.
                switch (((EncStatus) obj).getCode()) {
                    case 1:
                    case 3:
                        // Skipped only when no row is remembered (-1).
                        if (pendingPosition >= 0) {
                            encAdapter.removeItem(pendingPosition);
                            if (encAdapter.getItemCount() == 0) {
                                hideRevokeProgress();
                            }
                            pendingPosition = -1;
                            // After a removal, posts an empty-string event tagged reload_enc_list
                            // on the app event bus.
                            PatchApplication.getInstance().getEventBus().post("", "reload_enc_list");
                        }
                        break;
                    case 4:
                    case 5:
                        encAdapter.updateItemState(pendingPosition, 0);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Unlike a page failure, this changes neither pageIndex nor the empty state.
            showErrorDialog();
            switch (result.getCode()) {
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
                    break;
            }
        }
    }

    @Subcriber(tag = "enc_corp_invalid", threadMode = ThreadMode.MainThread)
    public void onEventEncInvalid(EncInfo encInfo) {
        // A null EncInfo is ignored; otherwise the row with that companyId is removed, and the
        // empty view shows if none remain.
        if (encInfo != null) {
            encAdapter.removeItemById(encInfo.companyId);
            if (encAdapter.getItemCount() == 0) {
                hideRevokeProgress();
            }
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // loads the next page once the list has come to rest at its end
            if (hasMoreData && layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1
                    && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // For example, with 20 rows and row 19 the last one visible, 19 + 1 equals 20, so
                // the next page is requested once scrolling stops.
                getContainerId2();
            }
        }
    };

}
