/*
 * Records one task as fields: ids, name, token and url, size and transfer offset, type, status,
 * file names, a time value and an error code. It is Serializable with a fixed serialVersionUID of
 * 1, so incompatible field changes stop older serialized instances from being read.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class MGWFTTask implements Serializable {
    private static final long serialVersionUID = 1L;

    public MGWFTTask() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String task_id = null;
    public String fsid = null;
    public String name = null;
    public String token = null;
    public String url = null;
    /**
     * filesize and transoffset are ints, so neither can exceed 2147483647.
     */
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
