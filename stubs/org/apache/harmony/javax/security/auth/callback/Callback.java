package org.apache.harmony.javax.security.auth.callback;

/** The XMPP library's SASL names: Harmony's Callback, the JDK's one. */
public interface Callback extends javax.security.auth.callback.Callback {
}
