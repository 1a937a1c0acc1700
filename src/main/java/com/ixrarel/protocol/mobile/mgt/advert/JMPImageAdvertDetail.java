/*
 * Data holder for one image advert, linking skip settings from JMPImageAdvertSkip with a list of
 * JMPImageAdvertImageList images, an advert id and a time window.
 */
package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

@Deprecated
public class JMPImageAdvertDetail {
    public JMPImageAdvertSkip skip;
    public ArrayList<JMPImageAdvertImageList> img_list;
    public int display_time = 3;
    public int display_max_num = 1;
    public int display_interval = 120;
    public String advert_id;
    /**
     * Both times have no initializer, so they read as 0 until set.
     */
    public long begin_time;
    public long end_time;

    public JMPImageAdvertDetail() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
