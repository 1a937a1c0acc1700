/*
 * Runs the post-login steps as a singleton state machine. start hands a LoginWorker to the shared
 * TaskExecutor. The worker loops every 50 ms over the static stateIndex, runs one step per pass
 * and moves to the next state. From state 6 the steps go 18, 16, 7, 11, then 15, which reports to
 * the TransferManager and stops the loop. init must run before start, because the worker uses the
 * managers that init stores. The loop also ends when ConnectionState.pendingOp is 2 or 3, or on
 * any exception, and the worker then clears itself so start can run again.
 */
package com.ixrarel.mobile.android.logic.login;

import android.content.Context;

import com.ixrarel.mobile.android.task.TaskExecutor;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.logic.step.LoginStepRunner;
import com.ixrarel.mobile.android.logic.group.GroupControl;
import com.ixrarel.mobile.android.logic.multiclient.PushSettingsManager;
import com.ixrarel.mobile.android.logic.message.ChatManager;
import com.ixrarel.mobile.android.logic.sync.SyncManager;
import com.ixrarel.mobile.android.logic.sync2.ContactSyncManager;
import com.ixrarel.mobile.android.logic.transfer.TransferManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.config.session.UserSession;

public class LoginController {
    /**
     * Built once by getInstance; later calls return it whatever MessageManager they pass.
     */
    private static LoginController instance = null;

    /**
     * Ends the worker loop; the worker sets it on finishing, on pendingOp 2 or 3 and on any
     * exception, and start resets it.
     */
    private boolean stopped = false;

    /**
     * Non-null while a worker runs, so start ignores a second call; the worker sets it back to
     * null on exit.
     */
    private LoginWorker worker = null;

    MessageManager messageManager = null;

    /**
     * Taken in start and used at loop exit to cancel the worker.
     */
    TaskExecutor executor = null;

    private Context context = null;

    private SyncManager syncManager = null;

    private ContactSyncManager contactSyncManager = null;

    private ChatDataManager dataManager = null;

    private GroupControl groupControl = null;

    private ChatManager chatManager = null;

    /**
     * Domain records read once in the constructor and walked by syncContacts; null counts as no
     * companies.
     */
    private OrderedMap companies = null;

    private TransferManager transferManager = null;

    /**
     * When true, the state 6 step clears and refreshes all messages after the step runner.
     */
    private boolean resetOnStart = false;

    /**
     * State codes for stateIndex; the switch has no default, so any value without a case only
     * sleeps 50 ms per pass.
     */
    private static final byte STATE_INIT = 5;

    private static final byte STATE_TRANSFERRING = 6;

    private static final byte STATE_OTHERS = 7;
    
    private static final byte STATE_CONTACT_SYNCHRONIZE = 11;

    private static final byte STATE_FINISHED = 15;

    private static final byte STATE_GROUP = 16;

    private static final byte STATE_FAILED_COUNT = 18;

    /**
     * Public and static, so any caller can set the state the worker runs next; start resets it to
     * STATE_INIT.
     */
    public static byte stateIndex = STATE_INIT;

    private PushSettingsManager pushSettings = null;

    private LoginStepRunner stepRunner = null;

    /**
     * While true, each pass sleeps 500 ms instead of running a step; it is cleared once both sync
     * managers report stopped, and at worker exit.
     */
    boolean paused = false;

    private LoginController(MessageManager messageManager) {
        this.messageManager = messageManager;
        dataManager = ChatDataManager.getInstance();
        companies = dataManager.getDomains();
    }

    /**
     * singleton instance
     */
    public static LoginController getInstance(MessageManager messageManager) {
        // The null check is repeated inside the lock, so only one instance is built.
        if (instance == null) {
            synchronized (LoginController.class) {
                if (instance == null) {
                    instance = new LoginController(messageManager);
                }
            }
        }

        return instance;
    }

    public void init(Context context, SyncManager syncManager, ContactSyncManager contactSyncManager,
            ChatManager chatMgr, GroupControl groupControl, TransferManager transferManager, PushSettingsManager pushSettings, LoginStepRunner stepRunner) {
        // The application context is kept, so no shorter-lived context stays referenced by this
        // singleton.
        this.context = context.getApplicationContext();
        this.syncManager = syncManager;
        this.contactSyncManager = contactSyncManager;
        this.chatManager = chatMgr;
        this.groupControl = groupControl;
        this.transferManager = transferManager;
        this.pushSettings = pushSettings;
        this.stepRunner = stepRunner;
    }

    /**
     * Has no effect while a worker exists, so a second call keeps the running sequence and its
     * reset flag.
     */
    public void start(boolean reset) {
        if (worker == null) {
            stateIndex = STATE_INIT;
            worker = new LoginWorker();
            stopped = false;
            executor = TaskExecutor.getInstance();
            executor.execute(worker);
            resetOnStart = reset;
        }
    }

    /**
     * One pass of the loop checks the stop conditions, then the pause, then runs the step for the
     * current state and sleeps 50 ms.
     */
    private class LoginWorker implements Runnable {
        @Override
        public void run() {
            while (!stopped) {
                // Checked before anything else, so these pending operations stop the loop even
                // while paused.
                if (ConnectionState.pendingOp == 3 || ConnectionState.pendingOp == 2) {
                    stopped = true;
                } else {
                    try {
                        // Tested before the pause check, so a pause ends on the first pass after
                        // both sync managers stop.
                        if (syncManager.isStopped() && contactSyncManager.isStopped()) {
                            paused = false;
                        }

                        if (paused) {
                            Thread.sleep(500L);
                            continue;
                        }

                        switch (stateIndex) {
                        case STATE_INIT:
                            groupControl.clearCache();
                            messageManager.flushQueue();

                            // 状态 17 在此没有处理分支，循环空转直到 stateIndex 被改变
                            stateIndex = 17;
                            break;

                        case STATE_GROUP:
                            // 初始化群组同步
                            groupControl.syncGroupFlags();
                            // 群组同步
                            groupControl.restartSync();

                            syncContacts();
                            messageManager.sendToGroup(UserSession.getInstance().getSettings().domain);

                            // While ConnectionState.dirty stays set, the state stays STATE_GROUP,
                            // so group sync and contact sending repeat every pass until the flag
                            // clears.
                            if (!ConnectionState.dirty) {
                            	stateIndex = STATE_OTHERS;
                            }
                            break;
                            
                        case STATE_CONTACT_SYNCHRONIZE:
                            contactSyncManager.start((byte) -1);
                            stateIndex = STATE_FINISHED;
                            break;

                        case STATE_OTHERS:
                            stateIndex = STATE_CONTACT_SYNCHRONIZE;
                            break;

                        case STATE_TRANSFERRING:
                            stepRunner.run();

                            if (resetOnStart) {
                                messageManager.clearAll();
                                messageManager.refreshAll();
                            }

                            stateIndex = STATE_FAILED_COUNT;
                            break;

                        case STATE_FAILED_COUNT:
                            // The stored value with id 18 is passed to the failed-count query.
                            String clientId = ServiceLocator.getFileCacheStore().getValueById(18);
                            messageManager.getFailedCount(clientId);
                            stateIndex = STATE_GROUP;
                            break;

                        case STATE_FINISHED:
                            // Reports result code 3 with an empty id and true, then ends the loop.
                            transferManager.handleTransferResult((byte) 3, "", true);
                            stopped = true;
                            break;
                        }

                        Thread.sleep(50L);
                    }
                    catch (Exception e) {

                        e.printStackTrace();
                        stopped = true;
                    }
                }
            }

            // Clearing worker lets a later start build a new one, and clearing paused keeps the
            // next run from idling.
            executor.cancel(worker);
            worker = null;
            paused = false;
        }
    }
    
    /**
     * Sends the user's own contact list, a null command and a lost-connection notice. It then
     * sends the contacts of each company with unread items, 100 ms apart, and ends with one
     * command that joins those company ids.
     */
    private void syncContacts() {
        ImSettings is = UserSession.getInstance().getSettings();
        
        if (is != null) {
            messageManager.sendMessage(is.contactMap.toList());
            messageManager.sendCommand(null);
            chatManager.onConnectionLost();
            
            try {
                // A null company map gives zero passes, so only the user's own contacts are sent.
                int total = companies == null? 0 : companies.size();
                StringBuffer domains = new StringBuffer();

                for (int i = 0; i < total; i++) {
                    CompanyRecord comp = (CompanyRecord)companies.getAt(i);
                    
                    // The separator goes before every id but the first, so ids of companies 0
                    // and 1 among three give "a,b".
                    if (comp.unread > 0) {
                        if (domains.length() > 0) {
                            domains.append(",");
                        }
                        domains.append(comp.id);

                    messageManager.sendMessage(comp.contactMap.toList());
                    Thread.sleep(100);
                    }
                }

                // The joined-id command goes out only when at least one company had unread items.
                if (domains.length() > 0) {
                    messageManager.sendCommand(domains.toString());
                }
                
                domains.delete(0, domains.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }   
    }
}
