/*
 * Serializable state for one transfer: its packet, server and port (default 5222), url, md5 and
 * open socket streams. The constructor builds the packet for the category through PacketFactory
 * and sets the packet's sex to 1 when sex is 1 and to 2 for any other value.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.entity;

import com.ixrarel.mobile.android.model.ImEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;

public class Session2 implements Serializable {

    public Session2(byte sex, byte category) {
        packet = PacketFactory.createPacket(category);
        packet.sex = (sex == 1 ? (short) 1 : 2);
    }

    public byte kind = -1;

    public int status = -1;

    public boolean connected = false; // 通道是否打开

    public String url = null;

    public String md5 = null;

    public int port = 5222;

    public String server = null;

    public ImEntity packet = null; // 数据包

    public Socket socket; // 套接字

    public InputStream inputStream; // 输入流

    public OutputStream outputStream; // 输出流
}
