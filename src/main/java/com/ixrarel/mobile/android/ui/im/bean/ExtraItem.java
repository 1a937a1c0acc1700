package com.ixrarel.mobile.android.ui.im.bean;

/**
 * A tip shown for a moment over the chat (a member joined or left, the chat cannot be used): whom
 * it is about (title), what it says (content), and whether it is about the user.
 */
public class ExtraItem {
    public String title;
    public CharSequence content;
    public boolean isSelf;
    /** The tip also disables the input bar. */
    public boolean flag;
    public String extra;
}
