/*
 * Mutable holder for a named, selectable group of JMOChannel entries; the channel list starts
 * empty, never null.
 */
package app.data;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.mgt.channel.JMOChannel;

import java.util.ArrayList;

public class ChannelGroup {
    public String name;

    public boolean selected = false;

    public ArrayList<JMOChannel> channels = new ArrayList<JMOChannel>();

    public ChannelGroup() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
