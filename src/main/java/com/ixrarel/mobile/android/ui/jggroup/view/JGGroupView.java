/*
 * Declares no methods and extends Retainable; the error dialog helper uses this type to choose
 * which screens to finish.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import com.ixrarel.android.uiframwork.activity.Retainable;

public interface JGGroupView extends Retainable
{
}
