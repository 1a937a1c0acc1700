/*
 * Builds request bodies for the ENC service calls and subscribes a callback that turns each reply
 * into an EventBus event. The numbered calls wrap their input in a SendDataBean. Its type later
 * selects the branch in EncResultCallback, and its data is the same object that branch fills with
 * the reply. The open-user calls use TaggedCallback or AgreeJoinOpenUserCallback, keyed by a
 * string tag instead. Every request is subscribed on the RxJava io scheduler, and no observeOn is
 * applied here, so this class does not move callbacks to another thread.
 */
package com.ixrarel.enc.request;

import cn.dalderel.nuwa.Hack;

import bean.SendDataBean;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.GroupEvent;
import com.ixrarel.cache.model.TextRecord;
import com.ixrarel.cache.model.TimeRecord;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.apiservice.EncApiService;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyAddCorpBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyAddUserBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyRequestBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyTargetBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncEmptyBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncPagedQueryBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncRestoreEncBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncRestoreEncUserBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncSearchCorpBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncSearchUserBody;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncSearchUserInfoBody;

import java.util.ArrayList;
import java.util.List;

/**
 * ENC模块的请求接口，提供单位搜索、申请、找回以及用户搜索、添加、找回等调用，结果通过EventBus返回。<br>
 */
public class EncApi {
    /**
     * Every request goes through this service, which is set once in the constructor.
     */
    EncApiService service;

    public EncApi(EncApiService encService) {
        service = encService;
        // 引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The type must match a case in EncResultCallback.handleResult; a type with no case gets no
     * event on success.
     */
    public SendDataBean createRequest(int type, Object data) {
        SendDataBean resultData = new SendDataBean();
        resultData.type = type;
        resultData.data = data;
        return resultData;
    }

    /**
     * 向服务器请求管理员用户列表.
     */
    public void loadAdminUsers() {

        EncEmptyBody body = new EncEmptyBody();
        // The empty body is also stored as data; the 12289 branch of the callback ignores that
        // data and builds a new list from the reply.
        SendDataBean data = createRequest(12289, body);
        EncResultCallback callback = new EncResultCallback(data);

        service.getAdminUserList(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    /**
     * 向服务器搜索单位信息
     *
     * @param event 保存数据的bean，不能为空。
     */
    public void searchCorp(GroupEvent event) {
        EncSearchCorpBody body = new EncSearchCorpBody();
        body.setType(event.type);
        body.setValue(event.keyword);
        body.setPageNum(event.pageIndex);
        body.setPageMax(event.pageSize);
        body.setSearchResultCids(event.loadedIds);

        // The event itself, not the body, is stored as data, so the callback writes the reply's
        // paging fields and results back into this same GroupEvent.
        SendDataBean data = createRequest(12290, event);
        EncResultCallback callback = new EncResultCallback(data);

        service.searchCorp(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    /**
     * 向服务器申请添加单位
     *
     * @param data 请求的数据，不能为空
     */
    public void applyAddCorp(TimeRecord data) {
        EncApplyAddCorpBody body = new EncApplyAddCorpBody();
        // endTime carries the destination id and startTime the source id. The callback overwrites
        // both fields with the ids from the reply.
        body.setDestCid(data.endTime);
        body.setSourceCid(data.startTime);
        body.setAuthenInfo(data.label);

        SendDataBean send = createRequest(12291, data);
        EncResultCallback callback = new EncResultCallback(send);

        service.applyAddCorp(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    /**
     * 向服务器请求找回单位
     *
     * @param data 请求的数据，不能为空
     */
    public void restoreCorp(TimeRecord data) {
        EncRestoreEncBody body = new EncRestoreEncBody();
        body.setDestCid(data.endTime);
        body.setSourceCid(data.startTime);

        SendDataBean send = createRequest(12292, data);
        EncResultCallback callback = new EncResultCallback(send);

        service.restoreCorp(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    // 查询用户
    public void searchUser(List<ContactItem> contactItems) {
        EncSearchUserBody body = new EncSearchUserBody();
        for (ContactItem contactItem : contactItems) {
            EncSearchUserInfoBody encSearchUserInfoBody = new EncSearchUserInfoBody();
            encSearchUserInfoBody.setType(contactItem.type);
            encSearchUserInfoBody.setQueryPerm(contactItem.queryPerm);
            encSearchUserInfoBody.setValue(contactItem.value);
            // The list is created only when the first item arrives, so an empty input adds nothing
            // to the body here.
            if (body.getSearchList() == null) {
                body.setSearchList(new ArrayList<EncSearchUserInfoBody>());
            }
            body.getSearchList().add(encSearchUserInfoBody);
        }

        // The caller's list is kept as data so the callback can update its entries by position:
        // the i-th result updates the i-th item.
        SendDataBean send = createRequest(12293, contactItems);
        EncResultCallback callback = new EncResultCallback(send);

        service.searchUser(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void applyAddUser(TextRecord data) {
        EncApplyAddUserBody body = new EncApplyAddUserBody();
        // title, summary and content map to source jid, dest jid and auth info. The callback later
        // overwrites title and summary from the reply.
        body.setSourceJid(data.title);
        body.setDestJid(data.summary);
        body.setAuthenInfo(data.content);

        SendDataBean send = createRequest(12294, data);
        EncResultCallback callback = new EncResultCallback(send);
        service.applyAddUser(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void restoreEncUser(TextRecord data) {
        EncRestoreEncUserBody body = new EncRestoreEncUserBody();
        body.setSourceJid(data.title);
        body.setDestJid(data.summary);

        // The callback's branch for 12296 expects an EncRestoreEncUser body; any other body yields
        // a null payload.
        SendDataBean send = createRequest(12296, data);
        EncResultCallback callback = new EncResultCallback(send);
        service.restoreEncUser(body).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void applyJoinOpenUser(EncApplyTargetBody targets) {

        // No SendDataBean is built here. TaggedCallback posts the raw result under this tag and
        // turns a code 0 reply with no body into -2.
        final TaggedCallback cb = new TaggedCallback("enc_apply_join_openuser");

        service.applyJoinOpenUser(targets)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(cb);
    }

    /**
     * 获取未加入的托管列表
     *
     * @param startKey 开始的position
     * @param limit    请求的数量
     * @param account  账号
     * @param count    返回的个数
     */
    public void listEncUnjoined(String account, int startKey, int limit, int count) {

        final TaggedCallback cb = new TaggedCallback("enc_unjoined_enc_list");

        final EncPagedQueryBody body = new EncPagedQueryBody();
        body.setIndex(startKey);
        body.setPageSize(limit);
        body.setUid(account);
        // The type is fixed at 2 for this list. startKey goes to index, limit to pageSize, account
        // to uid and count to currPage.
        body.setType(2);
        body.setCurrPage(count);
        service.encList(body)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(cb);
    }

    public void agreeJoinOpenUser(ContactInfo contactInfo) {
        agreeOrRejectJoinOpenUser(contactInfo, true);
    }

    /**
     * The tag, the status sent and the callback's agreed flag all come from one boolean. That
     * single flag decides which event listeners receive and how code 3 is recorded.
     */
    private void agreeOrRejectJoinOpenUser(ContactInfo contactInfo,
                                           boolean agreed) {

        final String tag = agreed ? "enc_agree_join_openuser" : "enc_reject_join_openuser";

        final AgreeJoinOpenUserCallback cb =
            new AgreeJoinOpenUserCallback(tag);

        // The first element of the split sourceUrl is the target id sent to the server. The
        // callback gets displayName as its account and version as its user id.
        final String account = StringUtils.split(contactInfo.sourceUrl)[0];
        cb.setAccount(contactInfo.displayName);
        cb.setUserId(contactInfo.version);
        cb.setAgreed(agreed);

        final EncApplyRequestBody apply = new EncApplyRequestBody();
        apply.setRequestUid(contactInfo.nick);
        apply.setTargetCid(account);
        // 1 同意，2 拒绝
        apply.setStatus((agreed) ? 1 : 2);

        service.agreeOrRejectApplyJoinOpenUser(apply)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(cb);
    }
}
