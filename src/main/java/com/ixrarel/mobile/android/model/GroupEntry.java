/*
 * A list item for a group: its kind, code, name, creation time, owner and sender, plus notice and
 * message fields. The constructor presets kind 5 and state 0, and owner starts null.
 */
package com.ixrarel.mobile.android.model;

public class GroupEntry extends ListItem {
    public GroupEntry() {
        kind = 5;
        state = 0;
    }

    public short groupKind = 0;
    public String groupName = null;
    public String groupCode = null;
    public long createTime = 0l;
    public MsgSender owner = null;

    public int category;
    public String content;
    public String id;
    public String mode;
    public int msgType;
    public String noticeText;
    public String noticeTitle;
    public MsgSender sender;
    public int status;
    public int subType;
    public String text;
    public long time;
    public int title;
}
