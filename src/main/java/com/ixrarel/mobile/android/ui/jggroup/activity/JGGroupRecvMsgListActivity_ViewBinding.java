/*
 * Connects the received-message list screen's operation button to its activity. The constructor
 * looks up the required button, stores it in the activity's field and routes its debounced clicks
 * to onClick; unbind undoes both so the activity and view can be released.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupRecvMsgListActivity_ViewBinding<T extends JGGroupRecvMsgListActivity>
    implements Unbinder {
  protected T target;

  private View operButtonView;

  public JGGroupRecvMsgListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlepb_button_oper, "field 'titlepbButtonOper' and method 'onClick'");
    target.titlepbButtonOper = Utils.castView(view, R.id.titlepb_button_oper, "field 'titlepbButtonOper'", Button.class);
    operButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here, so the bindings can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlepbButtonOper = null;

    operButtonView.setOnClickListener(null);
    operButtonView = null;

    this.target = null;
  }
}
