/*
 * Companion to JMPAdvertImageListDetail that carries advert ids as plain strings instead of full
 * JMPAdvertImageInfo objects, plus screen type, position and version; the id list starts null.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

@Deprecated
public class JMPAdvertImageListDetail_RT {
    public String screen_type = null;
    public int display_position = 0;
    public String ver = null;
    public ArrayList<String> advert_ids = null;

    public JMPAdvertImageListDetail_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
