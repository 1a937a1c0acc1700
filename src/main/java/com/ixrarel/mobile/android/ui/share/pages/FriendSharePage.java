/*
 * Share page that lists the user's friends. It takes the friend list from ChatDataManager, drops
 * entries whose level is 2 and shows the rest through a ChooseUserListAdapter that reports picks
 * to the activity. When nothing remains, it shows the empty-state title and image but keeps the
 * hint hidden. The constructor order matters: views first, then the adapter, then the listener,
 * because setShareOnItemClick writes into the adapter.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.ui.im.adapter.ChooseUserListAdapter;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;

import java.util.ArrayList;

public class FriendSharePage extends BaseSharePage {
	private JVIEW_ListView listView = null;
	private ChooseUserListAdapter adapter = null;
	private ImageView emptyImage = null;
	private LinearLayout emptyLayout = null;
	private JVIEWTextView emptyTitle = null;
	private JVIEWTextView emptyHint = null;
	/**
	 * Same ShareActivity as the base field activity, kept here as the adapter's context.
	 */
	ShareActivity activity3 = null;

	public FriendSharePage(ShareActivity ctx) {
		super(ctx);
		activity3 = ctx;

		initView();
		initAdapter();
		initExtras();
		// Must run after initAdapter, because setShareOnItemClick hands the listener to adapter,
		// which is null before that.
		setShareOnItemClick(activity);
	}

	@Override
	protected void setShareOnItemClick(ShareListener listener) {
		shareItemListener = listener;
		adapter.setShareTarget(listener);
	}

	private void initView() {
		listView = (JVIEW_ListView) contentView
				.findViewById(R.id.share_union_listview);
		listView.setDividerHeight(0);

		emptyLayout = (LinearLayout) contentView
				.findViewById(R.id.share_union_empty_ll);
		emptyTitle = (JVIEWTextView) contentView
				.findViewById(R.id.textview_empty);
		emptyHint = (JVIEWTextView) contentView
				.findViewById(R.id.textview_empty1);
		emptyImage = (ImageView) contentView.findViewById(R.id.imageview_empty);

		titleText.setText(R.string.IDS_PERSONALFRIEND_001);
		emptyTitle.setText(getResources().getString(
				R.string.IDS_PERSONALFRIEND_002));
		emptyHint.setText(getResources().getString(
				R.string.IDS_PERSONALFRIEND_003));
		emptyImage.setImageResource(R.drawable.icon_empty_page_custom_group);
	}

	private void initAdapter() {
		adapter = new ChooseUserListAdapter(activity3);
		ArrayList<Object> friendlist = ChatDataManager.getInstance()
				.getUsers().getFriendList();

		ArrayList<Object> data = new ArrayList<Object>();
		// Each friend entry is cast to ExtendedEntry, so an entry of any other type throws
		// ClassCastException. Example: friends with levels 1, 2, 3 leave two entries, the first
		// and the third.
		for (Object obj : friendlist) {
			ExtendedEntry user = (ExtendedEntry) obj;
			if (user.getLevel() != 2)
				data.add(obj);
		}

		adapter.setData(data);
		listView.setAdapter(adapter);
		// The empty state is only switched on here, never off, since the list is built once per
		// page.
		if (data.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTitle.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	private void initExtras() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_union_layout;
	}

	@Override
	public void onDataChanged(WeakActivityListener updater, Object data) {

	}

	@Override
	public void onRelease() {

	}
}
