/*
 * Uploads a local file in chunks over HTTP multipart POSTs and can resume from the offset stored
 * in task.sequence. upload() gets the URL and an optional file id from urlProvider, then opens the
 * file at userInfo.avatarUrl at that offset. Each loop pass opens a fresh connection and sends one
 * chunk with a Content-Range header. It advances the offset when the server accepts the chunk and
 * reports progress through listener state codes. The final result goes to callback as byte 1 or 2,
 * and cancel() or the JSON response handler can stop the loop between chunks.
 */
package com.ixrarel.download.task;

import android.text.TextUtils;

import com.ixrarel.f.callback.WorklogUploadService;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.json.JsonNodeHandler;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.model.data2.UploadInfo;
import app.download.DownloadCallback;
import bean.HeadBean;
import bean.SendDataBean;
import http.client.HttpConnectionFactory;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

public class FileUploadTask extends DownloadTask {
	/**
	 * The body delimiter lines put "----" before this token and the header declares "--" plus it,
	 * so the delimiter derived from the header matches the body lines.
	 */
	private final String boundary = "MULTI-PARTS-FORM-DATA-BOUNDARY";
	WorklogUploadService urlProvider; // 获取url的对象
	/**
	 * Set by cancel() and checked only at the top of each loop pass, so a chunk already in flight
	 * completes first.
	 */
	private boolean cancelled = false;
	private String taskKey = null;
	private DownloadListener listener = null;
	private ComplexMessage task = null;// 需要发送的对象
	private DownloadCallback callback = null;// 回调
	/**
	 * Marks a 401 stop so that the generic failure state 33 is not also sent to the listener.
	 */
	private boolean unauthorized = false;
	private int failCount = 0;// 失败的次数
	/**
	 * Flipped on each failed attempt and passed to openConnection, so consecutive retries
	 * alternate that flag.
	 */
	private boolean retryToggle = false;
	JsonHelper parser;

	/**
	 * @param urlProvider
	 *            获取url的对象
	 * @param listener
	 *            状态监听
	 * @param callback
	 *            回调方法
	 * @param task
	 *            需要上传的对象
	 */
	public FileUploadTask(WorklogUploadService urlProvider,
			DownloadListener listener, DownloadCallback callback,
			ComplexMessage task) {
		this.urlProvider = urlProvider;
		this.listener = listener;
		this.callback = callback;
		this.task = task;
		this.taskKey = this.task.subject;
		this.unauthorized = false;
		// A response whose JSON "code" is not 0 reports state 37 and cancels, which ends the loop
		// at its next check.
		parser = new JsonHelper(new JsonNodeHandler() {

			@Override
			public void handleJsonNode(com.google.gson.JsonElement node, Object data) {
				Logger.d("WorklogServiceHttpSend Parser :" + node.toString());
				if (node.getAsJsonObject().get("code").getAsInt() != 0) {
					listener.onStateChanged(37, 300, task, null);
					cancel();
				}
			}
		});
	}

	@Override
	public ComplexMessage call() throws Exception {
		return upload();
	}

	/**
	 * 发送文件
	 * 
	 * @return 发送结果
	 * @throws Exception
	 *             异常
	 */
	public ComplexMessage upload() throws Exception {

		HttpURLConnection urlConn = null;
		OutputStream dos = null;
		long contentLength = 0;
		FileInputStream fis = null;
		boolean isFinished = false;
		DataInputStream mReader = null;

		long seq = 0;
		byte[] buffer = null;
		StringBuilder front = new StringBuilder();
		StringBuilder behind = new StringBuilder();
		String path = null;

		try {
			UserInfo userInfo = this.task.sender;
			seq = this.task.sequence;
			// Any exception from here on falls to the outer catch, which reports state 33 with
			// detail 5.
			RequestHolder<UploadInfo> holder = urlProvider.getUploadUrl(task);
			path = holder.getValue().getUploadurl();
			// Decoding and then re-encoding only spaces turns "a%20b" into "a b" and back into
			// "a%20b", while other escapes stay decoded.
			String decode = URLDecoder.decode(path, "utf-8");
			path = encodeSpaces(decode);

			// 获取发送文件id并保存
			if (!TextUtils.isEmpty(holder.getValue().getFsid())) {
				task.body = holder.getValue().getFsid();
				listener.onStateChanged(38, 0, task, null);
			}

			Logger.d(" uploadUrl = " + path);
			// This check runs after the URL lookup and the file id notice, so both have already
			// happened when the task fails here.
			if (userInfo == null) {
				if (listener != null) {
					listener.onStateChanged(33, 1, task, null);
				}
				callback.onStatusChanged((byte) 2, task);
				return task;
			}

			front.append("----");
			front.append(boundary);
			front.append("\r\n");
			front.append("Content-Disposition: form-data; name=\"httpfile\"; filename=\""
					+ userInfo.userId + "\"" + "\r\n");
			front.append("Content-Type: */*" + "\r\n");
			front.append("\r\n");

			// Total byte count, used both as the end condition and as the total in Content-Range.
			contentLength = userInfo.createdAt;

			behind.append("----");
			behind.append(boundary);
			behind.append("--");
			behind.append("\r\n");
			String tail = "\r\n" + behind.toString();

			// The chunk size varies per task: if randomDigit returned 3, the buffer would be 3072
			// + 10240 = 13312 bytes.
			int maxBufferSize = (1024 * WorkLogUtils.randomDigit()) + (10 * 1024);
			buffer = new byte[maxBufferSize];

			fis = new FileInputStream(userInfo.avatarUrl);
			mReader = new DataInputStream(fis);
			mReader.skip(seq);

			int length = 0;
			while (!cancelled) {
				try {
					if (mReader != null) {
						length = mReader.read(buffer, 0, buffer.length);
						// End of stream counts as done only once the offset reaches the total;
						// otherwise the file is reopened at the offset and read once more before
						// the loop gives up.
						if (length < 0 && seq >= contentLength) {
							break;
						} else if (length < 0) {
							fis = new FileInputStream(userInfo.avatarUrl);
							mReader = new DataInputStream(fis);
							mReader.skip(seq);
							length = mReader.read(buffer, 0, buffer.length);
							if (length < 0) {
								break;
							}
						}
					} else {
						// Reached on every pass after the first, because the finally below closes
						// and nulls the reader, so the file is reopened and skipped to the current
						// offset.
						fis = new FileInputStream(userInfo.avatarUrl);
						mReader = new DataInputStream(fis);
						mReader.skip(seq);
						length = mReader.read(buffer, 0, buffer.length);
						if (length < 0) {
							break;
						}
					}

					// Matches the bytes actually written: front, the chunk, and tail, which is
					// "\r\n" followed by behind.
					int req_size = front.toString().getBytes().length + length
							+ "\r\n".getBytes().length
							+ behind.toString().getBytes().length;// postdata的长度加上自定义长度

					// With seq 0, length 13312 and a total of 50000, Content-Range is
					// "0-13312/50000".
					final String[][] mHttpHeaders = {
							{ "Accept", "Accept-Language", "Content-Type",
									"Content-Length", "Connection", "User-Agent",
									"Content-Range" },
							{
									"*/*",
									"zh-cn",
									"multipart/form-data; boundary=--"
											+ boundary,
									"" + req_size, "keep-alive",
									"IxrarelAndroidUploadFile",
									seq + "-" + (seq + length) + "/"
											+ contentLength } };

					SendDataBean params = new SendDataBean();
					params.url = path;
					params.headList = new ArrayList<HeadBean>();
					for (int i = 0; i < mHttpHeaders[0].length; i++) {
						HeadBean bean = new HeadBean();
						bean.key = mHttpHeaders[0][i];
						bean.value = mHttpHeaders[1][i];
						params.headList.add(bean);
					}
					urlConn = HttpConnectionFactory.getInstance()
							.openConnection("POST", true, true, params,
									retryToggle);
					urlConn.connect();
					dos = urlConn.getOutputStream();
					dos.write(front.toString().getBytes());

					if (length > 0) {
						dos.write(buffer, 0, length);
					}
					dos.write(tail.getBytes());

					dos.flush();

					// check the status code

					int code2 = urlConn.getResponseCode();
					// 401 and 404 enter this branch only to stop the upload below; 200 and 206
					// advance the offset.
					if (code2 == HttpURLConnection.HTTP_OK
							|| code2 == HttpURLConnection.HTTP_PARTIAL
							|| code2 == HttpURLConnection.HTTP_UNAUTHORIZED
							|| code2 == HttpURLConnection.HTTP_NOT_FOUND) {
						if (code2 == HttpURLConnection.HTTP_UNAUTHORIZED) {
							unauthorized = true;
							listener.onStateChanged(36, 0, this.task, null);
							cancel();
							break;

						}
						if (code2 == HttpURLConnection.HTTP_NOT_FOUND) {
							listener.onStateChanged(37, 300, this.task, null);
							cancel();
							break;

						}
						// The offset advances only after the server has accepted the chunk. It is
						// stored on the task so a later call can resume from it.
						if (length > 0) {
							seq = length + seq;
							task.sequence = seq;
						}
						// The upload finishes only when the offsets sum exactly to the total, and
						// state 35 hands the response stream to the listener.
						if (seq == contentLength) {
							isFinished = true;
							listener.onStateChanged(35, 0, task,
									urlConn.getInputStream());
							break;
						}

						// The response is parsed only if bytes are already available. A cancel
						// from the handler still lets state 34 and the pause run before the loop
						// exits.
						InputStream ins = urlConn.getInputStream();
						if (ins.available() > 0) {
							parser.parseStream(ins, null);
						}
						listener.onStateChanged(34, 0, this.task, seq);

						Thread.sleep(500);

					} else {

						// failCount resets only when it stops the loop, so the second failure of
						// the whole call ends it, not just the second in a row.
						failCount++;
						retryToggle = !retryToggle;
						if (failCount >= 2) {
							urlConn.disconnect();
							if (dos != null) {
								dos.close();
							}
							failCount = 0;
							break;
						}
					}
				} catch (IOException ioex) {
					failCount++;
					retryToggle = !retryToggle;
					if (failCount >= 2) {
						if (dos != null) {
							dos.close();
						}
						urlConn.disconnect();
						failCount = 0;
						break;
					}
				} finally {
					// Runs after every pass, whether it succeeded or failed, so each chunk gets
					// its own connection and file handle.
					if (urlConn != null) {
						if (dos != null) {
							dos.close();
						}
						if (fis != null) {
							fis.close();
							fis = null;
						}
						if (mReader != null) {
							mReader.close();
							mReader = null;
						}
						urlConn.disconnect();
					}
				}

			}

			// On a 404 stop the listener gets both state 37 and this state 33 with detail 2.
			if (isFinished) {
				callback.onStatusChanged((byte) 1, task);
			} else {
				if (!unauthorized) {
					listener.onStateChanged(33, 2, task, null);
				}
				callback.onStatusChanged((byte) 2, task);
			}
			if (mReader != null) {
				mReader.close();
			}
		} catch (Exception ex) {
			// Once cancel() has run, exceptions are not reported.
			if (!cancelled) {
				listener.onStateChanged(33, 5, task, null);
				callback.onStatusChanged((byte) 2, task);
			}
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return task;
	}

	/**
	 * Dropping the parser also detaches the response handler for this task.
	 */
	public void cancel() {
		this.cancelled = true;
		parser = null;
	}

	/**
	 * Null or empty input gives "", otherwise "a b c" becomes "a%20b%20c".
	 */
	private String encodeSpaces(final String aString) {
		return TextUtils.isEmpty(aString) ? "" : aString
				.replace(" ", "%20");
	}

}
