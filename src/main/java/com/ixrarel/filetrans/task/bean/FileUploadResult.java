/*
 * Reports one uploaded segment: its byte bounds, whether a server reply was parsed for it, whether
 * the whole file finished, and the returned fsid. Unlike the other result beans, errorCode is a
 * String here.
 */
package com.ixrarel.filetrans.task.bean;

public class FileUploadResult {

    public String errorCode;
    public String errorMessage;

    public boolean isComplete;// 表示文件是否完成上传，上传完成这里为true
    public boolean fileComplete;// 表示文件是否完成上传，上传完成这里部分值为false 上传完成后再检查 Complete 为true 后再查 fileComplete
    public String fsid;// 上传完文件返回的fsid，上传完成这里部分值为null，
    public long startIndex; // 上传的开始位置
    public long endIndex; // 上传的结束位置

    public FileUploadResult() {
        // Empty constructor
    }

    @Override
    public String toString() {
        return new StringBuilder("FileUploadResulBean [startIndex=").append(startIndex).append(", fsid=").append(fsid)
            .append(", isComplete=").append(isComplete).append("]").toString();
    }
}
