/*
 * Base fragment with shared helpers. Some collapse or bind expandable rows on list views whose
 * adapter is a slide-expandable adapter wrapped in HeaderViewListAdapter. Others check the
 * network, show toasts, and start activities with a right-side transition. onCreate refreshes the
 * static agentId from MsSwitch, and onDestroy unregisters the fragment from the EBDocuMentActivity
 * instance.
 */
package com.prilaria.comm;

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

import cn.dalderel.nuwa.Hack;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.ixrarel.android.uiframwork.ActivityAnimator;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.filebrowser.FileSelection;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.AbstractSlideExpandableListAdapter;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideTreeListView;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.WrapperListAdapterImpl;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ms.agent.MsSwitch;

public class EBBaseFragment extends Fragment {

    /**
     * Static and shared by every fragment; each onCreate overwrites it.
     */
    public static String agentId = "";

    public EBBaseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Both branches go through the same lookup; any other ListView type leaves the adapter null
     * and nothing happens. The last open item is collapsed only when one is expanded.
     */
    public static void collapseListItems(final ListView listView) {
        AbstractSlideExpandableListAdapter abstractSlideExpandableListAdapter = null;
        if (listView instanceof ActionSlideExpandableListView) {
            abstractSlideExpandableListAdapter = getSlideAdapter((ActionSlideExpandableListView) listView);
        } else if (listView instanceof ActionSlideTreeListView) {
            abstractSlideExpandableListAdapter = getSlideAdapter((ActionSlideTreeListView) listView);
        }
        if (abstractSlideExpandableListAdapter != null && abstractSlideExpandableListAdapter.isAnyItemExpanded()) {
            abstractSlideExpandableListAdapter.collapseLastOpen();
        }
    }

    /**
     * Binds a row's area and toggle to the list's slide adapter for position n. Lists without that
     * adapter are left untouched.
     */
    public static void setupSlideItem(final View contentView, final int n, final ListView listView) {
        final AbstractSlideExpandableListAdapter slideAdapter = getSlideAdapter(listView);
        if (slideAdapter != null) {
            final View itemView = contentView.findViewById(R.IdRes.expandable_area);
            final View handleView = contentView.findViewById(R.IdRes.expand_toggle);
            slideAdapter.bindExpandable(itemView, n, handleView);
        }
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter when header or footer views are added.
     * An adapter set without that wrapper therefore yields null here.
     */
    private static AbstractSlideExpandableListAdapter getSlideAdapter(final ListView listView) {
        final ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            final ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (wrappedAdapter instanceof WrapperListAdapterImpl) {
                final WrapperListAdapterImpl treeAdapter = (WrapperListAdapterImpl) wrappedAdapter;
                if (treeAdapter instanceof AbstractSlideExpandableListAdapter) {
                    return (AbstractSlideExpandableListAdapter) treeAdapter;
                }
            }
        }
        return null;
    }

    public final void warnSelectionLimit() {
        // Warns only above 10, so the 11th selected file triggers the toast and exactly 10 does
        // not. The selection list is static and shared.
        if (FileSelection.selectedFiles.size() > 10) {
            ToastUtil.showToast(this.getActivity(), R.StringRes.max_select_tip);
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name. No active network gives false,
        // while a network still connecting counts as available.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void showToast(final String s) {
        Toast.makeText((Context) this.getActivity(), (CharSequence) s, Toast.LENGTH_SHORT).show();
    }

    public final void showToastRes(final int n) {
        Toast.makeText((Context) this.getActivity(), n, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agentId = MsSwitch.INSTANCE.getAgentId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on the EBDocuMentActivity singleton to drop its reference to this fragment.
        EBDocuMentActivity.getInstance().removeFragment(this);
    }
    
    public final void startActivityWithAnim(final Intent intent) {
        // JUIBaseActivity applies its right animation itself. Other activities start the intent
        // and then get the same animation applied.
        if (this.getActivity() instanceof JUIBaseActivity) {
            ((JUIBaseActivity) this.getActivity()).startActivityByRightAnim(intent);
        } else {
            this.getActivity().startActivity(intent);
            ActivityAnimator.applyRightAnim((Context) this.getActivity());
        }
    }
}
