/*
 * Endpoints that pull app configuration: feature switches, ad lists, APK update and H5 resource
 * version info, URL lists, data-collection settings, extra data, helper config, logo resources and
 * snapshot info. One more endpoint uploads collected logs. Paths are relative to the base URL
 * except in postMsLog and getLogoResource, which post to a caller-supplied Url. Each method
 * returns an Observable, so nothing is sent until it is subscribed. Every reply is parsed straight
 * into its own model rather than a shared wrapper, and a null body argument makes Retrofit throw
 * IllegalArgumentException.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.data2.AdvertInfo;
import com.ixrarel.mobile.apiframework.model.data2.AppUpdateInfo;
import com.ixrarel.mobile.apiframework.model.data2.ExtraAppData;
import com.ixrarel.mobile.apiframework.model.data2.H5IncUpgradeInfo;
import com.ixrarel.mobile.apiframework.model.data2.ImageVersionInfo;
import com.ixrarel.mobile.apiframework.model.data2.IxrarelHelpConfigData;
import com.ixrarel.mobile.apiframework.model.data2.RepMsConfig;
import com.ixrarel.mobile.apiframework.model.data2.RepMsLog;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotReqData;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotRespData;
import com.ixrarel.mobile.apiframework.model.data2.StaticUrlInfo;
import com.ixrarel.mobile.apiframework.model.data2.config.AdsRequest;
import com.ixrarel.mobile.apiframework.model.data2.config.AdsResponse;
import com.ixrarel.mobile.apiframework.model.data2.config.DeviceInfo2;
import com.ixrarel.mobile.apiframework.model.data2.config.ModuleConfig;
import com.ixrarel.mobile.apiframework.model.data2.config.ModuleList;
import com.ixrarel.mobile.apiframework.model.data2.config.ResourceKeys;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 安卓APP配置管理服务
 */
public interface MobiConfigService {
    /**
     * 获取Mobi的设置
     */
    @POST("getSwitch.json")
    Observable<ModuleConfig> getSwitchConfig(@Body DeviceInfo2 request);

    /**
     * 获取服务器广告列表v2
     */
    @POST("advert/v2/list.json")
    Observable<AdvertInfo> getAdsListV2(@Body AdsResponse request);

    /**
     * 获取最新版APK信息
     * lang 语言标记
     */
    @GET("mobile/getAndroidUpdate.json")
    Observable<AppUpdateInfo> getAndroidUpdate(@Query("appVersion") String appVersion, @Query("lang") String lang);

    /**
     * 获取最新H5增量资源信息
     */
    @POST("webapp/V2.0/getVer.json")
    Observable<H5IncUpgradeInfo> getH5ResV2(@Body ModuleList request);

    /**
     * 获取地址列表
     *
     * @param keys 模块名数组
     */
    @POST("addr/GetUrlList.json")
    Observable<StaticUrlInfo> getUrlList(@Body ResourceKeys keys);

    /**
     * 获取数据收集配置
     */
    @POST("func/getDCConfig.json")
    Observable<RepMsConfig> getDataCollectionConfig(@Body Map<String, String> type);

    /**
     * 上传数据收集日志
     */
    @POST
    Observable<RepMsLog> postMsLog(@Url String col_host, @Body RequestBody files);

    /**
     * 获取额外的配置数据
     */
    @GET("func/GetAdditionalData.json")
    Observable<ExtraAppData> getExtraAppData(@Query("ver") String ver);

    /**
     * A GET with ver as a query parameter, the same shape as getExtraAppData. A null ver omits the
     * parameter entirely rather than sending an empty value.
     */
    @GET("optbiz/GetIxrarelHelper.json")
    Observable<IxrarelHelpConfigData> getIxrarelHelperConfig(@Query("ver") String ver);

    /**
     * 获取logo资源
     */
    @POST
    Observable<ImageVersionInfo> getLogoResource(@Url String url,
                                                 @Body AdsRequest params);

    /**
     * 获取屏幕快照信息
     */
    @POST("snapshot/getSnapshot.json")
    Observable<SnapShotRespData> getSnapshot(@Body SnapShotReqData snapShot);
}
