/*
 * Serializable record of one upload task's state: ids, name, token, URL, file size, transfer
 * offset, task type, status, file names, a time value and an error code, all public and defaulting
 * to null or zero.
 */
package com.teldalin.ecircle.netservice.upload.model;

import java.io.Serializable;

public class UploadTaskRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    public String task_id = null;
    public String fsid = null;
    public String name = null;
    public String token = null;
    public String url = null;
    public int filesize = 0;
    public int transoffset = 0;
    public short task_type = 0;
    public byte status = 0;
    public String io_filename = null;
    public String file_pathname = null;
    public String fex_tname = null;
    public long min_time = 0;
    public int ErrorCode = 0;


}
