/*
 * Revoke view with only list refresh and progress callbacks.
 */
package com.ixrarel.mobile.android.ui.im.revoke;

public interface RevokeGroupView extends RevokeRefreshView{

}
