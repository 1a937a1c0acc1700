/*
 * Holds a row's views keyed by id. findView returns null when the map is absent, the id is
 * missing, or the view is not of the requested class.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget.adapter;

import android.view.View;

import java.util.Map;

public class ViewHolder {

  public Map<Integer, View> views;

  public <V> V findView(Class<V> clazz, int viewId) {

    View v = views != null ? views.get(viewId) : null;

    return v == null ? null : clazz.isInstance(v) ? (V) v : null;
  }
}
