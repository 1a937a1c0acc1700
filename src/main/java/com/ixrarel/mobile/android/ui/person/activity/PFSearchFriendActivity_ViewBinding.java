/*
 * Connects the search screen's views to the fields and handlers of PFSearchFriendActivity. The
 * constructor looks up each required view in source and stores it in the activity's field. It then
 * attaches listeners that forward editor actions, text changes and debounced clicks to
 * searchAction, afterTextChanged, clearSearchContent and cancelSearch. The views that carry
 * listeners are kept here so unbind can detach them again. unbind then drops every reference and
 * refuses a second call.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

public class PFSearchFriendActivity_ViewBinding<T extends PFSearchFriendActivity>
        implements Unbinder {
    protected T target;

    private View searchEditView;

    private TextWatcher searchTextWatcher;

    private View clearClickView;

    private View cancelClickView;

    public PFSearchFriendActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the listed field and methods when the layout
        // lacks this id, so a layout mismatch shows up at bind time.
        view = Utils.findRequiredView(source, R.id.searchuser_edittext,
                "field 'et_search_input', method 'searchAction', and method 'afterTextChanged'");
        target.et_search_input = Utils.castView(view, R.id.searchuser_edittext,
                "field 'et_search_input'", EditText.class);

        // Kept so unbind can remove both the editor-action listener and the exact TextWatcher
        // instance added below.
        this.searchEditView = view;

        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // The activity's return value decides whether the editor action counts as handled.
                return target.searchAction(p0, p1, p2);
            }
        });

        // Held in a field because removeTextChangedListener in unbind needs this same instance.
        // Only the after-change callback forwards anything.
        this.searchTextWatcher = new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }

        };
        ((TextView) view).addTextChangedListener(this.searchTextWatcher);

        view = Utils.findRequiredView(source, R.id.search_imageview_clear,
                "field 'iv_search_clear' and method 'clearSearchContent'");
        target.iv_search_clear = Utils.castView(view, R.id.search_imageview_clear,
                "field 'iv_search_clear'", ImageView.class);

        this.clearClickView = view;

        // DebouncingOnClickListener drops repeated taps that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.clearSearchContent();
            }

        });

        view = Utils.findRequiredView(source, R.id.search_button_cancel,
                "field 'btn_cancel' and method 'cancelSearch'");
        target.btn_cancel = Utils.castView(view, R.id.search_button_cancel,
                "field 'btn_cancel'", Button.class);

        this.cancelClickView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.cancelSearch();
            }

        });
        // These two views get no listeners, so no reference to them is kept for unbind.
        target.rv_search_list = Utils.findRequiredViewAsType(source,
                com.ixrarel.mobile.android.ixrarel.R.id.search_listview_res,
                "field 'rv_search_list'", RecyclerView.class);
        target.tv_search_empty = Utils.findRequiredViewAsType(source,
                com.ixrarel.mobile.android.ixrarel.R.id.search_textview_empty,
                "field 'tv_search_empty'", TextView.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of doing nothing, because target is null once it has
        // run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity's view fields are cleared first, so any activity code that runs after
        // unbind sees null views.
        target.et_search_input = null;
        target.iv_search_clear = null;
        target.btn_cancel = null;
        target.rv_search_list = null;
        target.tv_search_empty = null;

        ((TextView) this.searchEditView).setOnEditorActionListener(null);
        ((TextView) this.searchEditView).removeTextChangedListener(this.searchTextWatcher);
        this.searchTextWatcher = null;
        this.searchEditView = null;

        this.clearClickView.setOnClickListener(null);
        this.clearClickView = null;

        this.cancelClickView.setOnClickListener(null);
        this.cancelClickView = null;

        // Clearing target last is what makes the check at the top reject a later call.
        this.target = null;
    }

}
