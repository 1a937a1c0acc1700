/*
 * Contract a group file screen offers its presenter: reading the intent, editability, item text, a
 * status message, and showing a list of files. showFileList takes a raw ArrayList, so callers and
 * implementers must agree on the element type.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import android.content.Intent;

import java.util.ArrayList;

import com.ixrarel.mobile.android.mvp.view.BaseView;

public abstract interface JGGroupFileView<T>
  extends BaseView
{
  public abstract void getPhotoListFragment();

  public abstract void handleIntent(Intent intent);

  public abstract void setEditable(boolean flag);

  public abstract void setItemText(int i, String s);

  public abstract void showFileList(int i, int j, ArrayList list);

  public abstract void showStatusRes(int i);
}
