/*
 * Assigns the five views of the corp group screen to the activity's fields and clears them again
 * on unbind. Each required lookup throws if its id is missing under source. No listeners are
 * attached here, because the activity sets its own in initViews, so unbind only nulls fields.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupCreateCorpActivity_ViewBinding<T extends JGGroupCreateCorpActivity> implements Unbinder {
  protected T target;

  public JGGroupCreateCorpActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mOperate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titlepb_button_oper, "field 'mOperate'", Button.class);
    target.sendMsg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_corp_send, "field 'sendMsg'", TextView.class);
    target.mTips = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jggroup_corp_tip, "field 'mTips'", TextView.class);
    target.mReturn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titlepb_button_return, "field 'mReturn'", Button.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titlepb_textview_name, "field 'title'", JVIEWTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOperate = null;
    target.sendMsg = null;
    target.mTips = null;
    target.mReturn = null;
    target.title = null;

    // Cleared last, so the check above rejects any later call.
    this.target = null;
  }
}
