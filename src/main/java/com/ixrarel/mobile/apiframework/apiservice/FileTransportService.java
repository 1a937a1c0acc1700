/*
 * Declares a synchronous upload of a local File by fsid and token that returns a FileResult and
 * may throw any Exception, in contrast to the Observable-based FileTransService.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import java.io.File;

import retrofit2.http.Multipart;

import com.ixrarel.mobile.apiframework.model.result.FileResult;

public interface FileTransportService {
    /**
     * 上传文件
     */
    @Multipart
    public FileResult uploadFile(String fsid, String token, File file) throws Exception;
}
