/*
 * Downloads one file over HTTP in 5 KB Range requests on its own thread. It resumes from a .temp
 * file whose current length gives the offset, then copies the result to its final path and
 * compares the computed checksum with the expected one. For channel zip packages it also unpacks
 * the archive and rebuilds the channel's image list. The constructor derives the URL, paths and
 * checksum from the target by type (1 channel zip, 2 ad image). run reports 0 for progress, 1 for
 * success and 2 for failure through the callback, and cancel ends the loop before its next
 * request.
 */
package app.download;

import bean.HeadBean;
import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.policy.PolicyConfig;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import http.client.HttpConnectionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ImageDownloadTask implements Runnable {
	/** 以Byte为单位每次请求的数据块大小 */
	private final int chunkSize = 5 * 1024;
	/**
	 * Counts consecutive failed attempts; a successful response resets it to 0.
	 */
	private int retryCount = 0;// 重试次数
	/**
	 * Volatile because the loop reads it while cancel may be called from another thread.
	 */
	private volatile boolean cancelled = false; // 是否中断
	private boolean paused = false;
	private HttpURLConnection connection = null;
	private DownloadCallback callback = null;// 回调接口
	/**
	 * Flipped after every failed attempt and passed to openConnection, so retries alternate
	 * between the two routes.
	 */
	private boolean useBackupRoute = false;
	private Object target = null;
	private String url = null;
	private String fileName = null;
	private String saveDir = null;
	private String checksum = null;
	private String savePath = null;
	private int type = 0;// 下载类型: 1 频道图片 2 广告图片
	public ImageDownloadTask(DownloadCallback callback, Object target, int downFlag) {
		this.callback = callback;
		this.target = target;
		this.type = downFlag;
		parseTaskInfo();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	/**
	 * 解析参数
	 */
	private void parseTaskInfo(){
		// Any other type leaves url and the paths null.
		switch(type){
			case 1:// 频道图片zip包
			{
				JMOChannel tItem = (JMOChannel) target;
				// The auth parameters are joined with "&", so downloadUrl is expected to carry a
				// query string already.
				url = appendAuth(tItem.downloadUrl);
				saveDir = DirectoryPaths.getCacheDir();
				fileName = new File(tItem.imgZipName).getName();
				checksum = tItem.checksum;
				savePath = saveDir + fileName;
			}
			break;
			case 2:// 广告图片
			{
				PolicyConfig tItem = (PolicyConfig) target;
				// For ad images the download address comes from name, and url holds the local save
				// path. Its last segment becomes fileName, for example "a/b/x.png" gives "x.png".
				url = tItem.name;
				saveDir = DirectoryPaths.getAdvertDir();
				String[] names = tItem.url.split("/");
				fileName = names[names.length-1];
				checksum = tItem.kind;//校验和
				savePath = tItem.url;//记录文件存储路径
			}
			break;
		}
	}
	private String appendAuth(String url ){
		StringBuilder sb = new StringBuilder(url);
		sb.append("&uid=").append(GlobalConfig.serverList[0]).append("&token=").append(GlobalConfig.account.token);
		return sb.toString();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024]; // 单个文件读缓存
		int bytesRead = 0;// 当前获取到的数据长度
		// 创建文件输出流
		RandomAccessFile fileOutStream = null;
		long totalSize = 0;// 文件大小
		long currSize = 0;// 当前已经下载的文件大小
		String fullName = saveDir + fileName + ".temp";// 临时写入文件全名
		InputStream inputStream = null;// 输入流
		// 创建文件
		File file = new File(fullName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			fileOutStream = new RandomAccessFile(file, "rwd");// 可读可写
			// The length of an existing temp file is the resume offset. For example, 12000 bytes
			// already on disk makes the first request ask for bytes=12000-17119.
			currSize = fileOutStream.length();// 已经下载的字节数
		} catch (Exception e) {
			e.printStackTrace();
			// 下载失败
			callback.onStatusChanged((byte) 2, target);
			return;
		}
		// 开始循环以流的形式读取Internet上特定地址的图片
		while (!cancelled) {
			if (paused) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			// 已下载完整则结束
			if (totalSize != 0 && currSize >= totalSize) {
				cancel();
				break;
			}
			try {
				// 断点续传（添加了 RANGE 字段）
				String[][] heads = {{"Accept", "Accept-Language", "Connection", "User-Agent", "RANGE"}, {"*/*", "zh-cn", "Keep-Alive", "IxrarelAndroidFR", "bytes="+currSize+"-" + (currSize + chunkSize - 1)}};
				SendDataBean sendBean = new SendDataBean();
				sendBean.url = url;
				sendBean.headList = new ArrayList<HeadBean>();
				for (int index = 0; index < heads[0].length; index++) {
					HeadBean hb = new HeadBean();
					hb.key = heads[0][index];
					hb.value = heads[1][index];
					sendBean.headList.add(hb);
				}
				// 开始下载
				connection = HttpConnectionFactory.getInstance().openConnection("GET", true, false, sendBean, useBackupRoute);
				int resCode = connection.getResponseCode();
				if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_PARTIAL) {// 确认连接成功
					if (totalSize <= 0) {// 第一次请求才设置下载信息
						String range = connection.getHeaderField("Content-Range");// 获取文件大小
						// Without Content-Range the server sent the whole body, so writing
						// restarts at offset 0.
						if (range == null) {// 服务器返回完整内容
							currSize = 0;
							totalSize = connection.getContentLength();
						} else {
							int pos = range.indexOf("/");
							// Takes the total after the slash, for example "bytes 0-5119/48213"
							// gives 48213.
							totalSize = Long.parseLong(range.substring(pos + 1, range.length()));// 下载的图片大小
						}
						Logger.d("fileSize : " + totalSize,new Object[0]);
						callback.onStatusChanged((byte) 0, target);// 下载中
					}
					bytesRead = 0;
					inputStream = connection.getInputStream();
					// Seeking to currSize makes each response overwrite from the resume point,
					// even after a full-body reply reset it to 0.
					fileOutStream.seek(currSize);// 设置起点位置
					while (bytesRead != -1) {// 读取输入流
						bytesRead = inputStream.read(buffer, 0, buffer.length);
						if (bytesRead <= 0) {
							break;
						}
						fileOutStream.write(buffer, 0, bytesRead);// 把读到的数据写到本地缓存
						currSize += bytesRead;
						// 更新进度
						callback.onStatusChanged((byte) 0, target);
						// Pauses 50 ms per read of up to 1 KB; an interrupt here lands in the
						// catch below and counts as a failed attempt.
						Thread.sleep(50);
					}
					retryCount = 0;
				} else {// 重试
					// 重新下载
					useBackupRoute = !useBackupRoute;
					retryCount++;
					if (retryCount > 2) {// 只重试2次
						// 下载失败
						callback.onStatusChanged((byte) 2, target);
						cancel();
						retryCount = 0;
					}
				}
			} catch (Exception e) {
				// 重新下载
				useBackupRoute = !useBackupRoute;
				retryCount++;
				if (retryCount > 2) {// 只重试2次
					// 下载失败
					callback.onStatusChanged((byte) 2, target);
					cancel();
					retryCount = 0;
				}
			} finally {
				// 释放资源
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (Exception e) {
						// 下载失败
						callback.onStatusChanged((byte) 2, target);
						cancel();
					}
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
		}// end while
		if (fileOutStream != null) {
			try {
				fileOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 下载完成
		if (totalSize != 0 && currSize >= totalSize) {
			Logger.d("download finish fileName : " + fileName+"-- fileSize:"+totalSize,new Object[0]);
			Logger.d("download finish loadSize : " + currSize,new Object[0]);

			// 将已经下载到缓存的文件拷贝到文件存储区
			StringUtils.copyFile(fullName, savePath);
			file.delete();

			{
				String md5 = StringUtils.getChecksum(savePath);
				// True only when both checksums exist and are equal.
				boolean result = !(md5 == null || checksum == null || !md5.equals(checksum));
				// 如果是频道图片的zip包，那么需要解压到指定的位置中
				if(type == 1){
					ArrayList<File> fileList = null;
					try{
						Runtime.getRuntime().exec(new String[] {"chmod", "777", savePath});
						fileList = new ArrayList<File>();
						String dirPath = AppUtils.getWapChannelImagesDir();
						// Thanks to the short-circuit, unzipping runs only when the checksum
						// matched; the zip at savePath is then deleted in either case.
						result = result && StringUtils.unzipTo(savePath, dirPath, fileList);

						File tFile = new File(savePath);
						if(tFile.exists()) {
							tFile.delete();
						}
					}catch(Exception e){
						e.printStackTrace();
						result = false;
					}
					if(result){
						((JMOChannel) target).imgDownloadFlag = 1;
						// The existing image list is replaced only when the passed list holds
						// files.
						if(fileList.size()>0){
							//更新文件列表
							((JMOChannel) target).imgList.clear();
							int size = fileList.size();
							for(int i = 0 ;i < size;i++){
								File tempFile = fileList.get(i);
								JMOChannelImg imgItem = new JMOChannelImg();
								imgItem.imgFile = tempFile.getName();
								int temppos = imgItem.imgFile.indexOf(".");
								if(temppos < 0){
									imgItem.imgIndex = i+1;
								}else{
									// Walks back over the digits just before the first dot, for
									// example "banner12.png" gives temppos 8, startpos 6, numstr
									// "12" and imgIndex 12. A name with no digits there leaves
									// imgIndex unchanged.
									int startpos = temppos-1;
									while(startpos > 0 && Character.isDigit(imgItem.imgFile.charAt(startpos-1))){
										startpos--;
									}
									String numstr = imgItem.imgFile.substring(startpos, temppos);
									if(StringUtils.isNumeric(numstr)){
										imgItem.imgIndex = Integer.parseInt(numstr);
									}
								}
								((JMOChannel) target).imgList.add(imgItem);
							}
						}
					}
				}

				// On failure the file at savePath is removed, so a bad download does not stay in
				// storage.
				if(result){
					callback.onStatusChanged((byte) 1, target);// 下载成功
				} else {
					// 下载失败
					callback.onStatusChanged((byte) 2, target);
					// 删除本地文件
					File dfile = new File(savePath);
					if (dfile.exists()) {
						dfile.delete();
					}
				}
			}

		}else{
			// 下载失败
			callback.onStatusChanged((byte) 2, target);
		}

		// Marks the task finished before releasing any stream or connection still held.
		cancel();
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 请求网络连接断开
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	public void cancel() {
		cancelled = true;
	}
}
