/*
 * Holds one folder or file entry as public fields that start as null strings, false and zero
 * numbers. The file flag tells which kind of entry it is, folder_size and file_size count contents
 * recursively, and space is measured in bytes.
 */
package com.ixrarel.protocol.mobile.mgt.document;

/**
 * Zero in any numeric field may only mean the value was never set, because zero is also the
 * default.
 */
public class JMPFolderFileInfo {
    /**
     * 文件夹id
     */
    public String id = null;

    /**
     * 文件夹id类型person/organ
     */
    public String id_type = null;

    /**
     * 是否是文件
     */
    public boolean file = false;

    /**
     * 类型(folder/person_folder/xxxx等)
     */
    public String type = null;
    
    /**
     * 文件名等
     */
    public String name = null;

    /**
     * 创建者ID、名字等信息
     */
    public JMPDiskUser create_user = null;

    /**
     * 文件版本
     */
    public int version = 0;

    /**
     * 创建时间，UTC时间,LONG型数字
     */
    public long create_time = 0;

    /**
     * 修改时间，UTC时间,LONG型数字
     */
    public long update_time = 0;

    /**
     * 文件大小，以字节(Bytes)为单位
     */
    public long space = 0;

    /**
     * 当前文件夹下文件夹数量(递归包含子文件夹)
     */
    public int folder_size = 0;

    /**
     * 当前文件夹下文件数量(递归包含子文件夹)
     */
    public int file_size = 0;

    /**
     * 当前文件夹或文件所在文件夹版本号
     */
    public long folder_version = 0;
}
