/*
 * Binds the fragment's list and empty-page views by id on construction and clears them in unbind.
 * A missing or wrongly typed view fails at construction through findRequiredViewAsType. unbind
 * works once; a second call throws because target is already null.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class ChooseUserColleagueFragment_ViewBinding<T extends ChooseUserColleagueFragment> implements Unbinder {
  protected T target;

  public ChooseUserColleagueFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvColleague = Utils.findRequiredViewAsType(source, R.id.rv_new_choose_colleague, "field 'mRvColleague'", RecyclerView.class);
    target.mEmptyPage = Utils.findRequiredViewAsType(source, R.id.rl_emptypage_colleague, "field 'mEmptyPage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvColleague = null;
    target.mEmptyPage = null;
    this.target = null;
  }
}
