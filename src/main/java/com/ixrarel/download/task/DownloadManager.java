/*
 * Queues file transfer tasks and runs them on a shared executor, with at most maxConcurrent
 * downloads and maxConcurrent uploads at a time. enqueue adds a task to pendingTasks and
 * tasksByKey and wakes the SchedulerThread. The scheduler takes the queue head, submits a
 * FileDownloadTask or FileUploadTask and records its Future in futures under the task's subject. A
 * finished task calls back through onStatusChanged, which frees its slot and wakes the scheduler
 * again. The queue, the key map and the running counters are shared between callers, the scheduler
 * and task threads, and enqueue, clear, release, onStatusChanged and the scheduler touch them
 * under lock; obtainTask builds or reloads tasks from the WorklogDatabase before they are queued.
 */
package com.ixrarel.download.task;

import app.download.DownloadCallback;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.mobile.apiframework.download.ExecutorHolder;
import com.ixrarel.f.callback.WorklogUploadService;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;
import app.data.GlobalConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadManager implements DownloadCallback {

	/**
	 * Static, so a shutdown also stops scheduling for any later instance until enqueue turns it
	 * back on while WorkLogState.pendingCount is 1.
	 */
	private static boolean schedulerEnabled = true;
	private static DownloadManager instance = null;
	ExecutorService executor = null;
	UploadCallback listener = null;
	ArrayList<ComplexMessage> pendingTasks = null;
	/**
	 * Every known task keyed by subject; unlike pendingTasks, entries stay after dispatch and
	 * leave only on a status 1 callback, clear or release.
	 */
	public Hashtable<String, ComplexMessage> tasksByKey = null;
	SchedulerThread dispatcher = null;
	/**
	 * Guards the queue, maps and counters; the scheduler also waits on it while the slot for the
	 * head's kind is full.
	 */
	final Object lock = new Object();
	/**
	 * Recomputed as runningDownloads + runningUploads after either one changes.
	 */
	private int totalRunning = 0;
	private int runningDownloads = 0;
	private int runningUploads = 0;
	/**
	 * Limit per kind, so with 1 at most one download and one upload run together.
	 */
	private int maxConcurrent = 1;
	private WorklogDatabase store = null;
	/**
	 * Futures of dispatched tasks keyed by subject; a key here means the task still holds a
	 * running slot.
	 */
	Hashtable<String, Future<ComplexMessage>> futures = null;
	/**
	 * The arguments are used only when no instance exists; later calls return that instance and
	 * ignore them until release clears it.
	 */
	public static DownloadManager getInstance (WorklogUploadService service, WorklogDatabase local,
											   UploadCallback listener)
	{
		if (instance == null)
		{
			instance = new DownloadManager(service, local, listener);
		}

		return instance;
	}

	WorklogUploadService context;

	private DownloadManager (WorklogUploadService context, WorklogDatabase local, UploadCallback listener)
	{
		this.context = context;
		tasksByKey = new Hashtable<String, ComplexMessage>();
		executor = ExecutorHolder.getExecutor();
		this.listener = listener;
		pendingTasks = new ArrayList<ComplexMessage>();
		futures = new Hashtable<String, Future<ComplexMessage>>();
		// Started at once; it waits on its own monitor until the first enqueue because the queue
		// is empty.
		dispatcher = new SchedulerThread();
		dispatcher.start();
		store = local;
	}

	public void enqueue (ComplexMessage task)
	{
		synchronized (lock)
		{
			// 2: 下载任务，下载并发已满时先暂停正在进行的下载
			if (task.flags2 == 2 && runningDownloads >= maxConcurrent)
				pauseAll();

			// These checks keep a re-enqueued task from getting a second queue entry or replacing
			// the mapped instance.
			if (!pendingTasks.contains(task))
				pendingTasks.add(task);

			if (!tasksByKey.containsKey(task.subject))
				tasksByKey.put(task.subject, task);
		}

		// run sets dispatcher to null when its loop ends, so a new thread is started here for the
		// next task.
		if (dispatcher == null)
		{
			dispatcher = new SchedulerThread();
			dispatcher.start();
		}

		if (WorkLogState.pendingCount == 1 && !schedulerEnabled)
			schedulerEnabled = true;

		// activate clears idle so the scheduler's top check does not send it back to sleep, and
		// wakeUp releases it from whichever wait it is in.
		if (schedulerEnabled)
		{
			dispatcher.activate();
			dispatcher.wakeUp();
		}
	}

	/**
	 * Stops every running download and marks it kind 2 in the database; cancelTask frees each
	 * slot, but the task is not put back in pendingTasks.
	 */
	public void pauseAll ()
	{
		// Iterates a copy because cancelTask removes entries from futures during the loop.
		for (String key : new ArrayList<String>(futures.keySet()))
		{
			if (tasksByKey.containsKey(key))
			{
				ComplexMessage task = tasksByKey.get(key);
				if (task.flags2 == 2)
				{
					task.kind = 2;
					store.updateFTTaskStatus(task);
					cancelTask(task);
				}
			}
		}
	}

	/**
	 * Does nothing when no Future is recorded for the subject; otherwise cancel(true) interrupts
	 * the task thread, which FileDownloadTask checks before each request.
	 */
	public void cancelTask (ComplexMessage task)
	{
		if (futures.containsKey(task.subject))
		{
			futures.get(task.subject).cancel(true);
			futures.remove(task.subject);

			// 1: 上传, 2: 下载
			switch (task.flags2)
			{
				case 1:
					--runningUploads;
					break;
				case 2:
					--runningDownloads;
					break;
			}

			totalRunning = runningDownloads + runningUploads;
		}
	}

	/**
	 * Like pauseAll but marks downloads kind 0 and zeroes their sequence, then forces
	 * runningDownloads to 0 whatever the decrements left.
	 */
	public void resetActive ()
	{
		for (String key : new ArrayList<String>(futures.keySet()))
		{
			if (tasksByKey.containsKey(key))
			{
				ComplexMessage task = tasksByKey.get(key);
				if (task.flags2 == 2)
				{
					task.kind = 0;
					store.updateFTTaskStatus(task);
					cancelTask(task);
					task.sequence = 0;
				}
			}
		}

		runningDownloads = 0;
		totalRunning = runningDownloads + runningUploads;
	}

	/**
	 * Applies the kind 0 reset to every running task, uploads included, and leaves the counters to
	 * cancelTask's decrements.
	 */
	public void requeueActive ()
	{
		for (String key : new ArrayList<String>(futures.keySet()))
		{
			if (tasksByKey.containsKey(key))
			{
				ComplexMessage task = tasksByKey.get(key);
				task.kind = 0;
				store.updateFTTaskStatus(task);
				cancelTask(task);
				task.sequence = 0;
			}
		}
	}

	/**
	 * Returns the in-memory task when the database maps the item to a known subject, else one
	 * reloaded with loadFTTask, else a new download written with insertFTTask. The result is not
	 * queued; it runs only after enqueue.
	 */
	public ComplexMessage obtainTask (ScheduleItem item)
	{
		String key = store.getTaskIdByFileRecordId(item.fileRecordId, item.itemType);
		ComplexMessage task = null;
		boolean local = true;

		if (key != null)
		{
			if (tasksByKey.containsKey(key))
			{
				task = tasksByKey.get(key);
				local = false;
			}
			else
			{
				local = true;
				task = new ComplexMessage();
				task.subject = key;

				if (store.loadFTTask(task))
				{
					task.sender.avatarUrl = item.owner;
					local = false;
					task.retries = task.type == 50
							? 30
							: 60;
				}
				else
				{
					local = true;
				}
			}
		}

		// 没有可用的已存任务时新建下载任务
		if (local)
		{
			task = new ComplexMessage();
			// A new subject is built from the first server entry, and FileDownloadTask also takes
			// this subject as its url.
			task.subject = WorkLogUtils.buildMgaKey(GlobalConfig.serverList[0]);
			task.signature = item.fileRecordId;
			task.flags2 = 2;
			task.type = (short) item.itemType;
			task.size = item.status;

			task.sender = new UserInfo();
			task.sender.userId = item.content;
			task.sender.nickname = item.location == null ? item.content : item.location;
			task.sender.avatarUrl = item.owner;
			// FileDownloadTask reads createdAt as the expected byte count, so the item's startTime
			// becomes the download's target size.
			task.sender.createdAt = item.startTime;
			task.route = item.title;

			// These come from WorkLogState.currentWorkLog, so a current work log must be set
			// before calling.
			task.payload = WorkLogState.currentWorkLog.ownerName;
			task.checksum = WorkLogState.currentWorkLog.name;
			task.timestamp = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
			task.requestPath = "worklog/DownloadFileRequest.json";
			task.kind = 3;
			task.retries = task.type == 50
					? 30
					: 60;
			store.insertFTTask(task);
			tasksByKey.put(task.subject, task);
		}

		WorkLogUtils.resolveWorkLogPath(WorkLogState.currentWorkLog.ownerName, task, item.priority);

		// Seeds progress with the bytes already in the temp file, e.g. 4096 for a download stopped
		// after 4096 bytes, so it resumes from there.
		task.sequence = getFileSize(task);
		return task;
	}
	/**
	 * Length of the temp file at sender.email for tasks that are not uploads; 0 for uploads, a
	 * missing file or any exception, such as an unset path.
	 */
	private long getFileSize(ComplexMessage task){
		long fileSize = 0;
		if(task != null && task.sender != null && task.flags2 != 1)
		{
			try
			{
				File file = new File(task.sender.email);
				if(file != null && file.exists())
					fileSize = file.length();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return fileSize;
	}
	/**
	 * Cancels and resets all running tasks, then empties the queue, maps and counters; unlike
	 * release, the scheduler thread and instance stay.
	 */
	public void clear ()
	{
		try
		{
			synchronized (lock)
			{
				requeueActive();
				pendingTasks.clear();
				tasksByKey.clear();
				totalRunning = 0;
				runningDownloads = 0;
				runningUploads = 0;
				futures.clear();
			}
		}
		catch (Exception e)
		{
			Logger.logError(e);
		}
	}

	/**
	 * Stops the scheduler, cancels every Future and drops the singleton so the next getInstance
	 * builds a new manager.
	 */
	public void release ()
	{
		try
		{
			synchronized (lock)
			{
				dispatcher.shutdown();
				pendingTasks.clear();
				// Lists are set to null, so enqueue or obtainTask after release would fail (the next
				// getInstance makes a new manager); the scheduler thread reads them with null checks.
				pendingTasks = null;
				tasksByKey.clear();
				tasksByKey = null;
				totalRunning = 0;
				runningDownloads = 0;
				runningUploads = 0;
				for (Future<ComplexMessage> future : futures.values())
					future.cancel(true);
				futures.clear();
				futures = null;
				instance = null;
			}
		}
		catch (Exception e)
		{
			Logger.logError(e);
		}
	}

	@Override
	public void onStatusChanged (byte type, Object task)
	{
		ComplexMessage entry = (ComplexMessage) task;
		synchronized (lock)
		{
			// A released manager has no maps or slots left to update.
			if (tasksByKey == null || futures == null)
				return;

			// 1: 任务成功完成
			switch (type)
			{
				case 1:
					tasksByKey.remove(entry.subject);
					break;
			}

			if (futures.containsKey(entry.subject))
				futures.remove(entry.subject);

			switch (entry.flags2)
			{
				case 1:
					--runningUploads;
					break;
				case 2:
					--runningDownloads;
					break;
			}

			totalRunning = runningDownloads + runningUploads;
		}

		if (schedulerEnabled)
			dispatcher.wakeUp();
	}

	/**
	 * Dispatch loop: waits until there is work, then under the manager lock moves the queue head
	 * into a free slot, pausing a second between passes.
	 */
	class SchedulerThread extends Thread
	{

		/**
		 * Separate monitor for the idle wait, so an idle scheduler holds no lock that callers
		 * need.
		 */
		final byte[] lock = new byte[0];
		/**
		 * Set when a pass finds the queue empty; enqueue clears it through activate.
		 */
		boolean idle = false;

		/**
		 * Notifies both monitors because the thread may be in either wait.
		 */
		public void wakeUp ()
		{
			synchronized (lock)
			{
				lock.notify();
			}
			synchronized (DownloadManager.this.lock)
			{
				DownloadManager.this.lock.notifyAll();
			}
		}

		public void shutdown ()
		{
			schedulerEnabled = false;
			wakeUp();
		}

		public void activate ()
		{
			this.idle = false;
		}

		@Override
		public void run ()
		{
			ComplexMessage task = null;
			int queueSize = 0;
			short operation = 2;
			do
			{
				try
				{
					queueSize = pendingTasks == null ? 0 : pendingTasks.size();
					// Sleeps while the queue is empty, idle is set or more than maxConcurrent * 2
					// tasks run; a wakeUp ends the wait and the pass checks again under the lock.
					if (totalRunning > maxConcurrent * 2 || idle || queueSize == 0)
					{
						synchronized (lock)
						{
							lock.wait();
						}
					}
					// The loop's only exit: scheduling disabled while WorkLogState.pendingCount is
					// 1.
					if (!schedulerEnabled && WorkLogState.pendingCount == 1)
						break;

					synchronized (DownloadManager.this.lock)
					{
						boolean wait = true;

						while (wait)
						{
							wait = false;

							queueSize = pendingTasks == null ? 0 : pendingTasks.size();

							if (queueSize == 0)
							{
								idle = true;
								break;
							}

							// Only the head is considered, so a head whose kind has no free slot
							// also holds back tasks of the other kind queued behind it.
							task = pendingTasks.get(0);
							operation = task.flags2;

							if (runningDownloads < maxConcurrent && operation == 2)
							{
								task.kind = 1;
								store.updateFTTaskStatus(task);
								Future<ComplexMessage> future = executor
										.submit(new FileDownloadTask(listener, DownloadManager.this, task));
								futures.put(task.subject, future);
								++runningDownloads;
								pendingTasks.remove(task);
								totalRunning = runningDownloads + runningUploads;
							}
							else if (runningUploads < maxConcurrent && operation == 1)
							{
								task.kind = 1;
								store.updateFTTaskStatus(task);
								Future<ComplexMessage> future = executor.submit(new FileUploadTask(context,listener, DownloadManager.this, task));
								futures.put(task.subject, future);
								++runningUploads;
								pendingTasks.remove(task);
								totalRunning = runningDownloads + runningUploads;
							}
							else
							{
								// 对应类型的并发已满，等待有任务结束
								wait = true;

								// Waits for onStatusChanged's wakeUp; waiting releases the
								// manager lock, so enqueue and clear can run until a slot frees.
								DownloadManager.this.lock.wait();
							}
						}
					}


					// Each pass dispatches at most one task, so with this sleep a burst of queued
					// tasks starts about one per second.
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			} while (true);

			dispatcher = null;
		}
	}

}
