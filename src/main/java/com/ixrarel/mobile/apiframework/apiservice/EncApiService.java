/*
 * Declares the Retrofit contract for the enc endpoints, which search, link, apply for, answer and
 * restore company and user relations. Each endpoint pairs one body type from the encrypted.body
 * package with one result type from the enc package. Unlike the other services, every reply is
 * wrapped in MgtBaseResult rather than BaseResult. That matters where RetryCallAdapterFactory is
 * installed, because it checks MgtBaseResult codes and may re-send a call whose code is 600 or
 * 100.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.enc.EncApplyAddCorp;
import com.ixrarel.mobile.apiframework.model.enc.EncApplyAddUser;
import com.ixrarel.mobile.apiframework.model.enc.EncAdminUserList;
import com.ixrarel.mobile.apiframework.model.enc.EncCorpPage;
import com.ixrarel.mobile.apiframework.model.enc.EncOpenUserToEnc;
import com.ixrarel.mobile.apiframework.model.enc.EncResult;
import com.ixrarel.mobile.apiframework.model.enc.EncRestoreEnc;
import com.ixrarel.mobile.apiframework.model.enc.EncRestoreEncUser;
import com.ixrarel.mobile.apiframework.model.enc.EncSearchCorp;
import com.ixrarel.mobile.apiframework.model.enc.EncSearchUser;
import com.ixrarel.mobile.apiframework.model.enc.EncStatus;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyRequestBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncOpenUserToEncBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyAddCorpBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyAddUserBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyTargetBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncEmptyBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncPagedQueryBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncRestoreEncBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncRestoreEncUserBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncSearchCorpBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncSearchUserBody;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths mix leading-capital names such as SearchCorp.json with camel-case ones such as
 * friendCompanyList.json. They are sent exactly as written, so each must keep its case.
 */
public interface EncApiService {
    /*查找企业*/
    @POST("enc/SearchCorp.json")
    Observable<MgtBaseResult<EncSearchCorp>> searchCorp(@Body EncSearchCorpBody body);

    /*获取企业关联信息列表*/
    @POST("enc/friendCompanyList.json")
    Observable<MgtBaseResult<EncCorpPage>> encList(@Body EncPagedQueryBody body);

    /*查找用户*/
    @POST("enc/SearchUser.json")
    Observable<MgtBaseResult<EncSearchUser>> searchUser(@Body EncSearchUserBody body);

    /*申请添加企业*/
    @POST("enc/ApplyAddCorp.json")
    Observable<MgtBaseResult<EncApplyAddCorp>> applyAddCorp(@Body EncApplyAddCorpBody body);

    /*申请添加用户*/
    @POST("enc/ApplyAddUser.json")
    Observable<MgtBaseResult<EncApplyAddUser>> applyAddUser(@Body EncApplyAddUserBody body);

    /*回复申请添加企业请求*/
    @POST("enc/agreeOrReject.json")
    Observable<MgtBaseResult<EncResult>> agreeOrRejectApplyJoinOpenUser(@Body EncApplyRequestBody body);

    /**
     * Even with nothing to send, the call posts an EncEmptyBody, so the server still receives a
     * request body.
     */
    @POST("enc/AdminUserList.json")
    Observable<MgtBaseResult<EncAdminUserList>> getAdminUserList(@Body EncEmptyBody body);

    /**
     * The result is parsed as EncOpenUserToEnc inside the same MgtBaseResult wrapper as the other
     * calls.
     */
    @POST("enc/OpenUserToEnc.json")
    Observable<MgtBaseResult<EncOpenUserToEnc>> openUserToEnc(@Body EncOpenUserToEncBody body);

    /*重新选择企业号*/
    @POST("enc/RestoreEnc.json")
    Observable<MgtBaseResult<EncRestoreEnc>> restoreCorp(@Body EncRestoreEncBody body);

    /*重新绑定员工*/
    @POST("enc/RestoreEncUser.json")
    Observable<MgtBaseResult<EncRestoreEncUser>> restoreEncUser(@Body EncRestoreEncUserBody body);


    /**
     * Returns EncStatus, unlike agreeOrRejectApplyJoinOpenUser, which posts to agreeOrReject.json
     * and returns EncResult.
     */
    @POST("enc/applyJoinOpenUser.json")
    Observable<MgtBaseResult<EncStatus>> applyJoinOpenUser(@Body EncApplyTargetBody encApplyTargetBody);

}
