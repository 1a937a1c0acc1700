package org.apache.harmony.javax.security.auth.callback;

/** The XMPP library's SASL names: Harmony's PasswordCallback, the JDK's one. */
public class PasswordCallback extends javax.security.auth.callback.PasswordCallback implements Callback {

    public PasswordCallback(String prompt, boolean echoOn) {
        super(prompt, echoOn);
    }
}
