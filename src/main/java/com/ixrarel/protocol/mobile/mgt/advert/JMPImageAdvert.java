/*
 * Data holder tying a resource id and version to a list of JMPImageAdvertDetail entries; the list
 * has no initializer and so starts null.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

@Deprecated
public class JMPImageAdvert {
    public String resource_id = null;
    public String ver = null;
    public ArrayList<JMPImageAdvertDetail> advert_list;

    public JMPImageAdvert() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
