package com.ixrarel.mobile.apiframework;

import android.text.TextUtils;

import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.apiframework.model.data2.login.LoginResponse;
import com.ixrarel.mobile.apiframework.model.data2.login.PersonUserInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtLoginResult;

import java.util.Vector;

/**
 * <pre>
 *     desc  : the user and his session token.
 * </pre>
 */
public final class ApiSession {

    /**
     * login user info
     */
    private static LoginUser loginUser = new LoginUser();
    /**
     * Listeners are kept in a Vector so that add, remove and iteration are each synchronized. No
     * duplicates are allowed, and null is rejected.
     */
    private static Vector<SessionListener> listeners = new Vector<>(6);

    private static final ApiSession instance = new ApiSession();

    public ApiSession() {
    }

    /**
     * The process-wide session, whose getters read the current login user.
     */
    public static ApiSession getInstance() {
        return instance;
    }

    public String getLoginName() {
        return loginUser.loginName;
    }

    /**
     * The session key is the user's jid, uid@cid.
     */
    public String getSessionKey() {
        return loginUser.getJid();
    }

    /**
     * The account id (aid) is the person account's new uid, as the signed requests send it in x-aid.
     */
    public String getAid() {
        return loginUser.getNewUid();
    }

    public String getAccountId() {
        return getAid();
    }

    /**
     * save the login info
     *
     * @param response the {@link LoginResponse}
     */
    public static void saveLogin(LoginResponse response, boolean notify) {
        // loginUser starts non-null, and reset clears its fields instead of replacing it. This
        // guard only matters if something sets the field to null.
        if (loginUser == null) {
            loginUser = new LoginUser(); //init the login user.
        }
        if (response.getUser() != null) {
            // A plain user login sets the mgw token and ids. The jid is then built as uid@cid,
            // e.g. uid "12" and cid "34" give "12@34".
            loginUser.mgwToken = new Token(response.getMsession(), 1800000L, System.currentTimeMillis());
            loginUser.uid = response.getUser().getUserId();
            loginUser.cid = response.getUser().getCompanyId();
            loginUser.jid = loginUser.uid + "@" + loginUser.cid;
            loginUser.username = response.getUser().getUserName();
            loginUser.loginType = 1;
        }
        // A person-account response overrides loginType with 2 and sets both tokens. When both
        // user and person account are present, the person values win for the fields they share.
        if (null != response.getPersonAccount()) {
            PersonUserInfo info = response.getPersonAccount();
            loginUser.newUid = info.getNewUid();
            loginUser.loginType = 2; // person account
            loginUser.mgtToken = new Token(info.getToken(), 1800000L, System.currentTimeMillis());
            loginUser.mgwToken = new Token(response.getMsession(), 1800000L, System.currentTimeMillis());
        }
        if (notify) { // deliver the data after a login
            // 8465 selects onLoginUserUpdated in notifyListeners. 8464 selects onTokenUpdated.
            notifyListeners(8465, response.getCode());
        }
    }

    /**
     * @param loginInfo the saved login info
     */
    public static void updateUser(LoginInfo loginInfo) {
        // For login type 1 the account, when not empty, is used as the login name. Otherwise the
        // stored loginName is used.
        if (loginInfo.loginType == 1 && !TextUtils.isEmpty(loginInfo.account)) {
            loginUser.loginName = loginInfo.account;
        } else {
            loginUser.loginName = loginInfo.loginName;
        }
        loginUser.loginPwd = loginInfo.pswdHash;
    }

    public static void updateToken(MgtLoginResult response) {
        updateToken(response, true);
    }

    public static void updateToken(MgtLoginResult response, boolean notify) {
        // The existing mgtToken object is changed in place, so references held elsewhere see the
        // new values.
        loginUser.mgtToken.value = response.getToken();
        loginUser.jid = response.getJid();
        // uid and cid are overwritten only when the jid splits into exactly two parts. Otherwise
        // the old values stay while jid itself is replaced. The call fails if getJid returns null.
        String[] jidArr = response.getJid().split("@");
        if (jidArr.length == 2) {
            loginUser.uid = jidArr[0];
            loginUser.cid = jidArr[1];
        }
        loginUser.mgtToken.tokenTime = System.currentTimeMillis();
        // The expiry comes from the server's duration value, and isExpired compares it with the
        // milliseconds elapsed since tokenTime.
        loginUser.mgtToken.tokenExpiration = response.getTokenDuration();
        if (notify) { // notify listeners of the new token
            notifyListeners(8464, response.getCode());
        }
    }

    /**
     * reset user and token.
     */
    public static void reset() {
        loginUser.clear();
    }

    /**
     * get current login user.
     *
     * @return the current {@link #loginUser}
     */
    public static LoginUser getLoginUser() {
        return loginUser;
    }

    /**
     * add session change listener
     *
     * @param listener {@link SessionListener}
     */
    public static synchronized void addListener(SessionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * remove session change listener
     *
     * @param listener {@link SessionListener}
     */
    public static synchronized void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /**
     * 通知listener session刷新了
     */
    static void notifyListeners(int type, int errorCode) {
        // Delivery runs over a snapshot, so listeners added or removed during delivery do not
        // disturb the loop.
        for (SessionListener listener : listeners.toArray(new SessionListener[0])) {
            // Types other than 8464 and 8465 are silently ignored.
            switch (type) {
                case 8464:
                    listener.onTokenUpdated(loginUser, errorCode);
                    break;
                case 8465:
                    listener.onLoginUserUpdated(loginUser, errorCode);
                    break;
            }
        }
    }

    /**
     * current user & password
     */
    public static class LoginUser {

        /**
         * the key (uid/account) to login {@link #loginType}
         */
        public String loginName;
        /**
         * the password for {@link #loginName}
         */
        public String loginPwd;
        /**
         * the current login type.
         */
        private int loginType = 0;
        /**
         * current user's jid.
         * <p>
         * NOTES: jid format is like [uid]@[cid]
         * </p>
         */
        private String jid;
        /**
         * current user's server uid.
         */
        private String uid;
        /**
         * current user's cid.
         */
        private String cid;
        /**
         * current user name.
         */
        private String username;
        /**
         * new uid for person account user.
         */
        private String newUid = "";
        /**
         * the mgw session token.
         */
        public Token mgwToken = new Token();
        /**
         * the mgt session token
         */
        public Token mgtToken = new Token();
        /**
         * Told when the gateway reports the session lost: the mgw token is dropped.
         */
        public AuthEventListener sessionListener = new AuthEventListener() {
            @Override
            public void onSessionInvalid() {
                mgwToken.clear();
            }

            @Override
            public void onUnauthorized() {
                mgwToken.clear();
            }
        };
        /**
         * Told when a request is answered unauthorized: the mgt token is dropped.
         */
        public AuthEventListener authHandler = new AuthEventListener() {
            @Override
            public void onSessionInvalid() {
                mgtToken.clear();
            }

            @Override
            public void onUnauthorized() {
                mgtToken.clear();
            }
        };

        @Override
        public String toString() {
            return "LoginUser{" +
                    "loginName='" + loginName + '\'' +
                    ", loginPwd='" + loginPwd + '\'' +
                    ", loginType=" + loginType +
                    ", jid='" + jid + '\'' +
                    ", uid='" + uid + '\'' +
                    ", cid='" + cid + '\'' +
                    ", username='" + username + '\'' +
                    ", newUid='" + newUid + '\'' +
                    ", mgwToken=" + mgwToken +
                    ", mgtToken=" + mgtToken +
                    '}';
        }

        public String getJid() {
            return jid;
        }

        public String getUid() {
            return uid;
        }

        public String getCid() {
            return cid;
        }

        public String getUsername() {
            return username;
        }

        public String getNewUid() {
            return newUid;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setLoginType(int type) {
            this.loginType = type;
        }

        /**
         * Tokens are emptied field by field, not replaced, so the Token instances shared with
         * other holders stay the same objects. newUid becomes null here, although it starts as "".
         */
        void clear() {
            loginName = null;
            loginPwd = null;
            loginType = 0;
            jid = null;
            uid = null;
            cid = null;
            username = null;
            newUid = null;
            mgwToken.tokenTime = 0;
            mgwToken.value = null;
            mgwToken.tokenExpiration = 0;
            mgtToken.tokenTime = 0;
            mgtToken.value = null;
            mgtToken.tokenExpiration = 0;
        }
    }

    /**
     * the api session interface, be called when a new session income.
     */
    public interface SessionListener {
        /**
         * when the token updated.
         *
         * @param user user info.
         */
        void onTokenUpdated(LoginUser user, int errorCode);

        /**
         * when the login user is updated.
         *
         * @param user user info.
         */
        void onLoginUserUpdated(LoginUser user, int errorCode);
    }

    /**
     * What the server said of the session: lost, or a request unauthorized.
     */
    public interface AuthEventListener {
        void onSessionInvalid();

        void onUnauthorized();
    }

    public static class Token {
        /**
         * the session token.
         */
        public String value;
        public String refreshToken;
        /**
         * token lifetime, in millisecond.
         */
        public long tokenExpiration;
        /**
         * session login time in millisecond
         */
        public long tokenTime;

        public Token(String token, String refreshToken, long tokenExpiration, long tokenTime) {
            this.value = token;
            this.refreshToken = refreshToken;
            this.tokenExpiration = tokenExpiration;
            this.tokenTime = tokenTime;
        }

        @Override
        public String toString() {
            return "Token{" +
                    "value='" + value + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", tokenExpiration=" + tokenExpiration +
                    ", tokenTime=" + tokenTime +
                    '}';
        }

        /**
         * Parameter order differs from the four-argument constructor: tokenTime comes before
         * tokenExpiration.
         */
        public Token(String token, long tokenTime, long tokenExpiration) {
            this(token, "", tokenExpiration, tokenTime);
        }

        public Token() {
            this("", "", 0, 0);
        }

        public void clear() {
            tokenTime = 0;
            tokenExpiration = 0;
            value = null;
        }

        /**
         * An empty or null token counts as expired. Otherwise the token expires once the elapsed
         * time reaches the lifetime. For example, tokenTime 1000 and lifetime 500 make it expired
         * from time 1500 on.
         */
        public boolean isExpired() {
            return TextUtils.isEmpty(value) ||
                    System.currentTimeMillis() - tokenTime >= tokenExpiration;
        }

        /**
         * A token held and not expired.
         */
        public boolean isValid() {
            return !isExpired();
        }

        /**
         * Whether a token is held at all, so requests are signed with it.
         */
        public boolean isEnabled() {
            return !TextUtils.isEmpty(value);
        }
    }

}
