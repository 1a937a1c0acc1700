package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * Holds a group's id, name, type and member count.
 */
public final class GroupInfo extends DeepCopyable {

    public GroupInfo() {
    }

    public String groupId = null;

    public String groupName = null;

    public String groupType = null;

    public int memberCount = 0;

    /**
     * A plain setter; memberCount is also public, so code can write it directly without this
     * method.
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
