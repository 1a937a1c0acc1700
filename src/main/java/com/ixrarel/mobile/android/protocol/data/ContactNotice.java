package com.ixrarel.mobile.android.protocol.data;

/**
 * A member change of the company that a sync push announces (logic/message/MessageSyncHandler): the member
 * (userId) and its department (deptId), the kind (4 a member added, 5 a member moved) and whether the member was
 * accepted without a request (autoAccepted). MessageManager.sendContactNotice asks the server for that member.
 */
public class ContactNotice {
    public String userId;
    public String deptId;
    public int type;
    public boolean autoAccepted;
}
