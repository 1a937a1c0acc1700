/*
 * Callback for a list of AvatarInfo items. It receives selection, click, delete and move events
 * and edit-mode changes with the affected list, answers a selected-count query, and handles
 * requests to show or hide progress and refresh the list.
 */
package com.ixrarel.mobile.android.ui.message.e;

import com.ixrarel.mobile.android.model.AvatarInfo;

import java.util.ArrayList;

public abstract interface MessageSelectionListener
{
  public abstract void onItemSelected(AvatarInfo avatarInfo);
  public abstract int getSelectedCount();
  public abstract void onEditModeChanged(boolean isEditing, ArrayList<AvatarInfo> infoList, int isRefresh);
  public abstract void onItemClicked(AvatarInfo itemInfo);
  public abstract void onItemDeleted(AvatarInfo itemInfo);
  public abstract void onItemMoved(AvatarInfo itemInfo);
  public abstract void showProgress();
  public abstract void hideProgress();
  public abstract void refreshList();
}
