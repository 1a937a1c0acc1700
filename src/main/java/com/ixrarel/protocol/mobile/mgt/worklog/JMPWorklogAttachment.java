/*
 * Attachment description that adds a type code, name, file type and byte size to the record id,
 * version and time inherited from JMPWorklogDataBase.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAttachment extends JMPWorklogDataBase
{
    //参考枚举 JDS文件类型定义
    public int attach_type = 0;
    //文件名
    public String name = null;
    //文件类型
    public String file_type = null;
    //文件大小（byte）
    public long size = 0;
    
    public JMPWorklogAttachment()
    {
        super();
    }
}
