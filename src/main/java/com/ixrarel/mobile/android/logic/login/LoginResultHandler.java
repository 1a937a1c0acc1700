/*
 * Handles the login result events it receives as an EventListener. dispatch switches on event ids
 * 1, 2, 896 and 897. On a zero status and error code it captures the account and jid and moves
 * toward finishLogin. On failure it marks the login name in the sync store, and for errors 9 and
 * 10 it passes the code to SessionController.handleUserDeleted. finishLogin saves the account and
 * fills the session contact, settings and LoginInfo in saveLoginInfo. It then starts the org load
 * and reports the first success to the TransferManager, once until resetState. setTransferManager
 * and setFileControls must be called before a success event, since those fields are used without a
 * null check.
 */
package com.ixrarel.mobile.android.logic.login;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.protocol.ClientState;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.logic.step.LoginStepRunner;
import com.ixrarel.mobile.android.logic.account.AccountSaver;
import com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransControl;
import com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransferControl;
import com.ixrarel.mobile.android.logic.group.GroupControl;
import com.ixrarel.mobile.android.logic.org.OrgControl;
import com.ixrarel.mobile.android.logic.multiclient.PushSettingsManager;
import com.ixrarel.mobile.android.logic.message.ChatManager;
import com.ixrarel.mobile.android.logic.transfer.TransferManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model2.ConnectRequest;
import com.ixrarel.mobile.android.model2.GroupInfo;
import com.ixrarel.mobile.android.model2.OutgoingMessage;
import com.ixrarel.mobile.android.model2.Ticket;
import com.ixrarel.mobile.android.session.SessionBatch;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.android.logic.login2.RecordConverter;
import com.ixrarel.mobile.android.logic.session.SessionController;
import com.ixrarel.mobile.android.logic.person.PersonAccountControl;

import com.talrabex.agent.StatAgent;

import java.io.ByteArrayInputStream;

/**
 * process login results
 */
public class LoginResultHandler implements EventListener {
    private MessageManager messageManager = null;

    private Context context = null;

    /**
     * Set by applyGroupInfo or handleOutgoing and kept across events, so a later event 897
     * finishes with the values an earlier event stored.
     */
    private String account = null;

    /**
     * Paired with account; the jid is split by StringUtils.splitPair into a contact code and a
     * domain in saveLoginInfo.
     */
    private String jid = null;

    private String token = null;
    
    private SessionController loginController = null;

    private ChatDataManager dataManager = null;
    
    private OrgControl orgControl = null;
    
    private ChatManager chatManager = null;
    
    private TransferManager transferManager = null;
    
    private FileTransControl fileTransControl = null;
    
    private FileTransferControl fileTransferControl = null;
    
    private PushSettingsManager pushSettings = null;
    
    private GroupControl groupControl = null;
    
    private LoginStepRunner stepRunner = null;
    
    private OrderedMap contacts = null;
    
    /**
     * Limits the TransferManager success report in finishLogin to the first completed login;
     * resetState clears it.
     */
    private boolean loginDone = false;

    private DbRepository dbRepository;

    public LoginResultHandler(Context context, MessageManager messageManager,
                              OrgControl orgControl, SessionController loginController, PushSettingsManager pushSettings,
                              GroupControl groupControl, LoginStepRunner stepRunner) {
        // The application context is kept, because it is later used for device info and the files
        // directory.
        this.context = context.getApplicationContext();
        this.messageManager = messageManager;
        dbRepository = ServiceLocator.getSyncStore();
        dataManager = ChatDataManager.getInstance();
        contacts = dataManager.getContacts();
        this.orgControl = orgControl;
        this.loginController = loginController;
        this.pushSettings = pushSettings;
        this.groupControl = groupControl;
        this.stepRunner = stepRunner;
    }

    public void setTransferManager(TransferManager transferManager) {
        this.transferManager = transferManager;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChatManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public void setFileControls(FileTransControl fileTransControl, FileTransferControl fileTransferControl) {
        this.fileTransControl = fileTransControl;
        this.fileTransferControl = fileTransferControl;
    }

    @Override
    public void dispatch(short eventId, Object source, int out_bExecStatus, int out_iErrorCode, Object ext) {
    	// Starts as null and is filled from the event's source or ext; it stays null when neither
    	// carries a session.
    	LogContext context = null;

        switch (eventId) {
        case 1:
            // A login success needs both a zero status and a zero error code; anything else takes
            // the failure branch.
            if(out_bExecStatus == 0 && out_iErrorCode == 0) {
                StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackAuth, true);
                if (source instanceof Ticket) {
                    Ticket ti = (Ticket) source;
                    Logger.log(ti.session, "TCP SESSION: %s, out_bExecStatus = %d, out_iErrorCode = %d", ti.token, out_bExecStatus, out_iErrorCode);
                    context = ti.session;
                }
                // A GroupInfo payload supplies account and jid; event 1 itself doesn't call
                // finishLogin.
                if (ext instanceof GroupInfo) {
                    applyGroupInfo(context, (GroupInfo) ext);
                }
                
                ClientState.connectorA.onConnected(context);
            } else {
                StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackAuth, false);
                // Only with caching disabled, errors 3 and 7 set the login name's int value to 1
                // in the sync store and look up the login id key.
                if (!AppUtils.cacheEnabled) {
                    switch (out_iErrorCode) {
                    case 3:
                    case 7:
                        LoginInfo info = UserSession.getInstance().getLoginInfo();
                        dbRepository.setIntValue(info.loginName, 1);
                        dbRepository.hasKey(info.loginId);
                        break;

                    default:
                        break;
                    }
                }
                // Errors 9 and 10 are handled whatever the cache setting: the same marking, then
                // the code goes to handleUserDeleted.
                switch (out_iErrorCode) {
                case 9:
                case 10:
                    LoginInfo info = UserSession.getInstance().getLoginInfo();
                    dbRepository.setIntValue(info.loginName, 1);
                    dbRepository.hasKey(info.loginId);
                    loginController.handleUserDeleted(out_iErrorCode);
                    break;

                default:
                    break;
                }
            }

            break;

        case 2:
            if(out_bExecStatus == 0 && out_iErrorCode == 0) {
                // The payload type decides where the log session comes from; an unknown type
                // leaves context null.
                if (ext != null) {
                    if (ext instanceof OutgoingMessage) {
                        context = ((OutgoingMessage)ext).sender;
                    }
                    else if (ext instanceof ConnectRequest) {
                        context = ((ConnectRequest)ext).session;
                    }
                    else if (ext instanceof LogContext){
                        context = (LogContext)ext;
                    }
                }
                
                StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.HttpEIM, true);
                // ConnectRequest and LogContext payloads finish the login directly; every other
                // payload is treated as an OutgoingMessage by handleOutgoing.
                if (ext instanceof ConnectRequest || ext instanceof LogContext) {
                    finishLogin(context);
                } else {
                    handleOutgoing(context, ext);
                }
            } else {
                StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.HttpEIM, false);
                if (!AppUtils.cacheEnabled) {
                    switch (out_iErrorCode) {
                    case 3:
                    case 7:
                        LoginInfo info = UserSession.getInstance().getLoginInfo();
                        dbRepository.setIntValue(info.loginName, 1);
                        dbRepository.hasKey(info.loginId);
                        break;

                    default:
                        break;
                    }
                }
                switch (out_iErrorCode) {
                case 9:
                case 10:
                    LoginInfo info = UserSession.getInstance().getLoginInfo();
                    dbRepository.setIntValue(info.loginName, 1);
                    dbRepository.hasKey(info.loginId);
                    loginController.handleUserDeleted(out_iErrorCode);
                    break;

                default:
                    break;
                }
            }

            break;

        case 896:
            if(out_bExecStatus == 0 && out_iErrorCode == 0) {
                // Only a success sends the account name; a failure of event 896 is ignored.
                messageManager.sendOther(dataManager.getAccountName());
            }
            break;

        case 897:
            if(out_bExecStatus == 0 && out_iErrorCode == 0) {
            
                // The session comes from a Ticket source, if there is one. finishLogin then uses
                // the account and jid stored by earlier events.
                context = source instanceof Ticket? ((Ticket)source).session: context;
                StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackAuth, true);
                finishLogin(context);
            } else {
                StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackAuth, false);
                if (!AppUtils.cacheEnabled) {
                    switch (out_iErrorCode) {
                    case 3:
                    case 7:
                        LoginInfo info = UserSession.getInstance().getLoginInfo();
                        dbRepository.setIntValue(info.loginName, 1);
                        dbRepository.hasKey(info.loginId);
                        break;

                    default:
                        break;
                    }
                }
                switch (out_iErrorCode) {
                case 9:
                case 10:
                    LoginInfo info = UserSession.getInstance().getLoginInfo();
                    dbRepository.setIntValue(info.loginName, 1);
                    dbRepository.hasKey(info.loginId);
                    loginController.handleUserDeleted(out_iErrorCode);
                    break;

                default:
                    break;
                }
            }
            break;
        }
    }

    /**
     * A retry count of 1 only announces the login info as event 769 and does not finish the login.
     * Any other count stores subject as account and recipient as jid, then finishes.
     */
    public void handleOutgoing(LogContext context, Object ext) {
        OutgoingMessage msg = (OutgoingMessage) ext;

        if (msg.getRetryCount() == 1) {
            notifyLoginInfo(msg.subject, msg.recipient);
        }
        else {
            account = msg.subject;
            jid = msg.recipient;
            finishLogin(context);
        }
    }

    /**
     * Stores the group type as account and the group id as jid. The API session's login name is
     * overwritten only when account is non-empty and differs, so "a@b" replaces "a" but an empty
     * account leaves it unchanged.
     */
    public void applyGroupInfo(LogContext context, GroupInfo ext) {
        account = ext.groupType;
        jid = ext.groupId;

        ApiSession.LoginUser lu = ApiSession.getLoginUser();
        if (lu != null && !TextUtils.isEmpty(account) &&
            !TextUtils.equals(account, lu.loginName)) {
            lu.loginName = account;
        }
    }
    
    /**
     * Saves the jid as the account first, then, with caching enabled, marks the session online
     * with code 2 and sets the user contact's jid and code. Only after that does it fill and save
     * the login info.
     */
    private void finishLogin(LogContext context) {
    	AccountSaver.saveAccount(jid);

        if(AppUtils.cacheEnabled){
            loginController.currentJid = jid;
            loginController.onLoginSuccess(context, jid, (byte) 2);
            ImLocContact userContact = UserSession.getInstance().getContactInfo();
            userContact.jid=jid;
            userContact.code=StringUtils.splitPair(jid)[0];
        }
        saveLoginInfo(context);
    	// A non-empty AppUtils.title loads the org data with mode 1 and keeps messages; otherwise
    	// messages are cleared and refreshed before loading with mode -1.
    	if(AppUtils.title!=null && !AppUtils.title.equals("")){
    		orgControl.startLoad((byte) 1, true);
    	}else{
    		messageManager.clearAll();
    		messageManager.refreshAll();
    		orgControl.startLoad((byte) -1, true);
    	}
        if (!loginDone) {
            transferManager.handleTransferResult((byte) 1, jid, AppUtils.cacheEnabled);
            loginDone = true;
        }
    }

    /**
     * Copies account and jid into the session contact, settings and LoginInfo, saves the account
     * record, fires the login events, resets the connection flags and records the elapsed-login
     * data.
     */
    private void saveLoginInfo(LogContext context) {
        LoginInfo li = UserSession.getInstance().getLoginInfo();
        String oldHash = li.pswdHash;
        ImLocContact contact = null;
        ImSettings owner = null;

        // An empty account falls back to the account already stored in the LoginInfo.
        if(TextUtils.isEmpty(account)){
            account = li.account;
        }
        contact = UserSession.getInstance().getContactInfo();
        contact.account = account;
        contact.jid = jid;
        String[] results = StringUtils.splitPair(jid);
        owner = UserSession.getInstance().getSettings();
        contact.kind = 2;
        // An existing contact code is kept; only a missing one is taken from the first part of the
        // split jid, while the second part becomes the settings domain.
        contact.code = (contact.code == null? results[0] : contact.code);
        owner.domain = results[1];
        // The user's own contact is entered in the settings' contact map under its code, which
        // syncContacts later sends as a list.
        owner.contactMap.put(contact.code, contact);

        if (contact.owner == null) {
            contact.owner = owner;
        }

        // domainName is the text after the first '@', so "bob@abc" gives "abc". An account without
        // '@' leaves domainName as it was.
        if(!TextUtils.isEmpty(account)) {
            String domain = account;
            int nameStart = domain.indexOf("@");
            int nameEnd = domain.length();

            if (nameStart >= 0) {
                ++nameStart;
                owner.domainName = domain.substring(nameStart, nameEnd);
            }

            li.account = account;
        }
        li.jid = jid;

        String mediaType = ServiceLocator.getFileCacheStore().getValueById(7);

        // Only an all-digit stored value is parsed, so an empty or mixed value keeps the current
        // mediaType; a number above 127 makes Byte.parseByte throw.
        if(!TextUtils.isEmpty(mediaType) && TextUtils.isDigitsOnly(mediaType)){
            AppUtils.mediaType = Byte.parseByte(mediaType);
        }

        // 记录客户端信息
        if(TextUtils.isEmpty(ClientState.deviceId) || ClientState.mode == 0) {
            ClientState.deviceId = ContactHelper.getInstance(this.context).getManufacturer() + " " + ContactHelper.getInstance(this.context).getModel();
            ClientState.loginTime = System.currentTimeMillis() + AppUtils.timestamp;
        }
        
        loginController.setOnlineState();
        // 恢复密码
        if (!li.pswdHash.equals(oldHash)) 
            li.pswdHash = oldHash; 
        // The result flag is set before the record is converted and saved, while expireTime is set
        // only after saving.
        li.lastLoginResult = 1;
        dbRepository.saveAccount(RecordConverter.toRecord(li));
        li.expireTime = System.currentTimeMillis();

        // Event 7 carries the updated LoginInfo; events 8 and 168 carry no payload.
        EventBus.getInstance().dispatch((short) 7, null, 0, 0, li);
        EventBus.getInstance().dispatch((short) 8, null, 0, 0, null);
        EventBus.getInstance().dispatch((short) 168, null, 0, 0, null);
        // The chat manager is released only for a dirty connection, and this must run before dirty
        // is cleared below.
        if (ConnectionState.dirty && chatManager != null) {
            chatManager.release();
        }
        // With pendingOp at 1 and dirty cleared, the LoginController worker neither stops for
        // pendingOp 2 or 3 nor stays in its group state.
        ConnectionState.pendingOp = 1;
        ConnectionState.dirty = false;
        fileTransferControl.resume();
        // The elapsed-login file is written before the session controller's post-connect setup and
        // the gateway switch.
        saveLoginElapsed();
        loginController.initAfterConnect(context);
        
        PersonAccountControl.switchGateway(li);
    }
    
    /**
     * Fills statusB with an operator name for SIM types 1 to 3, the network type and the current
     * time. It then appends statusB to statusA's list, creating statusA if it is null, stamps the
     * list and writes it as JSON to loginElapsedTime.json in the app files directory.
     */
    private void saveLoginElapsed(){
        ContactHelper helper = ContactHelper.getInstance(context);
        int res = helper.getSimOperatorType();
        
        switch(res){
        case 1:
            ClientState.statusB.a = "\u4e2d\u56fd\u79fb\u52a8";
            break;
            
        case 2:
            ClientState.statusB.a = "\u4e2d\u56fd\u8054\u901a";
            break;
            
        case 3:
            ClientState.statusB.a = "\u4e2d\u56fd\u7535\u4fe1";
            break;
            
        // For any other SIM type the operator field keeps its previous value.
        default:
            break;
        }

        ClientState.statusB.c = helper.getNetworkType();
        ClientState.statusB.b = DateUtils2.nowString();
        
        if(ClientState.statusA == null) {
            ClientState.statusA = new SessionBatch();
        }
        
        ClientState.statusA.b.add(ClientState.statusB);
        ClientState.statusA.a = DateUtils2.nowMillis();
        String text = JsonHelper.getMapper().toJson(ClientState.statusA);

        FileSizeFormatter.saveStream(new ByteArrayInputStream(text.getBytes()), context.getFilesDir().getAbsolutePath(), "loginElapsedTime.json");
    }
    
    /**
     * Lets the next finishLogin send its success report to the TransferManager again.
     */
    public void resetState() {
        loginDone = false;
    }

    /**
     * Builds a new LoginInfo with login type 1 and the jid as login id, and sends it as event 769.
     */
    private void notifyLoginInfo(String account, String jid) {
        // 尝试获取已经登录过的账号
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        LoginInfo info = new LoginInfo();

        // 已有登录信息时，使用保存的登录名
        if (loginInfo != null) {
            info.account = loginInfo.loginName;
        }
        else {
            info.account = account;
        }

        info.loginId = jid;
        info.loginType = 1;
        EventBus.getInstance().dispatch((short) 769, null, 0, 0, info);
    }
}
