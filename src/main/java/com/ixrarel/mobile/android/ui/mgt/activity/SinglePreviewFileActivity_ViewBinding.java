/*
 * ButterKnife binding for SinglePreviewFileActivity: it fills the title field and sends clicks on
 * the more, text and return views to the activity's onClick. It keeps those views so unbind can
 * detach the listeners and clear the target, once only.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class SinglePreviewFileActivity_ViewBinding<T extends SinglePreviewFileActivity> implements Unbinder {
  protected T target;

  private View operView;

  private View textOperView;

  private View returnView;

  public SinglePreviewFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTextViewConname = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleTextViewConname'", JVIEWTextView.class);
    // These three views have no field in the activity, so they are only found and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.title_button_oper, "method 'onClick'");
    operView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_oper, "method 'onClick'");
    textOperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextViewConname = null;

    operView.setOnClickListener(null);
    operView = null;
    textOperView.setOnClickListener(null);
    textOperView = null;
    returnView.setOnClickListener(null);
    returnView = null;

    this.target = null;
  }
}
