package org.c.a;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): the
 * contact list of a connection; the app only declares a field of this type.
 */
public class m_2 {
}
