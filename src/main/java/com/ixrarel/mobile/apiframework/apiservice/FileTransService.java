package com.ixrarel.mobile.apiframework.apiservice;

import java.util.Map;

import okhttp3.MultipartBody;

import q.c.a_2;
import q.c.i_2;
import q.c.l_2;
import q.c.o_2;
import q.c.q_2;
import q.c.s_2;
import q.c.t_2;

import com.ixrarel.mobile.apiframework.model.result.FileResult;

import rx.Observable;

public interface FileTransService {

    /**
     * 上传文件准备工作，获取Fsid和Token
     */
    @o_2(a = "api/disk/v1/file/token.mjson")
    Observable<Object> getFsidAndToken(@a_2 Map data);


    /**
     * 上传文件块
     */
    @l_2
    @o_2
    Observable<FileResult> uploadFile(@q.c.w String url, @q_2 MultipartBody.Part file, @i_2(a = "Content-Range") String ranges);

    /**
     * 上传文件块
     */
    @l_2
    @o_2
    Observable<FileResult> uploadFile(@q.c.w String url, @q_2 MultipartBody.Part file);

    /**
     * This overload posts a multipart chunk like its siblings, and also takes a
     * Content-Range header.
     */
    @l_2
    @o_2(a = "serv/{fsid}?action=upload")
    Observable<FileResult> uploadFile(@s_2(a = "fsid") String fsid, @t_2(a = "token") String token, @q_2 MultipartBody.Part file,
            @t_2(a = "hash") String hash, @t_2(a = "size") long size, @i_2(a = "Content-Range") String range);

    /**
     * The fsid fills the path and the token, hash and size go in as query parameters.
     */
    @l_2
    @o_2(a = "serv/{fsid}?action=upload")
    Observable<FileResult> uploadFile(@s_2(a = "fsid") String fsid, @t_2(a = "token") String token, @q_2 MultipartBody.Part file,
            @t_2(a = "hash") String hash, @t_2(a = "size") long size);

    /**
     * 提交文件到网盘
     */
    @o_2(a = "api/disk/v1/folder/uploadfile.mjson")
    Observable<FileResult> commitNetDiskFile(@a_2 Map data);

    /**
     * 提交上传文件结果
     */
    @o_2(a = "serv/{fsid}?action=commit-formal")
    Observable<FileResult>
    commitFile(@s_2(a = "fsid") String fsid, @t_2(a = "token") String token);

    /**
     * 取文件的md5
     */
    @o_2(a = "serv/{fsid}?action=getmd5")
    Observable<Object> getFileMd5(@s_2(a = "fsid") String fsid, @t_2(a = "token") String token);

    /**
     * 检测文件未完成的块
     */
    @o_2(a = "serv/{fsid}?action=querytask")
    Observable<Object> queryFileInfo(@s_2(a = "fsid") String fsid, @t_2(a = "token") String token,
            @t_2(a = "hash") String hash, @t_2(a = "size") long size);

    /**
     * 删除文件
     */
    @o_2(a = "serv/{fsid}?action=delete")
    Observable<FileResult> delFile(@s_2(a = "fsid") String fsid, @t_2(a = "token") String token);

}
