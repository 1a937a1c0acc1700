/*
 * Data holder for one downloadable image variant, with screen type, URL, extension and checksum
 * all null until assigned; JMPImageAdvertImageList keeps lists of these.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

@Deprecated
public class JMPImageAdvertDownloadUrl {
    public String screen_type = null;
    public String url = null;
    public String ext = null;
    public String checksum;

    public JMPImageAdvertDownloadUrl() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
