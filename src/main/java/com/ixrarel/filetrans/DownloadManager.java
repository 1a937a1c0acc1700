/*
 * Creates download tasks of several kinds, submits each to one TaskThreadPool and records it in
 * the tasks map under its file id or uuid, which the cancel, stop and remove calls later use to
 * find it. Because the pool runs one task at a time, added downloads execute in submission order.
 * When a cancel or stop leaves the map empty the pool is shut down, and the next submission
 * rebuilds it inside TaskThreadPool.
 */
package com.ixrarel.filetrans;

import android.text.TextUtils;

import app.event.MgtManager;

import com.ixrarel.filetrans.queue.TaskThreadPool;
import com.ixrarel.filetrans.task.DownLoadTask;
import com.ixrarel.filetrans.task.NetDiskIdDownloadTask;
import com.ixrarel.filetrans.task.ResumableDownloadTask;
import com.ixrarel.filetrans.task.handler.DownloadUrlTask;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager { 
	private MgtManager context; 
	public int maxTasks= 1; 
	public TaskThreadPool executor; 
	/**
	 * Keyed by fileId or uuid; the add* methods overwrite an existing entry for the same key,
	 * while addTask skips keys already present.
	 */
	public Map<String ,DownLoadTask> tasks; 
	MapiGatewayApi gatewayApi;
	public DownloadManager(MgtManager context,MapiGatewayApi gatewayApi){
		this.context=context;
		executor = new TaskThreadPool();
		tasks = new HashMap<String,DownLoadTask>();
		this.gatewayApi=gatewayApi;
	}
	
	public void addNetDiskIdDownload(String path, String url, String file_size,String fileId, int chunkSize,int maxRetry,DownloadListener listener) {
		DownLoadTask task=null;
		try {
			task = new NetDiskIdDownloadTask(context,path,  url,fileId,  file_size,chunkSize,maxRetry,listener);
		} catch (Exception e){
			e.printStackTrace();
		}
		// If the constructor threw, task is null here; TaskThreadPool.execute ignores null, but
		// the key is still stored with a null value. The other add methods behave the same way.
		executor.execute(task);
		tasks.put(fileId, task);
	}
	public void addGatewayDownload(String path, String url, String file_size,String fileId, int chunkSize,int maxRetry,DownloadListener listener) {
		DownLoadTask task=null;
		try {
			// Same flow as addNetDiskIdDownload, except that the task also receives the gateway
			// API given to the constructor.
			task = new DownloadUrlTask(context,gatewayApi,path,  url,fileId,  file_size,chunkSize,maxRetry,listener);
		} catch (Exception e){
			e.printStackTrace();
		}
		executor.execute(task);
		tasks.put(fileId, task);
	}
	public void addHttpDownload(String path, String url, String file_size, String fileId, int chunkSize,int split,DownloadListener listener) {
		DownLoadTask task=null;
		try {
			task = new ResumableDownloadTask(context, path, url, fileId, file_size, chunkSize, split,listener);
		} catch (Exception e){
			e.printStackTrace();
		}
		executor.execute(task);
		tasks.put(fileId, task);
	}
	public void addRangeDownload(String path, String url, String file_size, String uuid, long start,long end,DownloadListener listener) {
		// Delegates with a null md5, so no checksum is set on the task.
		addRangeDownloadWithHeader(path, url, file_size, uuid,null,start, end, listener);
	}
	public void addRangeDownloadWithHeader(String path, String url, String file_size, String uuid,String md5, long start,long end,DownloadListener listener) {
		// An inverted range is only logged; the task is still built and queued with these bounds.
		if(start>end){
			Logger.e("开始位置大于结束位置", new Object[0]);
		}
		ResumableDownloadTask task=null;
		try {
			task = new ResumableDownloadTask(context, path, url, uuid, file_size, start, end, "GET",listener);
			if(!TextUtils.isEmpty(md5)){
				task.setMd5(md5);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		executor.execute(task);
		tasks.put(uuid, task);
	}
	public boolean hasTask(String uuid) {
		return tasks.containsKey(uuid);
	}
	public void addTask(String uuid,DownLoadTask task){
		Logger.debug(""+tasks.size());
		// Unlike the add* methods, an existing key is left untouched and the new task is not run.
		if(!tasks.containsKey(uuid)){
			executor.execute(task);
			tasks.put(uuid, task);
		}
	}
	public void cancelTask(String uuid) {
		DownLoadTask task =tasks.get(uuid);
		// Takes the task out of the pool queue if it has not started; a running task is left to
		// its stop() call. A missing key gives null, which remove ignores.
		executor.remove(task);
		if(task!=null){
			task.stop();
			tasks.remove(uuid);
		}
		// Shutting down the idle pool is reversible, because TaskThreadPool.execute recreates the
		// executor and queue on the next submission.
		if(tasks.size()==0){
			executor.shutdown();
		}
	}
	/**
	 * Same steps as cancelTask, but the task is sent cancel() instead of stop().
	 */
	public void stopTask(String uuid) {
		DownLoadTask task =tasks.get(uuid);
		executor.remove(task);
		if(task!=null){
			task.cancel();
			tasks.remove(uuid);
		}
		if(tasks.size()==0){
			executor.shutdown();
		}
	}
	public void removeTask(String uuid) {
		// Only forgets the entry; the task is neither taken out of the pool nor stopped.
		tasks.remove(uuid);
	}
	public void stopAll(){
		List<String> list = new ArrayList<String>();
		// The pool is shut down before the loop, so the remove calls inside find no executor and
		// do nothing; queued tasks were already dropped when the shutdown cleared the queue.
		executor.shutdown();
		// Keys are copied first, because tasks.remove inside the second loop would otherwise
		// change the map while it is being iterated.
		for (String key : tasks.keySet()) {
			list.add(key);
		}
		for (String key : list) {
			DownLoadTask task =tasks.get(key);
			executor.remove(task);
			if(task!=null){
				task.cancel();
				tasks.remove(key);
			}
		}
		executor.shutdown();
	}
}
