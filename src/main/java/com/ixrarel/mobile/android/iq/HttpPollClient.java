/*
 * Runs a background long-poll loop that keeps POSTing an empty body element to url and parses each
 * 200 response with a SAX handler whose context is given the session's listener; send posts client
 * data over a separate one-shot connection. start picks the address and launches the thread. pause
 * and stop drop open connections from the caller's thread, and resume or stop wake the loop parked
 * on lock. Polling happens only while ClientState.state is 4 and the user is logged in.
 */
package com.ixrarel.mobile.android.iq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import bean.HeadBean;
import bean.SendDataBean;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.xml.Connector;
import com.ixrarel.mobile.android.xml.XmlSaxHandler;
import com.ixrarel.mobile.android.xml.XmlUtils;
import http.client.HttpConnectionFactory;
import network.NetworkInfo2;

public class HttpPollClient implements Runnable {

	private boolean		stopped			= false;
	private String		host			= "";					// 发送的服务器地址
	private String		url				= "";					// 连接的服务器地址
	/**
	 * Owner of the poll loop: run continues only while this equals the running thread, so stop
	 * nulling it or start replacing it ends an older loop.
	 */
	private Thread		thread			= null;
	/**
	 * Set after a failed poll iteration, cleared on each 200 response, and read only by prepare.
	 */
	private boolean		failed			= false;
	/**
	 * When this is 3 and NetworkInfo2.connectionType is not 3, both poll and send add an
	 * X-Online-Host header carrying host.
	 */
	private byte		mode			= 3;
	private EventListener listener		= null;
	private MucMessageHelper session			= null;
	private XmlSaxHandler streamHandler = null;
	private XmlSaxHandler responseHandler = null;
	private HttpURLConnection pollConnection = null;
	private HttpURLConnection sendConnection = null;

	private boolean		paused			= false;
	/**
	 * Zero-length array used only as the monitor the poll loop waits on while paused; resume and
	 * stop notify it.
	 */
	private byte		lock[]			= new byte[0];

	private boolean		useSecondary	= false;

	public HttpPollClient(byte m, MucMessageHelper s, EventListener i) {
		mode = m;
		listener = i;
		session = s;
	}

	/**
	 * Sets both host and url to host:port of the redirect address when autoReconnect is on, else
	 * of the default HTTP address. A thread is created only when none exists and started only if
	 * it is not already alive.
	 */
	public void start() {
		paused = false;
		stopped = false;
		if (ClientState.autoReconnect) {
			host = ClientState.user.redirectHost + ":" + ClientState.user.redirectPort;
			url = ClientState.user.redirectHost + ":" + ClientState.user.redirectPort;
		} else {
			host = ClientState.user.httpHost + ":" + ClientState.user.httpPort;
			url = ClientState.user.httpHost + ":" + ClientState.user.httpPort;
		}
		if (thread == null) {
			thread = new Thread(this);
		}
		if (!thread.isAlive()) {
			thread.start();
		}
	}

	/**
	 * stopped is set before the wake-up, so the woken loop leaves its wait and then exits.
	 * Connections are disconnected and handlers marked done. thread is nulled so that the loop's
	 * identity check fails. Handlers are copied to locals because run may null the fields at the
	 * same time.
	 */
	public void stop() {
		try {
			stopped = true;
			if (paused) {
				paused = false;
				synchronized (lock) {
					lock.notify();
				}
			}
			if (sendConnection != null) {
				sendConnection.disconnect();
				sendConnection = null;
			}
			if (pollConnection != null) {
				pollConnection.disconnect();
				pollConnection = null;
			}
			XmlSaxHandler rh = responseHandler;
			if (rh != null) {
				rh.markDone();
			}
			XmlSaxHandler sh = streamHandler;
			if (sh != null) {
				sh.markDone();
			}
			thread = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike stop, this leaves stopped and thread alone, so the loop drops its current connection
	 * and parks on lock at the top of its next iteration until resume or stop.
	 */
	public void pause() {
		try {
			paused = true;
			if (sendConnection != null) {
				sendConnection.disconnect();
				sendConnection = null;
			}
			if (pollConnection != null) {
				pollConnection.disconnect();
				pollConnection = null;
			}
			if (responseHandler != null) {
				responseHandler.markDone();
			}
			if (streamHandler != null) {
				streamHandler.markDone();
			}
		} catch (Exception e) {
		}
	}

	public void resume() {
		try {
			paused = false;
			synchronized (lock) {
				lock.notify();
			}
		} catch (Exception e) {
		}
	}

	public void setMode(byte m) {
		mode = m;
		this.updateHost();
	}

	@Override
	public void run() {
		byte xml[] = { '<', 'b', 'o', 'd', 'y', '/', '>' };
		failed = false;
		OutputStream out = null;
		while (!this.stopped && this.thread == Thread.currentThread()) {
			InputStream in = null;
			try {
				synchronized (lock) {
					while (paused) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Leaves the wait loop when stop() woke it; the check after this block
						// then ends the outer loop.
						if (stopped) {
							break;
						}
					}
				}
				if (this.stopped || this.thread != Thread.currentThread()) {
					break;
				}
				// State 0 ends polling for good. Any other state except 4 is rechecked every 500
				// ms, and a logged-out client every 1000 ms, without opening a connection.
				if (ClientState.state == 0) {
					stopped = true;
					break;
				}
				if (ClientState.state != 4) {
					Thread.sleep(500);
					continue;
				}
				if (!ClientState.loggedIn) {
					Thread.sleep(1000);
					continue;
				}
				this.prepare();

				// Row 0 holds header names and row 1 their values, paired by index; only the
				// User-Agent value differs from send's table.
				String[][] header = { { "Accept", "Accept-Language", "Content-Type", "Connection", "User-Agent", "Pragma" }, { "*/*", "zh-cn", "text/xml;charset=utf-8", "keep-alive", "IxrarelAndroidPoll", "no-cache" } };
				SendDataBean sendData = new SendDataBean();
				sendData.url = url;
				sendData.headList = new ArrayList<HeadBean>();
				for (int n = 0; n < header[0].length; ++n) {
					HeadBean bean = new HeadBean();
					bean.key = header[0][n];
					bean.value = header[1][n];
					sendData.headList.add(bean);
				}
				if (mode == 3 && NetworkInfo2.connectionType != 3) {
					HeadBean bean = new HeadBean();
					bean.key = "X-Online-Host";
					bean.value = host;
					sendData.headList.add(bean);
				}
				pollConnection = HttpConnectionFactory.getInstance().openConnection("POST", true, true, sendData, useSecondary);
				pollConnection.setConnectTimeout(60 * 1000);// 60 秒
				pollConnection.setReadTimeout(60 * 1000);
				pollConnection.connect();
				out = pollConnection.getOutputStream();
				out.write(xml);
				int code = pollConnection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// Any 200 clears the failure flag; a non-200 response is handled as a failed
					// poll below.
					this.failed = false;
					in = pollConnection.getInputStream();
					try {
						// A handler left over from an earlier failed parse is reused. After a
						// clean parse it is nulled, so between polls stop and pause find none to
						// mark.
						if (this.streamHandler == null) {
							this.streamHandler = new XmlSaxHandler();
						}
						Connector context = new Connector();
						XmlUtils.init(context, true);
						this.streamHandler.setContext(context);
						XmlUtils.setListener(context, 1, (byte) 2, session.getListener(), ClientState.user);

						SAXParser parser = createParser();
						parser.parse(in, this.streamHandler);
						XmlUtils.clearTree(context);
						this.streamHandler = null;
						in.close();
					} catch (Exception e) {
						// a response that fails to parse is only closed
						if (in != null) {
							in.close();
						}
					}
				} else {
					throw new IOException("HTTP status " + code);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException e) {
				}
				// Every failed iteration waits one second before the loop tries again.
				this.failed = true;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} finally {
				// Runs after every iteration, including the continue and break paths, so the
				// connection is released before the next poll or exit.
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
					if (pollConnection != null) {
						pollConnection.disconnect();
						pollConnection = null;
					}
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
		}
		// Only the thread that is still the owner clears host, url and thread; a loop replaced by
		// a newer start leaves the newer thread's state alone.
		if (this.thread == Thread.currentThread()) {
			this.host = null;
			this.url = null;
			this.thread = null;
		}
	}

	/**
	 * Turns off external general and parameter entities and external DTD loading before building
	 * the parser, skipping any feature the factory rejects.
	 */
	private static SAXParser createParser() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		String[] features = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (Exception e) {
			}
		}
		return factory.newSAXParser();
	}

	private void prepare() throws NullPointerException {
		if (this.failed) {
		}
		reset();
	}

	private void reset() {

	}

	/**
	 * With no user, nothing changes. Otherwise url gets the redirect or default address, plus "/?"
	 * and userName once the user is logged in. host is then derived from url as host:port. If url
	 * fails to parse, host keeps its old value.
	 */
	public void updateHost() {
		if (ClientState.user != null) {
			if (ClientState.autoReconnect) {// 重定向
				if (!ClientState.loggedIn) {
					url = ClientState.user.redirectHost + ":" + ClientState.user.redirectPort;
				} else {
					url = ClientState.user.redirectHost + ":" + ClientState.user.redirectPort + "/?" + ClientState.userName;
				}
			} else { // 默认
				if (!ClientState.loggedIn) {
					url = ClientState.user.httpHost + ":" + ClientState.user.httpPort;
				} else {
					url = ClientState.user.httpHost + ":" + ClientState.user.httpPort + "/?" + ClientState.userName;
				}
			}
			try {
				URL uurl = new URL(url);
				host = uurl.getHost() + ":" + uurl.getPort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 for null or empty data, -10 if state is 0 after the body is written, -20 for a
	 * non-200 status, -2 when a pre-login reply fails to parse, -21 for other exceptions, and 0 on
	 * success. A cleanup failure returns -4, which overrides any of these because the return in
	 * finally wins.
	 */
	public int send(String data, int mode, boolean needWrap) {
		InputStream in = null;
		OutputStream out = null;
		if (data != null && data.length() != 0) {
			try {
				if (needWrap) {
					// Example: data "<iq/>" becomes "<body><iq/></body>" before StringUtils.encode
					// runs on the whole string.
					data = "<body>" + data + "</body>";
				}
				data = StringUtils.encode(data);
				Logger.debug("HTTP SendData URL:" + url);
				Logger.debug("--->>" + data);
				String[][] header = { { "Accept", "Accept-Language", "Content-Type", "Connection", "User-Agent", "Pragma" }, { "*/*", "zh-cn", "text/xml;charset=utf-8", "keep-alive", "IxrarelAndroidSend", "no-cache" } };

				SendDataBean sendData = new SendDataBean();
				sendData.url = url;
				sendData.headList = new ArrayList<HeadBean>();
				for (int i = 0; i < header[0].length; ++i) {
					HeadBean bean = new HeadBean();
					bean.key = header[0][i];
					bean.value = header[1][i];
					sendData.headList.add(bean);
				}
				if (this.mode == 3 && NetworkInfo2.connectionType != 3) {
					HeadBean bean = new HeadBean();
					bean.key = "X-Online-Host";
					bean.value = this.host;
					sendData.headList.add(bean);
				}
				sendConnection = HttpConnectionFactory.getInstance().openConnection("POST", true, true, sendData, useSecondary);
				sendConnection.connect();
				out = sendConnection.getOutputStream();
				out.write(data.getBytes());

				if (ClientState.state == 0)
					return -10;

				if (sendConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return -20;
				}
				// Once logged in, at most Content-Length bytes of the reply are read and
				// discarded; only before login is the reply parsed for the session listener.
				if (ClientState.loggedIn) {
					in = sendConnection.getInputStream();
					int len = sendConnection.getContentLength();
					if (len > 0) {
						byte tmp[] = new byte[len];
						in.read(tmp);
					}
				} else {
					in = sendConnection.getInputStream();
					try {
						if (this.responseHandler == null) {
							this.responseHandler = new XmlSaxHandler();
						}
						Connector context = new Connector();
						XmlUtils.init(context, true);
						this.responseHandler.setContext(context);
						XmlUtils.setListener(context, 1, (byte) 2, session.getListener(), ClientState.user);

						SAXParser parser = createParser();
						parser.parse(in, this.responseHandler);
						XmlUtils.clearTree(context);
						this.responseHandler = null;
					} catch (Exception e) {
						// a response that fails to parse is reported as -2
						return -2;
					}
				}
				return 0;

			} catch (Exception e) {
				Logger.debug("Http  SendData  Connect  Exception =" + e.getMessage());
				return -21;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (sendConnection != null) {
						sendConnection.disconnect();
						sendConnection = null;
					}
				} catch (Exception e) {
					return -4;
				}
			}
		} else {
			return -1;
		}
	}

	/**
	 * On a non-zero result, flips useSecondary and tries once more, flipping back if that attempt
	 * also fails. A working alternate therefore stays selected for later calls, and the last
	 * attempt's code is returned.
	 */
	public int sendWithRetry(String data, int mode, boolean needWrap) {
		int result = send(data, mode, needWrap);
		if (result != 0) {
			useSecondary = !useSecondary;
			result = send(data, mode, needWrap);
			if (result != 0) {
				useSecondary = !useSecondary;
			}
		}
		return result;
	}
}
