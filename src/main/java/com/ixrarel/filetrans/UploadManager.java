/*
 * Counterpart to DownloadManager for uploads: it builds upload tasks, runs them on a single-thread
 * TaskThreadPool and tracks them in the tasks map by taskKey or fid. pauseTask stops a task but
 * keeps its entry, so a later addUploadTask with the same fid resubmits that same task object
 * instead of creating a new one. The pool is shut down when cancel or pause finds the map empty,
 * and the next execute rebuilds it.
 */
package com.ixrarel.filetrans;

import app.event.MgtManager;

import com.ixrarel.core.NetDiskManager;
import com.ixrarel.filetrans.queue.TaskThreadPool;
import com.ixrarel.filetrans.task.BasicUploadTask;
import com.ixrarel.filetrans.task.NetDiskUploadTask;
import com.ixrarel.filetrans.task.SimpleUploadTask;
import com.ixrarel.filetrans.task.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
	private MgtManager context;
	TaskThreadPool executor;
	public Map<String, UploadTask> tasks;

	public UploadManager(MgtManager context) {
		this.context = context;
		executor = new TaskThreadPool();
		tasks = new HashMap<String, UploadTask>();
	}

	public UploadTask getTask(String key) {
		return tasks.get(key);
	}

	public UploadTask addNetDiskUpload(boolean isNetDiskFile,
			NetDiskManager netDisk, String taskKey, String localPath,
			String fileName, String md5_value, String target_id,
			String target_type, int chunkSize,
			UploadListener listener) {
		UploadTask task = new NetDiskUploadTask(isNetDiskFile, context, netDisk,
				taskKey, localPath, fileName, md5_value, target_id,
				target_type, true, chunkSize, listener);
		executor.execute(task);
		tasks.put(taskKey, task);
		return task;
	}

	public UploadTask addUploadTask(NetDiskManager netDisk, String localPath,
			String fid, String key, long file_size, UploadListener listener) {
		UploadTask task = null;
		// A known fid reuses the stored task, which is how a task left in the map by pauseTask
		// runs again; the localPath, key, file_size and listener of this call are then not used.
		if (!tasks.containsKey(fid)) {
			task = new BasicUploadTask(context, netDisk, localPath, fid, key,
					file_size, listener);
			executor.execute(task);
			tasks.put(fid, task);
		} else {
			task = tasks.get(fid);
			executor.execute(task);
		}
		return task;
	}

	public UploadTask addBlockUpload(String fid, String taskKey,
			String localPath, String url, String filename, long file_size,
			UploadListener listener) {
		SimpleUploadTask singble = new SimpleUploadTask(context, fid, taskKey,
				localPath, url, filename, file_size, listener);
		executor.execute(singble);
		// Stored under taskKey rather than fid, so cancelTask and pauseTask must be given taskKey
		// to find it.
		tasks.put(taskKey, singble);
		return singble;
	}

	public UploadTask addTask(String taskKey, UploadTask task) {
		// Puts without checking, replacing any task already stored under taskKey.
		executor.execute(task);
		tasks.put(taskKey, task);
		return task;
	}

	public void removeTask(String taskKey) {
		tasks.remove(taskKey);
	}

	public void cancelTask(String fid) {
		UploadTask task = tasks.get(fid);
		executor.remove(task);
		if (task != null) {
			task.stop();
			tasks.remove(fid);
		}
		if (tasks.size() == 0) {
			executor.shutdown();
		}
	}

	public void pauseTask(String fid) {
		UploadTask task = tasks.get(fid);
		executor.remove(task);
		// The entry stays in the map so the task can be resubmitted; as a result, the shutdown
		// below runs only when the map was already empty.
		if (task != null) {
			task.stop();
		}
		if (tasks.size() == 0) {
			executor.shutdown();
		}
	}

	public List<String> stopAll() {
		List<String> list = new ArrayList<String>();
		// The pool is shut down first, so the per-task remove calls find no executor; the returned
		// list names every key that was in the map.
		executor.shutdown();
		for (String key : tasks.keySet()) {
			list.add(key);
		}
		for (String key : list) {
			UploadTask task = tasks.get(key);
			executor.remove(task);
			if (task != null) {
				task.cancel();
				tasks.remove(key);
			}
		}
		return list;
	}
}
