/*
 * Base for the pages of a user-chooser screen. It keeps a host listener that subclasses assign and
 * drops it in onDetach. Each time the page is shown again, it reports the page's title resource
 * through onCountChanged. Subclasses provide the title and decide how to react when an item is
 * selected.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.mobile.android.ui.chooseusernew.presenter.ChooseUserData;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class ChooseUserBaseFragment extends SupportFragment {
    /**
     * Null until a subclass assigns it, and null again after onDetach.
     */
    protected OnChooseUserListener listener;

    public ChooseUserBaseFragment() {
        // 引用 Hack 类，该分支永不执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void reload() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Guarded because the listener is gone once the page is detached.
        if (!hidden && this.listener != null) {
            this.listener.onCountChanged(this.getTitleResId());
        }
    }

    public abstract void onItemSelected(BaseItem item);

    public abstract int getTitleResId();

    public interface OnChooseUserListener {
        boolean isMultiSelect();

        List<Object> getExtras();

        String getFilterId();

        String getSubtitle();

        byte getMode();

        String getHint();

        void onItemClick2(BaseItem item);

        ChooseUserData getPhotoListFragment();

        List<BaseItem> getContainerId2();

        void onCountChanged(int titleResId);
    }
}
