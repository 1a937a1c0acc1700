/*
 * Share page for custom groups. A ContactTreeAdapter lists the unions from ChatDataManager, an
 * item filter picks out the entry whose title equals the current user id, and picks go to the
 * activity as share listener through the adapter. When the union list is empty, the empty layout
 * is shown with its title, hint and image. As in the other pages, the constructor builds the
 * views, then the adapter, then wires the listener, which needs the adapter.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ui.im.adapter.ContactTreeAdapter;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.config.session.UserSession;

/**
 * 自定义群组 视图
 * 
 * */
public class UnionSharePage extends BaseSharePage {
	private JVIEW_ListView listView = null;
	private ContactTreeAdapter adapter = null;
	private ImageView emptyImage = null;
	private LinearLayout emptyLayout = null;
	private JVIEWTextView emptyTitle = null;
	private JVIEWTextView emptyHint = null;
	/**
	 * Same ShareActivity as the base field activity, used as the adapter's context and as the
	 * source of screenWidth.
	 */
	ShareActivity activity2 = null;

	public UnionSharePage(ShareActivity ctx) {
		super(ctx);
		activity2 = ctx;

		initView();
		initAdapter();
		initExtras();
		// Must follow initAdapter, because setShareOnItemClick calls adapter.setShareListener.
		setShareOnItemClick(activity);
	}

	@Override
	protected void setShareOnItemClick(ShareListener listener) {
		shareItemListener = listener;
		adapter.setShareListener(listener);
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

		titleText.setText(R.string.IDS_VCARD_00075);
		emptyTitle.setText(getResources().getString(R.string.j_custom_group_00));
		emptyHint.setText(getResources().getString(R.string.j_custom_group_01));
		emptyImage.setImageResource(R.drawable.ic_empt_custom);
	}

	private void initAdapter() {
		adapter = new ContactTreeAdapter(activity2, false);

		// The user id is read once, when the page is built, and the filter keeps comparing against
		// that value.
		final String userId = UserSession.getInstance().getUserId();
		adapter.setItemFilter(new ContactTreeAdapter.ItemFilter() {
			@Override
			public boolean filter(MessageBase message) {
				// Returns true only for a non-null message whose title equals the captured user
				// id.
				return message != null
						&& TextUtils.equals(userId, message.title);
			}
		});
		adapter.setItemsHideCount(ChatDataManager.getInstance().getUnions().toList());
		adapter.setLevel(activity2.screenWidth);
		listView.setAdapter(adapter);
		// The emptiness check calls getUnions().toList() again instead of reusing the list given
		// to the adapter. Unlike the friends page, it also shows the hint.
		if (ChatDataManager.getInstance().getUnions().toList().size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTitle.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.VISIBLE);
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
