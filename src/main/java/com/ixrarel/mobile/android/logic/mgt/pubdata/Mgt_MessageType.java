/*
 * Defines short message-type codes for server replies about work logs, plans, documents, channel
 * switching, URL configuration and version info; the class holds nothing but these constants.
 */
package com.ixrarel.mobile.android.logic.mgt.pubdata;

import cn.dalderel.nuwa.Hack;

/** 
 * 消息类型.     
 */
public final class Mgt_MessageType {

    /**
     * Every code lies between 8193 and 8221, well below Short.MAX_VALUE (32767), so each fits a
     * short without a cast.
     */
    public final static short  MGTRES_SERVERFAILURE                  = 8193; /* 服务器错误返回 */

    // 工作日志的消息类型
    public final static short  MGTRES_WORKLOG_VIEW                   = 8195;
    public final static short  MGTRES_WORKLOG_ADD                    = 8196;
    public final static short  MGTRES_WORKLOG_EDITSEGMENT            = 8197;

    // 工作计划的消息类型
    public final static short  MGTRES_PLAN_VIEW                      = 8198; // 计划查看
    public final static short  MGTRES_PLAN_ADD                       = 8199; // 计划添加
    public final static short  MGTRES_PLAN_EDIT                      = 8200; // 计划编辑
    public final static short  MGTRES_PLAN_EDIT_STATE                = 8201; // 编辑计划完成状态
    /**
     * Plan codes jump from 8201 to 8208, so the values are not contiguous, and 8194 and 8202 to
     * 8207 are unused.
     */
    public final static short  MGTRES_PLAN_DELETE                    = 8208; // 计划删除
    public final static short  MGTRES_PLAN_DELAY                     = 8209; // 顺延


    /**
     * No two constants share a value, so a switch over all of them compiles.
     */
    public final static short  MGTRES_WAPCHANNEL                     = 8216; // 切换成WAP通道

    // 公文的消息类型
    public final static short  MGTRES_AFFAIR_ADD                     = 8210;   // 公文新建
    public final static short  MGTRES_AFFAIR_DELETE                  = 8211;   // 公文删除
    public final static short  MGTRES_AFFAIR_VIEW                    = 8213;   // 公文的查看
    /**
     * Edit (8212) is numbered below view (8213), and open (8214) below close (8215), so
     * declaration order does not follow numeric order.
     */
    public final static short  MGTRES_AFFAIR_EDIT                    = 8212;   // 公文编辑
    public final static short  MGTRES_AFFAIR_CLOSE                   = 8215;   // 关闭
    public final static short  MGTRES_AFFAIR_OPEN                    = 8214;   // 打开

    public final static short  MOBILE_CV                             = 8219;
    public final static short  MOBILE_CV_CHANNEL                     = 8220;
    public final static short  MOBILE_CV_INFO                        = 8221;
    public final static short MGT_URL                                = 8217;
    public final static short MOBILE_VERSION                         = 8218;  // 版本信息

    /**
     * Boolean.FALSE unboxes to false, so the print never runs.
     */
    public Mgt_MessageType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
