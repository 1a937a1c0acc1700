package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.entity.mgw.AdsListResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.AdxResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.AndroidUpdateResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.DataCollectionConfigResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.ExtraAppDataResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.H5ResResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.MsLogResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.UrlListResponse;
import com.ixrarel.mobile.apiframework.entity.mgw.request.AdsListRequest;
import com.ixrarel.mobile.apiframework.entity.mgw.request.AdxRequest;
import com.ixrarel.mobile.apiframework.entity.mgw.request.H5ResRequest;
import com.ixrarel.mobile.apiframework.entity.mgw.request.UrlListRequest;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * App配置接口
 */
public interface MgwConfigService {

    /**
     * 获取H5更新信息
     */
    @POST("webapp/V2.0/getVer.json")
    public Observable<H5ResResponse> getH5ResV2(@Body H5ResRequest reqBody);

    /**
     * 获取数据采集配置
     */
    @POST("func/getDCConfig.json")
    public Observable<DataCollectionConfigResponse> getDataCollectionConfig(@Body Map<String, String> options);

    /**
     * 获取原生客户端系统更新
     */
    @GET("mobile/getAndroidUpdate.json")
    public Observable<AndroidUpdateResponse> getAndroidUpdate(@Query("appVersion") String appVersion,
        @Query("lang") String lang);

    /**
     * 获取附加数据
     */
    @GET("func/GetAdditionalData.json")
    public Observable<ExtraAppDataResponse> getExtraAppData(@Query("ver") String version);

    /**
     * V2版广告列表查询
     */
    @POST("advert/v2/list.json")
    public Observable<AdsListResponse> getAdsListV2(@Body AdsListRequest request);

    /**
     * 查询 adxMgw 广告列表
     */
    @POST
    public Observable<AdxResponse> getAdx(@Url String url, @Query("adslot") String adslot, @Body AdxRequest AdxRequest,
        @Header("User-Agent") String mga_user_agent);

    /**
     * 获取服务器地址
     */
    @POST("addr/GetUrlList.json")
    public Observable<UrlListResponse> getUrlList(@Body UrlListRequest urlListRequest);

    /**
     * 日志服务
     */
    @POST
    public Observable<MsLogResponse> postMsLog(@Url String url, @Body RequestBody msLogRequest);
}
