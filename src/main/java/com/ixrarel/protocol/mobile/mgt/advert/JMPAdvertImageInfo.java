/*
 * Plain data holder for one image advert entry: public fields for id, version, validity window,
 * display time, checksum and URLs, left at null, 0 or 3 until filled.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

@Deprecated
public class JMPAdvertImageInfo {
    public String advert_id = null;
    public String ver = null;
    public long begin_time = 0;
    public long end_time = 0;
    public int display_time = 3;
    public String checksum = null;
    public String download_url = null;
    public String advert_url = null;

    public JMPAdvertImageInfo() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
