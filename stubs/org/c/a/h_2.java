package org.c.a;

import org.c.a.b.f_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry):
 * collects the received stanzas that its filter accepts, until cancelled.
 */
public class h_2 {

    private final c_2 connection;
    private final org.c.a.a.b_2 filter;
    private final LinkedBlockingQueue<f_2> results = new LinkedBlockingQueue<>();

    h_2(c_2 connection, org.c.a.a.b_2 filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void offer(f_2 packet) {
        if (filter == null || filter.accept(packet)) {
            results.add(packet);
        }
    }

    /** The next collected stanza, waiting at most timeout milliseconds; null when none came. */
    public f_2 a(long timeout) {
        try {
            return results.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Stops collecting. */
    public void a() {
        connection.removeCollector(this);
    }
}
