/*
 * One image entry of a channel: its index and file path.
 */
package com.ixrarel.mobile.android.mgt.channel;

public class JMOChannelImg extends JMOChannelBase {

    /**
     * 图片索引
     */
    public int imgIndex = 0;
    /**
     * 图片的路径
     */
    public String imgFile = null;

}
