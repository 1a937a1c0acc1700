package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-记录用户已读的计划批复和日志批复
 */
public class JMPWorklogSetMsgRead {
}
