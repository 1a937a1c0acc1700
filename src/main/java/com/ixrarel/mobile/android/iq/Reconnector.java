package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xml.Connector;
import com.ixrarel.mobile.android.xml.XmlSaxHandler;
import com.ixrarel.mobile.android.xml.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.xml.parsers.SAXParserFactory;

/**
 * The TCP connection to the XMPP server (ClientState.user's tcpHost and tcpPort): connect opens
 * ClientState.socket and a reader thread that parses the stream (its opening and closing element,
 * its stanzas to the receiver's listener); enqueue writes a packet. A connection lost while it is
 * enabled and not being re-established pauses the client and reports event 265.
 */
public final class Reconnector implements Runnable {
    private final MucMessageHelper receiver;
    private final EventListener listener;
    private boolean enabled = false;
    private boolean reconnecting = false;
    private volatile boolean stopped = false;
    private Thread reader = null;

    public Reconnector(MucMessageHelper receiver, EventListener listener) {
        this.receiver = receiver;
        this.listener = listener;
    }

    /** Opens the socket and starts reading: 0 when connected, -1 otherwise. */
    public int connect(LogContext logCtx) {
        try {
            close();
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ClientState.user.tcpHost, ClientState.user.tcpPort), 15000);
            ClientState.socket = socket;
            // the connection's configuration, which the TLS step (XmppConnector.proceedTls) reads
            ClientState.channel = new org.c.a.d_2(ClientState.user.tcpHost, ClientState.user.tcpPort);
            stopped = false;
            reader = new Thread(this, "xmpp-reader");
            reader.start();
            return 0;
        } catch (Exception e) {
            Logger.log(logCtx, "connect %s:%d failed: %s", ClientState.user.tcpHost, ClientState.user.tcpPort, e.getMessage());
            return -1;
        }
    }

    /** Writes one packet: 0 when written, -20 without a connection or on a write error. */
    public int enqueue(String packet, int id) {
        Socket socket = ClientState.socket;
        if (socket == null || stopped) return -20;
        try {
            synchronized (this) {
                OutputStream out = socket.getOutputStream();
                out.write(packet.getBytes("UTF-8"));
                out.flush();
            }
            return 0;
        } catch (Exception e) {
            Logger.error(e);
            return -20;
        }
    }

    @Override
    public void run() {
        // A socket replaced by its TLS form (XmppConnector.proceedTls, on this thread, from the stream's features)
        // goes on with the same stream: what follows is read from the TLS socket.
        final Socket[] current = {ClientState.socket};
        try {
            Connector context = new Connector();
            XmlUtils.init(context, true);
            XmlUtils.setListener(context, 1, (byte) 1, new StreamOpenHandler(), ClientState.user);
            XmlUtils.setListener(context, 1, (byte) 2, new StreamCloseHandler(), ClientState.user);
            XmlUtils.setListener(context, 2, (byte) 2, receiver.getListener(), ClientState.user);
            XmlSaxHandler handler = new XmlSaxHandler();
            handler.setContext(context);
            SAXParserFactory.newInstance().newSAXParser().parse(new InputStream() {
                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    Socket now = ClientState.socket;
                    if (now != null && reader == Thread.currentThread()) current[0] = now;
                    return current[0].getInputStream().read(b, off, len);
                }
            }, handler);
        } catch (Exception e) {
        }
        if (reader == Thread.currentThread()) reader = null;
        if (!stopped && enabled && !reconnecting && ClientState.state != 5) {
            Logger.info("xmpp connection lost");
            ClientState.pause();
            if (listener != null) {
                listener.onEvent((short) 265, null, 1, 1, null);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public void pause() {
        stop();
    }

    public void stop() {
        stopped = true;
        close();
    }

    public void shutdown() {
        enabled = false;
        stop();
    }

    private void close() {
        Socket socket = ClientState.socket;
        ClientState.socket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
