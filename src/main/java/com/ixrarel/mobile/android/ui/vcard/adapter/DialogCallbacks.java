/*
 * Holds the dismiss callback interface that DialogRegistry invokes.
 */
package com.ixrarel.mobile.android.ui.vcard.adapter;

/**
 * Dialog Callbacks
 */
public class DialogCallbacks {

    interface DismissCallback {
        void onDismiss();
    }
}
