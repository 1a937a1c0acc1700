/*
 * Declares four methods for an implementer: one returns an Activity, one a JVIEWEditText, one a
 * LinearLayout, and one takes a single byte.
 */
package com.ixrarel.android.uiframwork.dialog.host;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWEditText;

public interface DialogHost {

  Activity getPhotoListFragment();

  JVIEWEditText getContainerId2();

  void setStyle(byte vertialCenter);

  LinearLayout getContainer();
}
