package com.ixrarel.mobile.android.iq.data;

/**
 * The file of a send task as the task request names it: path, type, size, hash, date and the
 * sender's description.
 */
public class TaskFile {
    public String name;
    public String type;
    public long size;
    public String hash;
    public long date;
    public String desc;
}
