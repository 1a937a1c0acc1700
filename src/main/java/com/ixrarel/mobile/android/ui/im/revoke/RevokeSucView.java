/*
 * Marker type for the SUC revoke view, adding nothing.
 */
package com.ixrarel.mobile.android.ui.im.revoke;

public interface RevokeSucView extends RevokeView{

}
