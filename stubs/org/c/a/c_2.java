package org.c.a;

import org.c.a.b.f_2;

import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): a
 * connection to an XMPP server as its users see it: send stanzas, collect answers, hear of received stanzas
 * and of the connection's end.
 */
public abstract class c_2 {

    /** Hears of each received stanza. */
    public interface PacketHandler {
        void handle(f_2 packet);
    }

    /** The connection's settings. */
    protected final d_2 m;

    /** Writes to the server; null while not connected. */
    protected Writer i;

    private final List<h_2> collectors = new CopyOnWriteArrayList<>();
    private final List<PacketHandler> handlers = new CopyOnWriteArrayList<>();
    protected final List<org.c.a.f_2> connectionListeners = new CopyOnWriteArrayList<>();

    protected c_2(d_2 configuration) {
        this.m = configuration;
    }

    /** Whether the connection is open. */
    public abstract boolean h();

    /** The service (domain) of the server. */
    public String e() {
        return m.b();
    }

    public String getHost() {
        return m.getHost();
    }

    /** Sends a stanza. */
    public abstract void a(f_2 packet);

    /** Closes the connection. */
    public abstract void b();

    /** A collector of the received stanzas that the filter accepts. */
    public h_2 a(org.c.a.a.b_2 filter) {
        h_2 collector = new h_2(this, filter);
        collectors.add(collector);
        return collector;
    }

    void removeCollector(h_2 collector) {
        collectors.remove(collector);
    }

    public void addListener(PacketHandler handler) {
        handlers.add(handler);
    }

    public void removeListener(PacketHandler handler) {
        handlers.remove(handler);
    }

    public void addConnectionListener(org.c.a.f_2 listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(org.c.a.f_2 listener) {
        connectionListeners.remove(listener);
    }

    /** Hands a received stanza to the collectors and the listeners. */
    protected void received(f_2 packet) {
        for (h_2 c : collectors) {
            c.offer(packet);
        }
        for (PacketHandler h : handlers) {
            h.handle(packet);
        }
    }
}
