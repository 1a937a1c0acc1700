/*
 * Plain data holder for one directory entry; key identifies the entry in the shared selection map.
 */
package com.ixrarel.android.uiframwork.filebrowser;

public class FileItem {

    public String path;
    public String name;
    public String key = "";
    public long size;
    public long lastModified;
    public boolean isDirectory = false;
    public boolean isHidden;
    public int iconType = 0;
    public int iconResId = 0;

}
