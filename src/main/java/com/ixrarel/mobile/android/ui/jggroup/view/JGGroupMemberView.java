/*
 * Contract for a group member screen, which shows a page of a group's members from two int
 * arguments and reports status by resource id.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.view.BaseView;

public abstract interface JGGroupMemberView<T>
  extends BaseView
{
  public abstract void getContainerId2();

  public abstract void getPhotoListFragment();

  public abstract void showMemberPage(ContactGroup group, int i, int j);

  public abstract void showStatusRes(int i);
}
