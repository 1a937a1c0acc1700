/*
 * Wires the views of a group-creation screen into fields of the given activity and forwards their
 * events to it, then undoes all of it in unbind. The constructor looks up each view under source
 * by id and stores it in a target field. The back, operate and clean-image views also get a click
 * handler that calls target.onClick. The name edit gets a TextWatcher that calls
 * target.onTextChanged and target.atferTextChanged. unbind may run only once.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupCreateActivity_ViewBinding<T extends JGGroupCreateActivity> implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind relies on this to detect a second call.
   */
  protected T target;

  /**
   * Views that carry a listener are also held here, because unbind nulls target's fields before it
   * detaches the listeners.
   */
  private View returnButtonView;

  private View operButtonView;

  private View nameEditView;

  /**
   * Kept so the same watcher instance can be passed to removeTextChangedListener; a different
   * instance would not match the registered one.
   */
  private TextWatcher nameEditTextWatcher;

  private View cleanImgView;

  public JGGroupCreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent under source, so the layout must contain every id bound here.
    target.tv_titlename =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titlepb_textview_name, "field 'tv_titlename'", JVIEWTextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.titlepb_button_return, "field 'titleBackBtn' and method 'onClick'");
    target.titleBackBtn = butterknife.internal.Utils.castView(view, R.id.titlepb_button_return, "field 'titleBackBtn'", Button.class);
    returnButtonView = view;
    // Butter Knife's debouncing listener drops taps that arrive before the main thread re-enables
    // clicks, so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views call the same target.onClick, so it can tell them apart only
        // through v.
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.titlepb_button_oper, "field 'titleOprateBtn' and method 'onClick'");
    target.titleOprateBtn = butterknife.internal.Utils.castView(view, R.id.titlepb_button_oper, "field 'titleOprateBtn'", Button.class);
    operButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.jggroup_create_name_edit, "field 'nameEdt', method 'onTextChanged', and method 'atferTextChanged'");
    target.nameEdt = butterknife.internal.Utils.castView(view, R.id.jggroup_create_name_edit, "field 'nameEdt'", EditText.class);
    nameEditView = view;
    // beforeTextChanged has no counterpart on target and does nothing; the other two callbacks
    // pass their arguments through unchanged.
    nameEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.atferTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(nameEditTextWatcher);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.jggroup_create_layout_clean_imgv, "field 'cleanImg' and method 'onClick'");
    target.cleanImg = butterknife.internal.Utils.castView(view, R.id.jggroup_create_layout_clean_imgv, "field 'cleanImg'", ImageView.class);
    cleanImgView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These last three views get no listener, so unbind only has to null their fields.
    target.topTitleView = butterknife.internal.Utils.findRequiredView(source, R.id.jggroup_data_title, "field 'topTitleView'");
    target.avialCountTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.group_avial_count_tv, "field 'avialCountTv'", TextView.class);
    target.contentLengthTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_groupname_text_length, "field 'contentLengthTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here rather than dereferencing the view fields that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlename = null;
    target.titleBackBtn = null;
    target.titleOprateBtn = null;
    target.nameEdt = null;
    target.cleanImg = null;
    target.topTitleView = null;
    target.avialCountTv = null;
    target.contentLengthTextView = null;

    // Listeners are detached through the held views, since target's fields were nulled above.
    returnButtonView.setOnClickListener(null);
    returnButtonView = null;
    operButtonView.setOnClickListener(null);
    operButtonView = null;
    ((TextView) nameEditView).removeTextChangedListener(nameEditTextWatcher);
    nameEditTextWatcher = null;
    nameEditView = null;
    cleanImgView.setOnClickListener(null);
    cleanImgView = null;

    // Cleared last, so the check at the top rejects any later call.
    this.target = null;
  }
}
