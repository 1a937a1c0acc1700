/*
 * Abstract base bean that joins message fields such as title, body, subject, sender and recipients
 * with person and organisation fields such as jid, email, phone and company. Only state is
 * private: setState and getState reach it, isActive reports any nonzero state and isFinished only
 * state 4. recipients starts as an empty list, and kind and level start at 1.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class MessageBase extends AbstractEntry
{
    public OrgEntry owner;
    public String title = null;

    public CompanyInfo sender;

    public String body = null;

    public String subject = null;

    public int count = 0;

    public String url = null;

    public short major = 0;

    public short minor = 0;

    public byte kind = 1;

    public byte flags = 0;

    public int position = 0;

    public int level = 1;

    public String label = null;

    public OrderedMap first = null;
    public OrderedMap last = null;

    public String token = null;
    public String key = null;

    public boolean done = false;

    private int state = 0;

    /**
     * parent and parentNode are separate fields, and setting one does not change the other.
     */
    public TreeNode parent;

    public ArrayList<ImDeptInfo> recipients = new ArrayList<ImDeptInfo>();

    public MessageBase()
    {
        super();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isActive()
    {
        return state != 0;
    }

    /**
     * Example: state 4 gives isActive true and isFinished true, while state 2 gives true and
     * false.
     */
    public boolean isFinished()
    {
        return state == 4;
    }

    public int accessFlag;
    public int accessLevel;
    public String avatar;
    public short clientStatus;
    public CompanyInfo company;
    public CompanyInfo companyInfo;
    public String companyName;
    public ImFileMessage dept;
    public String email;
    public String entryId;
    public int extraFlag;
    public String id;
    public int index;
    public String jid;
    public String mobile;
    public short netType;
    public String note;
    public int onlineStatus;
    public String ownerId;
    public TreeNode parentNode;
    public String phone;
    public String photo;
    public String photoName;
    public String pinyin;
    public String profile;
    public String sequence;
    public int sortOrder;
    public int status;
    public String statusMessage;
    public int type;
    public String uid;
    public long updateTime;
    public ImMember user;
    public int userType;
}
