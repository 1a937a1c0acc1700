/*
 * Entry page of the share flow. It shows the contact sessions from IxrarelService in a tree view
 * through a ShareAdapter. Item taps go to the activity as share listener, while category taps come
 * back through an ItemEventCallback. The callback's tag, POS1 to POS5, picks which page the
 * activity pushes: organisation, ShareUnionView, friends, groups or custom groups. The title bar
 * hides the back button and shows the back text in its place.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.view.View;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.ui.share.adapter.ShareAdapter;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.List;

/**
 * 分享功能的主视图
 */
public class MainSharePage extends BaseSharePage {
	public JVIEW_TreeView orgTree = null;
	private ShareAdapter adapter = null;

	/* 标题文本 */
	private JVIEWTextView titleText3 = null;
	/* 无联系人时显示的界面 */
	private LinearLayout emptyLayout = null;
	private JVIEWTextView emptyText = null;

	public MainSharePage(ShareActivity a) {
		super(a);
		initView();
		initAdapter();
		initListeners();
		// Runs last, since setShareOnItemClick passes the listener into the adapter that
		// initAdapter creates.
		setShareOnItemClick(activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_main_layout;
	}

	private void initView() {
		// findViewById on this page searches the title bar and the content together. The title
		// view found below is the same view the base class holds as titleText.
		orgTree = (JVIEW_TreeView) findViewById(R.id.org_listview_section);
		orgTree.setRefreshable(false);
		orgTree.setDividerHeight(0);

		titleText3 = (JVIEWTextView) findViewById(R.id.title_textview_name);
		titleText3.setVisibility(View.VISIBLE);
		titleText3.setText(activity.getResources().getString(
				com.prilaria.R.string.IDS_SHARE_00025));// 标题文本
		findViewById(R.id.title_button_return).setVisibility(View.GONE);
		returnText.setVisibility(View.VISIBLE);
		returnText.setText(activity.getResources().getString(
				R.string.IDS_OTHER_00002));

		emptyLayout = (LinearLayout) findViewById(R.id.org_empty_ll);
		findViewById(R.id.imageview_empty).setVisibility(View.GONE);
		emptyText = (JVIEWTextView) findViewById(R.id.textview_empty);
		LinearLayout.LayoutParams params = (LayoutParams) emptyText
				.getLayoutParams();
		// Moves the empty text 400 dp down, converted to pixels for the current screen density.
		params.topMargin = DisplayUtil.dpToPx(activity, 400);
		emptyText.setText(getResources().getString(
				com.prilaria.R.string.IDS_SHARE_00024));
	}

	private void initAdapter() {
		adapter = new ShareAdapter(activity);

		List<ChatSession> contactList = IxrarelService.getInstance()
				.getContactList();
		adapter.setContactList(contactList);
		// contactList must be non-null, or size() throws. The empty state is only ever turned on,
		// never off.
		if (contactList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		}
		adapter.setSelectedPosition(activity.screenWidth);
		orgTree.setAdapters(adapter);
		orgTree.setScreen(activity.screenWidth);
	}

	private void initListeners() {
		ChatItemBase.ItemEventCallback callback = new ChatItemBase.ItemEventCallback() {
			@Override
			public void onItemEvent(int userId, Object obj) {
				// obj.equals throws if the callback passes null, and tags other than POS1 to POS5
				// are ignored. Each tap builds a fresh page instance for the activity to push.
				if (obj.equals("POS1")) {
					activity.pushView(new OrgSharePage(activity));
				} else if (obj.equals("POS2")) {
					activity.pushView(new ShareUnionView(activity));
				} else if (obj.equals("POS3")) {
					activity.pushView(new FriendSharePage(activity));
				} else if (obj.equals("POS4")) {
					activity.pushView(new MucGroupSharePage(activity));
				} else if (obj.equals("POS5")) {
					activity.pushView(new UnionSharePage(activity));
				}
			}
		};

		adapter.setEventListener(callback);
	}

	@Override
	public void onDataChanged(WeakActivityListener updater, Object data) {
	}

	@Override
	public void onRelease() {
	}

	@Override
	protected void setShareOnItemClick(ShareListener listener) {
		shareItemListener = listener;
		adapter.setItemClickListener(listener);
	}
}
