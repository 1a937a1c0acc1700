/*
 * Singleton that runs each image download on a new thread and turns the task's status callbacks
 * into event-bus posts, so screens refresh when a channel image package or an ad image finishes.
 */
package app.download;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.policy.PolicyConfig;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.util.log.Logger;

import app.data.MessageWrapper;

import app.event.EventBusHolder;

/**
 * 广告图片下载器
 */
public class AdImageDownloader implements DownloadCallback {

	private static AdImageDownloader instance = null;

	private AdImageDownloader() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static AdImageDownloader getInstance() {
		if (instance == null) {
			instance = new AdImageDownloader();
		}
		return instance;
	}
	/**
	 * 开始新的下载
	 * @param config 下载对象
	 * @param downFlag 下载类型
	 */
	public void startDownload(Object config, int downFlag) {
		if(config instanceof PolicyConfig){
			Logger.log("--------------启动下载广告图片",new Object[0]);
		}
		// The task parses the target in its constructor, so downFlag must match the target's
		// class: 1 for JMOChannel, 2 for PolicyConfig.
		ImageDownloadTask task = new ImageDownloadTask(this,config,downFlag);
		new Thread(task).start();
	}
	/**
	 * 状态改变
	 *
	 * @param status 下载的状态
	 * @param config 下载对象
	 */
	@Override
	public void onStatusChanged(byte status, Object config) {
		// Status 0, sent for progress, matches no case and posts nothing.
		switch(status) {
			case 1://成功
				if(config instanceof PolicyConfig){
					// 下载完成，通知界面刷新文件
					SendDataBean sendData = new SendDataBean();
					sendData.type = 8211;
					sendData.data = config;

					// Ad-image success and failure both use message type 8211 with the config as
					// data; only the wrapper code differs, 3 here and 4 on failure.
					MessageWrapper tMessageWrapper = MessageWrapper.create(3, config);
					EventBusHolder.listener.post(sendData, tMessageWrapper);
				}else if(config instanceof JMOChannel){
					//频道的图片
					((JMOChannel)config).imgDownloadFlag = 1;
					// 下载完成，通知界面刷新文件
					SendDataBean sendData = new SendDataBean();
					sendData.type = 8194;
					MessageWrapper tMessageWrapper = MessageWrapper.create(0, null);
					EventBusHolder.listener.post(sendData, tMessageWrapper);
				}
				break;
			// Only ad images report failure; a failed channel download posts no event.
			case 2://失败
				if(config instanceof PolicyConfig) {
					// 通知界面下载失败
					SendDataBean sendData = new SendDataBean();
					sendData.type = 8211;
					sendData.data = config;

					MessageWrapper tMessageWrapper = MessageWrapper.create(4, config);
					EventBusHolder.listener.post(sendData, tMessageWrapper);
				}
				break;
		}
	}
}
