/*
 * A vote with an id, a question, two options, a multiple byte, a limit starting at 1, a deadline,
 * a creator and a short status. It also holds level, priority, resource, status message, update
 * time and user id.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class VoteInfo extends DeepCopyable {

    public VoteInfo() {
    }

    public int voteId = 0;

    public String question = null;

    public String optionA = null;

    public String optionB = null;

    public byte multiple = 0;

    public int limit = 1;

    public String deadline = null;

    public String creator = null;

    public short status = 0;

    public int level;
    public int priority;
    public String resource;
    public String statusMessage;
    public long updateTime;
    public String userId;
}
