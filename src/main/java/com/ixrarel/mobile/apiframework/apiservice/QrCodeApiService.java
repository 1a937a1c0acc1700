package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.group.CheckUrlInfo;
import com.ixrarel.mobile.apiframework.model.group.GroupIdRequest;
import com.ixrarel.mobile.apiframework.model.group.GroupTypeRequest;
import com.ixrarel.mobile.apiframework.model.group.QrCodeDetail;
import com.ixrarel.mobile.apiframework.model.group.QrCodeInfo;
import com.ixrarel.mobile.apiframework.model.group.QrCodeStamp;
import com.ixrarel.mobile.apiframework.model.group.QrScanResult;
import com.ixrarel.mobile.apiframework.model.group.VersionHolder;
import com.ixrarel.mobile.apiframework.model.group.VersionUrls;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Requests that need authorization pass it in the "querytoken" header, not the auth header used
 * elsewhere.
 */
public interface QrCodeApiService {

    /**
     * 查看url是什么类型的
     *
     * @param checkUrl 要查看的url
     * @return result
     */
    @POST("qr/checkQRUrl.json")
    Observable<BaseResult<QrScanResult>> checkUrl(@Body CheckUrlInfo checkUrl);

    /**
     * 创建群二维码
     *
     * @param token   token
     * @param groupId 群id
     * @return result
     */
    @POST("qr/generate.json")
    Observable<BaseResult<QrCodeStamp>> getGroupQrGenerate(@Header("querytoken") String token, @Body GroupIdRequest groupId);

    /**
     * 创建多种类型二维码
     *
     * @param token       token
     * @param requestBody 请求参数
     * @return result
     */
    @POST("qr/generate.json")
    Observable<BaseResult<QrCodeStamp>> getQrGenerate(@Header("querytoken") String token, @Body GroupTypeRequest requestBody);

    /**
     * 获取指定二维码的内容
     *
     * @param baseUrl querytoken请求头
     * @param url     url
     * @return result
     */
    @GET
    Observable<BaseResult<QrCodeInfo>> getQRCodeBusiness(@Header("querytoken") String baseUrl, @Url String url);

    /**
     * 个人名片二维码
     *
     * @param baseUrl querytoken请求头
     * @param url     拼接信息的地址
     * @param aid     个人Id
     * @param did     唯一设备编号
     * @return result
     */
    @GET
    Observable<BaseResult<QrCodeInfo>> getQRCodeBusinessForPersonal(@Header("querytoken") String baseUrl, @Url String url, @Query("aid") String aid, @Query("did") String did);

    /**
     * 获取扫码登录的数据
     *
     * @param baseUrl querytoken请求头
     * @param url     qr_url
     */
    @GET
    Observable<BaseResult<QrCodeDetail>> getQRCodeLoginInfo(@Header("querytoken") String baseUrl, @Url String url);

    /**
     * 获取网络过滤相关的二维码
     *
     * @param versionHolder 版本信息
     * @return result
     */
    @POST("qr/getQRHostList.json")
    Observable<BaseResult<VersionUrls>> getNetFilterQr(@Body VersionHolder versionHolder);
}
