/*
 * Data holder for an image slot that reuses JMPImageAdvertSkip from the advert package and lists
 * JMPImageAdxImage entries; adslot, creative_type and display_time start at 3, 2 and 3000.
 */
package com.ixrarel.protocol.mobile.mgt.adx;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.protocol.mobile.mgt.advert.JMPImageAdvertSkip;

import java.util.List;

public class JMPImageAdx {
    public int adslot = 3;
    public int creative_type = 2;
    public long display_time = 3000;
    public JMPImageAdvertSkip skip;
    public List<JMPImageAdxImage> imgs;

    public JMPImageAdx() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
