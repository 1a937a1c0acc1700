/*
 * Routes numeric login and connection events from the event queue to a LoginController and a
 * MessageManager. It also turns result codes into UI event 4, with a reason number in arg2. The
 * dispatch switch is the only entry point; many cases act only when arg1 and arg2 are both 0 and
 * ignore the event otherwise. Result codes come from three sources: the ControlAccountResultInfo
 * code in event 10, arg2 itself in event 28833, and a ControlRequest's code in event 28832. Each
 * source is mapped through its own switch to that event-4 reason.
 */
package com.ixrarel.mobile.android.logic.login2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ClientInfo;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.model2.Profile;
import com.ixrarel.mobile.android.logincheck.model.ControlAccountResultInfo;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model2.SyncToken;

import java.util.HashMap;
import java.util.List;

public class ControlEventListener implements EventListener {
    /**
     * Both fields are set once by the constructor and never reassigned here. controller is called
     * without a null test in most cases; only the code-3 branches test it.
     */
    private LoginController controller = null;
    /**
     * Used only to issue the polls that run once the chat session is up.
     */
    private MessageManager session = null;

    public ControlEventListener(LoginController controller, MessageManager session) {
        this.controller = controller;
        this.session = session;
        // never runs; only references the hot-patch Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Called for every queued event. Ids not listed fall to default and are ignored.
     */
    @Override
    public void dispatch(short eventId, Object sender, int arg1, int arg2, Object arg) {
        switch (eventId) {

            case 265:
                // the chat server's connection is lost (its reader ended, or the pings went unanswered): logged in again
                controller.resumeEim(Logger.newContext("resumeEim"), ClientState.networkType);
                break;

            case 897:
                // the chat server's session is up: the organisation (the other login family's finishLogin) and the
                // company's group configuration and permissions (answers 5 and 6 below: the login's settings) are asked for,
                // and the company's information (its resources, stored as the other family's login end asks them:
                // TransferManager.onProfileUpdated); the dialogs, with what the server kept while the user was offline
                // (the login's end, UI event 7, asks them too, but comes before the chat login: a poll is refused while
                // the connection has not started, ClientState.state < 2)
                if (arg1 == 0 && arg2 == 0) {
                    // The polls are issued in this order: department version, group configuration,
                    // permissions, then type 3 with an empty argument.
                    session.pollDeptVersion();
                    session.pollGroupConfig();
                    session.pollPermissions();
                    session.pollByType((byte) 3, "");
                    // the user's groups on the server (the groups' list of earlier starts); the rooms kept on the device,
                    // and the rooms on the server (each list's state 1, asked), held before the dialogs' messages come
                    AppUtils.maxRetries = 1;
                    session.pollGroupListEs();
                    com.ixrarel.mobile.android.app2.ChatDataManager.getInstance().restorePendingGroups();
                    AppUtils.stage = 1;
                    session.pollRoomList();
                    session.pollLastDialog(0, 20, true);
                    // the user's own groups and the companies in contact (the other login family's login worker:
                    // groupControl.restartSync, contactSyncManager.start)
                    com.ixrarel.mobile.android.logic.sync.SyncManager.getInstance(session,
                            com.ixrarel.mobile.android.app2.ChatDataManager.getInstance()).start((byte) 0);
                    com.ixrarel.mobile.android.logic.sync2.ContactSyncManager.getInstance(session,
                            com.ixrarel.mobile.android.app2.ChatDataManager.getInstance(), null).start((byte) -1);
                }
                break;

            case 7:
                // the organisation's version (eicms:dept ver): a new one is loaded (OrgControl's state 2)
                if (arg1 == 0 && arg2 == 0 && arg instanceof SyncToken) {
                    controller.onOrgVersion((SyncToken) arg);
                }
                break;

            case 8:
                // the organisation's members (eicms:dept m-company): stored and shown (OrgControl's state 4)
                if (arg1 == 0 && arg2 == 0 && arg instanceof List) {
                    controller.onOrgLoaded((List<HashMap<String, String>>) arg);
                }
                break;

            // Profile updates are forwarded whatever arg1 and arg2 hold. The controller receives
            // null as its first argument.
            case 576:
                if (arg instanceof Profile) {
                    controller.onAccountEvent(null, (Profile) arg);
                }
                break;

            // Control-connection result. On success a zero code does nothing further, and a
            // nonzero code becomes an event-4 reason: 2→2, 3→4, 4→5, 5→6, 6→7, any other→9.
            case 10:
                if (arg1 == 0 && arg2 == 0) {
                    // Precondition: on success arg is a non-null ControlAccountResultInfo, because
                    // it is cast and read without a check.
                    ControlAccountResultInfo resultInfo = (ControlAccountResultInfo) arg;
                    if (resultInfo.getCode() != 0) {
                        Logger.error("controlConnect errorCode : %d", resultInfo.getCode());
                        // 按错误码分发事件
                        switch (resultInfo.getCode()) {

                            case 6:
                                EventBus.getInstance().dispatch((short) 4, null, 0, 7, null);
                                break;
                            case 4:
                                EventBus.getInstance().dispatch((short) 4, null, 0, 5, null);
                                break;
                            case 5:
                                EventBus.getInstance().dispatch((short) 4, null, 0, 6, null);
                                break;
                            case 2:
                                EventBus.getInstance().dispatch((short) 4, null, 0, 2, null);
                                break;
                            case 3:
                                // The login state is saved only when a controller exists, control
                                // access has not yet been granted and the connect type is 1. The
                                // reason-4 event is dispatched in every case.
                                if (controller != null) {
                                    if (!controller.isControlAccessed()) {
                                        //保存数据
                                        if (controller.getConnectType() == 1) {
                                            controller.saveLoginState();
                                        }
                                    }
                                }
                                EventBus.getInstance().dispatch((short) 4, null, 0, 4, null);
                                break;
                            default:
                                EventBus.getInstance().dispatch((short) 4, null, 0, 9, null);
                                break;

                        }
                    }
                } else {
                    // On failure, reason 2 is posted unless the network state is 4; in that case
                    // nothing is dispatched.
                    if (ConnectionState.networkState != 4) {
                        EventBus.getInstance().dispatch((short) 4, null, 0, 2, null);
                    }
                }
                break;

            // Main-control result. arg2 holds the code directly, and 0 means no action. The table
            // matches event 10's (2→2, 3→4, 4→5, 5→6, 6→7, else 9) but is written out separately,
            // so both must be edited to keep them aligned.
            case 28833:
                if (arg2 != 0) {
                    Logger.info("LoginObserver", "MAIN_CONTROL_RESULT : %d", new Object[]{arg2});
                    // 按错误码分发事件
                    switch (arg2) {
                        case 2:
                            EventBus.getInstance().dispatch((short) 4, null, 0, 2, null);
                            break;
                        case 3:
                            if (controller != null) {
                                if (!controller.isControlAccessed()) {
                                    //保存数据
                                    if (controller.getConnectType() == 1) {
                                        controller.saveLoginState();
                                    }
                                }
                            }
                            EventBus.getInstance().dispatch((short) 4, null, 0, 4, null);
                            break;
                        case 4:
                            EventBus.getInstance().dispatch((short) 4, null, 0, 5, null);
                            break;
                        case 5:
                            EventBus.getInstance().dispatch((short) 4, null, 0, 6, null);
                            break;
                        case 6:
                            EventBus.getInstance().dispatch((short) 4, null, 0, 7, null);
                            break;
                        default:
                            EventBus.getInstance().dispatch((short) 4, null, 0, 9, null);
                            break;
                    }
                }
                break;

            // Only a ControlRequest sender is handled. Its type chooses the reporting path in
            // dispatchControlRequest.
            case 28832:
                if (sender instanceof ControlRequest) {
                    ControlRequest request = (ControlRequest) sender;
                    dispatchControlRequest(request, arg1, arg2, arg);
                }
                break;

            case 349:
                // Both sender and arg are converted with toString, so neither may be null.
                controller.updateDns(sender.toString(), arg.toString());
                break;

            case 356:
                controller.closeEim(Logger.createContext("EIM", "EIM_USER_CANCEL", true));
                break;

            // The forced logout is reported to the controller first. It is then re-posted as event
            // 258 with the same arg1 and arg2, so listeners see the original result values.
            case 375:
                controller.reportForceLogout(sender, arg, arg1, arg2);
                EventBus.getInstance().dispatch((short) 258, null, arg1, arg2, null);
                break;
            case 374:
                // On success the model2 client info is copied field by field into the model
                // ClientInfo: clientVersion goes into deviceName and channel into platform, and a
                // client type is derived from the platform. A null arg still posts event 256,
                // carrying null data.
                if (arg1 == 0 && arg2 == 0) {
                    ClientInfo devData = null;
                    com.ixrarel.mobile.android.model2.ClientInfo dev = (com.ixrarel.mobile.android.model2.ClientInfo) arg;
                    if(dev != null) {
                        devData = new ClientInfo();
                        devData.deviceId = dev.clientId;
                        devData.osVersion = dev.clientOs;
                        devData.platform = dev.channel;
                        devData.deviceName = dev.clientVersion;
                        assignProtocolCode(devData);
                    }
                    EventBus.getInstance().dispatch((short) 256, null, 0, 0, devData);
                }
                break;
            // Cases 5 and 6 pass the untyped payload to the controller only when both flags are 0.
            case 5:
                if (arg1 == 0 && arg2 == 0) {
                    controller.onFlagsChanged(arg);
                }
                break;
            case 4:
                // pageType is set before the result check, so it becomes 2 on failure too. Success
                // hands the time to the controller and posts event 245; failure resets the stored
                // timestamp to 0.
                AppUtils.pageType = 2;

                if (arg1 == 0 && arg2 == 0) {
                    controller.onServerTime(arg);
                    EventBus.getInstance().dispatch((short) 245, null, 0, 0, null);
                } else {
                    AppUtils.timestamp = 0L;
                }
                break;
            case 6:
                if (arg1 == 0 && arg2 == 0) {
                    controller.onSettingsChanged(arg);
                }
                break;
            default:
                break;

        }
    }

    private void dispatchControlRequest(ControlRequest request, int arg1, int arg2, Object arg) {
        // TYPE_MAINCONTROL skips the code table and always reports reason 9. The other three types
        // share handleRequestFailure; unlisted types dispatch nothing.
        switch (request.getType()) {

            case TYPE_GRANTOAUTHTOKEN:
                handleRequestFailure(request, arg1, arg2, arg);
                break;

            case TYPE_SWITCH_SUB_ACCCOUNT:
                handleRequestFailure(request, arg1, arg2, arg);
                break;

            case TYPE_VERIFYACCOUNT:
                handleRequestFailure(request, arg1, arg2, arg);
                break;

            case TYPE_MAINCONTROL:
                EventBus.dispatchStatic((short) 4, request, 0, 9, null);
                break;

            default:
                break;
        }
    }

    /**
     * Desc:请求简单失败处理. <br/>
     */
    private void handleRequestFailure(ControlRequest request, int arg1, int arg2, Object arg) {
        // Maps the request's code to an event-4 reason and sends the request itself as sender.
        // Examples: 500505 or 779012→5, 500517 or 500518→4, 779010 or 779011→6, 500500→15,
        // 500504→7, 770009→1, any other code→9. arg1, arg2 and arg are not read.
        switch (request.getCode()) {
            case 500500:
                EventBus.dispatchStatic((short) 4, request, 0, 15, null);
                break;
            case 500504:
                EventBus.dispatchStatic((short) 4, request, 0, 7, null);
                break;
            case 500505:
            case 779012:
                EventBus.dispatchStatic((short) 4, request, 0, 5, null);
                break;
            case 500517:
            case 500518:
                EventBus.dispatchStatic((short) 4, request, 0, 4, null);
                break;
            case 770009:
                EventBus.dispatchStatic((short) 4, request, 0, 1, null);
                break;
            case 779010:
            case 779011:
                EventBus.dispatchStatic((short) 4, request, 0, 6, null);
                break;
            default:
                EventBus.dispatchStatic((short) 4, request, 0, 9, null);
                break;
        }
    }

    ///根据platform 设置客户端类型
    private void assignProtocolCode(ClientInfo devData) {
        // Matches are case-insensitive, so "MIP" gives 3, "mwp8" gives 5 and "osx" gives 9. A null
        // or unlisted platform leaves clientType unchanged, because equalsIgnoreCase returns false
        // for null.
        final String platform = devData.platform;
        if("mip".equalsIgnoreCase(platform)) {
            devData.clientType = 3;
        } else if("mwp7".equalsIgnoreCase(platform) || "mwp8".equalsIgnoreCase(platform)) {
            devData.clientType = 5;
        } else if("mga".equalsIgnoreCase(platform) || "pga".equalsIgnoreCase(platform)) {
            devData.clientType = 4;
        } else if("EIM".equalsIgnoreCase(platform) || "osx".equalsIgnoreCase(platform)) {
            //无论是pc还是mac系统等级都是9
            devData.clientType = 9;
        } else if("HTTP".equalsIgnoreCase(platform)) {
            devData.clientType = 10;
        } else if("pip".equalsIgnoreCase(platform)) {
            devData.clientType = 7;
        }
    }
}
