/*
 * Contract for a group info screen: progress and retry states, list refresh, editability, title,
 * icon and count resources, a visibility setting, and showing the group. The type parameter T is
 * declared, but no method uses it.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.view.BaseView;

public abstract interface JGGroupInfoView<T>
  extends BaseView
{
  public abstract void dismissProgress();
  /** The waiting dialog while the group is created or renamed (dismissProgress ends it). */
  public abstract void showProgress();

  public abstract void getContainer();

  public abstract void getContainerId2();

  public abstract void getPhotoListFragment();

  public abstract void hideEmptyView();

  public abstract void hideRetry();

  public abstract void hideRevokeProgress();

  public abstract void refreshMessageList();

  public abstract void setCountRes(int i);

  public abstract void setEditable(boolean flag);

  public abstract void setIconRes(int i);

  public abstract void setTitleRes(int i);

  public abstract void setVisibility2(int i);

  public abstract void showGroup(ContactGroup group);

  public abstract void showRetry();

  /**
   * The only method here that takes text rather than a resource id for a message.
   */
  public abstract void showToast(String s);
}
