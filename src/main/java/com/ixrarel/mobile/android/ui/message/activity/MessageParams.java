/*
 * Bundles a shallow copy of an item list with a message type string; clear() empties and nulls the
 * list, so items cannot be used afterwards.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import java.util.ArrayList;

public class MessageParams {

    ArrayList<Object> items = new ArrayList<>();
    String messageType;

    public MessageParams(final ArrayList<Object> items, String type) {
        this.items.clear();
        this.items.addAll(items);
        messageType = type;
    }

    public void clear() {
        items.clear();
        items = null;
    }


}
