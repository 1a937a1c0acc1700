/*
 * Data holder for one advert image: its download variants as JMPImageAdvertDownloadUrl entries, an
 * image id and link, and an int auth that defaults to 0.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

@Deprecated
public class JMPImageAdvertImageList {
    public ArrayList<JMPImageAdvertDownloadUrl> download_url;
    public String advert_imgId;
    public String advert_url;
    public int auth;

    public JMPImageAdvertImageList() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
