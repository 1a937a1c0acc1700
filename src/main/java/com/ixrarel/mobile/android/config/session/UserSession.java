package com.ixrarel.mobile.android.config.session;

import com.ixrarel.mobile.android.model.AuthToken;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model2.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's session, one per process: the account that logged in (LoginInfo), the
 * user's own contact (ImLocContact), the company's IM settings (ImSettings) and the access token.
 * Callers name it under several packages (config.session, util.session, config.user,
 * core.session ...): all of them point here. What was saved by an earlier run is read through the
 * ConversationSource that the Application sets (the account store).
 */
public class UserSession {

    /** Where the saved accounts and the last login come from. */
    public interface ConversationSource {
        ArrayList<LoginInfo> getAllConversations();

        ArrayList<LoginInfo> loadConversationList();

        LoginInfo getLastConversation();

        boolean saveConversation(LoginInfo info);

        AuthToken getReadState(String userId);

        ImLocContact getCurrentSession();

        ImSettings getCurrentUserInfo();

        String getNameById(String entId);
    }

    /** The access token of the session and when it expires. */
    public static class TokenHolder {
        private final AuthToken token = new AuthToken();

        public void setAccessToken(String accessToken, long expiresAt) {
            token.saveToken(accessToken == null ? "" : accessToken, expiresAt);
        }

        public String getAccessToken() {
            return token.getToken();
        }

        public AuthToken getToken() {
            return token;
        }
    }

    private static final UserSession instance = new UserSession();

    public final TokenHolder tokenHolder = new TokenHolder();

    private ConversationSource source;
    private LoginInfo loginInfo;
    private ImLocContact self;
    private ImSettings settings;
    private CompanyInfo company;
    private Profile profile;
    private String personalId;

    public static UserSession getInstance() {
        return instance;
    }

    public static UserSession getCurrent() {
        return instance;
    }

    public static UserSession current() {
        return instance;
    }

    public static UserSession getSession() {
        return instance;
    }

    public void setConversationSource(ConversationSource source) {
        this.source = source;
    }

    // ---- the account that logged in ----

    /** The current login; before one is saved in this run, the last one the account store holds. */
    public synchronized LoginInfo getLoginInfo() {
        if (loginInfo == null && source != null) {
            loginInfo = source.getLastConversation();
        }
        return loginInfo;
    }

    public synchronized void saveLoginInfo(LoginInfo info) {
        loginInfo = info;
        if (source != null && info != null) {
            source.saveConversation(info);
        }
    }

    public synchronized void setCurrentAccount(LoginInfo info) {
        loginInfo = info;
    }

    public LoginInfo getCurrentAccount() {
        return getLoginInfo();
    }

    public LoginInfo getCurrentUser() {
        return getLoginInfo();
    }

    public LoginInfo getCurrentLogin() {
        return getLoginInfo();
    }

    public LoginInfo getLoginUser() {
        return getLoginInfo();
    }

    public LoginInfo getLocalUser() {
        return getLoginInfo();
    }

    public LoginInfo getAccountInfo() {
        return getLoginInfo();
    }

    /** Every account saved on this device. */
    public ArrayList<LoginInfo> getLoginList() {
        return source == null ? new ArrayList<LoginInfo>() : source.getAllConversations();
    }

    /** The signed-in login's accounts: the personal account first, then its company accounts. */
    public List<LoginInfo> getAccounts() {
        return source == null ? new ArrayList<LoginInfo>() : source.loadConversationList();
    }

    public ArrayList<LoginInfo> getLoginInfos() {
        return getLoginList();
    }

    public ArrayList<LoginInfo> getAccountList() {
        return getLoginList();
    }

    /** The jid of the user, "user@domain". */
    public String getJid() {
        LoginInfo info = getLoginInfo();
        return info == null ? null : info.jid;
    }

    public String getUserJid() {
        return getJid();
    }

    public String getCurrentJid() {
        return getJid();
    }

    public String getCurrentUserJid() {
        return getJid();
    }

    /** The user's id as the callers split it, "user@domain" (the jid). */
    public String getUserId() {
        return getJid();
    }

    public String getUid() {
        return getUserId();
    }

    public String getCurrentUserId() {
        return getUserId();
    }

    public String getAccountId() {
        return getUserId();
    }

    /** The company part of the jid. */
    public String getDomain() {
        String jid = getJid();
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at < 0 ? null : jid.substring(at + 1);
    }

    public String getCompanyId() {
        return getDomain();
    }

    public String getCorpId() {
        return getDomain();
    }

    /** The account as its callers read it (split into the user and company ids, sent as a jid): the jid. */
    public String getAccount() {
        return getJid();
    }

    public String getAccountName() {
        LoginInfo info = getLoginInfo();
        return info == null ? null : info.loginName;
    }

    /** The login's name; until the login holds one, the name of the user's own contact (which the login then takes). */
    public String getUserName() {
        LoginInfo info = getLoginInfo();
        ImLocContact user = info == null || info.name != null ? null : getUser();
        return user != null ? user.name : info == null ? null : info.name;
    }

    /** This device as one of the account's clients (the online devices screen): its client id from the login. */
    public com.ixrarel.mobile.android.model.ClientConfig getCurrentClient() {
        com.ixrarel.mobile.android.model.ClientConfig client = new com.ixrarel.mobile.android.model.ClientConfig();
        LoginInfo info = getLoginInfo();
        client.setClientId(info == null ? null : info.clientId);
        client.setClientName(android.os.Build.MODEL);
        return client;
    }

    public String getDisplayName() {
        return getUserName();
    }

    public String getNickname() {
        return getUserName();
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public String getNewUid() {
        return personalId;
    }

    // ---- token ----

    public String getToken() {
        return tokenHolder.getAccessToken();
    }

    public String getAccessToken() {
        return getToken();
    }

    /** The token saved for one account of this device. */
    public AuthToken getToken(String userId) {
        return source == null ? null : source.getReadState(userId);
    }

    // ---- the user's own contact ----

    public ImLocContact getUser() {
        // read from the store outside the session's lock: the user's database opens under its own lock and asks the
        // session for its jid (a deadlock with a thread that opens it while this one holds the session)
        ImLocContact loaded = self == null && source != null ? source.getCurrentSession() : null;
        synchronized (this) {
            if (self == null) {
                self = loaded;
            }
            return self;
        }
    }

    /** The user's own e-mail and phone, from the user's contact (null before it is loaded). */
    public String getEmail() {
        ImLocContact user = getUser();
        return user == null ? null : user.email;
    }

    public String getPhone() {
        ImLocContact user = getUser();
        return user == null ? null : user.phone;
    }

    public synchronized void setUser(ImLocContact contact) {
        self = contact;
    }

    public synchronized void setSelf(ImLocContact contact) {
        self = contact;
    }

    public ImLocContact getSelf() {
        return getUser();
    }

    public ImLocContact getCurrentContact() {
        return getUser();
    }

    public ImLocContact getContactInfo() {
        return getUser();
    }

    public ImLocContact getLocContact() {
        return getUser();
    }

    public ImLocContact getImLocContact() {
        return getUser();
    }

    public ImLocContact getLocalContact() {
        return getUser();
    }

    public ImLocContact getSelfContact() {
        return getUser();
    }

    /** The user's own position (a mention's "position" child names it). */
    public String getLocation() {
        ImLocContact user = getUser();
        return user == null ? null : user.positionName;
    }

    // ---- the company's IM settings ----

    public ImSettings getSettings() {
        // read outside the session's lock, as getUser
        ImSettings loaded = settings == null && source != null ? source.getCurrentUserInfo() : null;
        synchronized (this) {
            if (settings == null) {
                settings = loaded;
            }
            return settings;
        }
    }

    public synchronized void setSettings(ImSettings settings) {
        this.settings = settings;
    }

    public synchronized void setOrg(ImSettings settings) {
        this.settings = settings;
    }

    public ImSettings getImSettings() {
        return getSettings();
    }

    public ImSettings getCurrentSession() {
        return getSettings();
    }

    public ImSettings getCompany() {
        return getSettings();
    }

    public ImSettings getOrg() {
        return getSettings();
    }

    public ImSettings getMyInfo() {
        return getSettings();
    }

    public ImSettings getUserInfo() {
        return getSettings();
    }

    /** The company: the one set, else the company's IM settings (the organisation that the login loads). */
    public CompanyInfo getCompanyInfo() {
        CompanyInfo set = company;
        return set != null ? set : getSettings();
    }

    public synchronized void setCompanyInfo(CompanyInfo company) {
        this.company = company;
    }

    public CompanyInfo getCurrentCompany() {
        return getCompanyInfo();
    }

    /** The signed-in user's profile: the one set, else one made from the login (user id, name, mobile, access token). */
    public synchronized Profile getProfile() {
        LoginInfo info = profile == null ? getLoginInfo() : null;
        if (info != null) {
            Profile current = new Profile();
            // the login's id: the jid, a personal account's own id (which has no jid)
            current.id = info.loginId;
            current.name = info.name;
            current.mobile = info.mobile;
            current.token = getToken();
            return current;
        }
        return profile;
    }

    public synchronized void setProfile(Profile profile) {
        this.profile = profile;
    }

    private final SessionConfig config = new SessionConfig();

    /** The session's settings from the server; FileTransferHelper reads the transfer quota. */
    public SessionConfig getConfig() {
        return config;
    }

    /** Logout: forgets the user, keeps the account store. */
    public synchronized void reset() {
        loginInfo = null;
        self = null;
        settings = null;
        company = null;
        profile = null;
        personalId = null;
        tokenHolder.setAccessToken("", 0);
    }
}
