/*
 * Adds to the WorklogBase fields a log type, a content record ID and a record ID. log_type has no
 * getter and shows only in toString, whose text ends with the base class's text.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogDelFile extends WorklogBase {
    @com.google.gson.annotations.SerializedName("log_type")
    private int   logType = 0   ;    //日志类型
    /**
     * content_rec_id and rec_id are separate keys; each getter returns its own value, null when
     * that key is absent.
     */
    @com.google.gson.annotations.SerializedName("content_rec_id")
    private String contentRecId = null;
    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;

    public WorklogDelFile() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getContentRecId() {
        return contentRecId;
    }

    public String getRecId() {
        return recId;
    }

    @Override
    public String toString() {
        return "WorklogDelFile{" +
                "logType=" + logType +
                ", contentRecId='" + contentRecId + '\'' +
                ", recId='" + recId + '\'' +
                "} " + super.toString();
    }
}
