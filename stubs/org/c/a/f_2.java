package org.c.a;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): hears
 * of a connection's end: a() closed by the server, a(e) closed on an error; b(e)/b() report a reconnection's
 * failure or success.
 */
public interface f_2 {

    void a();

    void a(Exception e);

    void b(Exception e);

    void b();
}
