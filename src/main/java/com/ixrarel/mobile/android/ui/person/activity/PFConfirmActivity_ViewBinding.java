/*
 * Connects PFConfirmActivity's annotated fields and handlers to its layout. The constructor looks
 * up each view by id, assigns it to the activity's field, and attaches click and text listeners
 * that call the activity's methods. It also copies the bound colors and strings from resources. It
 * keeps its own references to the listening views so unbind can detach every listener and null the
 * activity's fields; unbind may run only once.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Context;
import android.content.res.Resources;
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

import com.ixrarel.mobile.android.ixrarel.R;

public class PFConfirmActivity_ViewBinding<T extends PFConfirmActivity> implements Unbinder {
    /**
     * Kept only so unbind can remove the listeners attached in the constructor.
     */
    private View returnButtonView;
    private View inputView;
    private TextWatcher inputWatcher;
    private View sendButtonView;
    private View cancelButtonView;

    protected T target;

    /**
     * findRequiredView fails with an error naming the field if an id is absent from the layout, so
     * a layout change that drops one of these views breaks binding when the activity is created.
     */
    public PFConfirmActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
        returnButtonView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.returnView();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_input, "field 'et_input' and method 'afterTextChanged'");
        target.et_input = Utils.castView(view, R.id.et_input, "field 'et_input'", EditText.class);
        inputView = view;
        // Only the after-change callback is forwarded, matching the single AFTER_TEXT_CHANGED
        // handler on the activity.
        inputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(inputWatcher);
        view = Utils.findRequiredView(source, R.id.title_button_oper, "field 'btn_send' and method 'sendConfirm'");
        target.btn_send = Utils.castView(view, R.id.title_button_oper, "field 'btn_send'", Button.class);
        sendButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancle, "field 'iv_cancle' and method 'cancleInput'");
        target.iv_cancle = Utils.castView(view, R.id.iv_cancle, "field 'iv_cancle'", ImageView.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancleInput();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Colors are resolved with the context's theme, so themed color resources take the current
        // theme's values.
        target.emptyColor = res.getColor(R.color.vcard_null_text_color, theme);
        target.blueColor = res.getColor(R.color.ixrarel_blue, theme);
        target.im = res.getString(R.string.IDS_PERSONALFRIEND_035);
        target.company = res.getString(R.string.IDS_PERSONALFRIEND_036);
        target.sendFail = res.getString(R.string.IDS_PERSONALFRIEND_045);
        target.waitConfirm = res.getString(R.string.IDS_PERSONALFRIEND_049);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here instead of
        // dereferencing the cleared view references.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tv_title = null;
        target.btn_return = null;
        target.et_input = null;
        target.btn_send = null;
        target.iv_cancle = null;

        returnButtonView.setOnClickListener(null);
        returnButtonView = null;
        ((TextView) inputView).removeTextChangedListener(inputWatcher);
        inputWatcher = null;
        inputView = null;
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;

        this.target = null;
    }
}
