/*
 * Holds one row of the wapp_entercircle_senddynamic table as mapped by SendDynamicAdapter: a text
 * dynamicId that is the primary key, a text context, and the integers imgCount and sendStatus.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SendDynamic extends BaseModel {
    /**
     * The key column, declared NOT NULL by the table, so it must be set before saving. The image
     * task table also has a dynamicId column, but its creation query declares no foreign key to
     * this table.
     */
    private String dynamicId;


    private String context;
    /**
     * Both int fields start at 0 on a new instance and are stored unchanged as INTEGER.
     */
    private int imgCount;
    private int sendStatus;

    public SendDynamic() {
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    @Override
    public String toString() {
        return "SendDynamic{" +
                "dynamicId='" + dynamicId + '\'' +
                ", context='" + context + '\'' +
                ", imgCount=" + imgCount +
                ", sendStatus=" + sendStatus +
                '}';
    }
}
