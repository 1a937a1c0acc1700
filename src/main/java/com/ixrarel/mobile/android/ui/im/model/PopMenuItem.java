package com.ixrarel.mobile.android.ui.im.model;

import com.ixrarel.mobile.android.model.ListItem;

/**
 * One action of a chat message's long-press menu: type says which action, label is shown, message
 * is the chat item that the action is for.
 */
public class PopMenuItem {
    public int type;
    public String label;
    public ListItem message;
}
