/*
 * Holds one attachment queued for sending: its file path, byte size, file type, send status and
 * the DailyRecord it belongs to, all set by the constructor in that argument order.
 */
package com.ixrarel.worklog.sync;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.management.model.DailyRecord;

public class AttachmentTask {
    public DailyRecord attachment;
    public int fileType;
    public String path = null;
    public int sendStatus = 0;
    public long size = 0;

    public AttachmentTask(String str, long j2, int i2, int i3, DailyRecord dailyRecord) {
        this.attachment = null;
        this.path = str;
        this.size = j2;
        this.fileType = i2;
        this.sendStatus = i3;
        this.attachment = dailyRecord;
        // Never runs; only keeps a reference to Hack in this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
