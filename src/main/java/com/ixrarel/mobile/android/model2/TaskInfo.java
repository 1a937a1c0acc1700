/*
 * A task's type, priority, title, done and overdue flags, owner, remark, deadline string and long
 * create time. It also has file fields (disk and file ids, flag, name, permission, size, update
 * time, uploader, version), all kept as strings.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.entity.OwnerInfo;

public final class TaskInfo extends DeepCopyable {

	public TaskInfo() {
	}

	public int taskType = 0;

	public byte priority = 0;

	public String title = null;

	public boolean done = false;

	public OwnerInfo owner = null;

	public boolean overdue = false;

	public String remark = null;

	public String deadline = null;

	public long createTime = 0;

    public String diskId;
    public String fileId;
    public String flag;
    public String name;
    public String permission;
    /**
     * size and updateTime are strings here, unlike the long createTime.
     */
    public String size;
    public String updateTime;
    public String uploader;
    public String version;
}
