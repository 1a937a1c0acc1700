/*
 * Holds one group member as a DBFlow model: the group id, the member's jid, a display name and an
 * int role. GroupMemberAdapter stores these four fields and uses the group id and jid together as
 * the primary key.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class GroupMember extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * With jid, forms the row's key; both columns are NOT NULL, so saving with either field null
     * fails at the database.
     */
    private String groupId;

    private String jid;

    private String name;

    private int role;

    public GroupMember() {
        // keeps a reference to the hotfix hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // Uses the label JGGroupMember and prints all four fields.
        return "JGGroupMember{" +
                "groupId='" + groupId + '\'' +
                ", jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", role=" + role +
                '}';
    }
}
