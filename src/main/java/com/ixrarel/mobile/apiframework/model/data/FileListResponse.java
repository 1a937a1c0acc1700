package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

/**
 * The count is stored separately and is never checked against the size of files.
 */
public class FileListResponse {
    private int count;
    private ArrayList<FileInfo> files;

    public FileListResponse() {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FileInfo> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FileInfo> files) {
        this.files = files;
    }
}
