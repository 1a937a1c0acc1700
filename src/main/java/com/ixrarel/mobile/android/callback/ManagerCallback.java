package com.ixrarel.mobile.android.callback;

/**
 * What the message manager is handed on creation to call back its owner; the service hands it none.
 */
public interface ManagerCallback {
}
