/*
 * Container and progress hooks for a group QR screen, declared without the type parameter the
 * other group views carry.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import com.ixrarel.mobile.android.mvp.view.BaseView;

public abstract interface JGGroupQRView
  extends BaseView
{
  public abstract void getContainer();

  public abstract void getContainerId2();

  public abstract void hideRevokeProgress();
}
