/*
 * Binds EditUrlActivity's views and callbacks from a source view, and later releases them. The
 * constructor looks up each required view by id and writes it into a field of the target. It hooks
 * a debounced click on the modify button to onModifyClick and passes edit1's text to editmodfy1
 * after every change. unbind reverses all of this once: it clears the target fields and detaches
 * both listeners, and a second call throws.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class EditUrlActivity_ViewBinding<T extends EditUrlActivity> implements Unbinder {
    /**
     * This is the activity whose fields are filled in. unbind sets it to null, and that null is
     * how a repeated unbind is detected.
     */
    protected T target;
    /**
     * These view references and the watcher are kept so that unbind can detach the same listener
     * objects the constructor installed. Without the watcher reference, removeTextChangedListener
     * would have nothing to remove.
     */
    private View viewModify;
    private TextWatcher viewEdit1TextWatcher;
    private View viewEdit1;

    public EditUrlActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // If the id is missing or the view has another type, each findRequiredViewAsType fails
        // with an exception that names the quoted field. A layout mismatch therefore shows up at
        // bind time instead of as a later null.
        target.edit2 = Utils.findRequiredViewAsType(source, R.id.edit2, "field 'edit2'", EditText.class);
        target.mTilteTv = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'mTilteTv'", JVIEWTextView.class);
        target.mReturnBtn = Utils.findRequiredViewAsType(source, R.id.title_button_return, "field 'mReturnBtn'", Button.class);
        target.mOpperBtn = Utils.findRequiredViewAsType(source, R.id.title_button_oper, "field 'mOpperBtn'", Button.class);
        target.mControlEt = Utils.findRequiredViewAsType(source, R.id.editurl_control_et, "field 'mControlEt'", EditText.class);
        target.mMgtEt = Utils.findRequiredViewAsType(source, R.id.editurl_mgt_et, "field 'mMgtEt'", EditText.class);
        target.mMessageCloudEt = Utils.findRequiredViewAsType(source, R.id.editurl_messageCloud_et, "field 'mMessageCloudEt'", EditText.class);
        target.mUrlConfigEt = Utils.findRequiredViewAsType(source, R.id.editurl_urlconfig_et, "field 'mUrlConfigEt'", EditText.class);
        target.mHelpEt = Utils.findRequiredViewAsType(source, R.id.editurl_help_et, "field 'mHelpEt'", EditText.class);
        target.mWsEt = Utils.findRequiredViewAsType(source, R.id.wset, "field 'mWsEt'", EditText.class);
        target.mH5host = Utils.findRequiredViewAsType(source, R.id.h5host_et, "field 'mH5host'", EditText.class);
        target.mMgw = Utils.findRequiredViewAsType(source, R.id.mgwaddresset, "field 'mMgw'", EditText.class);
        target.mapi = Utils.findRequiredViewAsType(source, R.id.mapiaddresset, "field 'mapi'", EditText.class);
        target.mJanus = Utils.findRequiredViewAsType(source, R.id.janusaddresset, "field 'mJanus'", EditText.class);
        viewModify = Utils.findRequiredView(source, R.id.modifybtn, "method 'onModifyClick'");
        // The debouncing listener ignores repeat clicks that arrive in quick succession, so a
        // double tap reaches onModifyClick once.
        viewModify.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onModifyClick();
            }
        });
        // edit1 is looked up only as a plain View and is not stored on the target. It is cast to
        // TextView when the watcher is added and removed, so the layout must keep a TextView under
        // this id.
        viewEdit1 = Utils.findRequiredView(source, R.id.edit1, "method 'editmodfy1'");
        viewEdit1TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged forwards anything. The Editable is passed on as a
                // CharSequence, and castParam reports the method and argument position if the cast
                // fails.
                target.editmodfy1(Utils.castParam(editable, "afterTextChanged", 0, "editmodfy1", 0, CharSequence.class));
            }
        };
        ((TextView) viewEdit1).addTextChangedListener(viewEdit1TextWatcher);
    }

    @Override
    public void unbind() {
        // The target is copied to a local variable so the field can be cleared first. Any later
        // unbind then hits the null check.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edit2 = null;
        target.mTilteTv = null;
        target.mReturnBtn = null;
        target.mOpperBtn = null;
        target.mControlEt = null;
        target.mMgtEt = null;
        target.mMessageCloudEt = null;
        target.mUrlConfigEt = null;
        target.mHelpEt = null;
        target.mWsEt = null;
        target.mH5host = null;
        target.mMgw = null;
        target.mapi = null;
        target.mJanus = null;

        // The listeners are removed before the references are dropped, so these views stop calling
        // into the activity after unbind.
        viewModify.setOnClickListener(null);
        viewModify = null;
        ((TextView) viewEdit1).removeTextChangedListener(viewEdit1TextWatcher);
        viewEdit1TextWatcher = null;
        viewEdit1 = null;
    }
}
