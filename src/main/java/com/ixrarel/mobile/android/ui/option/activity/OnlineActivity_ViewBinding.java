/*
 * Wires the OnlineActivity views and click handlers in Butter Knife's generated style. The
 * constructor looks up every view the activity needs by id, stores it in the matching field and
 * attaches debouncing listeners that call onBackBtnClick, onSwitchClick and onLogoutBtnClick.
 * unbind reverses this and may run only once.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class OnlineActivity_ViewBinding<T extends OnlineActivity> implements Unbinder {

    /**
     * Held so unbind can clear the fields; it is set to null at the end of unbind, which marks the
     * binding as spent.
     */
    protected T target;

    /**
     * The three clickable views are kept only so unbind can remove their listeners.
     */
    private View clickReturnView;
    private View switchView;
    private View logoutView;

    public OnlineActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, using the quoted text to name the field in the error.
        target.mTvCenterName = Utils.findRequiredViewAsType(source, R.id.titlepb_textview_name, "field 'mTvCenterName'", JVIEWTextView.class);
        // The lookup is split from the cast because this one view is both stored in a field and
        // given a click listener.
        view = Utils.findRequiredView(source, R.id.titlepb_button_return, "field 'mBtnReturn' and method 'onBackBtnClick'");
        target.mBtnReturn = Utils.castView(view, R.id.titlepb_button_return, "field 'mBtnReturn'", Button.class);
        clickReturnView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // reset, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackBtnClick();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.titlepb_pb_loading, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.multi_online_switch_notice, "field 'cbMultiOnlineSwitchNotice' and method 'onSwitchClick'");
        target.cbMultiOnlineSwitchNotice = Utils.castView(view, R.id.multi_online_switch_notice, "field 'cbMultiOnlineSwitchNotice'", CheckBox.class);
        switchView = view;
        // onSwitchClick relies on this listener running after CheckBox has already flipped its
        // checked state.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSwitchClick();
            }
        });
        target.imvMultiOnlineStatus = Utils.findRequiredViewAsType(source, R.id.imv_multi_online_status, "field 'imvMultiOnlineStatus'", ImageView.class);
        target.txtMultiOnlineStatus = Utils.findRequiredViewAsType(source, R.id.txt_multi_online_status, "field 'txtMultiOnlineStatus'", TextView.class);
        target.txtSwitchDescription = Utils.findRequiredViewAsType(source, R.id.txt_switch_description, "field 'txtSwitchDescription'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_logout_multi_online_device, "field 'btnLogoutMultiOnlineDevice' and method 'onLogoutBtnClick'");
        target.btnLogoutMultiOnlineDevice = Utils.castView(view, R.id.btn_logout_multi_online_device, "field 'btnLogoutMultiOnlineDevice'", Button.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLogoutBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvCenterName = null;
        target.mBtnReturn = null;
        target.progressBar = null;
        target.cbMultiOnlineSwitchNotice = null;
        target.imvMultiOnlineStatus = null;
        target.txtMultiOnlineStatus = null;
        target.txtSwitchDescription = null;
        target.btnLogoutMultiOnlineDevice = null;

        // Clearing each listener removes that view's anonymous listener, which holds a reference
        // to target.
        clickReturnView.setOnClickListener(null);
        clickReturnView = null;

        switchView.setOnClickListener(null);
        switchView = null;

        logoutView.setOnClickListener(null);
        logoutView = null;

        this.target = null;
    }
}
