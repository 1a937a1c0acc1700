/*
 * Callback for a view that receives the built tree as an OrderedMap once it is loaded.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.listener;

import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.mvp.view.BaseView;

public interface ChooseUserListener extends BaseView{
  void onDataLoaded(OrderedMap treeData);
}
