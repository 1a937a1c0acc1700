/*
 * Result of parsing a share intent: the share type, the text or the resolved local path or paths,
 * and whether the launch was marked as external.
 */
package com.ixrarel.mobile.android.ui.share;

import java.util.ArrayList;

/**
 * 分享内容，可能是文本也可能是文件
 *
 */
public class ShareInfo {
    /**
     * 0 is text, 1 an image, 2 a single file and 3 several files, as set by
     * ShareIntentUtils.buildShareInfo.
     */
    public int type = 0;
    String text = "";
    String filePath;
    /**
     * Set only for type 3, in which case filePath holds the first entry.
     */
    ArrayList<String> filePaths;
    boolean fromExternal = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    public boolean isFromExternal() {
        return fromExternal;
    }

    public void setFromExternal(boolean fromExternal) {
        this.fromExternal = fromExternal;
    }
}
