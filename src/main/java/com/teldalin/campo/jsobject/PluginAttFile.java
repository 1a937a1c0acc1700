package com.teldalin.campo.jsobject;

/**
 * attachSize is a long; voiceInfo and imgInfo are only filled for matching types.
 */
public class PluginAttFile {
    public int attachType;// 文件的类型
    public String attachId;// 文件的id
    public String attachHash;// 文件的hash
    public String attachName;// 文件的名字
    public long attachSize;// 文件的大小
    public PluginAttVoiceInfo voiceInfo;// 语音消息的内容
    public String imageUrl;
    public PluginAttImgInfo imgInfo;// 图片的内容
}
