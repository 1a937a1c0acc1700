/*
 * A forwarded item: sender and receiver, send and receive times as longs, subject, body and
 * signature, plus file fields (id, name, size, type, local and server paths), owner, name, email,
 * remark, and create and update times.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * EIM_ForwardInfo.
 */

public class ForwardInfo extends DeepCopyable {

    public ForwardInfo() {
    }

    public String forwardId = null;

    public String fromUser = null;

    public String toUser = null;

    public long sendTime = 0;

    public long receiveTime = 0;

    public String subject = null;

    public String body = null;

    public String signature = null;

    public long createTime;
    public String email;
    public String fileId;
    public String fileName;
    public long fileSize;
    public String localPath;
    public String name;
    public String owner;
    public String remark;
    public String serverPath;
    public long updateTime;
    /** The file's type (extension) as the server names it. */
    public String fileType;
}
