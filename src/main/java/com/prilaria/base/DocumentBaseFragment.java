/*
 * Base fragment with shared helpers for list and document screens. It finds the slide-expandable
 * adapter wrapped inside a list's header adapter so it can collapse or bind rows, shows toasts,
 * checks the network, and launches activities with a transition chosen by whether the host is a
 * JUIBaseActivity. Each instance writes the current tab name into a static field shared by all
 * instances on creation. On destruction it unregisters itself from the photo list fragment
 * returned by EBDocuMentActivity.
 */
package com.prilaria.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.callback.CompletionCallback;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideTreeListView;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.AbstractSlideExpandableListAdapter;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.talrabex.agent.StatAgent;

public class DocumentBaseFragment extends Fragment {
	/**
	 * Static, so it is shared by every instance and holds the tab name written by whichever
	 * fragment ran onCreate last; it starts empty.
	 */
	public static String sessionKey="";
	public CompletionCallback callback;

	public void setCallback(CompletionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Collapses the last opened row only when some row is expanded; lists of any other type, or
	 * without a slide-expandable adapter, are left as they are.
	 */
	public void collapseItem(View view, int position, ListView listView) {
		AbstractSlideExpandableListAdapter expandAdapter = null;
		if (listView instanceof ActionSlideExpandableListView) {
			expandAdapter = getExpandableAdapter((ActionSlideExpandableListView) listView);
		} else if (listView instanceof ActionSlideTreeListView) {
			expandAdapter = getExpandableAdapter((ActionSlideTreeListView) listView);
		}
		if (expandAdapter != null && expandAdapter.isAnyItemExpanded())
			expandAdapter.collapseLastOpen();
	}

	/**
	 * Hooks the row's expandable area and its toggle button, both looked up by id inside the row
	 * view, to the adapter for this position; does nothing when the list has no slide-expandable
	 * adapter.
	 */
	protected void bindExpandable(View view, int position, ListView listView) {
		AbstractSlideExpandableListAdapter expandAdapter = getExpandableAdapter(listView);
		if (expandAdapter != null)
			expandAdapter.bindExpandable(
					view.findViewById(R.id.ll_pan_expandable), position,
					view.findViewById(R.id.iv_pan_expandable_toggle_button));
	}

	/**
	 * Returns null unless the list adapter is a HeaderViewListAdapter whose wrapped adapter is
	 * the slide-expandable adapter.
	 */
	protected AbstractSlideExpandableListAdapter getExpandableAdapter(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (!(adapter instanceof HeaderViewListAdapter))
			return null;
		ListAdapter rootAdapter = ((HeaderViewListAdapter) adapter)
				.getWrappedAdapter();
		if(!(rootAdapter instanceof AbstractSlideExpandableListAdapter))
			return null;
		return (AbstractSlideExpandableListAdapter) rootAdapter;
	}

	/**
	 * Only warns with a toast once more than 10 items are in the shared FileBrowserState selection
	 * and removes nothing, so with 11 selected the toast shows and all 11 stay selected.
	 */
	public void checkSelectionLimit() {
		if (FileBrowserState.selectedItems.size() > 10) {
			ToastUtil.showRes(getActivity(),
					R.string.IDS_COMPAN_PAN_LOCALFILE_00011);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mngr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false; a connection still being set up counts as connected.
		NetworkInfo net = mngr.getActiveNetworkInfo();
		if (net == null) {
			return false;
		} else {
			return net.isConnectedOrConnecting();
		}
	}

	public void showToast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	public void showToastRes(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the shared static key each time any instance is created.
		sessionKey = StatAgent.TabNameProvider.getTabName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this fragment from the photo list fragment obtained through the activity class's
		// static accessor.
		EBDocuMentActivity.getPhotoListFragment().unregister(this);
	}

	/**
	 * 执行页面跳转
	 * 
	 * @param intent
	 *            目标意图
	 */
	protected void launchIntent(Intent intent) {
		// Framework activities start the target with their own animated start; any other activity
		// starts it normally and then applies the no-animation transition.
		if (getActivity() instanceof JUIBaseActivity) {
			((JUIBaseActivity) getActivity()).startActivityAnimated(intent);
		} else {
			getActivity().startActivity(intent);
			ActivityTransitions.noAnimation((Context) getActivity());
		}
	}

	protected void launchIntentForResult(Intent intent, int requestCode) {
		// Same split as launchIntent, but the framework path uses its reversed start and the
		// fallback applies a slide-up transition.
		if (getActivity() instanceof JUIBaseActivity) {
			((JUIBaseActivity) getActivity()).startActivityForResultReversed(
					intent, requestCode);
		} else {
			getActivity().startActivityForResult(intent, requestCode);
			ActivityTransitions.slideUp((Context) getActivity());
		}
	}
}
