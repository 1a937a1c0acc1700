/*
 * Share page that embeds a CommOrgFragment in its content layout and forwards user picks to the
 * activity. A user item event that carries a MessageBase becomes an onShareEvent call with that
 * entry's name; any other event is dropped. An item filter accepts every entry except a
 * MessageBase whose title equals the current session's user id.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.CommOrgListAdapter;
import com.ixrarel.mobile.android.ui.im.fragment.CommOrgFragment;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.config.session.UserSession;

public class OrgSharePage extends BaseSharePage {
	CommOrgFragment orgFragment = null;
	ShareListener shareCallback = null;

	public OrgSharePage(ShareActivity ctx) {
		super(ctx);

		initView();
	}

	private void initView() {
		titleText.setText(activity.getResources().getString(
				R.string.j_organized_structure_00));
		if (orgFragment == null)
			orgFragment = new CommOrgFragment();
		// The user-item callback reads shareCallback when an event fires, so setting the listener
		// inside initListeners, after the callback is registered, still takes effect.
		initListeners();

		// commit() is asynchronous, so the fragment is placed into R.id.commorg_fragment only when
		// the transaction runs, and that container is looked up in the activity's views at that
		// time.
		android.support.v4.app.FragmentTransaction fx = activity.getSupportFragmentManager()
				.beginTransaction();
		fx.add(R.id.commorg_fragment, orgFragment);
		fx.commit();
	}

	private void initListeners() {
		orgFragment.setUserItemListener(new ChatItemBase.ItemEventCallback() {
			@Override
			public void onItemEvent(int userId, Object obj) {
				if (shareCallback != null && obj instanceof MessageBase) {
					MessageBase base = (MessageBase) obj;
					shareCallback.onShareEvent(base.name, base);
				}
			}
		});
		setShareOnItemClick(activity);

		orgFragment.setOrgItemListener(new CommOrgListAdapter.ItemFilter() {
			@Override
			public boolean accept(Object obj) {
				// Example: null or a non-MessageBase object passes; a MessageBase passes only when
				// its title differs from the user id.
				return obj == null
						|| !(obj instanceof MessageBase)
						|| !TextUtils.equals(((MessageBase) obj).title,
								UserSession.getInstance().getUserId());
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_layout_comm_org;
	}

	@Override
	public void onDataChanged(WeakActivityListener updater, Object data) {
	}

	@Override
	public void onRelease() {
		orgFragment = null;
	}

	@Override
	protected void setShareOnItemClick(ShareListener listener) {
		shareCallback = listener;
	}
}
