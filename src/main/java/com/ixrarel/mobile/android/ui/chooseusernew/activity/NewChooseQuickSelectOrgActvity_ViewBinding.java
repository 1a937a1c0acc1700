/*
 * Connects NewChooseQuickSelectOrgActvity to its layout. The constructor finds the org
 * RecyclerView and stores it in the activity's rvListOrg field. It also wires the return button so
 * that clicks call onReturnClick. unbind undoes both steps, and the binding can be cleared only
 * once.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class NewChooseQuickSelectOrgActvity_ViewBinding<T extends NewChooseQuickSelectOrgActvity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener it installed on the return button.
     */
    private View returnButton;

    public NewChooseQuickSelectOrgActvity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws when the layout has no view with this id or the view is not a RecyclerView, so a
        // layout change fails here at bind time.
        target.rvListOrg = Utils.findRequiredViewAsType(source, R.id.rv_org_list, "field 'rvListOrg'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onReturnClick'");
        returnButton = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot run
        // onReturnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onReturnClick();
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, and a second call fails fast instead of touching
        // views that were released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvListOrg = null;
        returnButton.setOnClickListener(null);
        returnButton = null;
        this.target = null;
    }
}
