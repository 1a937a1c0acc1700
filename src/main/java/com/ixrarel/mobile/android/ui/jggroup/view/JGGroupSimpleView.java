/*
 * Declares no methods of its own, so implementers need only what BaseView requires.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import com.ixrarel.mobile.android.mvp.view.BaseView;

public abstract interface JGGroupSimpleView
  extends BaseView
{
}
