/*
 * Gateway calls that all POST a form to the base URL itself, since "./" resolves to the base URL's
 * directory. They differ only in the api field naming the operation, the reqData payload and how
 * the reply is parsed. Callers pick a method by the result type they need: a raw String, a
 * GatewayResponseBody wrapping a model, GatewayResponseLogin or BaseResult. Overloads that take an
 * auth argument send it as an auth header, while login sends a fixed auth: 0 header instead.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.data2.ChannelThirdValue;
import com.ixrarel.mobile.apiframework.model.data2.FsidDownloadsInfo;
import com.ixrarel.mobile.apiframework.model.data2.FsidUploadsInfo;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseLogin;
import com.ixrarel.mobile.apiframework.model.data2.IdsData;
import com.ixrarel.mobile.apiframework.model.invitation.AccountVcardInfo;
import com.ixrarel.mobile.apiframework.model.invitation.AgreeInvitationResult;
import com.ixrarel.mobile.apiframework.model.invitation.InvitationListResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface MapiGatewayApi {
    // framework client service

    /**
     * 通过网关代理请求
     */
    @FormUrlEncoded
    @POST("./")
    Observable<String> proxyRequest(@Field("api") String apiName, @Field("reqData") String reqData);

    /**
     * 获取账户名片信息
     *
     * @param reqData post的数据
     * @return 账户信息
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<AccountVcardInfo>> getAccountInfo(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 获取下载链接
     *
     * @param reqData post的数据
     * @return 返回下载所需的信息
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<FsidDownloadsInfo>> getDownloadUrlByFsid(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 获取下载的链接
     *
     * @param auth    auth
     * @param api     下载的api
     * @param reqData post的数据
     * @return 下载的所需的数据
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<FsidDownloadsInfo>> getDownloadUrlByFsid(@Header("auth") String auth, @Field("api") String api, @Field("reqData") String reqData);

    /**
     * 提供给framework获取渠道用户信息
     *
     * @param reqData post的数据
     * @return 返回渠道用户的相关信息
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<ChannelThirdValue>> getChannelThirdDetail(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 获取上传链接
     *
     * @param reqData post的数据
     * @return 返回上传的所需信息
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<FsidUploadsInfo>> getUploadUrlByFsid(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 提供给框架进行登录
     */
    @Headers("auth: 0")
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseLogin> login(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 获取用户邀请列表信息
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<InvitationListResult>> getInvitationList(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * 提供给框架同意加入公司操作项
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<AgreeInvitationResult>> agreeInvitation(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * The reply is bound to the raw GatewayResponseBody type, so its payload is not mapped to any
     * specific model. The auth overload below returns text instead.
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody> postRequest(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * Same route as the two-argument postRequest, but it adds an auth header from the first
     * argument and returns the body as a String. A null auth drops the header instead of failing.
     */
    @FormUrlEncoded
    @POST("./")
    Observable<String> postRequest(@Header("auth") String auth, @Field("api") String api, @Field("reqData") String reqData);

    /**
     * The payload is typed as Object, so callers read only the wrapper fields and treat the locale
     * result as untyped.
     */
    @FormUrlEncoded
    @POST("./")
    Observable<GatewayResponseBody<Object>> setLocale(@Field("api") String api, @Field("reqData") String reqData);

    /**
     * Here reqData is an IdsData object rather than a String. A form field passes through
     * Retrofit's string converter, which by default calls toString(), so that method decides the
     * text sent.
     */
    @FormUrlEncoded
    @POST("./")
    Observable<BaseResult<String>> getMailSummaryMsg(@Field("api") String api, @Field("reqData") IdsData reqData);

}
