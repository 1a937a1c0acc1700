/*
 * Binds the succeed fragment's ten view fields to the inflated layout and attaches one debouncing
 * click listener to each of the four tappable views, each calling the fragment's onClick with the
 * tapped view. unbind nulls every field, detaches the four listeners and clears the target, and
 * may run only once.
 */
package com.ixrarel.mobile.android.ui.jggroup.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupCreateSucceedFragment_ViewBinding<T extends JGGroupCreateSucceedFragment> implements Unbinder {
    protected T target;

    /**
     * The four clickable views are held here as plain Views so unbind can detach their listeners
     * after the fragment's typed fields are nulled.
     */
    private View inviteView;
    private View groupInfoView;
    private View publicCheckboxView;
    private View joinGroupView;

    /**
     * Every lookup is required, so a layout missing any of these ids, or holding a view of another
     * type under one, throws during binding rather than on first use.
     */
    public JGGroupCreateSucceedFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.photo_imageview, "field 'mHeadImageView'", ImageView.class);
        target.mGroupNameTv = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mGroupNameTv'", TextView.class);
        target.mPublicStatusIv = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'mPublicStatusIv'", TextView.class);
        target.mPublicDesTv = Utils.findRequiredViewAsType(source, R.id.jggroup_public_des, "field 'mPublicDesTv'", TextView.class);
        target.mJoinGroupTv = Utils.findRequiredViewAsType(source, R.id.jggroup_join_des, "field 'mJoinGroupTv'", TextView.class);
        target.mGroupCodeTv = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'mGroupCodeTv'", TextView.class);
        // The local view is reused for each clickable view; each one is saved in its own field
        // before view is reassigned.
        View view = Utils.findRequiredView(source, R.id.invate_relativelayout, "field 'mInvateLayout' and method 'onClick'");
        target.mInvateLayout = Utils.castView(view, R.id.invate_relativelayout, "field 'mInvateLayout'", RelativeLayout.class);
        inviteView = view;
        // Passing v lets the single onClick tell the four views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.group_info_layout, "field 'mGroupInfoLayout' and method 'onClick'");
        target.mGroupInfoLayout = Utils.castView(view, R.id.group_info_layout, "field 'mGroupInfoLayout'", RelativeLayout.class);
        groupInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The checkbox gets a plain click listener, which fires after the box has already toggled
        // its checked state.
        view = Utils.findRequiredView(source, R.id.jggroup_public_checkbox, "field 'mPublicCb' and method 'onClick'");
        target.mPublicCb = Utils.castView(view, R.id.jggroup_public_checkbox, "field 'mPublicCb'", CheckBox.class);
        publicCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.jggroup_join_layout, "field 'mJoinGroupRl' and method 'onClick'");
        target.mJoinGroupRl = Utils.castView(view, R.id.jggroup_join_layout, "field 'mJoinGroupRl'", RelativeLayout.class);
        joinGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHeadImageView = null;
        target.mGroupNameTv = null;
        target.mPublicStatusIv = null;
        target.mPublicDesTv = null;
        target.mJoinGroupTv = null;
        target.mGroupCodeTv = null;
        target.mInvateLayout = null;
        target.mGroupInfoLayout = null;
        target.mPublicCb = null;
        target.mJoinGroupRl = null;

        // Listeners are removed so the views no longer hold callbacks into the target fragment.
        inviteView.setOnClickListener(null);
        inviteView = null;
        groupInfoView.setOnClickListener(null);
        groupInfoView = null;
        publicCheckboxView.setOnClickListener(null);
        publicCheckboxView = null;
        joinGroupView.setOnClickListener(null);
        joinGroupView = null;

        this.target = null;
    }
}
