/*
 * Declares the Retrofit contract for chunked file transfer: getting an fsid and token, uploading
 * parts, querying unfinished parts, fetching the MD5, committing, deleting, and filing the result
 * into a network disk. Calls under serv/{fsid} put the file id in the path and pass the token in
 * the query; uploads also pass the hash and size there. The two .mjson calls post a raw Map body.
 * The upload overloads differ in whether the target comes from a full @Url or from fsid plus query
 * values, and in whether a Content-Range header is sent.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.ixrarel.mobile.apiframework.model.result.FileResult;

import rx.Observable;

public interface FileTransService {

    /**
     * 上传文件准备工作，获取Fsid和Token
     */
    @POST("api/disk/v1/file/token.mjson")
    Observable<Object> getFsidAndToken(@Body Map data);


    /**
     * 上传文件块
     */
    @Multipart
    @POST
    Observable<FileResult> uploadFile(@retrofit2.http.Url String url, @Part MultipartBody.Part file, @Header("Content-Range") String ranges);

    /**
     * 上传文件块
     */
    @Multipart
    @POST
    Observable<FileResult> uploadFile(@retrofit2.http.Url String url, @Part MultipartBody.Part file);

    /**
     * This overload posts a multipart chunk like its siblings, and also takes a
     * Content-Range header.
     */
    @Multipart
    @POST("serv/{fsid}?action=upload")
    Observable<FileResult> uploadFile(@Path("fsid") String fsid, @Query("token") String token, @Part MultipartBody.Part file,
            @Query("hash") String hash, @Query("size") long size, @Header("Content-Range") String range);

    @Multipart
    @POST("serv/{fsid}?action=upload")
    Observable<FileResult> uploadFile(@Path("fsid") String fsid, @Query("token") String token, @Part MultipartBody.Part file,
            @Query("hash") String hash, @Query("size") long size);

    /**
     * 提交文件到网盘
     */
    @POST("api/disk/v1/folder/uploadfile.mjson")
    Observable<FileResult> commitNetDiskFile(@Body Map data);

    /**
     * 提交上传文件结果
     */
    @POST("serv/{fsid}?action=commit-formal")
    Observable<FileResult>
    commitFile(@Path("fsid") String fsid, @Query("token") String token);

    /**
     * 取文件的md5
     */
    @POST("serv/{fsid}?action=getmd5")
    Observable<Object> getFileMd5(@Path("fsid") String fsid, @Query("token") String token);

    /**
     * 检测文件未完成的块
     */
    @POST("serv/{fsid}?action=querytask")
    Observable<Object> queryFileInfo(@Path("fsid") String fsid, @Query("token") String token,
            @Query("hash") String hash, @Query("size") long size);

    /**
     * 删除文件
     */
    @POST("serv/{fsid}?action=delete")
    Observable<FileResult> delFile(@Path("fsid") String fsid, @Query("token") String token);

}
