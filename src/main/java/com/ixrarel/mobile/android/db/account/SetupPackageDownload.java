/*
 * Holds one row of MS_SetupPackageDownload: a package version, a file name and path, a file size
 * and a transLength, which SetupPackageDownloadAdapter reads and writes through the accessors.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public class SetupPackageDownload extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * Primary key of the table. The adapter's update, delete and exists all match rows on it, and
     * the table declares it NOT NULL.
     */
    private String packageVersion;
    private String fileName;
    private String filePathName;
    private long fileSize;
    private long transLength;

    public SetupPackageDownload() {
        // Never runs; keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePathName() {
        return filePathName;
    }

    public void setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTransLength() {
        return transLength;
    }

    public void setTransLength(long transLength) {
        this.transLength = transLength;
    }

    @Override
    public String toString() {
        // Labels differ from the field names: transLength prints as downloaded and filePathName as
        // filePath.
        return "SetupPackageDownload{" + "version='" + packageVersion + '\'' + ", filename='" + fileName + '\'' + ", filePath='" + filePathName + '\'' + ", fileSize=" + fileSize + ", downloaded=" + transLength + '}';
    }
}
