/*
 * Butter Knife binding for MoreApp. The constructor looks up the list, the pull-to-refresh layout,
 * the empty view, the empty text and the title text in source and stores them in the target's
 * fields; unbind clears them. The findRequired calls throw if a view is missing or of another
 * type, naming the field in the message. unbind works once: after it the target is null, and a
 * second call throws.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.mobile.android.ixrarel.R;

public class MoreApp_ViewBinding<T extends MoreApp> implements Unbinder {
  protected T target;

  public MoreApp_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPullRefreshLayout'", PtrClockRefreshFrameLayout.class);
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.mgt_empty_layout, "field 'mEmptyLayout'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.mgt_empty_text, "field 'mEmptyText'", TextView.class);
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.title_textview_status, "field 'mCompanyName'", TextView.class);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mPullRefreshLayout = null;
    target.mEmptyLayout = null;
    target.mEmptyText = null;
    target.mCompanyName = null;

    this.target = null;
  }
}
