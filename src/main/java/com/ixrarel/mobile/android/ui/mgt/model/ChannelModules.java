/*
 * Factory helpers that build ChannelModule entries with fixed type codes and pull the channels
 * back out of a mixed list. Code 0 carries a JMOChannel, 1 a title, and 2 and 3 carry nothing.
 */
package com.ixrarel.mobile.android.ui.mgt.model;

import com.ixrarel.mobile.android.mgt.channel.JMOChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelModules {

    public static ChannelModule createTitled(String title) {
        ChannelModule module = new ChannelModule(1);
        module.setTitle(title);
        return module;
    }

    public static ChannelModule createTypeThree() {
        return new ChannelModule(3);
    }

    public static ChannelModule createTypeTwo() {
        return new ChannelModule(2);
    }

    public static ChannelModule createChannel(JMOChannel mgtChannel) {
        ChannelModule module = new ChannelModule(0);
        module.setSourceObj(mgtChannel);
        return module;
    }

    /**
     * Returns null for a null list, otherwise the source objects of the type-0 entries in list
     * order. Each type-0 entry must hold a JMOChannel, or the cast throws ClassCastException.
     */
    public static List<JMOChannel> filterChannels(List<ChannelModule> data) {
        if (data == null) {
            return null;
        }

        List<JMOChannel> results = new ArrayList<>();
        for (ChannelModule module : data) {
            if (module.getType() == 0) {
                results.add((JMOChannel) module.getSourceObj());
            }
        }
        return results;
    }
}
