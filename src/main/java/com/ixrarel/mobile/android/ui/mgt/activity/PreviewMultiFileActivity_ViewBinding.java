/*
 * ButterKnife binding for PreviewMultiFileActivity: the constructor finds each annotated view in
 * source, assigns it to the activity's field, and routes clicks on the return, more and send views
 * to the activity's onClick. It keeps those three clickable views so unbind can detach their
 * listeners, then clears every field and the target; a binding can be unbound only once.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * The type parameter lets the same binding serve subclasses of the activity.
 */
public class PreviewMultiFileActivity_ViewBinding<T extends PreviewMultiFileActivity> implements Unbinder {
  protected T target;

  private View returnView;

  private View operView;

  private View sendView;

  public PreviewMultiFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.title_button_return, "field 'g_button_return' and method 'onClick'");
    target.g_button_return = Utils.castView(view, R.id.title_button_return, "field 'g_button_return'", Button.class);
    // Kept only so unbind can remove this listener later.
    returnView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so a fast double tap on back or send
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_button_oper, "field 'titleButtonOper' and method 'onClick'");
    target.titleButtonOper = Utils.castView(view, R.id.title_button_oper, "field 'titleButtonOper'", Button.class);
    operView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Views without a click handler are found and cast in one call; a missing or wrongly typed
    // view throws.
    target.titleTextViewConname = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleTextViewConname'", JVIEWTextView.class);
    target.fileViewpager = Utils.findRequiredViewAsType(source, R.id.file_viewpager, "field 'fileViewpager'", GalleryViewPager.class);
    target.previewCheckbox = Utils.findRequiredViewAsType(source, R.id.preview_checkbox, "field 'previewCheckbox'", CheckBox.class);
    target.previewChoiceTv = Utils.findRequiredViewAsType(source, R.id.preview_choice_tv, "field 'previewChoiceTv'", TextView.class);
    target.previewFileIndexTv = Utils.findRequiredViewAsType(source, R.id.preview_file_index_tv, "field 'previewFileIndexTv'", JVIEWTextView.class);
    view = Utils.findRequiredView(source, R.id.textview_send, "field 'textviewSend' and method 'onClick'");
    target.textviewSend = Utils.castView(view, R.id.textview_send, "field 'textviewSend'", JVIEWTextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.g_button_return = null;
    target.titleButtonOper = null;
    target.titleTextViewConname = null;
    target.fileViewpager = null;
    target.previewCheckbox = null;
    target.previewChoiceTv = null;
    target.previewFileIndexTv = null;
    target.textviewSend = null;

    // Detaching the listeners releases the anonymous classes that hold the activity.
    returnView.setOnClickListener(null);
    returnView = null;
    operView.setOnClickListener(null);
    operView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
