/*
 * Data holder grouping a list of JMPAdvertImageInfo entries with a display position and version;
 * the list stays null until a caller assigns one.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

@Deprecated
public class JMPAdvertImageListDetail {
    public int display_position = 0;
    public String ver = null;
    public ArrayList<JMPAdvertImageInfo> advert_list = null;

    public JMPAdvertImageListDetail() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
