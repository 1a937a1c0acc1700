package com.ixrarel.mobile.android.ui.message.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the contacts and message lists: the default add/remove/move animations,
 * with no cross-fade when a row only changes (a refreshed row keeps its place without flashing).
 */
public class MessageItemAnimator extends DefaultItemAnimator {

    public MessageItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
