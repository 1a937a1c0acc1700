/*
 * An auth check, a mail digest POST, and five pass-through methods that send caller-built requests
 * to any URL. The pass-through methods return Calls with the body as a String, which the caller
 * must execute or enqueue.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.data2.IdsData;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 旧网关服务相关http请求接口定义类
 */
public interface MgwCommonService {
    @GET("common/checkAuth.json")
    Observable<BaseResult<Object>> checkAuth();

    /**
     * IdsData goes through the body converter here, while MapiGatewayApi.getMailSummaryMsg sends
     * the same type as a form field.
     */
    @POST("mailbox/mail/getMailDigest")
    Observable<String> getMailSummaryMsg(@Body IdsData reqData);

    /**
     * An absolute Url replaces the base URL, and a relative one is resolved against it. A null
     * header map, key or value throws IllegalArgumentException.
     */
    @GET
    Call<String> getJsRequest(@Url String url, @HeaderMap Map<String, String> headers);

    @PATCH
    Call<String> patchJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @POST
    Call<String> postJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @PUT
    Call<String> putJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * The generic HTTP annotation with hasBody set to true is needed because Retrofit's DELETE
     * annotation does not allow a body.
     */
    @HTTP(method = "DELETE", hasBody = true)
    Call<String> delJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);
}
