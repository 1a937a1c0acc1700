package org.apache.harmony.javax.security.auth.callback;

/** The XMPP library's callback handler type (Harmony's CallbackHandler): the JDK's one. */
public interface CallbackHandler extends javax.security.auth.callback.CallbackHandler {
}
