/*
 * Callback for a view that shows SearchResultItem lists. It receives loaded results with their
 * types, changed names with a count string and loading-state changes, and it is asked to show the
 * no-result or searching state.
 */
package com.ixrarel.mobile.android.ui.message.e;

import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

public abstract interface MessageListCallback
{
  public abstract void onDataLoaded(List<SearchResultItem> results, List<String> types);
  public abstract void onNamesChanged(ArrayList<String> names, String numStr);
  public abstract void onLoadingChanged(boolean isLoading);
  /** Shows the no-result state. */
  public abstract void getContainerId2();
  /** Shows the searching progress. */
  public abstract void getPhotoListFragment();
}
