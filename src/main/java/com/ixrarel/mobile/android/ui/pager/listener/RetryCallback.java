/*
 * Supplies a long item id for a given position.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

public interface RetryCallback {

    long getItemId(int position);

}
