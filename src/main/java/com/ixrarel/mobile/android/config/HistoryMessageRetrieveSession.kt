package com.ixrarel.mobile.android.config

/**
 * 是否拉取消息的会话类
 */
data class HistoryMessageRetrieveSession(val session: Int, val recordID: Long, val param: Int, val data: Any?)
