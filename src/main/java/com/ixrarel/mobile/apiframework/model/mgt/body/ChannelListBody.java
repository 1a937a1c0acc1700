/*
 * Request body for a channel list query. It carries a screen type and a channel version string
 * under screen_type and channels_ver, plus a channelids list.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

import java.util.ArrayList;

public class ChannelListBody {
    @com.google.gson.annotations.SerializedName("screen_type") private String screenType = null;
    @com.google.gson.annotations.SerializedName("channels_ver") private String channelsVer;
    private ArrayList<Long> channelids = null;

    /**
     * The four constants are the screen type strings meant for setScreenType. The setter takes any
     * string and does not check it against them.
     */
    public static final String SCREEN_TYPE_SMALL = "small";
    public static final String SCREEN_TYPE_NORMAL = "normal";
    public static final String SCREEN_TYPE_LARGE = "large";
    public static final String SCREEN_TYPE_OVERSIZED = "oversized";

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    /**
     * channelsVer has no initializer and stays null until this setter is called.
     */
    public void setChannelsVer(String channelsVer) {
        this.channelsVer = channelsVer;
    }

    @Override
    public String toString() {
        return "MgtChannelListBody{" +
                "screenType='" + screenType + '\'' +
                ", channelsVer='" + channelsVer + '\'' +
                ", channelids=" + channelids +
                '}';
    }
}
