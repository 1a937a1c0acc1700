/*
 * Declares the Retrofit contract for the ecircle endpoints plus one common/checkAuth call. They
 * cover auth checks, unread counts, region and industry lookups, company logos, posting, deleting
 * and liking dynamics, and download URL and fsid queries. Each method returns an RxJava 1
 * Observable of BaseResult, whose type argument decides how the payload is parsed.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.data.AreaResponse;
import com.ixrarel.mobile.apiframework.model.data.CidRequest;
import com.ixrarel.mobile.apiframework.model.data.DownloadRequest;
import com.ixrarel.mobile.apiframework.model.data.DownloadUrlList;
import com.ixrarel.mobile.apiframework.model.data.DynamicInfo;
import com.ixrarel.mobile.apiframework.model.data.DynamicRequest;
import com.ixrarel.mobile.apiframework.model.data.EauthStatus;
import com.ixrarel.mobile.apiframework.model.data.FileListResponse;
import com.ixrarel.mobile.apiframework.model.data.IndustryResponse;
import com.ixrarel.mobile.apiframework.model.data.SysAdminInfo;
import com.ixrarel.mobile.apiframework.model.data.UnreadCounts;
import com.ixrarel.mobile.apiframework.model.data.UploadInfo;
import com.ixrarel.mobile.apiframework.model.data.VersionRequest;
import com.ixrarel.mobile.apiframework.model.data.ArticleBody;
import com.ixrarel.mobile.apiframework.model.data.ImageBase64Info;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * ECircle Api
 */
public interface ECircleApiService {
    @GET("ecircle/checkEcircleAuth.json")
    Observable<BaseResult<EauthStatus>> checkEcircleAuth();

    /**
     * The path sits under common/ rather than ecircle/, so it resolves against the same base URL
     * but a different directory.
     */
    @GET("common/checkAuth.json")
    Observable<BaseResult<SysAdminInfo>> checkAuth();

    @GET("ecircle/getCommentMention.json")
    Observable<BaseResult<UnreadCounts>> getCommentMention();

    /**
     * The region and industry lookups share the VersionRequest body type and differ only in
     * endpoint and result type.
     */
    @POST("ecircle/region.json")
    Observable<BaseResult<AreaResponse>> getAreaData(@Body VersionRequest request);

    @POST("ecircle/companyIndustry.json")
    Observable<BaseResult<IndustryResponse>> getIndustryData(@Body VersionRequest request);

    /**
     * The logo arrives as ImageBase64Info for the CidRequest sent.
     */
    @POST("ecircle/getCompanyLogo.json")
    Observable<BaseResult<ImageBase64Info>> getCompanyIconBase64(@Body CidRequest request);


    /**
     * delPraiseDynamic, deleteDynamic, initDynamic and praiseDynamic use a raw BaseResult, so
     * their replies parse without a typed payload.
     */
    @POST("ecircle/delPraise.json")
    Observable<BaseResult> delPraiseDynamic(@Body DynamicRequest request);

    @POST("ecircle/del.json")
    Observable<BaseResult> deleteDynamic(@Body DynamicRequest request);

    @GET("ecircle/initDynamic.json")
    Observable<BaseResult> initDynamic();

    /**
     * Posting an ArticleBody yields a DynamicInfo payload.
     */
    @POST("ecircle/addDynamic.json")
    Observable<BaseResult<DynamicInfo>> sendDynamic(@Body ArticleBody request);

    @POST("ecircle/praise.json")
    Observable<BaseResult> praiseDynamic(@Body DynamicRequest request);

    @POST("ecircle/querydownurl.json")
    Observable<BaseResult<DownloadUrlList>> getDownLoadUrls(@Body DownloadRequest request);

    /**
     * The request parameter is typed FileListResponse, and the payload is a concrete ArrayList of
     * UploadInfo rather than a List.
     */
    @POST("ecircle/queryFsid.json")
    Observable<BaseResult<ArrayList<UploadInfo>>> getUpLoadFsids(@Body FileListResponse request);
}
