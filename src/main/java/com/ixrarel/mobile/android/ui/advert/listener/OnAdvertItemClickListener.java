package com.ixrarel.mobile.android.ui.advert.listener;

/**
 * Told which advert page was clicked (AdvertViewAdapter passes the page position).
 */
public interface OnAdvertItemClickListener {
    void onAdvertViewItemClick(int position);
}
