/*
 * POST endpoints, relative to the base URL except for company news. They fetch permissions, user
 * photos, channel details, user info, server time and app info, fetch company news, and upload
 * recommendations and feedback. Each reply is wrapped in MgtBaseResult typed by its expected
 * payload, and request bodies are serialized by the configured converter.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.mgt.MgtAppList;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtChannelListDetail;
import com.ixrarel.mobile.apiframework.model.mgt.MgtCompanyNews;
import com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtEncPermission;
import com.ixrarel.mobile.apiframework.model.mgt.MgtRecommendPhone;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUserPhoto;
import com.ixrarel.mobile.apiframework.model.mgt.InvalidTokenBase;
import com.ixrarel.mobile.apiframework.model.mgt.body.AppIdsBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.ChannelListBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.FeedbackBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.NewsListBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.UserInfoBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.UserPhotoBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 旧屁股Common服务相关http请求接口定义类
 */
public interface MgtCommonService {

    /**
     * 获取权限信息
     */
    @POST("perm/PermRequest.json")
    Observable<MgtBaseResult<MgtEncPermission>> getPerm();

    @POST("common/GetUserHeadPic.json")
    Observable<MgtBaseResult<MgtUserPhoto>> getUserPhoto(@Body UserPhotoBody body);

    /**
     * Besides the body, tracker and ver go in the query string, and a null value omits that
     * parameter.
     */
    @POST("channel/GetChannelDetailRequest.json")
    Observable<MgtBaseResult<MgtChannelListDetail>> getChannelDetail(@Body ChannelListBody body, @Query("tracker") String tracker, @Query("ver") String ver);

    /**
     * The payload is typed as Object, so the user info is left untyped for the caller to
     * interpret.
     */
    @POST("common/GetUserInfo.json")
    Observable<MgtBaseResult<Object>> getVcard(@Body UserInfoBody body);

    /**
     * This POST has no body parameter, so Retrofit sends an empty request body, because POST
     * requires one.
     */
    @POST("common/GetServerTime.json")
    Observable<MgtBaseResult<MgtEmptyInfo>> getServerTime();

    @POST("recommend/RecommendPhone.json")
    Observable<MgtBaseResult<MgtRecommendPhone>> recommendUser(@Body MgtRecommendPhone body);

    @POST("feedback/UploadFeedbackRequest.json")
    Observable<MgtBaseResult<InvalidTokenBase>> sendFeedback(@Body FeedbackBody body);

    @POST("common/GetAppInfo.json")
    Observable<MgtBaseResult<MgtAppList>> getAppInfo(@Body AppIdsBody body);

    /**
     * An absolute URL in the annotation overrides the base URL, so this request goes to a
     * different host from the rest of this interface.
     */
    @POST("http://www.news-portal.example/companynews/GetCompanyNewsRequest.json")
    Observable<MgtBaseResult<MgtCompanyNews>> getCompanyNews(@Body NewsListBody body);
}
