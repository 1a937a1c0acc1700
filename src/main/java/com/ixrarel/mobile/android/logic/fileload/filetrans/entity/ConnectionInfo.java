/*
 * Holds the state of one transfer connection: the task id, a socket with its two streams, and the
 * file path, md5 and temporary location.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.entity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

//连接信息
public class ConnectionInfo {
    public String fileId; // 任务标识

    public Socket socket; // 套接字通道

    public InputStream inputStream; // 输入流

    public OutputStream outputStream; // 输出流

    public String filePath; // 文件路径

    public String md5; // 文件的md5值

    public String tempPath; // 临时存放目录
}
