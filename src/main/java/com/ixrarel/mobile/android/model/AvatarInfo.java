/*
 * A plain holder for a stored image or file's metadata: sizes, hashes, URLs, local paths, owner,
 * keys and paging. It has no methods; every field is public and read or written directly.
 */
package com.ixrarel.mobile.android.model;

public class AvatarInfo extends BaseBean {

    public long fileSize = 0l;
    public int duration = 0;
    public String md5 = null;
    public byte fileType = 0;
    public String fileUrl = null;
    public int width = 0;
    public String ownerName = null;
    public String mimeType = null;
    public String originalName = null;
    public String cacheKey = null;
    public String filePath;
    public String parentPath = null;
    public String ownerKey = null;
    public String thumbUrl = null;
    public long createTime = 0l;
    public String storageKey = null;
    public String encryptKey = null;
    public int pageCount = 0;
    public int pageIndex = 0;
    public String description = null;
    /**
     * format defaults to "png" and visible to true; the other fields start at zero, false or null.
     */
    public String format = "png";
    public boolean visible = true;
    public String thumbPath;
    public String checksum = null;

    public String avatarUrl;
    public String id;
}
