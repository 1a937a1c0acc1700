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

import q.c.a_2;
import q.c.f_2;
import q.c.o_2;

import rx.Observable;

/**
 * ECircle Api
 */
public interface ECircleApiService {
    /**
     * The endpoints below return BaseResult, so they are not subject to the MgtBaseResult retry
     * codes.
     */
    @f_2(a = "ecircle/checkEcircleAuth.json")
    Observable<BaseResult<EauthStatus>> checkEcircleAuth();

    /**
     * Lives under the common path, not under ecircle.
     */
    @f_2(a = "common/checkAuth.json")
    Observable<BaseResult<SysAdminInfo>> checkAuth();

    @f_2(a = "ecircle/getCommentMention.json")
    Observable<BaseResult<UnreadCounts>> getCommentMention();

    /**
     * The region and industry data are requested with a version, which lets the server answer
     * relative to it.
     */
    @o_2(a = "ecircle/region.json")
    Observable<BaseResult<AreaResponse>> getAreaData(@a_2 VersionRequest request);

    @o_2(a = "ecircle/companyIndustry.json")
    Observable<BaseResult<IndustryResponse>> getIndustryData(@a_2 VersionRequest request);

    /**
     * The logo arrives as base64 text inside the JSON, not as an image stream.
     */
    @o_2(a = "ecircle/getCompanyLogo.json")
    Observable<BaseResult<ImageBase64Info>> getCompanyIconBase64(@a_2 CidRequest request);


    /**
     * Raw BaseResult: no data payload is typed for these actions.
     */
    @o_2(a = "ecircle/delPraise.json")
    Observable<BaseResult> delPraiseDynamic(@a_2 DynamicRequest request);

    @o_2(a = "ecircle/del.json")
    Observable<BaseResult> deleteDynamic(@a_2 DynamicRequest request);

    @f_2(a = "ecircle/initDynamic.json")
    Observable<BaseResult> initDynamic();

    @o_2(a = "ecircle/addDynamic.json")
    Observable<BaseResult<DynamicInfo>> sendDynamic(@a_2 ArticleBody request);

    @o_2(a = "ecircle/praise.json")
    Observable<BaseResult> praiseDynamic(@a_2 DynamicRequest request);

    /**
     * The endpoint path casing is querydownurl, which differs from the method name.
     */
    @o_2(a = "ecircle/querydownurl.json")
    Observable<BaseResult<DownloadUrlList>> getDownLoadUrls(@a_2 DownloadRequest request);

    /**
     * The request type is named FileListResponse even though it is sent as the body.
     */
    @o_2(a = "ecircle/queryFsid.json")
    Observable<BaseResult<ArrayList<UploadInfo>>> getUpLoadFsids(@a_2 FileListResponse request);
}
