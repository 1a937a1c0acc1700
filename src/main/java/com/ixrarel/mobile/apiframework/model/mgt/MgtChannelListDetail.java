/*
 * Response body that carries channels_ver as the version string of the list, and channel_list with
 * one MgtChannelInfo per channel, plus the inherited server_time and type.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MgtChannelListDetail extends InvalidTokenBase {

    @SerializedName("channels_ver")
    private String channelsVer;
    @SerializedName("channel_list")
    private List<MgtChannelInfo> channelList;

    public String getChannelsVer() {
        return channelsVer;
    }

    public List<MgtChannelInfo> getChannelList() {
        return channelList;
    }

    @Override
    public String toString() {
        return "MgtChannelListDetail{" +
                "channelsVer='" + channelsVer + '\'' +
                ", channelList=" + channelList +
                '}';
    }
}
