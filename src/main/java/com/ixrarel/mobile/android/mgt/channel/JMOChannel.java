/*
 * Data model for one channel, with its identifiers, localized names, image package download data,
 * unread message ids, sub-entries, and version and visibility flags. The constructor creates the
 * three lists empty, so they are non-null on a new object. Notification status is kept as a byte
 * normalized to 0 (notify) or 1 (ignore). Two channels are equal when their appSource matches and
 * then either their appIDs match, when both are non-empty, or their channelIDs match.
 */
package com.ixrarel.mobile.android.mgt.channel;

import android.text.TextUtils;

import java.util.ArrayList;

public class JMOChannel extends JMOChannelBase {

    /**
     * Values for appSource: 0 for the framework's own apps, 1 for extension apps.
     */
    public static class SOURCEFLAG {

        /**
         * jingoal框架的app
         */
        public static final int JINGOALAPP = 0;

        /**
         * 拓展应用
         */
        public static final int THIRDPARTYAPP = 1;
    }

    public static class VIEWSTATUS{
        public static final int NORMAL = 0;
        public static final int UPDATE = 1;
        public static final int NEW = 2;
    }
    /**
     * 通道Id
     */
    public long channelID = 0L;

    /**
     * 模块Id
     */
    public long moduleID = 0L;

    /**
     * 关系标识
     */
    public byte auth = 1;

    /**
     * 版本
     */
    public String version = null;

    /**
     * 模式
     */
    public byte channelMode = 0;

    /**
     * 中文名称
     */
    public String nameCn = null;
    /**
     * 繁体中文名称
     */
    public String nameTw = null;
    /**
     * 英文名称
     */
    public String nameEn = null;

    public int forder = 1;

    /**
     * 消息通知状态，默认0为开启通知
     */
    private byte MsgNotifyStatus = 0;

    /**
     * 图片文件
     */
    public String imgZipName = null;

    /**
     * 图片下载状态
     */
    public int imgDownloadFlag = 0;

    /**
     * 校验和
     */
    public String checksum = null;

    /**
     * 下载地址
     */
    public String downloadUrl = null;

    /**
     * 图片文件版本
     */
    public String imgZipVersion = null;

    public String url = null;

    /**
     * 未读消息ID列表
     */
    public ArrayList<String> unReadMsgIDList = null;

    /**
     * 图片
     */
    public ArrayList<JMOChannelImg> imgList = null;
    public ArrayList<JMOChannel_Base> channelInfos;

    /**
     * appid
     */
    public String appID;

    /**
     * 包名
     */
    public String spName;

    /**
     * 类型
     */
    public String spType;

    public String clientId;

    /**
     * 通道是否被屏蔽（隐藏）
     */
    public int status = 0;
    /**
     * 通道来源标识0:jingoal框架应用，1：拓展应用
     */
    public int appSource = 0;

    /**
     * 旧的版本号
     */
    public String old_ver = null;

    /**
     * 更新版本号
     */
    public String update_ver = null;

    /**
     * 是否隐藏
     */
    public boolean isHide = false;

    /**
     * 是否可以隐藏
     */
    public boolean canHide = true;
    /**
     * 是否有可编辑的通道
     */
    public boolean isEdit = false;
    /**
     * 服务端排序
     */
    public int serverOrder = 1;

    /**
     * Lists start empty rather than null, so callers can add and iterate without null checks.
     */
    public JMOChannel() {
        unReadMsgIDList = new ArrayList<String>();
        imgList = new ArrayList<JMOChannelImg>();
        channelInfos = new ArrayList<JMOChannel_Base>();
    }

    /**
     * 设置忽略消息
     * @param notify 1为忽略，其他值为不忽略
     */
    public void setMsgNotifyStatus(byte notify) {
        //0 不忽略  1忽略
        MsgNotifyStatus = (byte) ((notify == 1) ? 1 : 0);
    }

    /**
     * 获取忽略消息状态
     */
    public byte getMsgNotifyStatus() {
        // Returns only 0 or 1, since the setter normalizes and the default is 0.
        return MsgNotifyStatus;
    }

    /**
     * 获取是否开启消息状态
     * 默认开启消息提醒
     */
    public boolean isMsgNotify() {
        // True by default; becomes false only after setMsgNotifyStatus is called with 1.
        return MsgNotifyStatus == 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        // The same appSource is required first; channels from different sources are never equal.
        if (obj != null && obj instanceof JMOChannel) {
            JMOChannel channel = (JMOChannel) obj;
            if (appSource == channel.appSource) {
                // For example, appIDs "a" and "a" are equal even with different channelIDs; if
                // either appID is empty, channelID 5 equals only channelID 5.
                if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(channel.appID)) {
                    ret = appID.equals(channel.appID);
                } else {
                    ret = channelID == ((JMOChannel) obj).channelID;
                }
            }

        }

        return ret;
    }

    @Override
    public int hashCode() {
        // equals can match an entry that has an appID to one that has none, by channelID, so only
        // appSource is hashed to keep equal entries in the same bucket.
        int hashCode = appSource;

        return hashCode;
    }

}
