/*
 * Binds the join-validation activity's view fields from a source view and routes its three title
 * and bottom buttons to the activity's onClick, then undoes all of this in unbind. The constructor
 * sets each field once, and unbind clears them and removes the listeners. After unbind the binding
 * holds no target, and a second call throws.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupJoinValidationActivity_ViewBinding<T extends JGGroupJoinValidationActivity> implements Unbinder {
  /**
   * Nulled by unbind; it doubles as the flag that detects a repeated unbind.
   */
  protected T target;

  /**
   * The clickable views are kept separately so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View viewTitleButtonOper;

  private View viewTitleButtonReturn;

  private View viewGroupBottomButton;

  public JGGroupJoinValidationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the layout or the view has another type. The quoted
    // description is used in that exception's message.
    target.mJoinNameTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_join_validation_title, "field 'mJoinNameTv'", TextView.class);
    target.mInputLimtTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_join_validation_limt_text, "field 'mInputLimtTv'", TextView.class);
    target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'mTitleTv'", JVIEWTextView.class);
    target.mEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_join_validation_edittext, "field 'mEditText'", EditText.class);
    // The view is fetched once and cast for the field, so the same instance both fills mSendBtn
    // and receives the click listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.title_button_oper, "field 'mSendBtn' and method 'onClick'");
    target.mSendBtn = butterknife.internal.Utils.castView(view, R.id.title_button_oper, "field 'mSendBtn'", Button.class);
    viewTitleButtonOper = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before forwarding to
    // target.onClick, which switches on the view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.title_button_return, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = butterknife.internal.Utils.castView(view, R.id.title_button_return, "field 'mBackBtn'", Button.class);
    viewTitleButtonReturn = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mJoinLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggoup_join_validation_send_layout, "field 'mJoinLayout'", LinearLayout.class);
    target.mResultLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_join_validation_result_layout, "field 'mResultLayout'", LinearLayout.class);
    target.mImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_imageview, "field 'mImageView'", ImageView.class);
    target.mValidText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_join_validation_result_text, "field 'mValidText'", TextView.class);
    target.mValidDesTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_join_validation_des, "field 'mValidDesTv'", TextView.class);
    // The chat button is bound and wired like the other two, even while it is hidden.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.group_bottom_button, "field 'mTalkButton' and method 'onClick'");
    target.mTalkButton = butterknife.internal.Utils.castView(view, R.id.group_bottom_button, "field 'mTalkButton'", Button.class);
    viewGroupBottomButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy is checked so a call after clearing fails with a clear message instead of a
    // null dereference.
    T target = this.target;
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mJoinNameTv = null;
    target.mInputLimtTv = null;
    target.mTitleTv = null;
    target.mEditText = null;
    target.mSendBtn = null;
    target.mBackBtn = null;
    target.mJoinLayout = null;
    target.mResultLayout = null;
    target.mImageView = null;
    target.mValidText = null;
    target.mValidDesTv = null;
    target.mTalkButton = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    viewTitleButtonOper.setOnClickListener(null);
    viewTitleButtonOper = null;
    viewTitleButtonReturn.setOnClickListener(null);
    viewTitleButtonReturn = null;
    viewGroupBottomButton.setOnClickListener(null);
    viewGroupBottomButton = null;

    // Clearing the target last marks this binding as used up.
    this.target = null;
  }
}
