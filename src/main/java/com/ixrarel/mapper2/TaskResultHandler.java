/*
 * Handles the result of a sent request, a SendDataBean with a MessageWrapper status. It updates
 * GlobalConfig and WorkLogState, saves to the database, and posts EventBus events keyed by the
 * request type. A what of 1 or 108 retries and 2 or 3 reports failure; any other value gets
 * handling by type for 4098, 4101 and 4099. pendingTasks is static, so all instances share one
 * list, and each new instance's constructor replaces it.
 */
package com.ixrarel.mapper2;

import android.os.Message;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;
import app.data.MessageWrapper;

import app.event.MessageListener;

import java.io.File;
import java.util.ArrayList;

public class TaskResultHandler implements MessageListener {
    private static ArrayList<SendDataBean> pendingTasks = null;
    private WorklogDatabase settings = null;

    public TaskResultHandler(WorklogDatabase settings) {
        pendingTasks = new ArrayList<SendDataBean>();
        this.settings = settings;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onEvent(SendDataBean bean, MessageWrapper msg) {
        if (msg.what == 1 || msg.what == 108) {
            retry(bean);
            return;
        }
        if (msg.what == 3 || msg.what == 2) {
            // For type 4098 the platform is set to 2. Data "2" posts 4098 with argument 1; any
            // other type posts a generic failure with -1.
            if (bean.type == 4098) {
                GlobalConfig.platform = 2;
                // bean.data must hold a numeric string, or parseInt throws NumberFormatException.
                if (Integer.parseInt(bean.data.toString()) == 2) {
                    EventBus.getInstance().post((short) 4098, 1, -1, 0, null);
                    return;
                }
            }
            EventBus.getInstance().post((short) bean.type, null, -1, 0, null);
            return;
        }

        if (bean.type == 4098) {
            String errorcode = bean.data.toString();
            int found = Integer.parseInt(errorcode);
            // Success on platform 3: code 0 fills in a missing user name from the account and
            // posts success. Any code sets both uploading and paused.
            if (msg.what == 0 && GlobalConfig.platform == 3) {
                switch (found) {
                    case 0:
                        if (WorkLogState.currentWorkLog.userName == null) {
                            WorkLogState.currentWorkLog.userName = GlobalConfig.account.owner.username;
                        }
                        EventBus.getInstance().post((short) 4098, null, 0, 0, null);
                        break;
                    default:
                        break;
                }

                WorkLogState.uploading = true;
                WorkLogState.paused = true;
            }
            // A nonzero what moves the platform to 2. Status 1030 is posted as the error code.
            // Otherwise, when the data code is 1 and tasks are pending, error 600 is posted for
            // the first pending task's type.
            if (msg.what != 0) {
                GlobalConfig.platform = 2;
                switch (msg.what) {
                    case 1030:
                        EventBus.getInstance().post((short) 4098, null, 0, msg.what, null);
                        break;
                    default:
                        if (found == 1 && pendingTasks.size() > 0) {
                            SendDataBean task = pendingTasks.get(0);
                            EventBus.getInstance().post((short) task.type, null, 0, 600, null);
                        }

                        break;
                }
            }

        } else if (bean.type == 4101) {
            if (msg.what == 0) {
                // msg.obj holds the server time as a Long. It is saved as text under key 1 and
                // formatted into lastSyncTime, which starts a new DailyRecord that replaces the
                // current one.
                settings.saveGlobalInfo(1, msg.obj + "");
                Logger.debug("outparam.Jmo+" + msg.obj, new Object[0]);
                GlobalConfig.lastSyncTime = StringUtils.formatTime((Long) msg.obj);
                Logger.debug("SERVER_TIME : " + GlobalConfig.lastSyncTime, new Object[0]);
                DailyRecord record = new DailyRecord();
                record.dayStartMillis = GlobalConfig.lastSyncTime;
                WorkLogState.currentWorkLog.dailyRecord = record;
                EventBus.getInstance().post((short) bean.type, null, 0, 0, msg.obj);
            } else {
                EventBus.getInstance().post((short) bean.type, null, 0, msg.what, null);
            }
        } else if (bean.type == 4099) {
            // Status 301 deletes the cached photo named after the user. The event is posted with
            // code 0 whatever the status.
            if (msg.what == 301) {
                AuthInfo2 user = (AuthInfo2) bean.data;
                String local = DirectoryPaths.getUserPhotoDir() + user.username + ".jpg";
                File file = new File(local);
                if (file.exists())
                    file.delete();

            }
            EventBus.getInstance().post((short) bean.type, null, 0, 0, msg.obj);
        }
    }

    @Override
    public void onCode(int code) {
        // The code is stored as the pending count.
        WorkLogState.pendingCount = code;

    }

    private void retry(SendDataBean bean) {
        // createTask starts count at 1. Counts 1 and 2 retry and become 2 and 3; at count 3 error
        // 600 is posted instead. A retry clears the pending paths and reports event 1 with the
        // owner's credentials.
        if (bean.count > 2) {
            EventBus.getInstance().post((short) bean.type, null, 0, 600, null);
            return;
        }

        WorkLogState.pendingPaths.clear();
        bean.count++;
        WorklogController.callback.reportEvent(1, GlobalConfig.account.owner.username,
                GlobalConfig.account.owner.accountToken, null);
    }

    public void clearPending() {
        pendingTasks.clear();
    }

    public void release() {
        pendingTasks.clear();
        // After release the shared list is null until another TaskResultHandler is constructed.
        // Calls to clearPending in that gap throw.
        pendingTasks = null;
    }

    @Override
    public void onMessage(Message arg0) {
    }
}
