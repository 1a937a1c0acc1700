package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.entity.mgw.DownloadUrlData;
import com.ixrarel.mobile.apiframework.entity.mgw.GatewayResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.LoginResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取Gateway信息的API
 */
public interface MgwGatewayService {

    /**
     * proxy server
     */
    @FormUrlEncoded
    @POST("./")
    public Observable<String> proxyRequest(@Field("api") String api, @Field("reqData") String data);

    /**
     * 登录
     */
    @FormUrlEncoded
    @Headers("auth: 0")
    @POST("./")
    public Observable<LoginResponse> login(@Field("api") String api, @Field("reqData") String data);

    /**
     * 通用请求
     */
    @FormUrlEncoded
    @POST("./")
    public Observable<GatewayResponse> postRequest(@Header("auth") String token, @Field("api") String api,
        @Field("reqData") String reqData);

    /**
     * 获取下载链接
     */
    @FormUrlEncoded
    @POST("./")
    public Observable<GatewayResponse<DownloadUrlData>> getDownloadUrlByFsid(@Header("auth") String token, @Field("api") String api,
        @Field("reqData") String fsid);
}
