/*
 * Contract for a group settings screen: showing the group, its members and its owner, editability,
 * a selected range, list refresh and messages given either as resource ids or as text.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.view.BaseView;

public abstract interface JGGroupSettingView
  extends BaseView
{
  public abstract void getContainer();

  public abstract void getContainerId2();

  public abstract void getPhotoListFragment();

  public abstract void hideRevokeProgress();

  public abstract void refreshMessageList();

  public abstract void setEditable(boolean flag);

  public abstract void setSelectedRange(int i, int j);

  public abstract void showGroup(ContactGroup group);

  public abstract void showMember(ContactGroup group);

  /**
   * Like showGroup and showMember, takes the whole group rather than a single member.
   */
  public abstract void showOwner(ContactGroup group);

  public abstract void showStatusRes(int i);

  public abstract void showToast(String s);
}
