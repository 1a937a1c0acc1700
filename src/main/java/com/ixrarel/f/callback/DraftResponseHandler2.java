/*
 * Applies server replies for review requests to the local worklog database, the shared
 * WorkLogState and the EventBus. The channel calls onResult with the original SendDataBean, a
 * result code and the decoded reply. The request type picks a case, which casts both to that
 * case's model types, maps them with ModelMapper, writes through the database handed in by the
 * latest getInstance, and posts an event. Code 0 takes the success path, and code 600 never posts
 * an event carrying a nonzero result code. Case 19 sets WorkLogState.uploading and paused to true,
 * and case 18 sets one of them back to false when page 1 arrives.
 */
package com.ixrarel.f.callback;

import app.channel.ChannelCallback;
import bean.SendDataBean;
import app.data.GlobalConfig;
import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.SettingGroup;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddReview;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogRevieweUnReadMsgUsers;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogReviewDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogReviewedUserInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSetReviewAwoke;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogUnReadMsgDate;
import com.ixrarel.mobile.apiframework.model.log.ReqReviewedUsersBody;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

/**
 * 点评相关网络请求回调处理
 */

public class DraftResponseHandler2 implements ChannelCallback {
    /**
     * One shared handler for review requests, working on the database of the latest getInstance
     * call.
     */
    private static DraftResponseHandler2 instance = null;

    /**
     * Replaced on every getInstance call, so a reply handled later is written into whichever
     * database was passed last.
     */
    private WorklogDatabase database = null;

    /**
     * Returns the shared instance; a later call (a new controller's, after a logout) hands it its
     * database. The null check is repeated inside the lock, so only one instance is built.
     */
    public static DraftResponseHandler2 getInstance(WorklogDatabase db) {
        if (instance == null) {
            synchronized (DraftResponseHandler2.class) {
                if (instance == null) {
                    instance = new DraftResponseHandler2(db);
                }
            }
        }
        instance.database = db;

        return instance;
    }

    private DraftResponseHandler2(WorklogDatabase db) {
        database = db;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Dispatches on sendDataBean.type. Each case casts sendDataBean.data and resultData to its own
     * model classes, so a bean whose data does not match its type throws ClassCastException.
     */
    @Override
    public void onResult(SendDataBean sendDataBean, int resultCode, Object resultData) {
        // Types with no case fall to default and are ignored.
        switch (sendDataBean.type) {
            case 19: {
                // Cast before the result code is checked, so the request data must be a
                // SettingItem on failure as well.
                SettingItem item = (SettingItem) sendDataBean.data;
                if (resultCode == 0) {
                    WorklogSetReviewAwoke worklogSetReviewAwoke = (WorklogSetReviewAwoke) resultData;
                    ModelMapper.fillMemberTag(item, worklogSetReviewAwoke);
                    // Keys 10 and 11 are the same global keys that case 18 overwrites with a fresh
                    // title after a refresh.
                    database.saveGlobalInfo(10, worklogSetReviewAwoke.getVerAwoke());
                    database.saveGlobalInfo(11, worklogSetReviewAwoke.getVerAll());
                    // Level 0 removes the user from the awoke table. Any other level saves it with
                    // the current highest order; for example, a max of 4 passes 4 to
                    // saveReviewedUserAwoke.
                    if (item.level == 0) {
                        database.deleteReviewedUserAwoke(item.key);
                    } else {
                        int max = database.getMaxReviewedUserAwokeOrder();
                        database.saveReviewedUserAwoke(item, max);
                    }
                    // Case 18 sets uploading back to false after page 1 of awoke type 0, and
                    // paused back to false after page 1 of any other awoke type.
                    WorkLogState.uploading = true;
                    WorkLogState.paused = true;
                    // Runs after either branch, once the row has been deleted or saved.
                    database.updateReviewedUserAwoke(item.key, item.level);
                    EventBus.getInstance().post((short) 19, null, 0, 0, item);
                } else if (resultCode == 200) {
                    // On code 200 the user leaves both tables and the item is posted with level 3
                    // and code 200, not with a null payload.
                    database.deleteReviewedUserAwoke(item.key);
                    database.deleteReviewedUser(item.key);
                    item.level = 3;
                    EventBus.getInstance().post((short) 19, null, 0, 200, item);
                } else if (resultCode != 600) {
                    EventBus.getInstance().post((short) 19, null, 0, resultCode, null);
                }
                break;
            }
            case 18:
                if (resultCode == 0) {
                    // In case 18 the request body is cast only on success.
                    ReqReviewedUsersBody reqBody = (ReqReviewedUsersBody) sendDataBean.data;
                    SettingGroup group = new SettingGroup();
                    ModelMapper.fillSyncCollection(group, (WorklogReviewedUserInfo) resultData);
                    //版本号有变化,刷数据库数据
                    boolean isFirstPage = group.title == null || !group.title.equals(reqBody.getVer());
                    if (isFirstPage) {
                        // Reset so the page-1 steps below run for this reply, and listeners
                        // receive page number 1.
                        reqBody.setPageNo(1);

                        // Awoke type 0 uses the awoke table and keys 10 and 12. Any other type
                        // uses the reviewed table and keys 11 and 13. Counts are stored as text.
                        if (reqBody.getAwokeType() == 0) {
                            database.clearReviewedUsersAwoke();
                            database.saveReviewedUsersAwoke(group.items);
                            database.saveGlobalInfo(10, group.title);
                            database.saveGlobalInfo(12, group.count + "");
                        } else {
                            database.clearReviewedUsers();
                            database.saveReviewedUsers(group.items);
                            database.saveGlobalInfo(11, group.title);
                            database.saveGlobalInfo(13, group.count + "");

                        }

                    } else if (reqBody.getPageNo() > 1) {
                        if (reqBody.getAwokeType() == 0) {
                            database.saveReviewedUsersAwoke(group.items);
                        } else {
                            database.saveReviewedUsers(group.items);
                        }
                    }
                    // The signed-in owner is prepended at level 1 only after the database writes,
                    // so this row never reaches the tables.
                    if (reqBody.getPageNo() == 1) {
                        if (reqBody.getAwokeType() == 0) {
                            WorkLogState.uploading = false;
                        } else {
                            WorkLogState.paused = false;
                        }
                        SettingItem self = new SettingItem();
                        self.key = GlobalConfig.account.owner.userId;
                        self.level = 1;
                        self.value = GlobalConfig.account.owner.displayName;
                        group.items.add(0, self);
                    }
                    // Every item, the owner row included, gets buildJpgPath of its key in comment.
                    for (SettingItem _item : group.items) {
                        _item.comment = WorkLogUtils.buildJpgPath(_item.key);
                    }
                    // The posted argument is the page number, which is 1 after a version change.
                    EventBus.getInstance().post((short) 18, reqBody.getPageNo(), 0, 0, group);
                } else if (resultCode != 600) {
                    EventBus.getInstance().post((short) 18, null, 0, resultCode, null);
                }
                break;
            case 20: {
                // The draft of kind 60 is found by group.state before the result is checked,
                // because the failure path writes the reply back into it.
                GroupInfo group = (GroupInfo) sendDataBean.data;
                LongPollMessage item = (LongPollMessage) WorkLogUtils.findItem(group.state, 60);
                if (resultCode == 0) {
                    WorklogAddReview data = (WorklogAddReview) resultData;
                    ModelMapper.fillChatFromInfo(group, data);
                    long logDate = StringUtils.toMillis(data.getLogDate());
                    //删除草稿项
                    WorkLogState.items.remove(item);
                    database.deleteDraft("" + group.state, "WL_Draft_Review", 60);
                    if (WorkLogUtils.isCurrentWorkLog(data.getJid(), logDate)) {
                        //版本号远程被修改
                        if (!WorkLogUtils.equalsNullable(data.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                        } else {
                            boolean isAllSynced = WorkLogUtils.isAllSynced(60);
                            boolean isDataSynced = WorkLogUtils.isDataSynced(60, database, data.getJid(), logDate);
                            if (isDataSynced) {
                                // The in-memory list changes only when every kind-60 draft is
                                // synced. The review is prepended and the count goes up by one.
                                if (isAllSynced) {
                                    //当前显示列表的数据同步了,且所有的草稿也同步了。
                                    WorkLogState.currentWorkLog.reviewCount++;
                                    WorkLogState.currentWorkLog.reviews.add(0, group);

                                    EventBus.getInstance().post((short) 20, null, 0, 0, group);
                                    EventBus.getInstance().post((short) 32, 3, 0, 0, null);
                                }
                                //数据库无论是否同步,都要插入
                                database.saveReview(1, group);

                                // Read-modify-write of the stored count; for example, 4 becomes 5.
                                int total = database.getWorklogTotal(data.getJid(), logDate, 60);
                                database.saveWorklogTotal(data.getJid(), logDate, 60, total + 1);
                                //更新当前日志的版本号
                                WorkLogState.currentWorkLog.version = data.getWorklogListNewVer();
                                // Both the worklog and its daily record get the new version, in
                                // memory and in the database, so the next reply's old version
                                // compares equal.
                                database.updateWorklogVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                                WorkLogState.currentWorkLog.dailyRecord.version = data.getWorklogListNewVer();
                                database.updateWorklogDateVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                            } else { // 当前显示列表的数据没有同步,且所有的草稿也没有同步。
                                // Inside this branch isDataSynced is already false, so whether
                                // event 32 is posted depends only on isAllSynced.
                                if (!isAllSynced && !isDataSynced) {
                                    EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                                }
                            }
                        }
                    } else {//非当前操作版本号缓存保存
                        // For a log other than the current one, only the cached date version is
                        // updated.
                        database.updateWorklogDateVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                    }
                    // Every success, stale or not, ends by posting event 31 with argument 1 and
                    // the draft.
                    EventBus.getInstance().post((short) 31, 1, 0, 0, item);
                } else {
                    // On failure the reply fields are copied into the draft, which is marked with
                    // status 3 and the result code, saved again and posted with argument 2.
                    ModelMapper.copyChatToParam(group, item);
                    item.status = 3;
                    item.errorCode = resultCode;
                    database.saveDraftReview(item);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, item);
                    if (resultCode != 600) {
                        EventBus.getInstance().post((short) 20, null, 0, resultCode, null);
                    }
                }
                break;
            }
            case 50: {
                GroupInfo item2 = (GroupInfo) sendDataBean.data;
                if (resultCode == 0) {
                    // On failure other than 600, case 50 posts the code together with the
                    // request's GroupInfo, unlike the other cases, which post null.
                    WorklogReviewDetail data = (WorklogReviewDetail) resultData;
                    ModelMapper.fillChatFromWrapper(item2, data);
                    EventBus.getInstance().post((short) 50, null, 0, 0, item2);
                } else {
                    if (resultCode != 600) {
                        EventBus.getInstance().post((short) 50, null, 0, resultCode, item2);
                    }
                }
                break;
            }
            case 26:
                // Failures of case 26 post nothing at all.
                if (resultCode == 0) {
                    WorklogRevieweUnReadMsgUsers data = (WorklogRevieweUnReadMsgUsers) resultData;
                    ModelMapper.updateCacheStatus(data);
                    EventBus.getInstance().post((short) 26, null, 0, 0, null);
                }
                break;

            case 28:
                // Case 28 posts the reply object itself. Its failures, like those of case 26, post
                // nothing.
                if (resultCode == 0) {
                    WorklogUnReadMsgDate data = (WorklogUnReadMsgDate) resultData;
                    ModelMapper.updateMemberCache(data);
                    EventBus.getInstance().post((short) 28, null, 0, 0, data);
                }
                break;
            default:
                break;
        }
    }
}
