/*
 * Mutable file metadata record; the fields after owner have no initializers, so they start as Java
 * defaults: null for strings and zero for numbers.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class FileRecord extends DeepCopyable {
    public String id = null;
    public String name = null;
    public String path = null;
    public long size = 0;
    public long modifiedTime = 0;
    public String hash = null;
    public String thumbnail = null;
    public String owner = null;

    public long date;
    public String mimeType;
    public int width;
    public int height;
}
