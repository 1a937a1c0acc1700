/*
 * Builds the outgoing login request as a Simple XML body element. The body holds an iq of type
 * get, which holds an auth element containing client, username, password and an optional type. The
 * constructor builds the whole tree at once, and nothing in the class changes it afterwards.
 */
package com.ixrarel.mobile.apiframework.model.iq.login;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.model.iq.base.IqBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class LoginBody {
    @Element(name = "iq", required = false)
    private LoginIq iqNode;
    /**
     * Login type selectors for buildIqNode: GRACEFUL adds a type element with the text graceful,
     * and DEFAULT leaves it out.
     */
    public static int DEFAULT = 0;
    public static int GRACEFUL = 1;

    public LoginBody(String messageId, String userName, String password) {
        buildIqNode(messageId, userName, password, DEFAULT);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void buildIqNode(String messageId, String userName, String password, int type) {
        // The user name passes through StringUtils.encode before it goes into the auth element,
        // while the password is stored exactly as given.
        String encodeName = StringUtils.encode(userName);
        LoginCredentials loginAuthNode = null;
        if(GRACEFUL == type){
            loginAuthNode = new LoginCredentials(encodeName, password, "graceful");
        } else {
            // A null loginType combined with required=false means the type element is left out of
            // the written XML.
            loginAuthNode = new LoginCredentials(encodeName, password, null);
        }


        // The iq is sent with an empty from value, type get, and the caller's messageId as its id.
        iqNode = new LoginIq("", "get", messageId, loginAuthNode);
    }

    private static class LoginIq extends IqBase {
        @Element(name = "auth")
        private LoginCredentials mLoginAuth;

        public LoginIq(String from, String type, String id, LoginCredentials loginAuth) {
            super(from, type, id);
            mLoginAuth = loginAuth;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private static class LoginCredentials {
        /**
         * client is always written as mga. Only username and type are marked required=false;
         * password and the iq's auth element are not.
         */
        @Element(name = "client")
        private String client = "mga";

        @Element(name = "username", required = false)
        private String userName;

        @Element(name = "password")
        private String passWord;

        @Element(name = "type", required = false)
        private String loginType;

        public LoginCredentials(String userName, String passWord, String type) {
            this.userName = userName;
            this.passWord = passWord;
            loginType = type;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
