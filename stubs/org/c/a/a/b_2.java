package org.c.a.a;

import org.c.a.b.f_2;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry):
 * accepts the stanzas that carry one id.
 */
public class b_2 {

    private final String packetId;

    public b_2(String packetId) {
        this.packetId = packetId;
    }

    public boolean accept(f_2 packet) {
        return packetId != null && packetId.equals(packet.n());
    }
}
