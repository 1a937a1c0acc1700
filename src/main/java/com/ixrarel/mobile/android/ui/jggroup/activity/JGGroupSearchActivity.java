/*
 * Lets the user search group chats by keyword and shows the results in pages of 20. A keyboard
 * search action sends a statistics event, checks the connection and login state, clears earlier
 * results and asks the presenter for page 1. The presenter answers through showFileList, which
 * fills the adapter, and getPhotoListFragment, which hides the spinner and ends a page load.
 * Scrolling to the end of the list asks for the next page while loadingMore is false. onResume
 * hands a join point to the tracking manager instead of calling the base method directly.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupSearchAdapter;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupSearchPresenter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupFileView;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

import java.util.ArrayList;

/**
 * 搜索群聊
 */
public class JGGroupSearchActivity extends BaseActivity implements JGGroupFileView<JGGroupSearchPresenter> {

	@BindView(R.id.searchuser_item_edittext) EditText mSearchEdit;
	@BindView(R.id.jggroup_cancel_text) TextView mCannelTv;
	@BindView(R.id.emptyview) LinearLayout mEmptyView;
	@BindView(R.id.loading_progress) ProgressBar mLoadingBar;
	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.top_layout) RelativeLayout topRl;
	private LinearLayoutManager layoutManager;
	private GroupSearchAdapter adapter;
	private JGGroupSearchPresenter presenter4;
	/**
	 * Set when a next-page request may be sent and cleared only by getPhotoListFragment, so at
	 * most one page load is requested at a time.
	 */
	private boolean loadingMore = false;
	/**
	 * Trimmed query of the last started search; paging reuses it and showFileList hands it to the
	 * adapter.
	 */
	private String keyword = "";
	/**
	 * Page number last reported to showFileList; the next scroll request asks for this plus one,
	 * e.g. page 3 after page 2.
	 */
	private int currentPage = 1;
	private MessageDialog loadingDialog;
	EventToast tipHelper;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jggroup_search);

		// Binding must come first, since it assigns mRecyclerView, which the next line uses.
		ButterKnife.bind(this);

		mRecyclerView.addOnScrollListener(new LoadMoreListener());
	}

	private static final JoinPoint.StaticPart onResumeSignature;

	static {
		// The static join point part is built once at class load and reused by every onResume
		// call.
		Factory factory = new Factory("JGGroupSearchActivity.java", JGGroupSearchActivity.class);
		onResumeSignature = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupSearchActivity", "", "", "", "void"), 0);
	}

	// Runs the onResume body through the tracking aspect, as the woven screens do.
	@Override protected void onResume() {
		try {
			JoinPoint joinPoint = Factory.makeJP(onResumeSignature, this, this);
			TrackManager.getInstance().track(new JGGroupSearchActivityInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/** Throws the throwable as it is (a checked one unwrapped); never returns. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static final void onResumeAdvice(JGGroupSearchActivity activity, JoinPoint joinPoint) {
		activity.superOnResume();
	}

	/**
	 * A static method cannot call super, so this instance method gives onResumeAdvice a way to the
	 * base onResume.
	 */
	private void superOnResume() {
		super.onResume();
	}

	@OnClick({ R.id.jggroup_cancel_text, com.ralmetro.R.id.search_imageview_clear })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.jggroup_cancel_text:
			finish();
			break;
		case com.ralmetro.R.id.search_imageview_clear:
			// Clearing also resets the presenter's search state and empties the list, not only the
			// text.
			hideRevokeProgress();
			mSearchEdit.setText("");
			break;
		default:
			break;
		}
	}

	@OnEditorAction(R.id.searchuser_item_edittext)
	boolean searchAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Both the search action and the unspecified action start a search; other actions return
		// false and keep the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
			// The statistics event is sent before any state check, so it is logged even when the
			// search is blocked or the keyword is empty.
			StatAgent.onEvent((byte) 8,
					new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
							.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
							.put("event_stamp", StatAgent.getEventStamp())
							.put("product_tag", "group")
							.put("event_id", "search_group")
							.put("event_entrance", "search_group_request")
							.put("action_tag", "click")
							.put("event_param1", AppState.tabName)
							.put("event_param2", 1)
							.put("event_param3", null)
							.put("event_param_other", null));
			handled = getContainer();
		}
		return handled;
	}

	/**
	 * Returns true only when a search request was started; a blocked state or an empty keyword
	 * returns false, so the editor action is not consumed.
	 */
	private boolean getContainer() {
		boolean handled = false;
		// searching is only possible when the connection and network state allow it
		if (ConnectionState.pendingOp == 2
				|| AppState.loginState == 5 || AppState.loginState
				== 4) {
			// In a blocked state the user gets a message and the empty view, while the old keyword
			// and results stay.
			showMessage(R.string.IDS_PERSONALFRIEND_030);
			showStatusRes(View.VISIBLE);
		} else {
			// For input "  abc " the keyword becomes "abc" and page 1 of 20 results is requested;
			// input of only spaces becomes empty and nothing is sent.
			keyword = mSearchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(keyword)) {
				hideRevokeProgress();
				showStatusRes(View.GONE);
				mLoadingBar.setVisibility(View.VISIBLE);
				if (presenter4 != null) {
					presenter4.searchGroups(keyword, 1, 20);
				}
				handled = true;
			}
		}
		return handled;
	}

	private void hideRevokeProgress() {
		if (presenter4 != null) {
			presenter4.resetSearch();
		}
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override public BasePresenter createPresenter() {
		presenter4 = new JGGroupSearchPresenter(this);
		return presenter4;
	}

	@Override public void showStatusRes(int resId) {
		mEmptyView.setVisibility(resId);
	}

	@Override public void getPhotoListFragment() {
		mLoadingBar.setVisibility(View.GONE);
		loadingMore = false;
	}

	@Override public void setEditable(boolean isEnable) {
		// The dialog is made on first use, even on a false call, and then reused; false dismisses
		// it only if it is showing.
		if (null == loadingDialog) {
			loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.IDS_WEB_00059);
		}
		if (isEnable) {
			UiConfig.dialogFactory.showDialogCancelable(loadingDialog, true);
		} else if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override public void handleIntent(Intent intent) {
		if (null != intent)
			startActivity(intent);
	}

	@Override public void showFileList(int totalPage, int currentPage, ArrayList list) {
		if (null != list) {
			if (layoutManager == null) {
				layoutManager = new LinearLayoutManager(this);
				mRecyclerView.setLayoutManager(layoutManager);
			}
			if (adapter == null) {
				adapter = new GroupSearchAdapter(this, presenter4);
				mRecyclerView.setAdapter(adapter);
			}
			// Each call replaces the whole list with the given page rather than appending to it.
			adapter.clear();
			this.currentPage = currentPage;
			adapter.setItems(list);
			// totalPage goes to the adapter, which the scroll listener later asks through hasMore
			// whether another page exists.
			adapter.clampPosition(totalPage);
			adapter.setKeyword(keyword);
			adapter.notifyDataSetChanged();
		}
	}

	@Override public void setItemText(int showType, String text) {
		if (tipHelper == null) {
			tipHelper = new EventToast(this);
		}
		tipHelper.showAnchored(topRl, showType, text);
	}

	class LoadMoreListener extends RecyclerView.OnScrollListener {

		@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			if (layoutManager != null) {
				int totalItemCount = layoutManager.getItemCount();
				int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
				// Loads more only when scrolling stops on the last item and no page load is in
				// flight. For 20 items and the footer row the last visible index must be 20.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && lastVisibleItem + 1 == totalItemCount) {
					// The flag is set even when no request follows; until getPhotoListFragment
					// runs, later scrolls request nothing.
					loadingMore = true;
					if (!TextUtils.isEmpty(keyword) && adapter.hasMore()) {
						presenter4.searchGroups(keyword, currentPage + 1, 20);
					}
				}
			}
		}
	}
}
