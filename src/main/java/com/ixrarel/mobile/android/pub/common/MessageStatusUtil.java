package com.ixrarel.mobile.android.pub.common;

import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ListItem;

/**
 * The send state of a chat message as its rows show it: flag 4 while it is being sent (the
 * spinner), flag 5 when sending failed (the failure icon, the resend dialog).
 */
public final class MessageStatusUtil {

    private MessageStatusUtil() {
    }

    public static boolean isSendFailed(ListItem message) {
        return message != null && message.flag == 5;
    }

    public static boolean isSending(ListItem message) {
        return message != null && message.flag == 4;
    }

    /**
     * The shared file's entity copied for a forward to target (a chat's account or a group's
     * title): the same file (name, path, server id, type, size), under a transfer id of its own.
     */
    public static ImEntity createImEntity(ImEntity userInfo, String target) {
        ImEntity entity = new ImEntity();
        if (userInfo != null) {
            entity.name = userInfo.name;
            entity.avatar = userInfo.avatar;
            entity.category = userInfo.category;
            entity.key = userInfo.key;
            entity.file = userInfo.file;
            entity.fileId = userInfo.fileId;
            entity.fileInfo = userInfo.fileInfo;
            entity.fileSource = userInfo.fileSource;
            entity.fileType = userInfo.fileType;
            entity.size = userInfo.size;
        }
        entity.id = target + "_" + System.currentTimeMillis();
        entity.taskId = entity.id;
        return entity;
    }
}
