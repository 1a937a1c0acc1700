package com.teldalin.ecircle.netservice.upload.model;

/**
 * Holds a file's fsid, hash and size, which uploadFiles copies into a FileInfo.
 */
public class FileBlock {

    public String fsid;

    public String hash;

    public int size;


}
