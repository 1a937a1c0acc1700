/*
 * Sends review-related requests to the worklog service: reviewer lists, the feedback-to-reviewer
 * setting, adding and reading review comments, marking messages read, and two unread-status
 * lookups. Each method builds its URL and body, wraps them with a type code and the caller's model
 * object in a SendDataBean, and subscribes the service call on the io scheduler with a
 * WorklogResponseCallback. The callback routes the reply by that type code. Methods that pass null
 * as task data give the handler and error event nothing beyond the reply itself.
 */
package com.ixrarel.f.callback;

import android.support.v4.util.ArrayMap;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.log.AddReviewBody;
import com.ixrarel.mobile.apiframework.model.log.ReqReviewDetailBody;
import com.ixrarel.mobile.apiframework.model.log.ReqReviewedUsersBody;
import com.ixrarel.mobile.apiframework.model.log.SetMsgReadBody;
import com.ixrarel.mobile.apiframework.model.log.SetReviewAwokeBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;

import java.util.Map;

import bean.SendDataBean;

/**
 * 关于批阅的Api
 */
public class ReviewApi extends WorklogServiceBase {
    public ReviewApi(WorklogApiService service,WorklogDatabase database) {
        super(service,database);
    }

    /**
     * 获取批阅人员列表
     *
     * @param pageNo, 页码
     * @param pageMax, 每页大小，为0时取100
     */
    public void getReviewedUsers(int type, int pageNo, int pageMax, String version) {
        String url = buildUrl("worklog/GetReviewedUsersRequest.json");
        // type and version go into the constructor; paging is set separately below.
        ReqReviewedUsersBody usersBody = new ReqReviewedUsersBody(type, version);
        usersBody.setPageNo(pageNo);
        // A page size of 0 means "use the default". For example, getReviewedUsers(type, 1, 0, v)
        // sends pageMax 100, while a caller passing 20 sends 20 unchanged. Negative values are not
        // adjusted.
        if (pageMax == 0) {
            pageMax = 100;
        }
        usersBody.setPageMax(pageMax);
        // usersBody is both the request body and the task data, so the type-18 handler gets back
        // the exact request that was sent.
        SendDataBean task = createTask(18, usersBody, usersBody, url);
        service.getReviewUsers(usersBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 设置是否反馈给可批阅人
     *
     * @param settingItem 数据
     * @param isAwoke     设置是否反馈
     */
    public void setReviewAwoke(SettingItem settingItem, int isAwoke) {
        String url = buildUrl("worklog/SetReviewAwokeRequest.json");
        // Type 19 is the only type for which a 200 reply does not set the WorkLogState uploading
        // and paused flags in the callback.
        SetReviewAwokeBody awokeBody = new SetReviewAwokeBody(settingItem.jid, isAwoke);
        SendDataBean task = createTask(19, awokeBody, settingItem, url);
        service.setReviewAwoke(awokeBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 给别人评论/批阅
     *
     * @param groupInfo 评论数据
     */
    public void addReviewComment(GroupInfo groupInfo) {
        String url = buildUrl("worklog/AddWorkLogCommentRequest.json");
        // The log date is sent as a string of its numeric value, together with the group's jid and
        // colour.
        AddReviewBody reviewBody = new AddReviewBody(groupInfo.jid, StringUtils.valueOf(groupInfo.logDate), groupInfo.color);
        // On a network error, type 20 reads the task data as a GroupInfo and uses its state to
        // find and mark the matching pending message as failed, so groupInfo must not be null.
        SendDataBean task = createTask(20, reviewBody, groupInfo, url);
        service.addReview(reviewBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 获取评论/批阅
     *
     * @param groupInfo 详情数据
     */
    public void getReviewComment(GroupInfo groupInfo) {
        String url = buildUrl("worklog/GetWorkLogCommentRequest.json");
        // Sends jid, log date, record id and recordName with a fixed last argument of 0.
        ReqReviewDetailBody reviewDetailBody = new ReqReviewDetailBody(groupInfo.jid, StringUtils.valueOf(groupInfo.logDate), groupInfo.recordId, groupInfo.recordName, 0);
        SendDataBean task = createTask(50, reviewDetailBody, groupInfo, url);
        service.getReviewDetail(reviewDetailBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /***
     * 设置消息已读
     */
    public void setMessageRead(String jid, long planDate) {
        String url = buildUrl("worklog/SetReadRequest.json");
        SetMsgReadBody readBody = new SetMsgReadBody(jid);
        readBody.setLogDate(StringUtils.valueOf(planDate));
        // allMsg is fixed at 1 for every call from this method.
        readBody.setAllMsg(1);
        // The task data is null, so on a network error the generic event for type 21 carries null.
        SendDataBean task = createTask(21, readBody, null, url);
        service.setMsgRead(readBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 获取可以批阅的人的列表的未读状态信息
     */
    public void getReviewableUsersUnread(String jid) {
        String url = buildUrl("worklog/GetReviewableUsersUnreadMsgRequest.json");
        // An ArrayMap sized for its single jid entry serves as the request body; the same map is
        // stored as the task data.
        Map<String, String> map = new ArrayMap<>(1);
        map.put("jid", jid);
        SendDataBean sendDataBean = createTask(26, map, null, url);
        service.setReviewUserUnMsg(map)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(sendDataBean,database));
    }

    /**
     * 获取日计划列表的未读状态信息
     */
    public void getUserDayListUnread(String jid) {
        String url = buildUrl("worklog/GetUserDayListUnreadMsgRequest.json");
        Map<String, String> map = new ArrayMap<>(1);
        map.put("jid", jid);
        // Type 28 takes the callback's generic path, which goes through the handler HandlerFactory
        // gives for 28.
        SendDataBean sendDataBean = createTask(28, map, null, url);
        service.getUserDateUnMsg(map)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(sendDataBean,database));
    }
}
