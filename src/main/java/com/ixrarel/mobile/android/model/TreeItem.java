/*
 * A tree entry in ImBaseInfo form, with type and flag bytes, a code, text, a count, child items, a
 * detail block and message fields. The constructor presets kind 3 and state 0 and creates detail,
 * and recipients starts as a new RecipientList, so both are non-null on a new item while children
 * stays null.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

public class TreeItem extends ImBaseInfo {
    public TreeItem() {
        kind = 3;
        state = 0;
        detail = new ChildInfo();
    }

    public byte type2 = 0;
    public byte flag2 = 0;
    public String code = null;
    public String text = null;
    public int count = 0;
    public ArrayList<TreeItem> children = null;
    public ChildInfo detail;

    public String accountCode;
    public int boxType;
    public long createTime;
    public String domainId;
    public int faceFlag;
    public int flagValue;
    public int id;
    public int itemType;
    public int msgType;
    public String name;
    public int parent;
    public String receiverId;
    public String receivers;
    public RecipientList recipients = new RecipientList();
    public int replyType;
    public int sender;
    public String senderId;
    public String senderName;
    public String sessionId;
    public long time;
    public String title;
    public int unread;
    public long updateTime;
}
