/*
 * Holds a photo string with its int width and height, and is nested in JMPMgtPubUserPhoto and
 * JMPMgtPubvCardInfo.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubPhoto {
    public int photo_w = 0;
    public int photo_h = 0;
    public String photo = null;

    public JMPMgtPubPhoto() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
