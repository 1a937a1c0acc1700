/*
 * Signs a user in and then loads that user's data. From a login name it gets OAuth tokens, either
 * by refreshing the stored refresh token (directLogin) or by verifying the password
 * (loginForNewAccount), chooses a company sub account or the personal account, and fetches server
 * addresses from main control. startEimLogin then opens the session and logs in on a new thread;
 * after a failure it fetches main control again and starts over when that succeeds, unless
 * loggedOut is set. onLoginSuccess schedules ReadMessageTask, which fills UserSession and
 * ChatDataManager and posts EventBus events. setNetworkInfo and setLoginCallback must run before
 * startEimLogin, which reads both fields.
 */
package com.ixrarel.mobile.android.logic.login2;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.control.CancelChecker;
import com.ixrarel.mobile.android.control.MainControlClient;
import com.ixrarel.mobile.android.data.AttachmentStore;
import com.ixrarel.mobile.android.data.ConfigStore;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.IndexRepository;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.ControlRespInfo;
import com.ixrarel.mobile.android.db.account.CorpAccount;
import com.ixrarel.mobile.android.db.account.DnsInfo;
import com.ixrarel.mobile.android.db.account.LoginToken;
import com.ixrarel.mobile.android.db.account.SysConfig;
import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.Contact;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.ContactTitle;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.GroupContact;
import com.ixrarel.mobile.android.db.message.OtherContact;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.db.message.UserGroup;
import com.ixrarel.mobile.android.db.message.VCard;
import com.ixrarel.mobile.android.schema.entity.SchemaEntry;
import com.ixrarel.mobile.android.eventqueue.EventQueue;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.iq.SettingCache;
import com.ixrarel.mobile.android.model2.Profile;
import com.ixrarel.mobile.android.model2.SyncMark;
import com.ixrarel.mobile.android.model2.SyncToken;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.logic.login2.ControlRequest.RequestType;
import com.ixrarel.mobile.android.logic.login2.ControlRequest.Route;
import com.ixrarel.mobile.android.logic.personal.PersonAccountControl;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ApplicationEntry;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.ImAccount;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImImageMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgSettings;
import com.ixrarel.mobile.android.model.TransferConfig;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.storage.SecureStorage;
import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.mobile.apiframework.model.account.LoginResponse;
import com.ixrarel.mobile.apiframework.model.account.SubAccountToken;
import com.ixrarel.mobile.apiframework.model.account.SubAccountsResponse;
import com.ixrarel.mobile.apiframework.model.account.SubAccountsResponse.SubAccount;
import com.ixrarel.mobile.apiframework.model.account.TokenResponse;
import com.ixrarel.mobile.apiframework.model.logincheck.ControlUrlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One controller holds the login state for a session. The flags controlAccessed, loggedOut and
 * resumingLogin decide whether main control is fetched, whether a failed login retries and whether
 * an auth failure gets a new token. Most methods also read and write the login info held by the
 * UserSession singleton, so the order of calls matters as much as the arguments.
 */
public class LoginController {
    /**
     * Static, so every controller shares it: true while a ReadMessageTask is loading. initUserData
     * schedules no new task while it is set, and loginWithAccount sets it back to false when a
     * login starts with a network.
     */
    public static boolean readingMessages;
    private MessageManager session;
    /**
     * Queue that receives every login failure from sendError and the main control failure code
     * from initAfterConnect.
     */
    private EventQueue eimManager;
    private LoginHelper loginHelper;
    private Context context;
    private ProxySettings networkInfo;
    /**
     * Connection kind set by setNetworkInfo. checkEimHost and startEimLogin treat 3 apart from the
     * rest: with 3 an HTTPS host is enough and the session opens in mode 0, while 1, 2 and 4 need
     * a TCP host and open in mode 1. startEimLogin replaces any other value with 2.
     */
    private byte networkType;
    /**
     * Jid of the account being signed in: set from loginInfo at the start of loginWithAccount and
     * from the chosen sub account in loginForNewAccount. loadContacts builds no tree while it is
     * null.
     */
    public String currentJid;
    /**
     * Second part of the jid from splitJid, the part that saveLoginUser stores as the company id.
     * loadContacts and loadGroups use it as the key for the company's departments and groups.
     */
    private String userId;
    /**
     * ChatDataManager's contacts map as read in the constructor. loadAppList puts each app item
     * into it by id and posts it with event 14.
     */
    private OrderedMap friendList;
    /**
     * ChatDataManager's domains map as read in the constructor. loadDepartments puts each company
     * record into it by id.
     */
    private OrderedMap groupList;
    /**
     * Created on the first loadChatList, then cleared and refilled on each later call.
     */
    private ArrayList<ExtendedEntry> chatList;
    private ChatDataManager contactManager;
    private AccountManager accountManager;
    private PersonAccountControl loginCallback;
    /**
     * True once main control has answered with code 0, which accessMainControl records.
     * initAfterConnect fetches main control only while it is false, and resetState clears it.
     */
    private boolean controlAccessed;
    /**
     * 1 after an account update or an added company and after initAfterConnect; 0 after a failed
     * EIM login and after resetState. Every change is logged with the old and new value.
     */
    private byte connectType;
    /**
     * Set to true by setLoggedOut. While it is true, doEimLogin does not retry a failed login and
     * resumeEim does nothing. loginWithAccount and resetState clear it.
     */
    private boolean loggedOut;
    private DbRepository dbHelper;
    private ConfigStore chatDao;
    private ConversationStore contactDao;
    private IndexRepository settingsStore;
    private ItemRepository groupDao;
    private SearchDataControl connectionHandler;
    /**
     * Set by setMsgNotify when AppUtils.level is 0 or 1. onSettingsChanged clears it before and
     * after its two setMsgNotify calls.
     */
    private boolean needRelogin;
    /**
     * Value passed to onLoginSuccess. initUserData adds the held user to the company's members
     * only when it is 1.
     */
    private byte loginType;
    /**
     * Set by resumeEim so that the next onAuthFailed fetches a new token once. onAuthFailed clears
     * it.
     */
    private boolean resumingLogin;
    /**
     * Organisation version taken by onOrgVersion before the request goes out, so that onOrgLoaded
     * can store it on the company when the answer comes.
     */
    private String orgVersion;

    public LoginController(Context context, MessageManager session, EventQueue manager, SearchDataControl searchController) {
        this.session = null;
        this.eimManager = null;
        this.loginHelper = null;
        this.context = null;
        this.networkInfo = null;
        this.networkType = 0;
        this.currentJid = null;
        this.userId = null;
        this.friendList = null;
        this.groupList = null;
        this.chatList = null;
        this.contactManager = null;
        this.accountManager = null;
        this.loginCallback = null;
        this.controlAccessed = false;
        this.loggedOut = false;
        this.connectionHandler = null;
        this.needRelogin = false;
        this.loginType = 0;
        this.resumingLogin = false;
        // The application context is kept instead of the passed one, so this object does not hold
        // on to a caller's shorter-lived context. LoginHelper is built from it.
        this.context = context.getApplicationContext();
        this.session = session;
        this.loginHelper = new LoginHelper(this.context);
        this.eimManager = manager;
        // the login's own events on this queue (28832/28833: the control requests' failures, the account's) reach the screens through it
        this.eimManager.addListener(new ControlEventListener(this, session));
        // The stores do not match the field names: dbHelper holds the sync store, chatDao the
        // config store, contactDao the conversation store, settingsStore the file cache store and
        // groupDao the device store.
        this.dbHelper = ServiceLocator.getSyncStore();
        this.chatDao = ServiceLocator.getConfigStore();
        this.contactDao = ServiceLocator.getConversationStore();
        this.settingsStore = ServiceLocator.getFileCacheStore();
        this.groupDao = ServiceLocator.getDeviceStore();
        this.contactManager = ChatDataManager.getInstance();
        this.accountManager = AccountManager.getInstance(this.context);
        this.friendList = this.contactManager.getContacts();
        this.groupList = this.contactManager.getDomains();
        this.connectionHandler = searchController;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setLoginCallback(PersonAccountControl callback) {
        this.loginCallback = callback;
    }

    public void setNetworkInfo(ProxySettings info, byte type) {
        this.networkInfo = info;
        this.networkType = type;
    }

    public void setLoggedOut(boolean value) {
        this.loggedOut = value;
    }

    public void setConnectType(LogContext logContext, byte type) {
        Logger.log(logContext, "Connect type is changing from %d to %d", new Object[]{Byte.valueOf(this.connectType), Byte.valueOf(type)});
        this.connectType = type;
    }

    public byte getConnectType() {
        return this.connectType;
    }

    private void saveControlInfo(LogContext logContext, ControlUrlInfo info, String loginName) {
        // A null DNS list leaves SettingCache untouched. Otherwise every entry, converted to the
        // local DnsInfo, goes to replaceAll in one call.
        if (info.getDns() != null) {
            List<DnsInfo> list = new ArrayList<>();
            for (ControlUrlInfo.DnsInfo dnsInfo : info.getDns()) {
                list.add(new DnsInfo(dnsInfo.getDomain(), dnsInfo.getIp()));
            }
            SettingCache.getInstance().replaceAll(list);
        }
        // Each EIM server is saved as a ControlRespInfo row under loginName. accessMainControl
        // passes the jid here, so these rows are keyed by jid and not by the login name.
        if (info.getEimServers() != null) {
            for (ControlUrlInfo.EIMServerInfo serverInfo : info.getEimServers()) {
                this.dbHelper.saveMember(new ControlRespInfo(loginName, serverInfo.getProto(), serverInfo.getHost(), serverInfo.getPort()));
            }
        }
    }

    /**
     * Records what the account service returned: the personal id, and one CorpAccount note for
     * each active sub account that has company info. Inactive sub accounts, and active ones
     * without company info, are only logged, so no note is written for them.
     */
    private void saveAccountInfo(LogContext logContext, SubAccountsResponse response, String loginName, String loginId) {
        // An empty personal id skips removing the old entries and leaves UserSession's personal id
        // unchanged; the sub accounts are still saved.
        if (!TextUtils.isEmpty(loginId)) {
            // The ImAccount only carries the id into deleteBinding, and both of its fields hold
            // loginId.
            ImAccount pa = new ImAccount();
            pa.setImId(loginId);
            pa.setShortId(loginId);
            this.dbHelper.removeByKey(loginId);
            this.dbHelper.deleteBinding(pa.getImId(), pa.getShortId());
            UserSession.getInstance().setPersonalId(loginId);
        }
        // A null response or a null sub account list writes no notes.
        if (!(response == null || response.subAccounts == null)) {
            for (SubAccount subAccount : response.subAccounts) {
                if (subAccount.isActive()) {
                    if (subAccount.corpInfo != null) {
                        CorpAccount ca = new CorpAccount();
                        ca.setJid(subAccount.jid);
                        // The personal id goes into ImId, which ties each note to the account that
                        // owns it; the sub account's last login time goes into the stamp.
                        ca.setImId(loginId);
                        ca.setAccount(subAccount.loginName);
                        ca.setCode(subAccount.corpInfo.code);
                        ca.setCid(subAccount.corpInfo.id);
                        ca.setCorpName(subAccount.corpInfo.name);
                        ca.setShortName(subAccount.corpInfo.shortName);
                        ca.setStamp(subAccount.lastLogin);
                        this.dbHelper.saveNote(ca);
                        Logger.log(logContext, "The account info: jid = %s, loginName = %s, corpName = %s", new Object[]{subAccount.jid, subAccount.loginName, subAccount.corpInfo.name});
                    } else {
                        Logger.log(logContext, "The account's corpInfo is null: jid = %s, loginName = %s", new Object[]{subAccount.jid, subAccount.loginName});
                    }
                } else {
                    Logger.log(logContext, "The account is deleted or suspend: jid = %s, loginName = %s, corpName = %s, state = %d", new Object[]{subAccount.jid, subAccount.loginName, subAccount.corpInfo != null ? subAccount.corpInfo.name : null, Integer.valueOf(subAccount.state)});
                }
            }
        }
    }

    /**
     * Handles account notifications by name. An update or an added company both set connect type 1
     * and refresh the token, which saves the sub account list again. An invitation loads
     * invitations for the short id stored under the current login id. Any other name is ignored.
     */
    public void onAccountEvent(LogContext logContext, Profile intent) {
        String action = intent.name;
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        byte connectType;
        switch (action) {
            case "account_update":
                connectType = (byte) 1;
                setConnectType(logContext, connectType);
                refreshAuthToken(logContext);
                return;
            case "account_corp_add":
                connectType = (byte) 1;
                setConnectType(logContext, connectType);
                refreshAuthToken(logContext);
                return;
            case "account_corp_invite":
                String shortId = this.dbHelper.getNameForKey(loginInfo.loginId);
                this.loginCallback.loadInvitations(1, shortId);
                return;
            default:
                return;
        }
    }

    /**
     * Starts a login from the screen's LoginInfo. It returns false only when an exception escapes,
     * after posting event 4 with argument 2. Without a network it sets pendingOp to 2, posts event
     * 4 with 100 and still returns true. With a network it reuses stored data, may finish at once
     * from cache, and then runs directLogin, with loginForNewAccount as the fallback.
     */
    public boolean loginWithAccount(LogContext logContext, LoginInfo loginInfo) {
        try {
            // Event 162 goes out and the abort and logout flags are cleared before the network
            // check, so each attempt starts from a clear state.
            EventBus.getInstance().post((short) 162, null, 0, 0, null);
            ConnectionState.loginAborted = false;
            this.loggedOut = false;
            LoginInfo storeInfo;
            if (!ItemHelper.isNetworkAvailable(this.context)) {
                Logger.log(logContext, "Not connect any network");
                ConnectionState.pendingOp = 2;
                EventBus.getInstance().post((short) 4, null, 0, 100, null);
            } else {
                // A new login lets initUserData schedule a fresh ReadMessageTask.
                readingMessages = false;
                AppUtils.cacheEnabled = true;
                this.currentJid = loginInfo.jid;
                Logger.log(logContext, "loginWithInfo: name = %s, jid = %s, account = %s, login id = %s, account type = %d", new Object[]{loginInfo.loginName, loginInfo.jid, loginInfo.account, loginInfo.loginId, Integer.valueOf(loginInfo.loginMode)});
                // The stored record for this login name: its login mode wins unless it is 0. When
                // no record exists, the stored key for the name is cleared.
                storeInfo = RecordConverter.toEntity(ServiceLocator.getSyncStore().findItemByKey(loginInfo.loginName));
                if (storeInfo != null) {
                    if (storeInfo.loginMode != 0) {
                        loginInfo.loginMode = storeInfo.loginMode;
                    }
                    // Cache path: for loginType 1 the jid must be non-empty and equal to the login
                    // id. If server addresses are already known and autoRelogin is off, the user
                    // is logged in from stored data at once through onLoginSuccess with type 1,
                    // before the token exchange below.
                    if (loginInfo.loginType == 1 && !TextUtils.isEmpty(loginInfo.jid)) {
                        if (TextUtils.equals(loginInfo.loginId, loginInfo.jid)) {
                            this.accountManager.fillServerInfo(logContext, loginInfo);
                            ApiSession.updateUser(loginInfo);
                            if (!loginInfo.autoRelogin) {
                                if (loginInfo.isServerConfigured() && !TextUtils.isEmpty(loginInfo.jid)) {
                                    ApiSession.getLoginUser().setJid(loginInfo.jid);
                                    onLoginSuccess(logContext, loginInfo.jid, (byte) 1);
                                    // cacheEnabled ends false after a cache login and true when
                                    // the servers are not yet known.
                                    AppUtils.cacheEnabled = false;
                                } else {
                                    AppUtils.cacheEnabled = true;
                                }
                            }
                        } else {
                            Logger.log(logContext, "LoginID is not equal JID: LoginId = %s, JID = %s", new Object[]{loginInfo.loginId, loginInfo.jid});
                        }
                    }
                } else {
                    this.dbHelper.clearKey(loginInfo.loginName);
                }
                // The encrypted flag clears the stored key and is then reset, so it affects only
                // this attempt.
                if (loginInfo.pswdEncrypted) {
                    this.dbHelper.clearKey(loginInfo.loginName);
                }
                loginInfo.pswdEncrypted = false;
                // directLogin returns 1 when no refresh token is stored, 0 on success and -1 after
                // it has sent an error. Only 1 leads to the password check.
                int directLogin = directLogin(logContext, loginInfo);
                Logger.log(logContext, "directLogin result : %s, %d", new Object[]{loginInfo.jid, Integer.valueOf(directLogin)});
                switch (directLogin) {
                    case 1:
                        Logger.log(logContext, "directLogin failed : %s", new Object[]{loginInfo.jid});
                        // A failed password login also clears the stored key, so the next attempt
                        // does not reuse it.
                        if (!loginForNewAccount(logContext, loginInfo)) {
                            this.dbHelper.clearKey(loginInfo.loginName);
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            Logger.logError(logContext, "loginWithInfo", e);
            EventBus.getInstance().post((short) 4, null, 0, 2, null);
            return false;
        }
    }

    /**
     * Finds the sub account to use: first by account name, then by jid, and only if both miss, by
     * a rule for the login mode. Mode 2 takes getLatestSubAccount(false), mode 3 looks the login
     * name up as a jid and mode 4 as a login name. Modes 0, 1, 5 and 6 only log and leave null,
     * and a null response also gives null.
     */
    private SubAccount findSubAccount(LogContext logContext, SubAccountsResponse response, LoginInfo loginInfo) {
        SubAccount subAccount = null;
        if (response != null) {
            subAccount = response.findSubAccountByLoginName(loginInfo.account);
            if (subAccount == null) {
                subAccount = response.findSubAccountByJid(loginInfo.jid);
            }
            if (subAccount == null) {
                switch (loginInfo.loginMode) {
                    case 0:
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_UNKNOWN");
                        break;
                    case 1:
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_PHONE");
                        break;
                    case 2:
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_EMAIL");
                        subAccount = response.getLatestSubAccount(false);
                        break;
                    case 3:
                        subAccount = response.findSubAccountByJid(loginInfo.loginName);
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_JID, loginname = %s, jid = %s", new Object[]{loginInfo.loginName, subAccount != null ? subAccount.jid : "null"});
                        break;
                    case 4:
                        subAccount = response.findSubAccountByLoginName(loginInfo.loginName);
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_LOGIN_NAME, loginname = %s, account = %s", new Object[]{loginInfo.loginName, subAccount != null ? subAccount.loginName : "null"});
                        break;
                    case 5:
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_JIN_CODE");
                        break;
                    case 6:
                        Logger.log(logContext, "getSubAccount: ACCOUNT_TYPE_CONTACT");
                        break;
                    default:
                        break;
                }
            }
        }
        return subAccount;
    }

    /**
     * Switches to the personal account. The account id becomes the login id and loginType becomes
     * 2, both set before saveLoginInfo so the stored info carries them. The access token is then
     * held, the sub accounts saved, and the callback logs in to the gateway with type 2.
     */
    private void applyTokenLogin(LogContext logContext, TokenResponse response, LoginInfo loginInfo) {
        loginInfo.loginId = response.getAccountId();
        loginInfo.loginType = 2;
        UserSession.getInstance().saveLoginInfo(loginInfo);
        UserSession.getInstance().tokenHolder.setAccessToken(response.accessToken, response.getExpiresAt());
        saveAccountInfo(logContext, response.getSubAccountsResponse, loginInfo.loginName, response.getAccountId());
        this.loginCallback.loginNewGateway(logContext, loginInfo, 2);
    }

    /**
     * Logs in with the stored refresh token. It returns 1 when no refresh token is stored; 0 when
     * a personal login was handed to the callback or a sub account login was started; and -1 after
     * one error has been sent through sendError.
     */
    private int directLogin(LogContext logContext, LoginInfo loginInfo) {
        LoginToken token = this.dbHelper.findRecordByKey(loginInfo.loginName);
        Logger.log(logContext, "directLogin: loginname = %s account = %s jid = %s account type = %d", new Object[]{loginInfo.loginName, loginInfo.account, loginInfo.jid, Integer.valueOf(loginInfo.loginMode)});
        if (TextUtils.isEmpty(token.getRefreshToken())) {
            Logger.log(logContext, "directLogin: RefreshToken is empty");
            return 1;
        }
        LoginResult<TokenResponse> auth = grantOauthToken(logContext, token.getRefreshToken());
        if (auth.error != null) {
            Logger.log(logContext, "directLogin: grantOauthToken failed, %d", new Object[]{Integer.valueOf(auth.error.errorCode)});
            // 500518 from the token service is reported as 500500, and every token failure here
            // clears the stored key for the login name.
            if (auth.error.errorCode == 500518) {
                auth.error.errorCode = 500500;
            }
            this.dbHelper.clearKey(loginInfo.loginName);
            sendError(auth.error);
            return -1;
        }
        TokenResponse response = auth.data;
        // The new refresh and access tokens, each with its expiry and the current time as stamp,
        // are saved before the account is chosen. A failure below therefore still keeps the newly
        // issued refresh token.
        token.setRefreshToken(response.refreshToken);
        token.setRefreshTokenExpiresAt(Long.valueOf(response.refreshTokenExpiresAt));
        token.setRefreshTokenStamp(System.currentTimeMillis());
        token.setAccessToken(response.accessToken);
        token.setAccessTokenExpiresAt(Long.valueOf(response.getExpiresAt()));
        token.setAccessTokenStamp(System.currentTimeMillis());
        this.dbHelper.saveRecord(token);
        // loginType 2 asks for the personal account. It needs an account id, or error 100001 is
        // sent. When isOnline is false, an active sub account must also be found, or error 779010
        // is sent.
        if (loginInfo.loginType == 2) {
            if (response.hasAccountId()) {
                if (!loginInfo.isOnline()) {
                    SubAccount subAccount = findSubAccount(logContext, response.getSubAccountsResponse, loginInfo);
                    if (subAccount == null || !subAccount.isActive()) {
                        sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext));
                        return -1;
                    }
                }
                Logger.log(logContext, "direct login to personal account");
                applyTokenLogin(logContext, response, loginInfo);
                return 0;
            }
            Logger.log(logContext, "directLogin need login to personal account, but not found the personal account id");
            sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext));
            return -1;
        }
        SubAccount subAccount;
        // A response whose account id matches the login id goes straight to the personal account.
        if (response.matchesAccountId(loginInfo.loginId)) {
            Logger.log(logContext, "direct login to personal account");
            applyTokenLogin(logContext, response, loginInfo);
            return 0;
        }
        // When no sub account is found, only an online login with an account id and autoRelogin
        // falls back to the personal account; every other case ends with error 779010.
        subAccount = findSubAccount(logContext, response.getSubAccountsResponse, loginInfo);
        if (subAccount == null) {
            Logger.log(logContext, "directLogin: subaccount is null, the account type is %d", new Object[]{Integer.valueOf(loginInfo.loginMode)});
            if (loginInfo.isOnline()) {
                Logger.log(logContext, "directLogin: subaccount is null but can switch account");
                if (response.hasAccountId()) {
                    if (loginInfo.autoRelogin) {
                        Logger.log(logContext, "directLogin: subaccount is null, switch to personal");
                        applyTokenLogin(logContext, response, loginInfo);
                        return 0;
                    }
                    Logger.log(logContext, "directLogin: subaccount is null, AutoSwitch is false");
                } else {
                    Logger.log(logContext, "directLogin: the personal id is null");
                }
            } else {
                Logger.log(logContext, "directLogin: subaccount is null and cannot login to personal");
            }
            Logger.log(logContext, "directLogin: not found the account and autoswitch is false, abort login");
            sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext));
            return -1;
        }
        Logger.log(logContext, "directLogin: The state of %s is %s", new Object[]{loginInfo.jid, subAccount.getStateName()});
        // An inactive sub account is replaced by getLatestSubAccount(true) only when login mode is
        // 2 and autoRelogin is set. For example, mode 2 with autoRelogin and state 3 takes the
        // latest one, while mode 1 keeps the inactive one.
        if (!(subAccount.isActive() || loginInfo.loginMode != 2 || !loginInfo.autoRelogin)) {
            subAccount = response.getSubAccountsResponse.getLatestSubAccount(true);
        }
        // If it is still inactive, login mode 1 with autoRelogin and an account id switches to
        // personal. Otherwise the state picks the error: 2 gives 779011, 3 gives 779010 and any
        // other state 100001.
        if (!subAccount.isActive()) {
            Logger.log(logContext, "directLogin: the account is not active, loginname = %s account = %s, jid = %s, state = %s", new Object[]{loginInfo.loginName, subAccount.loginName, subAccount.jid, subAccount.getStateName()});
            if (loginInfo.autoRelogin) {
                if (loginInfo.loginMode == 1) {
                    if (response.hasAccountId()) {
                        Logger.log(logContext, "directLogin: subaccount is null, switch to personal");
                        applyTokenLogin(logContext, response, loginInfo);
                        return 0;
                    }
                    Logger.log(logContext, "directLogin: the account has not personal id");
                } else {
                    Logger.log(logContext, "directLogin: the account cannot switch to personal");
                }
            } else {
                Logger.log(logContext, "directLogin: the account is deleted");
            }
            Logger.log(logContext, "directLogin: abort login when the account is not active, loginname = %s account = %s, jid = %s, state = %s", new Object[]{loginInfo.loginName, subAccount.loginName, subAccount.jid, subAccount.getStateName()});
            if (subAccount.state == 2) {
                sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779011, logContext));
            } else if (subAccount.state == 3) {
                sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext));
            } else {
                sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext));
            }
            return -1;
        }
        // The sub account's jid becomes both jid and login id, and its login name becomes the
        // account, before the info is saved and the token held, because switchSubAccount and
        // checkEimHost read these.
        loginInfo.jid = subAccount.jid;
        loginInfo.account = subAccount.loginName;
        loginInfo.loginId = subAccount.jid;
        UserSession.getInstance().saveLoginInfo(loginInfo);
        UserSession.getInstance().tokenHolder.setAccessToken(response.accessToken, response.getExpiresAt());
        LoginResult<BaseResponse2> switchResult = switchSubAccount(logContext, response.accessToken, response.getAccountId(), loginInfo.jid);
        if (switchResult.error != null) {
            Logger.log(logContext, "directLogin: switchSubAccount failed, %d", new Object[]{Integer.valueOf(switchResult.error.errorCode)});
            // Only 500500 from the switch clears the stored key; other switch errors keep it.
            if (switchResult.error.errorCode == 500500) {
                this.dbHelper.clearKey(loginInfo.loginName);
            }
            sendError(switchResult.error);
            return -1;
        } else if (checkEimHost(logContext, loginInfo, true)) {
            saveAccountInfo(logContext, response.getSubAccountsResponse, loginInfo.loginName, response.getAccountId());
            UserSession.getInstance().tokenHolder.setAccessToken(response.accessToken, response.getExpiresAt());
            updateAutoSwitch(logContext, loginInfo, false);
            return 0;
        } else {
            Logger.log(logContext, "directLogin: Not found the im host for %s", new Object[]{loginInfo.jid});
            sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext));
            return -1;
        }
    }

    /**
     * Returns true when fillServerInfo yields a usable host for the network: for type 3 a
     * non-empty HTTPS host, otherwise a non-empty TCP host with a non-zero port. With
     * isRetrieveControl set, a miss fetches main control and, on code 0, checks once more with the
     * flag cleared, so it recurses at most once.
     */
    private boolean checkEimHost(LogContext logContext, LoginInfo loginInfo, boolean isRetrieveControl) {
        this.accountManager.fillServerInfo(logContext, loginInfo);
        if (this.networkType == (byte) 3) {
            if (!TextUtils.isEmpty(loginInfo.httpsHost)) {
                Logger.log(logContext, "getEIMHost: GPRS_WAP type, the HTTP host %s", new Object[]{loginInfo.httpsHost});
                return true;
            }
        } else if (!(TextUtils.isEmpty(loginInfo.tcpHost) || loginInfo.tcpPort == 0)) {
            Logger.log(logContext, "getEIMHost: not GPRS_WAP type, the TCP host is %s : %d", new Object[]{loginInfo.tcpHost, Integer.valueOf(loginInfo.tcpPort)});
            return true;
        }
        if (isRetrieveControl) {
            int result = accessMainControl(logContext, loginInfo.jid);
            if (result == 0) {
                return checkEimHost(logContext, loginInfo, false);
            }
            Logger.log(logContext, "Retrieve main control failed: jid = %s", new Object[]{loginInfo.jid});
        }
        return false;
    }

    /**
     * Checks the stored control rows for loginName. Info ids 1, 2 and 5 each count only when the
     * trimmed value parses as host:port. With ignoreLS only id 2 is needed; otherwise all three
     * are. For example, rows 1 "a:5222", 2 "b:80" and 5 "c" give false without ignoreLS, since "c"
     * has no port, and true with it.
     */
    boolean hasRequiredControls(LogContext logContext, String loginName, boolean ignoreLS) {
        boolean hasMain = false;
        boolean hasEim = false;
        boolean hasFS = false;
        for (ControlRespInfo ci : this.dbHelper.listMembers(loginName)) {
            Logger.log(logContext, "ControlInfo checking: %s", new Object[]{ci.getInfoValue()});
            switch (ci.getInfoId()) {
                case 1:
                    if (ControlInfo.parse(logContext, ci.getInfoValue().trim()) != null) {
                        hasEim = true;
                    }
                    break;
                case 2:
                    if (ControlInfo.parse(logContext, ci.getInfoValue().trim()) != null) {
                        hasMain = true;
                    }
                    break;
                case 5:
                    if (ControlInfo.parse(logContext, ci.getInfoValue().trim()) != null) {
                        hasFS = true;
                    }
                    break;
                default:
                    break;
            }
        }
        if (!ignoreLS) {
            return hasEim && hasFS && hasMain;
        } else {
            return hasMain;
        }
    }

    /**
     * Switches to the personal account after a password login. Unlike applyTokenLogin, it also
     * takes the login mode from the response and uses the response's own access token expiry.
     */
    private void applyAccountLogin(LogContext logContext, LoginResponse response, LoginInfo loginInfo) {
        loginInfo.loginType = 2;
        loginInfo.loginMode = response.getLoginType();
        loginInfo.loginId = response.getAccountId();
        UserSession.getInstance().saveLoginInfo(loginInfo);
        UserSession.getInstance().tokenHolder.setAccessToken(response.accessToken, response.accessTokenExpiresAt);
        saveAccountInfo(logContext, response.getSubAccountsResponse, loginInfo.loginName, response.getAccountId());
        this.loginCallback.loginNewGateway(logContext, loginInfo, 2);
    }

    /**
     * Logs in with the password hash and returns false only after sending an error. On success it
     * saves a new token record and then picks the personal account or a sub account. A sub account
     * login ends in updateAutoSwitch, which starts the EIM login.
     */
    private boolean loginForNewAccount(LogContext logContext, LoginInfo loginInfo) {
        boolean success = true;
        // Lower-casing first means the token record and every lookup below use the lower-case
        // login name.
        loginInfo.loginName = loginInfo.loginName.toLowerCase();
        SubAccount subAccount = null;
        LoginResult<LoginResponse> result = verifyAccount(logContext, loginInfo.loginName, loginInfo.pswdHash);
        if (result.error != null) {
            // A verification error with loginType 2 still goes to the personal gateway, using the
            // data the response carried and saving no token. For any other type the error is sent
            // and false is returned.
            if (loginInfo.loginType == 2) {
                Logger.log(logContext, "verifyAccount failed but login for personal account direct");
                loginInfo.loginMode = result.data.getLoginType();
                saveAccountInfo(logContext, result.data.getSubAccountsResponse, loginInfo.loginName, result.data.getAccountId());
                this.loginCallback.loginNewGateway(logContext, loginInfo, 2);
            } else {
                sendError(result.error);
                success = false;
            }
        } else {
            LoginToken token = new LoginToken();
            token.setLoginName(loginInfo.loginName);
            token.setRefreshToken(result.data.refreshToken);
            token.setRefreshTokenExpiresAt(Long.valueOf(result.data.refreshTokenExpiresAt));
            token.setRefreshTokenStamp(System.currentTimeMillis());
            token.setAccessToken(result.data.accessToken);
            token.setAccessTokenExpiresAt(Long.valueOf(result.data.accessTokenExpiresAt));
            token.setAccessTokenStamp(System.currentTimeMillis());
            this.dbHelper.saveRecord(token);
            // Three cases go to the personal account: loginType 2, a personal account result, or a
            // response whose account is the login id.
            if (loginInfo.loginType == 2) {
                Logger.log(logContext, "loginForNewAccount: direct login to personal account");
                applyAccountLogin(logContext, result.data, loginInfo);
            } else if (result.data.result == LoginResponse.ACCOUNT_VERIFICATION_PERSONAL_ACCOUNT) {
                Logger.log(logContext, "loginForNewAccount: direct login to personal account");
                applyAccountLogin(logContext, result.data, loginInfo);
            } else if (result.data.isSameAccount(loginInfo.loginId)) {
                Logger.log(logContext, "loginForNewAccount: direct login to personal account by login id of " + loginInfo.loginId);
                applyAccountLogin(logContext, result.data, loginInfo);
            } else {
                // The sub account is looked up by jid, then by login name, then by account name,
                // and the first match is taken.
                subAccount = result.data.findLoginSubAccountByJid(loginInfo.jid);
                if (subAccount != null) {
                    Logger.log(logContext, "loginForNewAccount: found sub account by jid of " + loginInfo.jid);
                }
                if (subAccount == null) {
                    subAccount = result.data.findSubAccount(loginInfo.loginName);
                    if (subAccount != null) {
                        Logger.log(logContext, "loginForNewAccount: found sub account by login name of " + loginInfo.loginName);
                    }
                }
                if (subAccount == null) {
                    subAccount = result.data.findSubAccountByLoginName(loginInfo.account);
                    if (subAccount != null) {
                        Logger.log(logContext, "loginForNewAccount: found sub account by account name of " + loginInfo.account);
                    }
                }
                // When nothing is found and there is no jid, autoRelogin with a phone or email
                // login takes the latest active sub account, and anything else gives 779010. With
                // a jid, autoRelogin and a ready login go to the personal account, and anything
                // else gives 779010.
                if (subAccount == null) {
                    if (TextUtils.isEmpty(loginInfo.jid)) {
                        if (!(loginInfo.autoRelogin && result.data.isPhoneOrEmailLogin())) {
                            Logger.log(logContext, "loginForNewAccount: login failed, not found any sub account to login, AutoSwitch = " + loginInfo.autoRelogin + " LoginType = " + result.data.getLoginType());
                            sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext));
                            return false;
                        }
                        Logger.log(logContext, "loginForNewAccount: getting last active sub account");
                        subAccount = result.data.getLatestActiveSubAccount();
                        if (subAccount == null) {
                            Logger.log(logContext, "loginForNewAccount: not found last active sub account");
                        }
                    } else if (loginInfo.autoRelogin && result.data.isLoginReady()) {
                        Logger.log(logContext, "loginForNewAccount: login for personal account for not found sub account by jid of " + loginInfo.jid);
                        applyAccountLogin(logContext, result.data, loginInfo);
                        return success;
                    } else {
                        Logger.log(logContext, "loginForNewAccount: login failed, not found sub account by jid of " + loginInfo.jid);
                        sendError(new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext));
                        return false;
                    }
                }
                if (subAccount != null) {
                    if (subAccount.isActive()) {
                        // An active sub account is switched to, and then main control is fetched
                        // for its jid. A result of -1 falls back to the stored control rows, which
                        // must hold all three kinds; any other non-zero code is a failure.
                        LoginResult<BaseResponse2> switchResult = switchSubAccount(logContext, result.data.accessToken, result.data.getAccountId(), subAccount.jid);
                        if (switchResult.error == null) {
                            int controlResult = accessMainControl(logContext, subAccount.jid);
                            Logger.log(logContext, "Access main control result : %d", new Object[]{Integer.valueOf(controlResult)});
                            if (controlResult == -1) {
                                Logger.log(logContext, "Main control access failed, checking the db ...");
                                if (hasRequiredControls(logContext, subAccount.jid, false)) {
                                    controlResult = 0;
                                } else {
                                    Logger.log(logContext, "Main control access failed and failed checking the db");
                                }
                            }
                            if (controlResult == 0) {
                                // On success the sub account's jid becomes currentJid, login id
                                // and jid, and an empty login name takes the sub account's login
                                // name.
                                this.currentJid = subAccount.jid;
                                loginInfo.loginId = subAccount.jid;
                                loginInfo.jid = subAccount.jid;
                                loginInfo.account = subAccount.loginName;
                                if (TextUtils.isEmpty(loginInfo.loginName)) {
                                    loginInfo.loginName = subAccount.loginName;
                                }
                                loginInfo.companyName = subAccount.corpInfo != null ? subAccount.corpInfo.name : "";
                                loginInfo.loginMode = result.data.getLoginType();
                                saveAccountInfo(logContext, result.data.getSubAccountsResponse, loginInfo.loginName, result.data.getAccountId());
                                UserSession.getInstance().tokenHolder.setAccessToken(result.data.accessToken, result.data.accessTokenExpiresAt);
                                // autoRelogin stays on only when it was on and the response
                                // reports the login as ready. updateAutoSwitch then starts the EIM
                                // login.
                                updateAutoSwitch(logContext, loginInfo, result.data.isLoginReady() && loginInfo.autoRelogin);
                                return success;
                            }
                            Logger.log(logContext, "loginForNewAccount: failed to access main control " + controlResult);
                        } else {
                            Logger.log(logContext, "loginForNewAccount: switch default account failed: account = %s", new Object[]{loginInfo.account});
                        }
                    } else {
                        Logger.log(logContext, "loginForNewAccount: the subaccount state is " + subAccount.state);
                    }
                } else {
                    Logger.log(logContext, "loginForNewAccount: not found subaccount");
                }
                // Every failure after the token was saved ends here. A phone or email login that
                // is ready goes to the personal account. Otherwise the error comes from the sub
                // account's state, or from the user state when no sub account was found.
                if (result.data.isPhoneOrEmailLogin() && result.data.isLoginReady()) {
                    Logger.log(logContext, "Login for personal account");
                    applyAccountLogin(logContext, result.data, loginInfo);
                } else {
                    ControlRequest errorRequest;
                    if (subAccount != null) {
                        // State 2 gives 779011, state 3 gives 779010, and 0 or any other state
                        // gives 100001; userState below uses the same mapping.
                        switch (subAccount.state) {
                            case 0:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext);
                                break;
                            case 2:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779011, logContext);
                                break;
                            case 3:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext);
                                break;
                            default:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext);
                                break;
                        }
                        sendError(errorRequest);
                    } else {
                        switch (result.data.userState) {
                            case 0:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext);
                                break;
                            case 2:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779011, logContext);
                                break;
                            case 3:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779010, logContext);
                                break;
                            default:
                                errorRequest = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 100001, logContext);
                                break;
                        }
                        sendError(errorRequest);
                    }
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Every error built in this class leaves through here, queued on eimManager with the
     * ControlRequest as payload and both numbers zero.
     */
    private void sendError(ControlRequest errorRequest) {
        this.eimManager.enqueue((short) 28832, errorRequest, 0, 0, null);
    }

    /**
     * Verifies the password and always keeps the response in data, so callers can read it even
     * when error is set. A non-zero code becomes the error, using the nested error code when that
     * is present and non-zero: code 401 with nested code 0 gives 401. A zero code is still an
     * error, 779012, when the company is not activated and the result is not a personal account.
     */
    private LoginResult<LoginResponse> verifyAccount(LogContext logContext, String loginName, String password) {
        LoginResult<LoginResponse> result = new LoginResult<>();
        result.data = this.loginHelper.verifyAccount(logContext, loginName, password);
        if (result.data.code != 0) {
            if (result.data.error == null || result.data.error.code == 0) {
                result.error = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, result.data.code, logContext);
            } else {
                result.error = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, result.data.error.code, logContext);
            }
        } else if (!result.data.companyActivated && result.data.result != LoginResponse.ACCOUNT_VERIFICATION_PERSONAL_ACCOUNT) {
            result.error = new ControlRequest(RequestType.TYPE_VERIFYACCOUNT, Route.JANUS_TYPE, 779012, logContext);
        }
        return result;
    }

    /**
     * Trades a refresh token for new tokens. A response with code 0 but an empty refresh or access
     * token also counts as a failure. The error code follows verifyAccount's rule, so such a
     * response with no nested error carries code 0.
     */
    private LoginResult<TokenResponse> grantOauthToken(LogContext logContext, String refreshToken) {
        LoginResult<TokenResponse> result = new LoginResult<>();
        result.data = this.loginHelper.grantOauthToken(logContext, refreshToken);
        if (result.data.code != 0 || TextUtils.isEmpty(result.data.refreshToken) || TextUtils.isEmpty(result.data.accessToken)) {
            if (result.data.error == null || result.data.error.code == 0) {
                result.error = new ControlRequest(RequestType.TYPE_GRANTOAUTHTOKEN, Route.JANUS_TYPE, result.data.code, logContext);
            } else {
                result.error = new ControlRequest(RequestType.TYPE_GRANTOAUTHTOKEN, Route.JANUS_TYPE, result.data.error.code, logContext);
            }
        }
        return result;
    }

    /**
     * Asks the account service to switch to the sub account named by jid, which is parsed into the
     * token, using the same error rule as verifyAccount.
     */
    private LoginResult<BaseResponse2> switchSubAccount(LogContext logContext, String accessToken, String accountId, String jid) {
        SubAccountToken token = new SubAccountToken();
        token.accessToken = accessToken;
        token.subAccount = SubAccountToken.parseSubAccount(jid);
        LoginResult<BaseResponse2> output = new LoginResult<>();
        output.data = this.loginHelper.switchSubAccount(logContext, accountId, token);
        if (output.data.code != 0) {
            if (output.data.error == null || output.data.error.code == 0) {
                output.error = new ControlRequest(RequestType.TYPE_SWITCH_SUB_ACCCOUNT, Route.JANUS_TYPE, output.data.code, logContext);
            } else {
                output.error = new ControlRequest(RequestType.TYPE_SWITCH_SUB_ACCCOUNT, Route.JANUS_TYPE, output.data.error.code, logContext);
            }
        }
        return output;
    }

    /**
     * Fetches main control for jid and returns its code, or -1 when no answer came. The checker
     * never cancels, so the fetch runs to its end. Only code 0 saves the DNS and server entries
     * and sets controlAccessed.
     */
    private int accessMainControl(LogContext logContext, String jid) {
        int code = -1;
        ControlUrlInfo info = new MainControlClient(this.context, new CancelChecker() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        }).fetch(logContext, jid);
        if (info != null) {
            code = info.getCode();
            Logger.log(logContext, "Main Control access finisehd: code = %d", new Object[]{Integer.valueOf(code)});
            if (code == 0) {
                saveControlInfo(logContext, info, jid);
                this.controlAccessed = true;
            }
        } else {
            Logger.log(logContext, "Main control retrieve failed, result is null");
        }
        return code;
    }

    /**
     * Saves autoRelogin with the login info and then starts the EIM login; both sub account login
     * paths end here.
     */
    private void updateAutoSwitch(LogContext logContext, LoginInfo loginInfo, boolean autoSwitch) {
        loginInfo.autoRelogin = autoSwitch;
        UserSession.getInstance().saveLoginInfo(loginInfo);
        startEimLogin(logContext);
    }

    /**
     * Runs once the connection is up: it sets connect type 1, makes the login info the current
     * account, and fetches main control unless that is already done. A failed fetch is queued as
     * type 28833 with the code as the second number.
     */
    public void initAfterConnect(LogContext logContext) {
        setConnectType(logContext, (byte) 1);
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        UserSession.getInstance().setCurrentAccount(loginInfo);
        if (!this.controlAccessed) {
            int code = accessMainControl(logContext, loginInfo.jid);
            if (code == 0) {
                this.controlAccessed = true;
            } else {
                this.eimManager.enqueue((short) 28833, null, 0, code, null);
            }
        }
    }

    public boolean isControlAccessed() {
        return this.controlAccessed;
    }

    /**
     * Marks the login name with 1 in the sync store.
     */
    public void saveLoginState() {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        this.dbHelper.setIntValue(loginInfo.loginName, 1);
        this.dbHelper.hasKey(loginInfo.loginId);
    }

    /**
     * The company account's login is at its end (the other login family's saveLoginInfo, whose
     * OrgControl then stores the self and the company): the own contact (the account's jid and login
     * name) and its company (from the account's note: the login's sub account) are stored as the rows
     * that the session reads back (ConversationStore's getCurrentSession and getCurrentUserInfo), a
     * row that is already there kept with what it holds, and the session's user and company read anew (unless
     * they are this account's already).
     */
    public void saveLoginUser(LoginInfo loginInfo) {
        // ids[0] is the user part of the jid and ids[1] the company part.
        String[] ids = StringUtils.splitJid(loginInfo.jid);
        CorpAccount note = this.dbHelper.findNoteByKey(loginInfo.loginId);
        Company company = this.groupDao.findItemDetail(ids[1]);
        if (company == null) {
            company = new Company();
            company.setCompanyId(ids[1]);
        }
        // The note, found by login id, refreshes the company's code and names on every call.
        // Without a note, a company that was found keeps its values and a new one holds only its
        // id.
        if (note != null) {
            company.setCode(note.getCode());
            company.setFullName(note.getCorpName());
            company.setShortName(note.getShortName());
        }
        company.save();
        Contact2 self = this.contactDao.getRelation(ids[0], ids[1]);
        if (self == null) {
            self = new Contact2();
            self.setUserId(ids[0]);
            self.setCompanyId(ids[1]);
            // in the placeholder department of members without one (OrgControl's "0") until the organisation names one
            self.setDeptId("0");
            self.setName(loginInfo.account);
            self.setStatus(1);
        }
        // The account is updated on every call, while name, department and status are set only for
        // a new row.
        self.setAccount(loginInfo.account);
        self.save();
        // a user held for this jid (a repeated login of the session: the chat's) keeps its company and members
        ImLocContact held = UserSession.getInstance().getUser();
        if (held == null || !loginInfo.jid.equals(held.jid)) {
            UserSession.getInstance().setUser(null);
            UserSession.getInstance().setOrg(null);
        }
    }

    /** The organisation's version (OrgControl, state 2): another than the one held (AppUtils.title) loads the organisation. */
    public void onOrgVersion(SyncToken token) {
        // Without a jid there is no company, so nothing is requested.
        ImSettings company = UserSession.getInstance().getJid() == null ? null : UserSession.getInstance().getCompany();
        // A null version always requests the organisation. With AppUtils.title "5", version "6" is
        // stored and the organisation requested, while version "5" does nothing.
        if (company != null && (token.version == null || !token.version.equals(AppUtils.title))) {
            this.orgVersion = token.version;
            this.session.requestCompanyOrg(company, false, false);
        }
    }

    /**
     * The organisation's departments and members (OrgControl, state 4): each department stored as a row
     * of the company, each member as a contact of the company (a row that is there keeps what the
     * answer does not name) and one of its members, the department tree built from them, the company
     * stored with the version, and the screens told (event 12 with the company).
     */
    public void onOrgLoaded(List<HashMap<String, String>> items) {
        // an answer that comes after the user logged out has no company to go to
        if (UserSession.getInstance().getJid() == null) {
            return;
        }
        ImSettings company = UserSession.getInstance().getCompany();
        // Only departments are counted, so they get forder 1, 2, 3 in the order the answer lists
        // them.
        int order = 0;
        for (HashMap<String, String> item : items) {
            if (item.containsKey("parent")) {
                // a department (its parent "-1" at the top): the MU_Dept row that loadContacts reads, with the count of
                // its members that the answer names
                Dept dept = new Dept();
                dept.setDeptId(item.get("id"));
                dept.setCompanyId(company.id);
                dept.setParentDeptId(item.get("parent"));
                dept.setName(item.get("name"));
                dept.setForder(++order);
                int count = 0;
                // A member belongs to this department when it has no parent key and its dept
                // equals this id. Departments A and B with members x and y in A give A a count of
                // 2 and B a count of 0. Each department scans the whole list.
                for (HashMap<String, String> member : items) {
                    count += item.get("id").equals(member.get("dept")) && !member.containsKey("parent") ? 1 : 0;
                }
                dept.setUserCount(count);
                dept.save();
                continue;
            }
            // Members are matched by user id within the company, so a repeated answer updates the
            // same rows.
            Contact2 row = this.contactDao.getRelation(item.get("id"), company.id);
            if (row == null) {
                row = new Contact2();
                row.setUserId(item.get("id"));
                row.setCompanyId(company.id);
            }
            row.setDeptId(item.get("dept"));
            row.setName(item.get("name"));
            row.setAccount(item.get("account"));
            row.save();
            // A member already held keeps its object; only new ones are mapped and attached to the
            // company.
            if (!company.members.containsKey(row.getUserId())) {
                ImLocContact member = DataMapper.toContactEntity(row, false);
                member.sender = company;
                company.members.put(member.id, member);
            }
        }
        // The version goes on the stored company row, on the held company and into AppUtils.title,
        // so a later onOrgVersion with the same version requests nothing.
        Company stored = this.groupDao.findItemDetail(company.id);
        stored.setOrgVersion(this.orgVersion);
        stored.save();
        company.orgVersion = this.orgVersion;
        AppUtils.title = this.orgVersion;
        // the company's department tree and its members, from the rows stored, and the contacts gathered from them (the
        // login's load gathered them before the organisation came)
        loadContacts();
        loadContactsInfo();
        EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 3), 0, 0, company);
    }

    /**
     * loginType is set before initUserData, which reads it, and the settings are loaded last.
     */
    public void onLoginSuccess(LogContext logContext, String userJid, byte loginType) {
        this.loginType = loginType;
        this.accountManager.setCurrentJid(userJid);
        initUserData(logContext, userJid);
        loadLoginSettings();
    }

    /**
     * Copies stored settings into AppUtils statics. Entries 13 and 16 of the sync store, the ids
     * onFlagsChanged writes, give sizeUnit, mode and the RSS size. Index entries 11, 15 and 27,
     * the ids onSettingsChanged writes, give thumbType, level and busy. Values resolved under
     * "201" and "202" for the held company give gravity and fileType. A missing value leaves the
     * static as it was.
     */
    private void loadLoginSettings() {
        String alertStatus;
        String fromCache;
        SysConfig sizeConfig = this.dbHelper.getEntryById(13);
        if (sizeConfig == null) {
            fromCache = null;
        } else {
            fromCache = sizeConfig.getConfigValue();
        }
        if (fromCache != null) {
            AppUtils.sizeUnit = Byte.parseByte(fromCache);
        }
        fromCache = this.settingsStore.getIndexName(11);
        if (fromCache != null) {
            // A non-numeric value keeps the current thumbType; gravity, fileType and level below
            // follow the same rule.
            AppUtils.thumbType = StringUtils.isNumeric(fromCache) ? Byte.parseByte(fromCache) : AppUtils.thumbType;
        }
        SysConfig alertConfig = this.dbHelper.getEntryById(16);
        if (alertConfig == null) {
            alertStatus = null;
        } else {
            alertStatus = alertConfig.getConfigValue();
        }
        if (!TextUtils.isEmpty(alertStatus)) {
            AppUtils.setMode(Byte.parseByte(alertStatus));
        }
        // Entry 16 holds two values: the config value is the mode and the description is the RSS
        // size.
        if (alertConfig == null) {
            fromCache = null;
        } else {
            fromCache = alertConfig.getDescription();
        }
        if (!TextUtils.isEmpty(fromCache)) {
            AppUtils.setSize_RSS(Integer.parseInt(fromCache));
        }
        ImSettings item = UserSession.getInstance().getCompany();
        if (item != null) {
            fromCache = this.contactDao.resolveName("201", item.id);
            if (fromCache != null) {
                AppUtils.gravity = StringUtils.isNumeric(fromCache) ? Byte.parseByte(fromCache) : AppUtils.gravity;
            }
            fromCache = this.contactDao.resolveName("202", item.id);
            if (fromCache != null) {
                AppUtils.fileType = StringUtils.isNumeric(fromCache) ? Byte.parseByte(fromCache) : AppUtils.fileType;
            }
        }
        fromCache = this.settingsStore.getIndexName(15);
        if (fromCache != null) {
            AppUtils.level = StringUtils.isNumeric(fromCache) ? Byte.parseByte(fromCache) : AppUtils.level;
        }
        alertStatus = this.settingsStore.getIndexName(27);
        // Only "1" means busy; any other stored value, "0" included, means not busy, and a missing
        // value leaves isBusy unchanged.
        if (alertStatus != null) {
            AppUtils.isBusy = "1".equals(alertStatus);
        }
    }

    /**
     * Keeps the company part of the jid, links a cache-login user to the held company, and
     * schedules the data load unless one is already running. ReadMessageTask checks the flag again
     * under the class lock.
     */
    private void initUserData(LogContext logContext, String userJid) {
        this.userId = StringUtils.splitJid(userJid)[1];
        if (this.loginType == (byte) 1) {
            ImLocContact user = UserSession.getInstance().getUser();
            ImSettings company = UserSession.getInstance().getCompany();
            user.sender = company;
            // A user with an empty id is linked to the company but not added to its members.
            if (!TextUtils.isEmpty(user.id)) {
                company.members.put(user.id, user);
            }
        }
        if (!readingMessages) {
            AsyncTaskRunner.execute(new ReadMessageTask(logContext));
        }
    }

    /**
     * Builds the held company's department tree from stored rows and posts event 12. The argument
     * is 1, with no company, when no jid is set, and 0, with the company, otherwise.
     */
    private void loadContacts() {
        if (this.currentJid == null) {
            EventBus.getInstance().post((short) 12, null, 0, 1, null);
            return;
        }
        loadGroups(this.userId);
        ArrayList<TreeNode> list = new ArrayList<>();
        List<Dept> dbList = this.contactDao.listMembers(this.userId);
        for (int i = 0; i < dbList.size(); i++) {
            list.add(DataMapper.toTreeNode(dbList.get(i), true));
        }
        buildContactTree(list, this.userId);
        ImSettings company = UserSession.getInstance().getCompany();
        EventBus.getInstance().post((short) 12, null, 0, 0, company);
        list.clear();
    }

    /**
     * Replaces the company's groups only when rows exist. With no rows, the groups already held
     * are kept and only sorted.
     */
    private void loadGroups(String personId) {
        int i;
        List<UnionTitle> dbList = this.contactDao.listByName(personId);
        int groupCount = dbList.size();
        ArrayList list = new ArrayList<>(groupCount);
        for (i = 0; i < dbList.size(); i++) {
            list.add(DataMapper.toTitle(dbList.get(i), true));
        }
        OrderedMap groups = new OrderedMap();
        ImSettings imJid = UserSession.getInstance().getCompany();
        if (groupCount > 0) {
            for (i = 0; i < groupCount; i++) {
                ImImageMessage group = (ImImageMessage) list.get(i);
                groups.put(group.id, group);
            }
            imJid.groups = groups;
            list.clear();
        }
        ItemHelper.sortWithComparator(new ItemHelper.SegmentComparator(), imJid.groups.toList());
    }

    // Keeps cycling through the pending nodes, attaching each one once its parent is in the tree.
    private void buildContactTree(ArrayList<TreeNode> contactList, String personId) {
        int idx = 0;
        if (contactList.size() != 0) {
            // lastParentID and tmpParent cache the parent last looked up, so a run of siblings
            // does not look up the same parent again. For [A root, B under A, C under A]: A
            // becomes a root, B finds A in allDepts and is attached at level 2, and C matches the
            // cached A and is attached without a lookup.
            String lastParentID = "-1";
            ImFileMessage tmpParent = null;
            ImSettings imJid = UserSession.getInstance().getCompany();
            int lastSize = -1;
            int stalled = 0;
            while (!contactList.isEmpty()) {
                // A full sweep that attaches nothing leaves the remaining nodes out of the tree.
                if (contactList.size() != lastSize) {
                    lastSize = contactList.size();
                    stalled = 0;
                } else if (++stalled >= lastSize) {
                    break;
                }
                // Index 0 is read before any removal, and every branch either removes the current
                // node or advances idx, wrapping back to 0 at the end of the list. The list
                // therefore behaves as a circular queue that is swept until it is empty or a
                // full sweep attaches nothing.
                ImFileMessage contact = (ImFileMessage) contactList.get(idx);
                // A node whose id is already in allDepts is dropped and the held node kept. This
                // includes nodes from an earlier build, since allDepts is not cleared here.
                if (((ImFileMessage) imJid.allDepts.get(contact.id)) != null) {
                    contactList.remove(idx);
                    if (idx >= contactList.size()) {
                        idx = 0;
                    }
                } else {
                    String parentID = contact.parentId;
                    // A null, empty or "-1" parent makes the node a root.
                    if (parentID == null || parentID.equals("-1") || parentID.equals("")) {
                        ImFileMessage newContact = prepareNode(contact);
                        imJid.rootDepts.put(newContact.id, newContact);
                        imJid.allDepts.put(newContact.id, newContact);
                        newContact.parent = null;
                        contactList.remove(idx);
                        if (idx >= contactList.size()) {
                            idx = 0;
                        }
                    } else if (parentID.equalsIgnoreCase(lastParentID)) {
                        if (tmpParent != null) {
                            ImFileMessage newContact = prepareNode(contact);
                            newContact.parent = tmpParent;
                            imJid.allDepts.put(newContact.id, newContact);
                            tmpParent.children.put(newContact.id, newContact);
                            updateNodeLevel(tmpParent, newContact);
                            contactList.remove(idx);
                            if (idx >= contactList.size()) {
                                idx = 0;
                            }
                        } else {
                            idx++;
                            if (idx >= contactList.size()) {
                                idx = 0;
                            }
                        }
                    } else {
                        // A parent not yet in the tree is remembered with tmpParent set to null,
                        // and the node is skipped for now.
                        tmpParent = (ImFileMessage) imJid.allDepts.get(parentID);
                        if (tmpParent != null) {
                            ImFileMessage newContact = prepareNode(contact);
                            newContact.parent = tmpParent;
                            imJid.allDepts.put(newContact.id, newContact);
                            tmpParent.children.put(newContact.id, newContact);
                            updateNodeLevel(tmpParent, newContact);
                            contactList.remove(idx);
                            if (idx >= contactList.size()) {
                                idx = 0;
                            }
                            lastParentID = parentID;
                        } else {
                            idx++;
                            if (idx >= contactList.size()) {
                                idx = 0;
                                tmpParent = null;
                                lastParentID = parentID;
                            } else {
                                tmpParent = null;
                                lastParentID = parentID;
                            }
                        }
                    }
                }
            }
            // The count covers every department in allDepts, roots and children alike.
            imJid.deptCount = imJid.allDepts.size();
        }
    }

    /**
     * Every node starts at level 1, which updateNodeLevel raises for children. Members are loaded
     * only when memberFlag is 1.
     */
    private ImFileMessage prepareNode(ImFileMessage contact) {
        contact.company = UserSession.getInstance().getCompany();
        contact.level = 1;
        if (contact.memberFlag == 1 && contact.memberCount >= 0) {
            loadNodeChildren(contact);
        }
        return contact;
    }

    /**
     * Adds the node's member count to every ancestor's total and sets its level to the number of
     * ancestors plus one. Under C, whose parent is root R, a node with 4 members adds 4 to C and 4
     * to R and gets level 3.
     */
    private void updateNodeLevel(ImFileMessage newParent, ImFileMessage contact) {
        int tmpIdx = 1;
        ImFileMessage tmpParent = newParent;
        while (tmpParent != null) {
            tmpParent.totalCount += contact.memberCount;
            tmpParent = (ImFileMessage) tmpParent.parent;
            tmpIdx++;
        }
        contact.level = (short) tmpIdx;
    }

    /**
     * Loads the department's members from stored relations. Kind 1 members go into the
     * department's members, every member goes into the company's members, and each is tied to its
     * group.
     */
    private void loadNodeChildren(ImFileMessage contact) {
        if (contact.memberFlag == 1) {
            ImSettings imSettings = UserSession.getInstance().getCompany();
            List<Contact2> teamList = this.contactDao.listRelations(contact.id, contact.company.id);
            int teamCount = teamList.size();
            for (int i = 0; i < teamCount; i++) {
                MessageBase team = DataMapper.toContactEntity(teamList.get(i), true);
                // The logged-in user's row replaces the held user, so later code sees the tree's
                // object. A missing display name is filled from the session, and event 168 is
                // posted.
                if (team.id.equals(UserSession.getInstance().getUser().id)) {
                    // shown online before the tree came (setOnlineState, its department then unknown): online in it
                    if (UserSession.getInstance().getUser().presence == 10) {
                        ((ImLocContact) team).presence = 10;
                        contact.onlineCount++;
                    }
                    UserSession.getInstance().setUser((ImLocContact) team);
                    LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
                    this.dbHelper.removeBinding(loginInfo.loginName, loginInfo.name);
                    if (loginInfo.name == null) {
                        loginInfo.name = UserSession.getInstance().getUserName();
                        EventBus.getInstance().post((short) 168, null, 0, 0, null);
                    }
                }
                team.parent = contact;
                team.sender = imSettings;
                if (team.kind == 1) {
                    contact.members.put(team.id, team);
                }
                imSettings.members.put(team.id, team);
                bindUserStatus(team);
            }
            contact.loaded = true;
            teamList.clear();
        }
    }

    /**
     * Ties a member to the held company's group named by its stored title. The owner is set only
     * when that group exists, and only kind 1 members join the group's members.
     */
    private void bindUserStatus(MessageBase newUser) {
        ContactTitle tmpGi = this.contactDao.getGroup(newUser.id, newUser.sender.id);
        if (tmpGi != null) {
            ImImageMessage group = (ImImageMessage) UserSession.getInstance().getCompany().groups.get(tmpGi.getTitleId());
            if (group != null) {
                newUser.owner = group;
                if (group != null && newUser.kind == 1) {
                    group.members.put(newUser.id, newUser);
                }
            }
        }
    }

    /**
     * Turns each stored role row into an app item, loads its members, puts it into friendList and
     * posts the whole map with event 14.
     */
    private void loadAppList() {
        List<UserGroup> dbList = this.contactDao.listRoles();
        int appCount = dbList.size();
        for (int i = 0; i < appCount; i++) {
            ImDeptInfo ai = DataMapper.toDeptInfo(dbList.get(i));
            initAppItem(ai);
            this.friendList.put(ai.id, ai);
        }
        EventBus.getInstance().post((short) 14, null, 0, 0, this.friendList);
    }

    /**
     * Apps start at level 1 and unloaded; only memberFlag 1 loads their members now.
     */
    private void initAppItem(ImDeptInfo app) {
        app.level = 1;
        app.loaded = false;
        if (app.memberFlag == 1) {
            loadAppMembers(app);
        }
    }

    /**
     * Each stored entry whose column type equals the held company id is loaded as an ImLocContact,
     * and any other as a FolderEntry. Entries that load as null are skipped, and memberCount then
     * counts what was loaded.
     */
    private void loadAppMembers(ImDeptInfo app) {
        if (app.memberFlag == 1) {
            List<GroupContact> dbList = this.contactDao.listCategoriesFor(app.id);
            int appCount = dbList.size();
            String ownerId = UserSession.getInstance().getCompany().id;
            for (int i = 0; i < appCount; i++) {
                SchemaEntry ca = DataMapper.toSchemaEntry(dbList.get(i));
                if (ca.columnType.equals(ownerId)) {
                    ImLocContact user = (ImLocContact) this.contactManager.loadUser(ca.tableName, ca.columnType, ca.defaultValue, false);
                    if (user != null) {
                        app.members.put(user.id, user);
                    }
                } else {
                    FolderEntry other = (FolderEntry) this.contactManager.loadUser(ca.tableName, ca.columnType, ca.defaultValue, false);
                    if (other != null) {
                        app.members.put(other.id, other);
                    }
                }
            }
            app.loaded = true;
            app.loadStatus = 2;
            app.memberCount = app.members.size();
        }
    }

    /**
     * Rebuilds chatList from the config store. An empty or null result posts nothing and leaves
     * ChatDataManager's users as they were. Otherwise users is cleared, refilled by jid and posted
     * as event_friend_list. Any exception is only logged.
     */
    private void loadChatList() {
        try {
            if (this.chatList == null) {
                this.chatList = new ArrayList<>();
            } else {
                this.chatList.clear();
            }
            List<OtherContact> dbList = this.chatDao.listAllConfigs();
            if (!(dbList == null || dbList.isEmpty())) {
                for (int i = 0; i < dbList.size(); i++) {
                    OtherContact ciMsgInfo = dbList.get(i);
                    this.chatList.add(DataMapper.toChatEntry(ciMsgInfo));
                }
                ChatDataManager.getInstance().getUsers().clear();
                for (ExtendedEntry chatItem : this.chatList) {
                    // An entry without a sort key gets one now and is saved back, so later loads
                    // skip this step.
                    if (TextUtils.isEmpty(chatItem.sortKey)) {
                        saveChatItem(chatItem);
                    }
                    String[] jids = StringUtils.splitJid(chatItem.jid);
                    CompanyInfo company;
                    // The company part of the jid is looked up in the friends map. An unknown
                    // company gets a placeholder with an empty code2, and an empty value is stored
                    // for it.
                    if (ChatDataManager.getInstance().getFriends().containsKey(jids[1])) {
                        company = (CompanyInfo) ChatDataManager.getInstance().getFriends().get(jids[1]);
                    } else {
                        company = new CompanyInfo() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }
                        };
                        company.id = jids[1];
                        company.code2 = "";
                        this.chatDao.putValue(jids[1], "");
                    }
                    chatItem.sender = company;
                    VCard item = this.groupDao.findItemSummary(chatItem.jid);
                    // A stored summary with an unOrg title gives the entry an owner carrying that
                    // name.
                    if (!(item == null || item.getUnOrgTitle() == null)) {
                        chatItem.owner = new ApplicationEntry();
                        chatItem.owner.name = item.getUnOrgTitle();
                    }
                    ChatDataManager.getInstance().getUsers().put(chatItem.jid, chatItem);
                }
                Envelope envelope = new Envelope<>(null, 0, 0, ChatDataManager.getInstance().getUsers().toList());
                EventBus.getInstance().post(envelope, "event_friend_list");
            }
        } catch (Exception e) {
            Logger.logError("businessLogin", e);
        }
    }

    /**
     * Asks ChatDataManager to gather all contacts and posts event_contact_getallinfo with an empty
     * envelope.
     */
    private void loadContactsInfo() {
        ChatDataManager.getInstance().getAllContacts();
        Envelope envelope = new Envelope<>(null, 0, 0, null);
        EventBus.getInstance().post(envelope, "event_contact_getallinfo");
    }

    /**
     * The sort key comes from the name, with the remark passed as the default, and the entry is
     * saved as a list of one.
     */
    private void saveChatItem(ExtendedEntry obItem) {
        obItem.sortKey = this.connectionHandler.resolveTextWithDefault(obItem.name, obItem.remark);
        List<OtherContact> list = new ArrayList<>(1);
        list.add(DataMapper.toChatRecord(obItem));
        this.chatDao.saveEntries(list);
        list.clear();
    }

    /**
     * Loads every stored union company record with its departments as a flat map by id (not a
     * tree), its groups, and its members when memberFlag is 1 and memberCount is above 0. Event 21
     * is posted with groupList even after an exception, carrying the companies loaded until then.
     */
    private void loadDepartments() {
        try {
            List<UnionCompany> dbList = this.contactDao.listAllRecords();
            int groupCount = dbList.size();
            for (int i = 0; i < groupCount; i++) {
                CompanyRecord ci = DataMapper.toCompanyRecord(dbList.get(i));
                List<Dept> list = this.contactDao.listMembers(ci.id);
                int size = list.size();
                OrderedMap departments = new OrderedMap();
                for (int j = 0; j < size; j++) {
                    TreeNode tree = DataMapper.toTreeNode(list.get(j), false);
                    departments.put(tree.id, tree);
                }
                ci.departments = departments;
                loadDepartmentMembers(ci);
                if (ci.memberFlag == 1 && ci.memberCount > 0) {
                    loadCompanyContacts(ci);
                }
                this.groupList.put(ci.id, ci);
            }
        } catch (Exception e) {
            Logger.logError("businessLogin", e);
        }
        EventBus.getInstance().post((short) 21, null, 0, 0, this.groupList);
    }

    /**
     * Fills the record's groups from stored titles; with no rows, the groups it already had stay.
     */
    private void loadDepartmentMembers(CompanyRecord ci) {
        List dbList = this.contactDao.listByName(ci.id);
        int groupCount = dbList.size();
        OrderedMap groups = new OrderedMap();
        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                ApplicationEntry group = (ApplicationEntry) DataMapper.toTitle((UnionTitle) dbList.get(i), false);
                groups.put(group.id, group);
            }
            ci.groups = groups;
        }
    }

    /**
     * Loads a company's member cards. Each gets a sort key if it has none, the jid id@companyId,
     * and its group. When the member map's size reaches the row count, for example on the third
     * put into an empty map for three rows, the company is marked loaded with memberFlag 1 and
     * loadStatus 2.
     */
    private void loadCompanyContacts(CompanyRecord group) {
        List<Contact> teamList = ServiceLocator.getContactStore().listCards(group.id);
        int teamCount = teamList.size();
        for (int j = 0; j < teamCount; j++) {
            FolderEntry member = DataMapper.toFolderEntry(teamList.get(j));
            if (member.sortKey == null || member.sortKey.equals("")) {
                cacheUserName(member);
            }
            member.sender = group;
            member.jid = member.id + "@" + group.id;
            bindUserToDept(member, group);
            group.members.put(member.id, member);
            int loadedCount = group.members.size();
            if (loadedCount == 0 && teamCount == 0) {
                group.loaded = true;
            } else if (loadedCount == teamCount) {
                group.memberFlag = 1;
                group.loadStatus = 2;
                group.loaded = true;
            }
        }
    }

    /**
     * The sort key computed from the name is stored in the conversation store under the user's id.
     */
    private void cacheUserName(FolderEntry obUser) {
        obUser.sortKey = this.connectionHandler.resolveTextWithDefault(obUser.name, null);
        Map<String, String> map = new HashMap<>(1);
        map.put(obUser.id, obUser.sortKey);
        this.contactDao.saveMap(map, true);
    }

    /**
     * Unlike bindUserStatus, the owner is set from tmpCompany's groups even when no group matches,
     * which leaves it null.
     */
    private void bindUserToDept(MessageBase newUser, CompanyRecord tmpCompany) {
        ContactTitle tmpGi = this.contactDao.getGroup(newUser.id, newUser.sender.id);
        if (tmpGi != null) {
            ApplicationEntry group = (ApplicationEntry) tmpCompany.groups.get(tmpGi.getTitleId());
            newUser.owner = group;
            if (group != null && newUser.kind == 1) {
                // As in bindUserStatus, a title id with no matching group in tmpCompany.groups
                // leaves the member out of any group.
                group.members.put(newUser.id, newUser);
            }
        }
    }

    /**
     * Starts the EIM session for the held login info. The API user gets jid, uid and cid from the
     * parts of the jid, the callback is told of a type 1 login, and the session is opened in a
     * mode picked by networkType before the login thread starts.
     */
    public void startEimLogin(LogContext logContext) {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        Logger.log(logContext, "Start login to EIM: %s", new Object[]{loginInfo.toDisplayString()});
        if (!TextUtils.isEmpty(loginInfo.jid)) {
            ApiSession.getLoginUser().setJid(loginInfo.jid);
            String[] part = StringUtils.splitJid(loginInfo.jid);
            ApiSession.getLoginUser().setUid(part[0]);
            ApiSession.getLoginUser().setCid(part[1]);
        }
        prepareAccountLogin(logContext);
        loginInfo.loginType = 1;
        this.loginCallback.loginNewGateway(logContext, loginInfo, 1);
        Logger.log(logContext, "Login with network type %d (INVALID = 0x00, EMULATE = 0x01, WIFI = 0x02, GPRS_WAP = 0x03, GPRS_NET = 0x04)", new Object[]{Byte.valueOf(this.networkType)});
        // Type 3 opens in mode 0, and types 1, 2 and 4 open in mode 1. Any other type is logged,
        // replaced by 2 in the field for later calls, and opened in mode 1.
        switch (this.networkType) {
            case 1:
            case 2:
            case 4:
                this.session.open(logContext, loginInfo, (byte) 1, this.networkType, this.networkInfo.proxyHost, this.networkInfo.proxyPort);
                startLoginThread(logContext, loginInfo);
                break;
            case 3:
                this.session.open(logContext, loginInfo, (byte) 0, this.networkType, this.networkInfo.proxyHost, this.networkInfo.proxyPort);
                startLoginThread(logContext, loginInfo);
                break;
            default:
                Logger.log(logContext, "Unknown network type %d (INVALID = 0x00, EMULATE = 0x01, WIFI = 0x02, GPRS_WAP = 0x03, GPRS_NET = 0x04)", new Object[]{Byte.valueOf(this.networkType)});
                this.networkType = (byte) 2;
                this.session.open(logContext, loginInfo, (byte) 1, this.networkType, this.networkInfo.proxyHost, this.networkInfo.proxyPort);
                startLoginThread(logContext, loginInfo);
                break;
        }
    }

    /**
     * Moves a deleted user to the personal account once. This happens only with autoRelogin and a
     * name stored for the login id, and only when no held account uses the login name as its
     * account; every other case posts a logout.
     */
    public void handleUserDeleted(int errorCode) {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        String loginId = this.dbHelper.getNameForKey(loginInfo.loginId);
        if (!loginInfo.autoRelogin || TextUtils.isEmpty(loginId)) {
            notifyLogout(errorCode);
            return;
        }
        boolean accountChanged = false;
        for (LoginInfo account : UserSession.getInstance().getAccounts()) {
            if (loginInfo.loginName.equals(account.account)) {
                accountChanged = true;
                break;
            }
        }
        if (accountChanged) {
            notifyLogout(errorCode);
            return;
        }
        // autoRelogin is cleared, so a second deletion goes to logout.
        loginInfo.loginType = 2;
        loginInfo.loginId = loginId;
        loginInfo.autoRelogin = false;
        loginInfo.loginType = 2;
        this.loginCallback.loginNewGateway(Logger.newContext("handUserDelete"), loginInfo, 2);
    }

    /**
     * Error 9 posts event 4 with type 6, error 10 with type 5, and any other code with type 0.
     */
    private void notifyLogout(int errorCode) {
        int type = 0;
        if (errorCode == 9) {
            type = 6;
        } else if (errorCode == 10) {
            type = 5;
        }
        EventBus.getInstance().post((short) 4, null, 0, type, null);
    }

    /**
     * Renews the tokens: through grantOauthToken when the stored token is valid, otherwise through
     * verifyAccount when both a name and a password hash are held. A response is applied only when
     * it carries a sub account list; then the sub accounts are saved and the new tokens held and
     * stored. With neither a valid token nor both name and hash, nothing happens.
     */
    public void refreshAuthToken(LogContext logContext) {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        LoginToken token = this.dbHelper.findRecordByKey(loginInfo.loginName);
        if (token.isTokenValid()) {
            LoginResult<TokenResponse> result = grantOauthToken(logContext, token.getRefreshToken());
            if (!(result.data == null || result.data.getSubAccountsResponse == null)) {
                saveAccountInfo(logContext, result.data.getSubAccountsResponse, loginInfo.loginName, result.data.getAccountId());
                token.setRefreshToken(result.data.refreshToken);
                token.setRefreshTokenExpiresAt(Long.valueOf(result.data.refreshTokenExpiresAt));
                token.setRefreshTokenStamp(System.currentTimeMillis());
                token.setAccessToken(result.data.accessToken);
                token.setAccessTokenExpiresAt(Long.valueOf(result.data.getExpiresAt()));
                token.setAccessTokenStamp(System.currentTimeMillis());
                UserSession.getInstance().tokenHolder.setAccessToken(token.getAccessToken(), token.getAccessTokenExpiresAt().longValue());
                this.dbHelper.saveRecord(token);
            }
        } else if (!TextUtils.isEmpty(loginInfo.loginName) && !TextUtils.isEmpty(loginInfo.pswdHash)) {
            LoginResult<LoginResponse> result2 = verifyAccount(logContext, loginInfo.loginName, loginInfo.pswdHash);
            if (!(result2.data == null || result2.data.getSubAccountsResponse == null)) {
                saveAccountInfo(logContext, result2.data.getSubAccountsResponse, loginInfo.loginName, result2.data.getAccountId());
                token.setLoginName(loginInfo.loginName);
                token.setRefreshToken(result2.data.refreshToken);
                token.setRefreshTokenExpiresAt(Long.valueOf(result2.data.refreshTokenExpiresAt));
                token.setRefreshTokenStamp(System.currentTimeMillis());
                token.setAccessToken(result2.data.accessToken);
                token.setAccessTokenExpiresAt(Long.valueOf(result2.data.accessTokenExpiresAt));
                token.setAccessTokenStamp(System.currentTimeMillis());
                UserSession.getInstance().tokenHolder.setAccessToken(token.getAccessToken(), token.getAccessTokenExpiresAt().longValue());
                this.dbHelper.saveRecord(token);
            }
        }
    }

    /**
     * Fetches main control on a new thread and starts the EIM login on code 0. Nothing runs
     * without a login name.
     */
    public void reconnectControl(final LogContext logContext) {
        final LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.loginName)) {
            Logger.trace("ReConnectControl", new Object[0]);
            Logger.log(logContext, "Reconnect to main control");
            new Thread() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    accessControlAndLogin(logContext, loginInfo);
                }
            }.start();
        }
    }

    private void accessControlAndLogin(LogContext logContext, LoginInfo loginInfo) {
        if (accessMainControl(logContext, loginInfo.jid) == 0) {
            startEimLogin(logContext);
        }
    }

    /**
     * prepareAccountLogin runs on the caller's thread and the login itself on a new one.
     */
    private void startLoginThread(final LogContext logContext, final LoginInfo loginInfo) {
        Logger.log(logContext, "startLogin ...");
        prepareAccountLogin(logContext);
        new Thread() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                doEimLogin(logContext, loginInfo);
            }
        }.start();
    }

    /**
     * The API user is updated from loginInfo before the session logs in. A non-zero result closes
     * the session, and any error from the close is logged.
     */
    private void doEimLogin(LogContext logContext, LoginInfo loginInfo) {
        ApiSession.updateUser(loginInfo);
        Logger.log(logContext, "Current login account is %s", new Object[]{loginInfo.account});
        int result = this.session.login(logContext);
        if (result != 0) {
            Logger.log(logContext, "Login failed, error code is %d", new Object[]{Integer.valueOf(result)});
            try {
                this.session.close(logContext);
            } catch (Exception e) {
                Logger.logError(logContext, "closeEim", e);
            }
            // A failed EIM login closes the session and then asks main control for fresh servers
            // before trying again. Each retry starts a new pass through startEimLogin, with no
            // limit on the number of attempts, until the user logs out.
            if (!TextUtils.isEmpty(loginInfo.loginName) && !this.loggedOut) {
                Logger.log(logContext, "Login failed, reconnect the control");
                setConnectType(logContext, (byte) 0);
                accessControlAndLogin(logContext, loginInfo);
            }
        }
    }

    public void resumeEim(LogContext logContext, byte reason) {
        Logger.log(logContext, "Resume eim ....");
        // a connection ended by the user's logout is not resumed
        if (this.loggedOut) {
            return;
        }
        // Set before the connection is switched, so an auth failure during this resume gets a new
        // token in onAuthFailed. Reason 0 switches to mode 0 and reason 1 to mode 1; any other
        // reason only sets the flag.
        this.resumingLogin = true;
        switch (reason) {
            case 0:
                this.session.switchConnection((byte) 0, this.networkType, this.networkInfo.proxyHost, this.networkInfo.proxyPort);
                startLoginThread(logContext, UserSession.getInstance().getLoginInfo());
                break;
            case 1:
                this.session.switchConnection((byte) 1, this.networkType, this.networkInfo.proxyHost, this.networkInfo.proxyPort);
                startLoginThread(logContext, UserSession.getInstance().getLoginInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when it handles an auth failure during a resume. The flag is cleared, so only
     * one new token is fetched per resume, and directLogin runs, followed by the password login
     * when no refresh token is stored. Outside a resume it returns false.
     */
    public boolean onAuthFailed(LogContext logContext) {
        if (this.resumingLogin) {
            Logger.log(logContext, "Auth failed by resuming, request token again ....");
            this.resumingLogin = false;
            LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
            int code = directLogin(logContext, loginInfo);
            Logger.log(logContext, "directLogin result : %s, %d", new Object[]{loginInfo.jid, Integer.valueOf(code)});
            switch (code) {
                case 1:
                    Logger.log(logContext, "directLogin failed : %s", new Object[]{loginInfo.jid});
                    if (!loginForNewAccount(logContext, loginInfo)) {
                        break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        Logger.log(logContext, "Auth failed but not resuming ....");
        return false;
    }

    /**
     * Readies the held login info for the EIM login: resource "mga", server addresses from
     * fillServerInfo, then the account and company name from the stored note.
     */
    private void prepareAccountLogin(LogContext logContext) {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        loginInfo.resource = "mga";
        this.accountManager.fillServerInfo(logContext, loginInfo);
        fillAccountInfo(loginInfo);
    }

    /**
     * Without a note for the login id nothing changes. An empty account takes the stored label,
     * and the company name uses the full name, falling back to the short name.
     */
    private void fillAccountInfo(LoginInfo loginInfo) {
        CorpAccount ca = this.dbHelper.findNoteByKey(loginInfo.loginId);
        if (ca != null) {
            if (TextUtils.isEmpty(loginInfo.account)) {
                loginInfo.account = this.dbHelper.getLabel(loginInfo.loginId);
            }
            loginInfo.companyName = TextUtils.isEmpty(ca.getCorpName()) ? ca.getShortName() : ca.getCorpName();
        }
    }

    /**
     * Applies organisation settings and stores each as "1" or "0": busy under 27, offline under
     * 26, thumbnails under 11 and level under 15, the ids loadLoginSettings reads. A null value
     * does nothing.
     */
    public void onSettingsChanged(Object value) {
        if (value != null) {
            this.needRelogin = false;
            OrgSettings obj = (OrgSettings) value;
            AppUtils.isBusy = obj.busyEnabled;
            if (obj.busyEnabled) {
                this.settingsStore.setIndexName(27, "1");
            } else {
                this.settingsStore.setIndexName(27, "0");
            }
            AppUtils.isOffline = obj.offlineEnabled;
            if (obj.offlineEnabled) {
                this.settingsStore.setIndexName(26, "1");
            } else {
                this.settingsStore.setIndexName(26, "0");
            }
            // The thumbnail change is measured before the update. thumbType 0 with thumbEnabled
            // true gives flag true, so event 512 goes out with 1 at the end.
            boolean flag = AppUtils.thumbType != (obj.thumbEnabled ? 1 : 0);
            AppUtils.thumbType = (byte) (obj.thumbEnabled ? 1 : 0);
            this.settingsStore.setIndexName(11, String.valueOf(AppUtils.thumbType));
            AppUtils.level = (byte) (obj.levelEnabled ? 1 : 0);
            this.settingsStore.setIndexName(15, String.valueOf(AppUtils.level));
            setMsgNotify("org_manage");
            setMsgNotify("invite_user");
            EventBus.getInstance().post(new Envelope(), "event_mainmsg_changed");
            if (this.needRelogin) {
                this.needRelogin = false;
            }
            if (flag) {
                EventBus.getInstance().post((short) 512, Byte.valueOf(AppUtils.thumbType), 0, 0, Byte.valueOf(AppUtils.thumbType));
            }
        }
    }

    /**
     * Applies transfer flags: cacheEnabled gives sizeUnit, stored under 13; verifyHash gives the
     * mode and windowSize the RSS size, stored together under 16.
     */
    public void onFlagsChanged(Object value) {
        TransferConfig object = (TransferConfig) value;
        AppUtils.sizeUnit = (byte) (object.cacheEnabled ? 1 : 0);
        this.dbHelper.setStringById(13, String.valueOf(AppUtils.sizeUnit));
        // The window size is compared before the new one is set, so a changed size removes
        // ChatFirstRevoke from secure storage.
        if (AppUtils.getSize_RSS() != object.windowSize) {
            SecureStorage.getInstance(this.context).remove("ChatFirstRevoke");
        }
        AppUtils.setMode((byte) (object.verifyHash ? 1 : 0));
        AppUtils.setSize_RSS(object.windowSize);
        this.dbHelper.setStringPairById(16, String.valueOf(AppUtils.getMode()), String.valueOf(AppUtils.getSize_RSS()));
    }

    /**
     * Aligns with the server clock and refreshes message status in a time range.
     * AppUtils.timestamp keeps server time minus local time. The range is lastTime to loginTime
     * when the token's timestamp is 0, timestamp to lastSyncTime when the timestamp is earlier
     * than lastSyncTime, and empty otherwise. A timestamp of 1000 with lastSyncTime 5000 covers
     * 1000 to 5000.
     */
    public void onServerTime(Object value) {
        long fromTime;
        long toTime = 0;
        SyncMark token = (SyncMark) value;
        if (token.token.equals("1.0")) {
        }
        AppUtils.timestamp = token.version - System.currentTimeMillis();
        if (token.timestamp == 0) {
            fromTime = UserSession.getInstance().getLoginInfo().lastTime;
            toTime = UserSession.getInstance().getLoginInfo().loginTime;
        } else if (token.timestamp < this.contactManager.lastSyncTime) {
            fromTime = token.timestamp;
            toTime = this.contactManager.lastSyncTime;
        } else {
            fromTime = 0;
        }
        if (fromTime < toTime) {
            AttachmentStore sm = ServiceLocator.getAttachmentStore();
            sm.containsAll(fromTime, toTime, null, null);
            List<SucMsg> msgList = sm.listRange(fromTime, toTime);
            if (msgList != null) {
                for (SucMsg msg : msgList) {
                    ChatSession cm = ChatDataManager.getInstance().getMessageStore().getExisting("chat", msg.getJid());
                    // Only a conversation whose icon equals this message's id takes the stored
                    // status.
                    if (cm != null && cm.getIcon() == msg.getMsgId()) {
                        cm.setStatus(msg.getStatus());
                        ChatDataManager.getInstance().getMessageStore().updateConversation(cm);
                    }
                }
            }
        }
    }

    /**
     * Marks the user online. A user not yet at presence 10 gets the pending contact update,
     * presence 10 is sent with the localized label, and the held user is set to 10, which
     * loadNodeChildren reads when the tree comes later.
     */
    public void setOnlineState() {
        ImLocContact user = UserSession.getInstance().getUser();
        if (user.presence != 10) {
            ItemHelper.applyPendingUpdate(this.contactManager.getContacts(), user, (byte) 1);
        }
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        this.session.sendPresence(10, LocalizedStrings.getInstance().translate("IDS_ONLINE_STATE"), this.context, loginInfo);
        user.presence = 10;
    }

    /**
     * Logs the domain and address and passes both to the sync store's removeValue.
     */
    public void updateDns(String domain, String ip) {
        Logger.debug("EIMT", " update dns : %s:%s", new Object[]{domain, ip});
        this.dbHelper.removeValue(domain, ip);
    }

    public void closeEim(LogContext logContext) {
        this.session.close(logContext);
    }

    /**
     * Sets the label's notify value from AppUtils.level: 0 gives -1 and any other level gives 1.
     * Levels 0 and 1 also set needRelogin.
     */
    public void setMsgNotify(String type) {
        int msgNotify;
        if (AppUtils.level != (byte) 0) {
            if (AppUtils.level == (byte) 1) {
                this.needRelogin = true;
            }
            msgNotify = 1;
        } else {
            this.needRelogin = true;
            msgNotify = -1;
        }
        ServiceLocator.getLabelStore().updateLabel(type, null, msgNotify);
    }

    public void reportForceLogout(Object value, Object value2, int code, int force) {
        // Reports only when both code and force are zero, using the user and company parts of the
        // held jid.
        if (code == 0 && force == 0) {
            String[] ids = StringUtils.splitJid(UserSession.getInstance().getJid());
            com.g.a.a_2.a((byte) 8,
                    new com.g.d.d_2().a("aid", String.valueOf(ApiSession.getLoginUser().getNewUid()))
                            .a("cid", ids[1]).a("uid", ids[0]).a("event_stamp", com.g.a.a_2.e()).a("product_tag", "mullogin")
                            .a("event_id", "force_logout_ok").a("event_entrance", "forcelogout").a("action_tag", "click")
                            .a("event_param1", "message").a("event_param2", null).a("event_param3", null)
                            .a("event_param_other", null));
        }
    }

    /**
     * Clears the per-login flags, so the next initAfterConnect fetches main control again and a
     * failed EIM login retries.
     */
    public void resetState() {
        this.controlAccessed = false;
        this.connectType = (byte) 0;
        this.loggedOut = false;
    }

    /**
     * Loads the signed-in user's data after login on AsyncTaskRunner: department tree, companies,
     * chat list, contacts, messages, notify contacts and apps, then event 169 with 0. An exception
     * skips the remaining steps and posts 169 with 1; the flag is cleared either way.
     */
    class ReadMessageTask implements Runnable {
        LogContext logContext;

        ReadMessageTask(LogContext logContext) {
            this.logContext = logContext;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // readingMessages is a static flag shared by all controllers. The check, the load and
            // the clear run under the class lock, so two loads never overlap.
            synchronized (LoginController.class) {
            if (!LoginController.readingMessages) {
                try {
                    LoginController.readingMessages = true;
                    LoginController.this.loadContacts();
                    LoginController.this.loadDepartments();
                    LoginController.this.loadChatList();
                    LoginController.this.loadContactsInfo();
                    LoginController.this.contactManager.reloadMessages();
                    LoginController.this.contactManager.getNotifyStore().getContacts();
                    LoginController.this.loadAppList();
                    EventBus.getInstance().post((short) 169, null, 0, 0, null);
                } catch (Exception e) {
                    EventBus.getInstance().post((short) 169, null, 0, 1, null);
                    Logger.logError(logContext, "ReadMsgThread", e);
                }
                LoginController.readingMessages = false;
            }
            }
        }
    }

    /**
     * Pairs a response with the error built from it. A non-null error means failure, while data is
     * set even then.
     */
    static class LoginResult<T> {
        public ControlRequest error;
        public T data;

        LoginResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * A host and port parsed from a stored control row value; hasRequiredControls uses it only to
     * check that the value parses.
     */
    static class ControlInfo {
        public String host;
        public int port;

        ControlInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // Parses a "host:port" entry; returns null if it is malformed.
        static ControlInfo parse(LogContext logContext, String value) {
            if (!TextUtils.isEmpty(value)) {
                String[] parts = value.split(":");
                if (parts.length == 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                    try {
                        ControlInfo info = new ControlInfo();
                        info.host = parts[0];
                        info.port = Integer.parseInt(parts[1]);
                        return info;
                    } catch (Exception e) {
                        Logger.logError(logContext, "ControlInfo", e);
                    }
                }
            }
            return null;
        }
    }

    static {
        readingMessages = false;
    }
}
