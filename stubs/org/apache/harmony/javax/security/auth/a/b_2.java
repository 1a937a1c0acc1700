package org.apache.harmony.javax.security.auth.a;

import javax.security.auth.callback.CallbackHandler;

/** The XMPP library's callback handler type (Harmony's CallbackHandler under an obfuscated name): the JDK's one. */
public interface b_2 extends CallbackHandler {
}
