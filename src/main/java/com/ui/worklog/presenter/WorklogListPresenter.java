/*
 * Turns worklog events delivered to onEvent2 into updates of a MainActivity: toasts, footer and
 * refresh indicators, empty and no-permission states, and adapter redraws. Most branches read the
 * shared static worklog state in WorkLogState.currentWorkLog, which is filled elsewhere, and
 * several call updateList to flatten that state into one list for the activity. Follow-up work
 * goes through WorklogUtils.account (fetching days, finishing uploads, dropping uploaded items)
 * and through a login-error broadcast. The Activity passed to the constructor must be a
 * MainActivity, since every branch calls its methods.
 */
package com.ui.worklog.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.dalderel.nuwa.Hack;

import app.data.GlobalConfig;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogUnReadMsgDate;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter2.DateCardView;
import com.ui.model.MarkerHolder;
import com.ui.model.ObjectHolder;
import com.ui.model.SyncStatus;
import com.ui.widget.ErrorMessageHelper;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;

import java.util.ArrayList;

/**
 * Listener whose onEvent2 switches on the event type; each case reads the codes in getArg1 and
 * getArg2, where (0, 0) means success in every case that checks them.
 */
public class WorklogListPresenter extends WeakActivityListener {

    private MainActivity activity = null;

    public WorklogListPresenter(Activity cardListRef) {
        super(cardListRef);
        // The cast throws ClassCastException for any other Activity, so construction fails instead
        // of a later event.
        activity = (MainActivity) cardListRef;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 31-发送列表 34-上传列表 20-评论 24-获取联系人信息 2-完成刷新 26-更新消息提醒
     **/

    @Override
    public void onEvent2(WeakActivityListener listener, Object arg1) {
        // Every event object must be an EventMessage, or this cast throws before any case runs.
        EventMessage ev = (EventMessage) arg1;
        switch (ev.getEventType()) {
        case 31:
            // 发送列表变动
            activity.setSendListVisible(WorkLogState.items.size() > 0);
            break;
        case 20:
            // 评论失败
            if (ev.getArg1() != 0 || ev.getArg2() != 0) {
                ToastUtil.show(activity, R.string.review_error);
            }
            break;
        case 38:
            // 删除附件结果
            activity.hideFooter();
            // Three outcomes: (0, 0) is success, arg1 200 or 300 gets the no-data text whatever
            // arg2 is, and all other codes report failure; the adapter is redrawn after any of
            // them.
            if (ev.getArg1() == 0 && ev.getArg2() == 0) {
                ToastUtil.show(activity, R.string.del_success);
            } else if (ev.getArg1() == 200
                    || ev.getArg1() == 300) {
                ToastUtil.show(activity, R.string.toast_del_attach_no_data);
            } else {
                ToastUtil.show(activity, R.string.del_fail);
            }
            activity.notifyAdapterChanged();
            break;
        case 24:
            // With no extra nothing happens, not even a redraw; otherwise the extra must be a
            // ContactInfo, whose department is kept in WorklogUtils.storagePath.
            if (ev.getExtra() != null) {
                WorklogUtils.storagePath = ((ContactInfo) ev.getExtra()).department;
                activity.notifyAdapterChanged();
            }
            break;
        case 37:
            activity.notifyAdapterChanged();
            break;
        case 48:
            activity.notifyAdapterChanged();
            break;
        case 45:
            // Voice playback needs an EventItem with a nonzero priority; a null or other
            // ScheduleItem only redraws.
            ScheduleItem si = (ScheduleItem) ev.getData();
            if (si instanceof EventItem) {
                EventItem ei = (EventItem) si;
                if (ei.priority != 0) {
                    activity.playVoiceAttachment((EventItem) si);
                }
            }
            activity.notifyAdapterChanged();
            break;
        case 32: {
            // 列表变动
            activity.stopRefreshing();
            // The data's text is parsed as an integer, so null data throws NullPointerException
            // and non-numeric text throws NumberFormatException; values other than 1, 2 and 3 only
            // stop the refresh.
            Integer type = Integer.valueOf(ev.getData().toString());
            if (type == 1) {
                // 收到推送
                activity.requestWorklist(2, 4, 10, 1);
            } else if (type == 2) {
                activity.refreshUi();
            } else if (type == 3) {
                updateList();
            }
            break;
        }
        case 4101: {
            if (ev.getArg1() == 0 && ev.getArg2() == 0) {
                activity.requestWorklist(2, 2, 10, 1);
            } else {
                ToastUtil.show(activity, R.string.date_get_fail);
            }
            break;
        }
        case 4099: {
            activity.refreshUi();
            break;
        }
        case 2: // 状态视图显示变化
            // The empty state is cleared first, and only the 10001 branch sets it again.
            activity.setEmptyState(false);
            // Without data, type2 stays 0, which makes refreshIndicator stop both the refresh and
            // the load-more indicator.
            Integer type2 = 0;
            if (ev.getData() != null) {
                type2 = Integer.valueOf(ev.getData().toString());
            }
            // The arg1 codes 200, 300 and 10001 are tested before the (0, 0) success check, so
            // they win whatever arg2 holds.
            if (ev.getArg1() == 200) {
                // 无权限
                activity.hideFooter();
                refreshIndicator(type2);
                activity.showNoAuthDialog();
            } else if (ev.getArg1() == 300) {
                // 空界面
                refreshIndicator(type2);
                activity.hideFooter();
                updateList();
                activity.refreshUi();
            } else if (ev.getArg1() == 10001) {
                // worklog没有权限
                refreshIndicator(type2);
                activity.hideFooter();
                activity.adapter.setNoPermission(true);
                activity.refreshUi();
                activity.setEmptyState(true);
            } else if (ev.getArg1() == 0 && ev.getArg2() == 0) {
                // 成功获得列表
                String currentVersion = activity.getVersion();
                // The indicator is cleared early only when the activity's version matches the new
                // one; it is cleared again unconditionally at the end of this branch.
                if (currentVersion != null
                        && currentVersion.equals(
                                WorkLogState.currentWorkLog.version)) {
                    // 刷新时版本和原来的一样,刷新状态消除
                    refreshIndicator(type2);
                }
                // The success toast needs all of: a manual refresh (type2 1), the same jid, the
                // same day start, and a version that differs from the activity's; when the new
                // version is null, isVersionChange stays false and the version test passes.
                boolean isFooterSyncJidcombine = WorkLogState.currentWorkLog.jid
                        .equals(activity.getPhotoListFragment());
                boolean isVersionCombine = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis == activity
                        .getContainerId2();
                boolean isVersionChange = false;
                if (WorkLogState.currentWorkLog.version != null) {
                    isVersionChange = WorkLogState.currentWorkLog.version
                            .equals(activity.getVersion());
                }
                activity.setJid(WorkLogState.currentWorkLog.jid);
                activity.hideFooter();
                updateList();
                // Example: the activity holds version "a", the new log has "b" with the same jid
                // and day, type2 is 1: the toast shows and the activity then stores "b", so
                // repeating the same refresh shows no toast.
                if (type2 == 1
                        && isFooterSyncJidcombine && isVersionCombine
                        && !isVersionChange) {
                    // 手动刷新成功
                    ToastUtil.show(activity, R.string.refresh_success);
                    activity.setVersion(WorkLogState.currentWorkLog.version);
                    activity.setModuleId(WorkLogState.currentWorkLog.dailyRecord.dayStartMillis);
                }
                activity.refreshUi();
                activity.updateRefreshState();
                refreshIndicator(type2);
            } else {
                Logger.d("ms.getErrorCode():%d=======ms.getErrorState():%d",
                        ev.getArg1(), ev.getArg2());
                // indexOf returns -1 when the current day is not in dailyRecords, which selects
                // the second toast branch below.
                int syncPos = WorkLogState.currentWorkLog.dailyRecords
                        .indexOf(WorkLogState.currentWorkLog.dailyRecord);
                String version = WorkLogState.currentWorkLog.version;
                String synctime = WorkLogState.currentWorkLog.dailyRecord.version;
                activity.adapter.onLoadFailed();
                // pageNo 1 means the first page, so the plain text reads as a refresh failure;
                // later pages report a load-more failure.
                int errorRes = (activity.pageNo == 1 ? R.string.refresh_fail
                        : R.string.load_more_fail);
                // The plain text is used when the day is listed, when either version is null, or
                // when both match; example: day not listed, version "3", day version "2", type2 1
                // gives refresh_fail_goon, and type2 2 gives load_fail.
                if (syncPos >= 0
                        || (version == null || synctime == null || version
                                .equals(synctime))) {
                    ToastUtil.show(activity, errorRes);
                } else {
                    errorRes = type2 == 1 ? R.string.refresh_fail_goon
                            : R.string.load_fail;
                    ToastUtil.show(activity, errorRes);
                }
                refreshIndicator(type2);
                activity.hideFooter();
                activity.refreshUi();
            }
            break;
        case 25:
            // Only arg2 is passed, with -1 in place of the first code; stopping with type 0 clears
            // both indicators.
            ErrorMessageHelper.showErrorToast(activity, -1, ev.getArg2());
            activity.hideLoadingDialog();
            refreshIndicator(Integer.valueOf(0));
            break;
        case 8:
            if (ev.getArg1() == 0 && ev.getArg2() == 0) {
                // On success the extra goes to addItem unchanged; on failure both codes go to the
                // error toast.
                activity.addItem(ev.getExtra());
            } else {
                ErrorMessageHelper.showErrorToast(activity, ev.getArg1(), ev.getArg2());
            }
            break;
        case 26:
            activity.updateUnreadLine();// 更新未读消息气泡
            break;
        case 28:
            // 日志列表获取未读消息
            if (ev.getArg1() == 0 && ev.getArg2() == 0 && ev.getExtra() != null) {
                // The extra must be a WorklogUnReadMsgDate; its jid must not be null, or equals
                // throws.
                WorklogUnReadMsgDate unReadMsgDateList = (WorklogUnReadMsgDate) ev
                        .getExtra();
                if (unReadMsgDateList.getJid().equals(
                        GlobalConfig.account.owner.userId)) {
                    if (unReadMsgDateList.getDateList() != null) {
                        int size = unReadMsgDateList.getDateList().size();
                        int unreadMessagetotal = 0;
                        for (int i = 0; i < size; i++) {
                            // Each date adds its plan, worklog and review counts; example: dates
                            // with (1, 0, 2) and (0, 3, 0) give a total of 6.
                            unreadMessagetotal += unReadMsgDateList
                                    .getDateList().get(i).getMsgCount().getPlan()
                                    + unReadMsgDateList.getDateList().get(i).getMsgCount().getWorklog()
                                    + unReadMsgDateList.getDateList().get(i).getMsgCount().getReview();
                        }

                        // Toast未读消息
                        if (unreadMessagetotal > 0) {
                            // The total is placed between the two string resources to form the
                            // message.
                            ToastUtil.showText(activity,
                                    activity.getString(R.string.unmsg01)
                                            + unreadMessagetotal
                                            + activity.getString(R.string.unmsg02));
                        }
                    }
                }
            }
            // Runs for every event 28, whatever its result or account, dropping the uploaded item
            // for the current jid and day before redrawing.
            WorklogUtils.account.removeUploadedItem(WorkLogState.currentWorkLog.jid,
                    WorkLogState.currentWorkLog.dailyRecord.dayStartMillis);
            activity.refreshUi();
            break;
        case 34:
            // 上传列表
            if (ev.getArg1() == -1 && ev.getExtra() != null) {
                ComplexMessage message = (ComplexMessage) ev.getExtra();
                WorklogUtils.account.finishFileUpload(message);
            }
            break;

        case 4098:
            // The dialog is hidden for every result, before the data is checked.
            activity.hideLoadingDialog();
            if (ev.getData() == null) {
                // With no data, the footer is hidden on any error code or on any platform other
                // than 3; a success on platform 3 leaves it alone.
                if (ev.getArg1() != 0 || ev.getArg2() != 0
                        || GlobalConfig.platform != 3) {
                    activity.hideFooter();
                    switch (ev.getArg1()) {
                    // Only code 1030 leads to the login-error broadcast; all other codes just hide
                    // the footer.
                    case 1030:
                        broadcastLoginError(ev.getArg1());
                        break;
                    default:
                        break;
                    }
                }
            } else {
                activity.refreshUi();
            }
            activity.updateRefreshState();
            DateCardView currentCard = activity.adapter.getCurrentCard();
            // On success the jid returns to the logged-in owner and an expanded card of the user's
            // own log gets its menu rebuilt; on failure that card is collapsed with its animation.
            if (ev.getArg1() == 0 && ev.getArg2() == 0) {
                activity.setJid(GlobalConfig.account.owner.userId);
                if (currentCard != null && currentCard.expanded
                        && activity.isSelf(GlobalConfig.account.owner.userId)) {
                    currentCard.refreshOperateMenu();
                }
            } else {
                if (currentCard != null && currentCard.expanded
                        && activity.isSelf(GlobalConfig.account.owner.userId)) {
                    currentCard.expanded = false;
                    currentCard.animateExpand( currentCard.expanded );
                }
            }
            break;
        case 49:
            activity.notifyAdapterChanged();
            break;
        }
    }

    /**
     * The shown user's days start again from the shown day (the date menu lists them): the days kept
     * are dropped and the page up to that day asked for (18 days, as the date menu pages them).
     */
    public void loadDates() {
        // The list is cleared even when no day is set, and then nothing is fetched, so it stays
        // empty until another load fills it.
        WorkLogState.currentWorkLog.dailyRecords.clear();
        if (WorkLogState.currentWorkLog.dailyRecord != null) {
            WorklogUtils.account.fetchTasks(WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, 18, 1);
        }
    }

    /**
     * Receivers registered for this action get the code in the ERRORCODE extra; in this class only
     * event 4098 with code 1030 sends it.
     */
    public void broadcastLoginError(int errorCode) {
        Intent closeIntent = new Intent("com.ixrarel.loginerror");
        closeIntent.putExtra("ERRORCODE", errorCode);
        activity.sendBroadcast(closeIntent);
    }

    /**
     * The list order is fixed: plans, segments, summaries, supplements, attachments, then the
     * review groups behind one MarkerHolder.
     */
    public void updateList() {
        ArrayList<Object> data = new ArrayList<Object>();
        if (WorkLogState.currentWorkLog.plans.size() > 0) {
            data.addAll(WorkLogState.currentWorkLog.plans);
        }
        if (WorkLogState.currentWorkLog.segments.size() > 0) {
            data.addAll(WorkLogState.currentWorkLog.segments);
        }
        // 图片模块
        if (WorkLogState.currentWorkLog.summaries.size() > 0) {
            data.addAll(WorkLogState.currentWorkLog.summaries);
        }
        // 文档模块
        if (WorkLogState.currentWorkLog.supplements.size() > 0) {
            data.addAll(WorkLogState.currentWorkLog.supplements);
        }
        // 分享的网页
        if (WorkLogState.currentWorkLog.attachments.size() > 0) {
            data.addAll(WorkLogState.currentWorkLog.attachments);
        }
        int count = WorkLogState.currentWorkLog.reviews.size();
        if (count != 0) {
            data.add(new MarkerHolder());
            for (int i = 0; i < count; i++) {
                GroupInfo section = WorkLogState.currentWorkLog.reviews.get(i);
                // Example: two review groups with 2 and 1 members give marker, holder, row, synced
                // row, group, synced row, 6 entries in all.
                if (i == 0) {
                    // 第一组用包装对象加入
                    ObjectHolder mahtc = new ObjectHolder();
                    mahtc.payload = section;
                    data.add(mahtc);
                    addSectionItems(data, section);
                } else {
                    data.add(section);
                    addSectionItems(data, section);
                }
            }
        }
        // The list is cleared as soon as activity.updateList returns, so the activity must be done
        // with this instance by then.
        activity.updateList(data);
        data.clear();
    }

    /**
     * Each member becomes a SyncStatus row carrying the group's createdAt time and the member; a
     * null member list adds no rows.
     */
    private void addSectionItems(ArrayList<Object> data, GroupInfo section) {
        int toSync = 0;
        if (section.members == null) {
            toSync = 0;
        } else {
            toSync = section.members.size();
        }
        for (int i = 0; i < toSync; i++) {
            ScheduleItem myPlan = section.members.get(i);
            SyncStatus summarySyncStatus = new SyncStatus();
            summarySyncStatus.setTimestamp(section.createdAt);
            summarySyncStatus.setPlan(myPlan);
            // 组内最后一项做标记
            if (i == toSync - 1) {
                summarySyncStatus.setSynced(true);
                data.add(summarySyncStatus);
                break;
            }
            data.add(summarySyncStatus);
        }
    }

    /**
     * Type 1 stops the refresh, 2 stops loading more, 0 stops both, and any other value stops
     * nothing; a null type would throw on unboxing, which the callers avoid by defaulting to 0.
     */
    private void refreshIndicator(Integer type) {
        if (type == 1) {
            activity.stopRefreshing();
        }
        if (type == 2) {
            activity.stopLoading();
        }
        if (type == 0) {
            activity.stopRefreshing();
            activity.stopLoading();
        }
    }
}
