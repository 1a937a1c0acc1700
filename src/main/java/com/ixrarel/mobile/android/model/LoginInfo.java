/*
 * Holds one saved login: credentials, resolved identity, HTTP, HTTPS and TCP endpoints, timing and
 * auto-login state, plus many further public account fields. isOnline, canAutoLogin and
 * isServerConfigured derive yes or no answers from these fields. toString and toDisplayString
 * render the core fields in one fixed layout. clone makes a shallow copy, so strings and the extra
 * object are shared with the source.
 */
package com.ixrarel.mobile.android.model;

import android.text.TextUtils;

public class LoginInfo extends BaseBean implements Cloneable {
	public String loginName = null;
	public int loginMode = 0;
	public boolean pswdEncrypted = false;
	public String pswd = null;
	public String pswdHash = null;
	public String resource = "mga";
	public String account = null;
	public String jid = null;
	public String uid = null;
	public String name = null;
	public String companyName = null;
	public boolean savePswd = true;
	public byte lastLoginResult = 0;
	public String httpHost = null;
	public int httpPort = 0;
	public String httpsHost = null;
	public int httpsPort = 0;
	public String tcpHost = null;
	/**
	 * Starts at 5222, the standard XMPP client port, while the HTTP and HTTPS ports start at 0.
	 */
	public int tcpPort = 5222;
	public String photoFilePath = null;
	public long lastTime = 0;
	public long loginTime = 0;
	public long expireTime = 0;
	public boolean autoRelogin = false;
	public byte loginType = 0;
	public String loginId = null;
	public Object extra = null;

	public LoginInfo() {
	}

	/**
	 * True when loginMode is 1 or 2, false for every other value including the default 0; case 1
	 * runs on into case 2, which sets the same result.
	 */
	public boolean isOnline() {
		boolean result = false;
		switch (this.loginMode) {
		case 1:
			result = true;
		case 2:
			result = true;
		}
		return result;
	}

	/**
	 * Needs a non-empty loginId, savePswd on and lastLoginResult equal to 1; a fresh instance
	 * fails on loginId alone, since it is null.
	 */
	public boolean canAutoLogin() {
		return (!TextUtils.isEmpty(this.loginId)) && (this.savePswd) && (this.lastLoginResult == 1);
	}

	/**
	 * Requires non-empty tcpHost and httpsHost and a tcpPort above zero; httpHost, httpPort and
	 * httpsPort are not checked, and a fresh instance fails because both hosts are null.
	 */
	public boolean isServerConfigured() {
		return (!TextUtils.isEmpty(this.tcpHost)) && (!TextUtils.isEmpty(this.httpsHost)) && (this.tcpPort > 0);
	}

	public String toString() {
		return "CEIMLoginInfo{LoginName='" + this.loginName + '\'' + ", Pswd='" + this.pswd + '\'' + ", Pswd_Hash='" + this.pswdHash + '\'' + ", Resource='" + this.resource + '\'' + ", Account='"
				+ this.account + '\'' + ", JID='" + this.jid + '\'' + ", UID='" + this.uid + '\'' + ", Name='" + this.name + '\'' + ", CompanyName='" + this.companyName + '\'' + ", SavePswd="
				+ this.savePswd + ", LastLoginResult=" + this.lastLoginResult + ", Http_ServerHost='" + this.httpHost + '\'' + ", Http_ServerPort=" + this.httpPort + ", Https_ServerHost='" + this.httpsHost
				+ '\'' + ", Https_ServerPort=" + this.httpsPort + ", Tcp_ServerHost='" + this.tcpHost + '\'' + ", Tcp_ServerPort=" + this.tcpPort + ", UserPhotoFilePath='" + this.photoFilePath + '\''
				+ ", LastTime=" + this.lastTime + ", LoginType=" + this.loginType + ", LoginId='" + this.loginId + '\'' + '}';
	}

	/**
	 * Reveals only whether a secret is set: "(null)" for null or empty, otherwise "******", never
	 * its length or content.
	 */
	private static String maskSecret(String s) {
		return TextUtils.isEmpty(s) ? "(null)" : "******";
	}

	/**
	 * Uses the same fields and labels as toString, with pswd and pswdHash passed through
	 * maskSecret.
	 */
	public String toDisplayString() {
		return "CEIMLoginInfo{LoginName='" + this.loginName + '\'' + ", Pswd='" + maskSecret(this.pswd) + '\'' + ", Pswd_Hash='" + maskSecret(this.pswdHash) + '\'' + ", Resource='" + this.resource + '\''
				+ ", Account='" + this.account + '\'' + ", JID='" + this.jid + '\'' + ", UID='" + this.uid + '\'' + ", Name='" + this.name + '\'' + ", CompanyName='" + this.companyName + '\''
				+ ", SavePswd=" + this.savePswd + ", LastLoginResult=" + this.lastLoginResult + ", Http_ServerHost='" + this.httpHost + '\'' + ", Http_ServerPort=" + this.httpPort
				+ ", Https_ServerHost='" + this.httpsHost + '\'' + ", Https_ServerPort=" + this.httpsPort + ", Tcp_ServerHost='" + this.tcpHost + '\'' + ", Tcp_ServerPort=" + this.tcpPort
				+ ", UserPhotoFilePath='" + this.photoFilePath + '\'' + ", LastTime=" + this.lastTime + ", LoginType=" + this.loginType + ", LoginId='" + this.loginId + '\'' + '}';
	}

    /** A copy of the fields (the login screen edits a copy of a saved account). */
    @Override
    public Object clone() {
        // Object.clone copies each field as it stands; CloneNotSupportedException cannot arise
        // here because the class implements Cloneable.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String accountData;
    public String accountId;
    public int accountType;
    public int authState;
    public String autoLogin;
    public String clientId;
    public String corpName;
    public String decoded;
    public String dirName;
    public String displayName;
    public String encoded;
    public String encryptedPassword;
    public boolean isManual;
    public String loginID;
    public String loginKey;
    public String loginToken;
    public String loginUser;
    public boolean longLogin;
    public String manage;
    public String memoPassword;
    public String mobile;
    public String orgTree;
    public String password;
    public int platform;
    public String redirectHost;
    public int redirectPort;
    public String pwd;
    public String rememberPassword;
    public boolean savePassword;
    public String serverAddresses;
    public String sessionToken;
    public String signature;
    public long stamp;
    public int type;
    public String userId;
    public String userJid;
    public String userName;
}
