/*
 * A smaller set of the same form-encoded gateway calls, each POSTing api and reqData fields to the
 * base URL. Login adds a fixed auth: 0 header, and postRequest takes a per-call auth header.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.data2.FsidDownloadsInfo;
import com.ixrarel.mobile.apiframework.model.data2.FsidUploadsInfo;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseLogin;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface MapiGatewayService {

    /**
     * Returns the gateway reply as plain text so the caller can parse it for whichever api was
     * named. A null api or reqData leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("./")
    Observable<String> proxyRequest(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 获取下载链接
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<FsidDownloadsInfo>> getDownloadUrlByFsid(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 获取上传链接
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<FsidUploadsInfo>> getUploadUrlByFsid(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 登录
     */
    @Headers("auth: 0")
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseLogin> login(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 通过网关发送带auth请求头的业务请求
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody> postRequest(@Header("auth") String auth, @Field("api") String api, @Field("reqData") String reqData);


}
