/*
 * Opens a TCP connection on a background thread and runs a SOCKS5-style handshake over it. It
 * reports the outcome through a StatusListener as type 0 with a result code, and code 0 means
 * success. connect stores the host, port and listener in fields, then starts the inner
 * SocksHandshakeTask, which reads those fields. The task reuses the given ConnectionInfo: it
 * replaces the socket and fills in the streams, which stay open on success. A Timer running
 * ConnectTimeoutTask counts seconds in the shared ticks field and closes the streams if the reply
 * is slow.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.ConnectionInfo;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.ac.codec.DigestUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class TcpConnector {

	/**
	 * The worker thread and the timeout task read these fields, so handshakes started at the same
	 * time on one instance share them and ticks.
	 */
	StatusListener listener = null;
	String host = null;
	int port;
	private boolean connected = false;
	boolean failed;
	int ticks = 0;

	public TcpConnector() {

	}

	/**
	 * Returns at once; every outcome arrives later through listener.onStatus on the new thread.
	 */
	public void connect(String host, int port, ConnectionInfo session, StatusListener listener) {

		this.host = host;
		this.port = port;
		this.listener = listener;

		SocksHandshakeTask task = new SocksHandshakeTask(session);

		Thread thread = new Thread(task);
		thread.start();
	}

	class SocksHandshakeTask extends TransferTask {
		ConnectionInfo session = null;

		public SocksHandshakeTask(ConnectionInfo session) {
			this.session = session;
		}

		@Override
		public void run() {
			Timer connectTimer = null;
			try {
				// A null host is reported with code 1 and the handshake stops there.
				if (host == null) {
					listener.onStatus((byte) 0, (byte) 1, session);
					return;
				}

				InetSocketAddress connectAddress = new InetSocketAddress(host, port);

				// connect socket
				try {
					// A socket left from an earlier attempt is closed first, so each handshake
					// starts on a fresh Socket.
					if (session.socket != null) {
						try {
							session.socket.close();
						} catch (Exception e) {
						}
						session.socket = null;
					}
					session.socket = new Socket();
					// connect has no timeout here; an IOException is swallowed and then caught by
					// the isConnected check below as code 6.
					session.socket.connect(connectAddress);

				} catch (IOException e) {
				}

				if (!session.socket.isConnected()) {
					listener.onStatus((byte) 0, (byte) 6, session);
					return;
				}

				// send greeting
				session.outputStream = session.socket.getOutputStream();
				byte[] greeting = new byte[3];
				int i = 0;
				greeting[i++] = (byte) 0x05;// version of socks5
				greeting[i++] = (byte) 0x01;// only one auth method
				greeting[i++] = (byte) 0x00;// auth method: no-auth (0x0),
											// GSSAPI(0x1..)
				try {
					session.outputStream.write(greeting, 0, greeting.length);
				} catch (IOException exception) {
					listener.onStatus((byte) 0, (byte) 2, session);
					return;
				}

				session.inputStream = session.socket.getInputStream();

				byte reply[] = new byte[2];

				session.inputStream.read(reply, 0, reply.length);
				failed = true;
				// The server must answer 05 00 (version 5, no-auth accepted); any other answer
				// gives code 3.
				if (reply[0] == (byte) 0x05 && reply[1] == (byte) 0x00) {
					// connect
					byte[] msg = new byte[40 + 7];
					i = 0;
					msg[i++] = (byte) 0x05;// version 5.
					msg[i++] = (byte) 0x01;// CMD CONNECT = 1
					msg[i++] = (byte) 0x00;// RSV reserved
					msg[i++] = (byte) 0x01;// address type
					msg[i++] = (byte) 40;// length of the hash that follows

					StringBuilder sb = new StringBuilder();
					sb.append(session.tempPath);
					sb.append(session.md5);

					// The hex digest of tempPath followed by md5 is sent in place of an address.
					// arraycopy needs at least 40 bytes from it, or it throws and the outer catch
					// reports code 7.
					String md5 = new DigestUtil().hexDigest(sb.toString().getBytes()).toLowerCase();
					byte[] md5byte = md5.getBytes();
					System.arraycopy(md5byte, 0, msg, i, 40);
					i += 40;

					msg[i++] = (byte) 0x00;// port, high byte
					msg[i++] = (byte) 0x05;// port, low byte

					session.outputStream.write(msg);
					byte[] resp = new byte[100];
					int respLen = 0;

					// closes the connection if the reply takes too long
					connectTimer = new Timer();
					ConnectTimeoutTask localConnectTask = new ConnectTimeoutTask(session);
					// Runs every second; the connection is closed once ticks reaches 10.
					ticks = 0;
					connectTimer.schedule(localConnectTask, 1000, 1000);
					// Reads until 47 bytes have arrived or the stream ends. Each read asks only
					// for the bytes still missing; after 20 bytes it requests 27, so a buf of 50
					// is always large enough.
					do {
						byte[] buf = new byte[50];
						int n = session.inputStream.read(buf, 0, 40 + 7 - respLen);
						if (n < 0)
							break;
						System.arraycopy(buf, 0, resp, respLen, n);
						respLen += n;
					} while (respLen < 40 + 7);

					if (connectTimer != null)
						connectTimer.cancel();

					// Only the first two reply bytes decide success; on success the streams stay
					// open in the session for the caller.
					if (resp[0] == (byte) 0x05 && resp[1] == (byte) 0) {
						listener.onStatus((byte) 0, (byte) 0, session);

					} else {
						listener.onStatus((byte) 0, (byte) 4, session);
						closeStreams(session);
					}
				} else {
					listener.onStatus((byte) 0, (byte) 3, session);
				}
			} catch (Exception e) {
				listener.onStatus((byte) 0, (byte) 7, session);
				e.printStackTrace();
			} finally {
				// Purge drops cancelled tasks from the timer queue; the timer itself is cancelled
				// here on every path.
				if (connectTimer != null) {
					connectTimer.cancel();
					connectTimer.purge();
				}
			}
		}

		@Override
		public void finish() {

		}

		@Override
		public void pause() {

		}

		@Override
		public void cancel() {

		}

		@Override
		public void stop() {

		}

		@Override
		public String getTaskId() {
			return null;
		}

		@Override
		public Session2 getSession() {
			return null;
		}

	}

	/**
	 * With a 1000 ms period, ticks reaches 10 about ten seconds after scheduling. Closing the
	 * streams then makes the blocked read fail, and the handshake's catch reports that as code 7.
	 */
	class ConnectTimeoutTask extends TimerTask {

		ConnectionInfo session = null;

		public ConnectTimeoutTask(ConnectionInfo session) {
			this.session = session;
		}

		@Override
		public void run() {
			ticks++;

			if (ticks >= 10) {
				if (listener != null) {
					listener.onStatus((byte) 0, (byte) 8, session);
				}
				closeStreams(session);
			}
		}
	}

	/**
	 * Closes the input stream, the output stream and the socket in that order, nulling each field;
	 * the first close that throws skips the rest and sets failed.
	 */
	private void closeStreams(ConnectionInfo session) {
		try {
			if (session.inputStream != null) {
				session.inputStream.close();
				session.inputStream = null;
			}
			if (session.outputStream != null) {
				session.outputStream.close();
				session.outputStream = null;
			}
			if (session.socket != null) {
				session.socket.close();
				session.socket = null;
			}

		} catch (Exception ex) {
			failed = true;
		}

	}
}
