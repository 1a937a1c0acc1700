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

import q.c.a_2;
import q.c.o_2;

import rx.Observable;

/**
 * Every result is a MgtBaseResult, so codes 600 and 100 are retried when RetryCallAdapterFactory
 * is installed.
 */
public interface EncApiService {
    /*查找企业*/
    @o_2(a = "enc/SearchCorp.json")
    Observable<MgtBaseResult<EncSearchCorp>> searchCorp(@a_2 EncSearchCorpBody body);

    /*获取企业关联信息列表*/
    @o_2(a = "enc/friendCompanyList.json")
    Observable<MgtBaseResult<EncCorpPage>> encList(@a_2 EncPagedQueryBody body);

    /*查找用户*/
    @o_2(a = "enc/SearchUser.json")
    Observable<MgtBaseResult<EncSearchUser>> searchUser(@a_2 EncSearchUserBody body);

    /*申请添加企业*/
    @o_2(a = "enc/ApplyAddCorp.json")
    Observable<MgtBaseResult<EncApplyAddCorp>> applyAddCorp(@a_2 EncApplyAddCorpBody body);

    /*申请添加用户*/
    @o_2(a = "enc/ApplyAddUser.json")
    Observable<MgtBaseResult<EncApplyAddUser>> applyAddUser(@a_2 EncApplyAddUserBody body);

    /*回复申请添加企业请求*/
    @o_2(a = "enc/agreeOrReject.json")
    Observable<MgtBaseResult<EncResult>> agreeOrRejectApplyJoinOpenUser(@a_2 EncApplyRequestBody body);

    /**
     * Even this argument-free query posts a body, the EncEmptyBody.
     */
    @o_2(a = "enc/AdminUserList.json")
    Observable<MgtBaseResult<EncAdminUserList>> getAdminUserList(@a_2 EncEmptyBody body);

    @o_2(a = "enc/OpenUserToEnc.json")
    Observable<MgtBaseResult<EncOpenUserToEnc>> openUserToEnc(@a_2 EncOpenUserToEncBody body);

    /*重新选择企业号*/
    @o_2(a = "enc/RestoreEnc.json")
    Observable<MgtBaseResult<EncRestoreEnc>> restoreCorp(@a_2 EncRestoreEncBody body);

    /*重新绑定员工*/
    @o_2(a = "enc/RestoreEncUser.json")
    Observable<MgtBaseResult<EncRestoreEncUser>> restoreEncUser(@a_2 EncRestoreEncUserBody body);


    /**
     * Returns only a status object for the join request.
     */
    @o_2(a = "enc/applyJoinOpenUser.json")
    Observable<MgtBaseResult<EncStatus>> applyJoinOpenUser(@a_2 EncApplyTargetBody encApplyTargetBody);

}
