/*
 * Holds start and end both as strings and as longs, plus groupId, sid, offset and length, which
 * default to null or zero.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class TimeRecord extends DeepCopyable {
    public String startDate = null;
    public String endDate = null;
    public long startTime = 0;
    public long endTime = 0;

    public String groupId;
    public long length;
    public long offset;
    public String sid;
}
