/*
 * Marker type for the MUC revoke view, adding nothing.
 */
package com.ixrarel.mobile.android.ui.im.revoke;

public interface RevokeMucView extends RevokeView{

}
