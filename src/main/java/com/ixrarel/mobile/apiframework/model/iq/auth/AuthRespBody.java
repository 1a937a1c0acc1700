/*
 * Simple XML binding for a login authentication response. A body element with an optional sid
 * attribute wraps one iq element, which may carry an auth result, an error and a jid.
 * getAuthResult and getAuthError reach through the iq node and return null when it is missing, so
 * callers can test either one without checking the iq first. The error type extends ErrorCondition
 * and adds ServerAddress entries parsed from an eimserver list. strict=false on the body root lets
 * unknown content there pass without failing the parse.
 */
package com.ixrarel.mobile.apiframework.model.iq.auth;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.apiframework.model.iq.base.ErrorCondition;
import com.ixrarel.mobile.apiframework.model.iq.base.IqBase;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="body", strict=false)
public class AuthRespBody {
    @Attribute(name = "sid", required = false)
    private String sid;

    @Element(name = "iq", required = false)
    private AuthRespIq iqNode;

    public AuthRespBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null both when the iq element is absent and when the iq has no auth child, so null
     * alone does not say which case occurred.
     */
    public LoginAuthResult getAuthResult() {
        return (iqNode == null) ?
                null : iqNode.getAuth();
    }

    /**
     * Works like getAuthResult for the error child, and a response can yield null from both
     * methods.
     */
    public AuthError getAuthError() {
        return (iqNode == null) ?
                null : iqNode.getError();
    }

    public String getSid() {
        return sid;
    }

    public AuthRespIq getIqNode() {
        return iqNode;
    }

    @Override
    public String toString() {
        return "AuthRespBody{" +
                "sid='" + sid + '\'' +
                ", iqNode=" + iqNode +
                '}';
    }

    public static class LoginAuthResult {
        @Attribute(name = "force_modify", required = false)
        @Path("./password")
        private int force;

        @Element(name = "account", required = false)
        private String account;

        @Element(name = "idle", required = false)
        private int idle;

        @Element(name = "wait", required = false)
        private int wait;

        public LoginAuthResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getIdle() {
            return idle;
        }

        public int getWait() {
            return wait;
        }

        public String getAccount() {
            return account;
        }

        public int getForce() {
            return force;
        }

        @Override
        public String toString() {
            return "LoginAuthResult{" +
                    "idle=" + idle +
                    ", wait=" + wait +
                    ", account='" + account + '\'' +
                    ", force='" + force + '\'' +
                    '}';
        }
    }

    /**
     * Error element of the iq. The condition attribute comes from ErrorCondition, and the entries
     * of an eimserver list element become ServerAddress objects. serverAddresses stays null when
     * eimserver is absent.
     */
    public static class AuthError extends ErrorCondition {
        @ElementList(name = "eimserver", required = false, type = ServerAddress.class)
        private List<ServerAddress> serverAddresses;

        public AuthError() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public List<ServerAddress> getServerAddresses() {
            return serverAddresses;
        }

        @Override
        public String toString() {
            return "AuthError{" +
                    "serverAddresses=" + serverAddresses +
                    '}';
        }
    }

    /**
     * The iq element inside body, built on the same IqBase that LoginBody's request iq uses. Its
     * error, auth and jid children are all optional, so any of them may be null after parsing.
     */
    public static class AuthRespIq extends IqBase {
        @Element(name = "error", required = false)
        private AuthError mIQError;

        @Element(name = "auth", required = false)
        private LoginAuthResult auth;

        @Element(name = "jid", required = false)
        private String jid;

        public AuthRespIq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public AuthError getError() {
            return mIQError;
        }

        public LoginAuthResult getAuth() {
            return auth;
        }

        public String getJid() {
            return jid;
        }

        @Override
        public String toString() {
            return "AuthRespIq{" +
                    "auth=" + auth +
                    ", mIQError=" + mIQError +
                    ", jid='" + jid + '\'' +
                    '}';
        }
    }
}
