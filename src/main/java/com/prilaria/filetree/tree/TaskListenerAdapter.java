/*
 * Decodes a ProgressRecord by its code. Code 0 casts the payload to SyncResponse and reports its
 * chatId and taskId. Code 1 casts it to TaskInfo and reports its title and fsid, and other codes
 * are ignored. A null cast result is reported as deleted, with both strings null.
 */
package com.prilaria.filetree.tree;

import com.prilaria.transfer.CastUtil;
import com.prilaria.updownload.bean.ProgressRecord;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;

public abstract class TaskListenerAdapter implements TaskListener {

    @Override
    public void onTransferChanged(ProgressRecord rd) {
        switch (rd.code) {
            case 0: {
                SyncResponse sr = CastUtil.castTo(SyncResponse.class, rd.payload);
                onItemUpdated(sr == null, sr == null ? null : sr.chatId, sr == null ? null : sr.taskId, rd.code);
                break;
            }
            case 1: {
                TaskInfo ti = CastUtil.castTo(TaskInfo.class, rd.payload);
                onItemUpdated(ti == null, ti == null ? null : ti.title, ti == null ? null : ti.fsid, rd.code);
                break;
            }
        }
    }

    public abstract void onItemUpdated(boolean deleted, String path, String id, int code);
}
