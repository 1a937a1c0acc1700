/*
 * Holds one row of the `MU_ShortcutChannel` table for DBFlow; ShortcutChannelAdapter creates
 * instances, fills them from cursors and binds their fields into SQL, with companyId, channelId
 * and jid together forming the primary key.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The public no-argument constructor is what the adapter's newModel calls before loadFromCursor
 * sets every field.
 */
public class ShortcutChannel extends BaseModel {
    private String companyId;
    private int channelId;
    private String jid;
    /**
     * Not part of the key; a NULL FOrder read from the table comes back here as 0 through
     * getIntOrDefault.
     */
    private int forder;

    public ShortcutChannel() {
        // Never runs; only keeps a reference to the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getForder() {
        return forder;
    }

    public void setForder(int forder) {
        this.forder = forder;
    }

    @Override
    public String toString() {
        return "ShortcutChannel{" +
                "companyId='" + companyId + '\'' +
                ", channelId=" + channelId +
                ", jid='" + jid + '\'' +
                ", forder=" + forder +
                '}';
    }
}
