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

import r.e_2;

/**
 * ECircle Api
 */
public interface ECircleApiService {
    /**
     * The endpoints below return BaseResult, so they are not subject to the MgtBaseResult retry
     * codes.
     */
    @f_2(a = "ecircle/checkEcircleAuth.json")
    e_2<BaseResult<EauthStatus>> checkEcircleAuth();

    /**
     * Lives under the common path, not under ecircle.
     */
    @f_2(a = "common/checkAuth.json")
    e_2<BaseResult<SysAdminInfo>> checkAuth();

    @f_2(a = "ecircle/getCommentMention.json")
    e_2<BaseResult<UnreadCounts>> getCommentMention();

    /**
     * The region and industry data are requested with a version, which lets the server answer
     * relative to it.
     */
    @o_2(a = "ecircle/region.json")
    e_2<BaseResult<AreaResponse>> getAreaData(@a_2 VersionRequest request);

    @o_2(a = "ecircle/companyIndustry.json")
    e_2<BaseResult<IndustryResponse>> getIndustryData(@a_2 VersionRequest request);

    /**
     * The logo arrives as base64 text inside the JSON, not as an image stream.
     */
    @o_2(a = "ecircle/getCompanyLogo.json")
    e_2<BaseResult<ImageBase64Info>> getCompanyIconBase64(@a_2 CidRequest request);


    /**
     * Raw BaseResult: no data payload is typed for these actions.
     */
    @o_2(a = "ecircle/delPraise.json")
    e_2<BaseResult> delPraiseDynamic(@a_2 DynamicRequest request);

    @o_2(a = "ecircle/del.json")
    e_2<BaseResult> deleteDynamic(@a_2 DynamicRequest request);

    @f_2(a = "ecircle/initDynamic.json")
    e_2<BaseResult> initDynamic();

    @o_2(a = "ecircle/addDynamic.json")
    e_2<BaseResult<DynamicInfo>> sendDynamic(@a_2 ArticleBody request);

    @o_2(a = "ecircle/praise.json")
    e_2<BaseResult> praiseDynamic(@a_2 DynamicRequest request);

    /**
     * The endpoint path casing is querydownurl, which differs from the method name.
     */
    @o_2(a = "ecircle/querydownurl.json")
    e_2<BaseResult<DownloadUrlList>> getDownLoadUrls(@a_2 DownloadRequest request);

    /**
     * The request type is named FileListResponse even though it is sent as the body.
     */
    @o_2(a = "ecircle/queryFsid.json")
    e_2<BaseResult<ArrayList<UploadInfo>>> getUpLoadFsids(@a_2 FileListResponse request);
}
