/*
 * Moves files over the shared DefaultHttpSession with hand-built OkHttp requests. One method
 * uploads a local file as a multipart form, and the other asks a file server to copy a stored
 * file. Each returns the object that httpClient.send parses from the reply.
 */
package com.ixrarel.mobile.apiframework.apiservice.impl;

import com.ixrarel.mobile.apiframework.apiservice.FileTransportService;
import com.ixrarel.mobile.apiframework.model.DfsFileInfo;
import com.ixrarel.mobile.apiframework.model.result.FileResult;
import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpRequestBody;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Path;

public class FileTransportServiceImpl implements FileTransportService {

    private String baseUrl;
    private DefaultHttpSession httpClient;

    public FileTransportServiceImpl(String url, DefaultHttpSession httpClient) {
        this.baseUrl = url;
        this.httpClient = httpClient;
    }

    @Override
    public FileResult uploadFile(String fileId, String fileName, File file) throws Exception {
        // A null or missing file sends nothing and returns null.
        if (file != null && file.exists()) {

            // One form part named httpfile carries the file with a null media type, and fileId
            // serves as the full request URL.
            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("httpfile", fileName, RequestBody.create(null, file)).build();
            OkHttpRequest request = new OkHttpRequest.Builder().url(fileId).body(new OkHttpRequestBody(multipartBody)).build();

            return httpClient.send(request, FileResult.class);
        }
        return null;
    }

    public DfsFileInfo copy(@Path("fsid") String fsid, @Path("dst") String dst, @Path("token") String token, @Path("cid") String cid,
                            @Path("uid") String uid) throws Exception {
        // Each query value is URL-encoded as UTF-8, but fsid enters the path as is. For example,
        // dst "a b/c" becomes a+b%2Fc, and a null argument makes URLEncoder throw before any
        // request is sent.
        String url = String.format("http://fha.example/serv/%s?action=copy&dst=%s&token=%s&cid=%s&uid=%s", fsid,
                URLEncoder.encode(dst, "UTF-8"), URLEncoder.encode(token, "UTF-8"), URLEncoder.encode(cid, "UTF-8"),
                URLEncoder.encode(uid, "UTF-8"));
        OkHttpRequest request = new OkHttpRequest.Builder().url(url).get().build();
        return httpClient.send(request, DfsFileInfo.class);
    }
}
