package com.ixrarel.mobile.android.ac.netstate.listener;

public interface NetworkStateListener {
    void onNetworkChanged(boolean available);
}
