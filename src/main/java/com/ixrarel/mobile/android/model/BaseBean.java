package com.ixrarel.mobile.android.model;

/**
 * Base of the model beans; the screens hand a bean to the next screen as a Serializable intent extra
 * (a system notice to SysInfo, a group notice to JGGroupRecvMsgInfoActivity).
 */
public class BaseBean implements java.io.Serializable {
}
