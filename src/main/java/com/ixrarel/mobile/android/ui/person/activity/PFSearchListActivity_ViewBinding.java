/*
 * Wires up PFSearchListActivity's views in its constructor. It finds each required view by id and
 * casts it into the activity's fields. It hooks text changes in the search box to
 * afterTextChanged, and clicks on the clear and cancel buttons to clearSearchContent and
 * cancelSearch. It also copies two resource strings into the activity. unbind undoes this: it
 * nulls the activity's view fields and detaches every listener added here, and a second call
 * throws.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;

public class PFSearchListActivity_ViewBinding<T extends PFSearchListActivity> implements Unbinder {
    protected T target;
    /**
     * These view and watcher references are kept only so unbind can detach listeners from the same
     * views, and with the same watcher instance, that were used here.
     */
    private View editTextView;
    private TextWatcher textWatcher;
    private View clearButtonView;
    private View cancelButtonView;

    public PFSearchListActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at once if the id is missing, and its message names the field and
        // method. castView then fails if the view is not an EditText. A layout mismatch therefore
        // surfaces at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.searchuser_edittext, "field 'et_search_input' and method 'afterTextChanged'");
        target.et_search_input = Utils.castView(view, R.id.searchuser_edittext, "field 'et_search_input'", EditText.class);
        this.editTextView = view;
        // TextWatcher requires all three callbacks, but only afterTextChanged forwards to the
        // activity. The other two are left empty.
        textWatcher = new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        view = Utils.findRequiredView(source, R.id.search_imageview_clear, "field 'iv_search_clear' and method 'clearSearchContent'");
        target.iv_search_clear = Utils.castView(view, R.id.search_imageview_clear, "field 'iv_search_clear'", ImageView.class);
        this.clearButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so clearSearchContent runs at most
        // once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.clearSearchContent();
            }
        });
        // The cancel button gets the same debounced click handling as the clear button, routed to
        // cancelSearch.
        view = Utils.findRequiredView(source, R.id.search_button_cancel, "field 'btn_cancel' and method 'cancelSearch'");
        target.btn_cancel = Utils.castView(view, R.id.search_button_cancel, "field 'btn_cancel'", Button.class);
        this.cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.cancelSearch();
            }
        });

        // These two views get no listener, so unbind only needs to null their fields. Their ids,
        // and the strings below, come from a different R class than the three views above.
        target.rv_search_list = Utils.findRequiredViewAsType(source, com.ixrarel.mobile.android.ixrarel.R.id.search_listview_res,
                "field 'rv_search_list'", RecyclerView.class);
        target.tv_search_empty = Utils.findRequiredViewAsType(source, com.ixrarel.mobile.android.ixrarel.R.id.search_textview_empty,
                "field 'tv_search_empty'", TextView.class);

        // The strings are copied into the activity once, here, and the activity is free to
        // overwrite them afterwards.
        Resources res = source.getResources();
        target.im = res.getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONALFRIEND_035);
        target.msgInfo = res.getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONALFRIEND_054);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call throws instead of touching
        // views that were released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_search_input = null;
        target.iv_search_clear = null;
        target.btn_cancel = null;
        target.rv_search_list = null;
        target.tv_search_empty = null;

        ((TextView) editTextView).removeTextChangedListener(textWatcher);
        this.textWatcher = null;

        // The edit text reference is dropped only after the watcher has been removed from it,
        // because removal needs both the view and the same watcher instance.
        this.editTextView = null;

        // Clearing the click listeners detaches the anonymous listeners, which call into the
        // activity, so the views can no longer trigger them after unbind.
        this.clearButtonView.setOnClickListener(null);
        this.clearButtonView = null;
        this.cancelButtonView.setOnClickListener(null);
        this.cancelButtonView = null;

        this.target = null;
    }
}
