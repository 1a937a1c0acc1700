/*
 * Connects PFMatchContactActivity's view fields, two click handlers and one string resource to a
 * root view, and undoes the view and listener bindings on unbind. The constructor looks up each
 * required view by id, casts it, stores it on the target, and gives the return button and the
 * search row debouncing listeners that call returnView and clickSearch. unbind nulls those fields,
 * detaches both listeners and drops its own target, so a second call throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.mobile.android.ixrarel.R;

public class PFMatchContactActivity_ViewBinding<T extends PFMatchContactActivity> implements Unbinder {
    /**
     * Set until unbind; null marks bindings that are already cleared.
     */
    protected T target;
    /**
     * Kept so unbind can detach the click listeners from the same view objects.
     */
    private View returnButtonView;
    private View searchView;

    public PFMatchContactActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
        // Found once and cast separately, because this one view serves both a field and a click
        // method.
        View view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
        returnButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so finish() is not called twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.returnView();
            }
        });
        target.rv_contact = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rv_contact'", RecyclerView.class);
        View view1 = Utils.findRequiredView(source, R.id.search_item_ll, "field 'll_search' and method 'clickSearch'");
        target.ll_search = Utils.castView(view1, R.id.search_item_ll, "field 'll_search'", LinearLayout.class);
        searchView = view1;
        // Clicks on the search row open the search screen through clickSearch, with the same
        // debouncing as the return button.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickSearch();
            }
        });
        target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
        target.rl_pf_search = Utils.findRequiredViewAsType(source, R.id.rl_pf_search, "field 'rl_pf_search'", RelativeLayout.class);
        target.prf_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'prf_refresh'", PtrClockRefreshFrameLayout.class);
        target.iv_line = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'iv_line'", ImageView.class);
        target.mTvNo3rd = Utils.findRequiredViewAsType(source, R.id.tv_no_3rd, "field 'mTvNo3rd'", TextView.class);

        // Read from the source view's resources; unbind leaves this string in place.
        target.im = source.getResources().getString(R.string.IDS_PERSONALFRIEND_035);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tv_title = null;
        target.btn_return = null;
        target.rv_contact = null;
        target.ll_search = null;
        target.rl_empty = null;
        target.rl_pf_search = null;
        target.prf_refresh = null;
        target.iv_line = null;
        target.mTvNo3rd = null;

        returnButtonView.setOnClickListener(null);
        returnButtonView = null;
        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }
}
