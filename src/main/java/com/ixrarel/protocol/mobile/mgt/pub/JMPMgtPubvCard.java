/*
 * Extends JMPMgtPubBase with a jid, a ver string and a JMPMgtPubvCardInfo for the card's details,
 * which stays null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubvCard extends JMPMgtPubBase {
    public String jid = null;
    public String ver = null;
    public JMPMgtPubvCardInfo vcard;

    public JMPMgtPubvCard() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
