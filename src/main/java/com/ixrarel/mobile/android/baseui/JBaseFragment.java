/*
 * Empty support-library Fragment base with the NewApi lint check suppressed.
 */
package com.ixrarel.mobile.android.baseui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

@SuppressLint("NewApi")
public class JBaseFragment extends Fragment {

}
