/*
 * Retrofit endpoints for password login, token exchange, QR-code login confirmation, sub-account
 * switching and listing, fan info, and H5 pass-through requests to arbitrary URLs. Several
 * endpoints come in pairs on one path. The Observable form sends only when subscribed, while the
 * Sync form returns a Call that the caller runs with execute() or enqueue(). Identity travels in
 * the x-auth-token, x-uid, x-cid, x-aid and x-sid headers, and Retrofit omits any of these whose
 * argument is null.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.mobile.apiframework.model.account.FansInfoResponse;
import com.ixrarel.mobile.apiframework.model.account.LoginRequest;
import com.ixrarel.mobile.apiframework.model.account.LoginResponse;
import com.ixrarel.mobile.apiframework.model.account.SubAccountToken;
import com.ixrarel.mobile.apiframework.model.account.SubAccountsResponse;
import com.ixrarel.mobile.apiframework.model.account.TokenRequest;
import com.ixrarel.mobile.apiframework.model.account.TokenResponse;
import com.ixrarel.mobile.apiframework.model.account.ApiKey;
import com.ixrarel.mobile.apiframework.model.account.UserIdHolder;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Janus相关服务
 */
public interface JanusService {

    /**
     * 登录用户, 服务器验证用户名/密码，并获取用户数据
     *
     * @param request 登录请求字段
     * @return 登录成功所返回信息
     */
    @POST("/auth/v1/oauth2/internalToken")
    @Headers({"Content-Type: application/json", "auth: 0"})
    Observable<LoginResponse> verifyAccount(@Body LoginRequest request);

    /**
     * Call twin of verifyAccount with the same path, headers and body. A Call can run only once,
     * so clone it to retry.
     */
    @POST("/auth/v1/oauth2/internalToken")
    @Headers({"Content-Type: application/json", "auth: 0"})
    Call<LoginResponse> verifyAccountSync(@Body LoginRequest request);

    /**
     * 换取token
     *
     * @param request 刷新token请求信息
     * @return 新token信息
     */
    @POST("/auth/v1/oauth2/token")
    @Headers({"Content-Type: application/json", "auth: 0"})
    Observable<TokenResponse> grantOauthToken(@Body TokenRequest request);

    /**
     * Call twin of grantOauthToken. A null request makes Retrofit throw IllegalArgumentException
     * rather than send an empty body.
     */
    @POST("/auth/v1/oauth2/token")
    @Headers({"Content-Type: application/json", "auth: 0"})
    Call<TokenResponse> grantOauthTokenSync(@Body TokenRequest request);

    /**
     * 扫码登录
     *
     * @param id 非固定参数值
     * @return 服务器返回的原始数据
     */
    @Headers("Content-Type: application/json")
    @POST("/qr/v1/login/qrcode:confirm")
    Observable<String> loginQRCode(@Header("x-auth-token") String token, @Body ApiKey id);

    /**
     * 切换子账户
     *
     * @param token x-auth-token
     * @param uid   uid
     * @param cid   cid
     * @param aid   aid
     * @param pu    sid
     * @param body  子账户token信息
     * @return 成功则返回BaseResponse2
     */
    @Headers({"Content-Type: application/json", "auth: 0"})
    @POST("/auth/v1/switchAccount")
    Observable<BaseResponse2> switchSubAccount(@Header("x-auth-token") String token, @Header("x-uid") String uid, @Header("x-cid") String cid, @Header("x-aid") String aid,
                                               @Header("x-sid") String pu, @Body SubAccountToken body);

    /**
     * 切换子账户
     *
     * @see #switchSubAccount(String, String, String, String, String, SubAccountToken)
     */
    @Headers({"Content-Type: application/json", "auth: 0"})
    @POST("/auth/v1/switchAccount")
    Call<BaseResponse2> switchSubAccountSync(@Header("x-auth-token") String token, @Header("x-uid") String uid, @Header("x-cid") String cid, @Header("x-aid") String aid,
                                             @Header("x-sid") String pu, @Body SubAccountToken body);

    /**
     * 获取子账户列表
     *
     * @param token     x-auth-token
     * @param uid       uid
     * @param cid       cid
     * @param loginType 登录类型
     */
    @Headers({"Content-Type: application/json", "auth: 0"})
    @GET("/account/v1/subAccounts")
    Call<SubAccountsResponse> getSubAccountsSync(@Header("x-auth-token") String token, @Header("x-uid") String uid, @Header("x-cid") String cid, @Query("login_val") String loginType);

    /**
     * The aid fills the path segment before ':fansInfo', so aid 42 gives
     * /fans/v1/users/42:fansInfo. The value is URL-encoded, and a null aid throws
     * IllegalArgumentException.
     */
    @GET("/fans/v1/users/{aid}:fansInfo")
    Observable<FansInfoResponse> getFansInfo(@Path("aid") String aid);

    /**
     * The path takes the aid argument, while the body carries a separate user id holder. The reply
     * is returned unparsed as a String.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/fans/v1/users/{user_id}:setRead")
    Observable<String> setFansRead(@Path("user_id") String aid, @Body UserIdHolder userId);

    /**
     * An absolute Url argument replaces the base URL, and a relative one is resolved against it.
     * The fixed reqType:H5 header is sent alongside every header-map entry. A null map, key or
     * value throws IllegalArgumentException.
     */
    @Headers("reqType:H5")
    @GET
    Observable<String> getJsRequest(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * The caller's RequestBody is sent without conversion, so its own media type sets the
     * Content-Type.
     */
    @Headers("reqType:H5")
    @PATCH
    Observable<String> patchJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @Headers("reqType:H5")
    @POST
    Observable<String> postJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @Headers("reqType:H5")
    @PUT
    Observable<String> putJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * The generic HTTP annotation is used because Retrofit's DELETE annotation cannot carry a
     * body. Setting hasBody to true lets the RequestBody go with the DELETE.
     */
    @Headers("reqType:H5")
    @HTTP(method = "DELETE", hasBody = true)
    Observable<String> delJsRequest(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);


}
