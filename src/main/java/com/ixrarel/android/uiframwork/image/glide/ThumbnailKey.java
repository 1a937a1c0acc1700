package com.ixrarel.android.uiframwork.image.glide;

import cn.dalderel.nuwa.Hack;

/**
 * A value model naming an image by file id and by whether the thumbnail or the original is wanted.
 * ThumbnailLoader wraps it in an ObjectKey, so the two variants stay apart in Glide's caches.
 */
public class ThumbnailKey {

    private String  fsid;
    private boolean thumbnail;//true 缩略图，false 原图

    public ThumbnailKey(String fsid, boolean thumbnail) {
        this.fsid = fsid;
        this.thumbnail = thumbnail;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getFsid() {
        return fsid;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    @Override
    public int hashCode() {
        // Adding +31 or -31 gives the thumbnail and the original of one file different hashes, h +
        // 31 against h - 31.
        return fsid.hashCode() + (thumbnail ? 31 : -31);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ThumbnailKey))
            return false;
        return fsid.equals(((ThumbnailKey) o).getFsid()) && thumbnail == ((ThumbnailKey) o).isThumbnail();
    }

    @Override
    public String toString() {
        // Glide's ObjectKey hashes toString for the disk cache, so both fields must appear here.
        return "{" +
                "fsid='" + fsid + '\'' +
                ", isThumbnail=" + thumbnail +
                '}';
    }
}
