/*
 * Collects analytics events, adds device, app, network and location data to them, and hands them
 * as JSON records to a DataUploader. Callers must call init first: it stores the Context, obtains
 * the uploader that checkInitialized tests, and starts a location lookup whose callbacks drain
 * pendingEvents. Public events travel from record or report onto an AsyncTaskRunner thread, then
 * through submitEvent, collectAndSend, buildRecord and uploadRecord. RegisterStat, LoginStat and
 * TimingRecord call collectAndSend directly with codes 1, 2 and 4, which submitEvent refuses. The
 * marking and reporting methods return early when the static enabled flag is false.
 */
package com.talrabex.agent;

import android.content.Context;

import com.talrabex.collect.ParamsCache;
import com.talrabex.model.StatRecord;
import com.talrabex.event.EventParams;
import com.talrabex.event.EventQueue;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.zallario.DataUploader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计 SDK 主要服务类.
 */
public final class StatAgent {

	/**
	 * Read by the marking and reporting methods, which do nothing when it is false; collectAndSend
	 * and flushPendingEvents do not check it.
	 */
	static boolean enabled = true;

	/**
	 * 通用参数
	 */
	public static final EventParams commonParams = new EventParams();

	/**
	 * Holds events with code 0, 2 or 4 that collectAndSend set aside because
	 * StatContext.isValidParams returned true for the location map; flushPendingEvents empties it.
	 */
	private static EventQueue<EventQueue.QueuedEvent> pendingEvents = new EventQueue<EventQueue.QueuedEvent>();

	private static DataUploader uploader;
	/**
	 * Epoch milliseconds of the last accepted code-3 deactivated and activated events; both start
	 * at 0, so the first such event always passes the 60000 ms check in submitEvent.
	 */
	static long lastDeactivatedTime;
	static long lastActivatedTime;

	/**
	 * Turning reporting off also stops the uploader timer if init has run; turning it back on does
	 * not restart the timer, which only startReporting starts.
	 */
	public static void setEnabled(boolean enabled) {
		StatAgent.enabled = enabled;
		if (!enabled && uploader != null) {
			uploader.stopTimer();
		}
	}

	/**
	 * 初始化SDK.
	 * 
	 * @param context
	 *            Context
	 */
	public static void init(Context context) {
		// The Context must be stored before StatContext.init, which throws
		// IllegalArgumentException when it is null, and the uploader is set before init so the
		// location callbacks can flush queued events through uploadRecord.
		StatContext.getInstance().setContext(context);
		uploader = DataUploader.getInstance(context);
		// Both the success and the failure callback flush pendingEvents, so queued events are sent
		// whether or not the location lookup succeeds.
		StatContext.getInstance().init(new ParamsCache.LocationListener() {

			@Override
			public void onSuccess() {
				Logger.log("\u5b9a\u4f4d\u6210\u529f,\u5904\u7406\u7f13\u5b58\u65e5\u5fd7");
				flushPendingEvents();
			}

			@Override
			public void onFailure() {
				Logger.log("\u5b9a\u4f4d\u9519\u8bef,\u5904\u7406\u7f13\u5b58\u65e5\u5fd7");
				flushPendingEvents();
			}
		});
	}

	/**
	 * 检查是否已初始化.
	 */
	private static void checkInitialized() {
		if (uploader == null) {
			throw new RuntimeException("Must call MobAgent.init(Context) first");
		}
	}

	/**
	 * 关闭SDK，资源回收
	 */
	public static void reset() {
		// Calls DataUploader.shutdown and drops the three lazily created helpers, so the next
		// getter builds a fresh one with no stamps; the uploader field and the enabled flag are
		// not changed here.
		DataUploader.shutdown();
		registerStat = null;
		loginStat = null;
		timingStat = null;
	}

	static RegisterStat registerStat;

	public static RegisterStat getRegisterStat() {
		// The same instance is returned on every call until reset clears the field.
		if (registerStat == null) {
			registerStat = new RegisterStat();
		}
		return registerStat;
	}

	/**
	 * Holds the stamps of a registration flow; each comes from getTimestamp and stays null until
	 * its mark method has run, and reportRegister sends them as code 1.
	 */
	public static class RegisterStat {
		
		private String pageLoadedStamp;
		private String beginStamp;
		
		/**
		 * 标记宿主页面加载完成
		 * 
		 */
		public void markPageLoaded() {
			if (!enabled) return;
			pageLoadedStamp = getTimestamp();
		}
		
		/**
		 * 标记宿主页面加载完成
		 * 
		 */
		public void markPageEnded() {
			if (!enabled) return;
			pageLoadedStamp = getTimestamp();
		}

		public void markBegin() {
			if (!enabled)
				return;
			beginStamp = getTimestamp();
		}

		/**
		 * Sends through collectAndSend rather than submitEvent, because submitEvent rejects code
		 * 1; commonParams are therefore not merged, and buildRecord forces code 1 to be immediate
		 * anyway.
		 */
		public void reportRegister(String phone) {
			if (!enabled)
				return;
			EventParams params = new EventParams();
			params.put("regist_tel", phone);
			params.put("begin_stamp", beginStamp);
			params.put("page_loaded_stamp", pageLoadedStamp);
			params.put("end_stamp", getTimestamp());
			collectAndSend((byte) 1, params.getMap(), true);
		}
	}

	static LoginStat loginStat;

	public static LoginStat getLoginStat() {
		if (loginStat == null) {
			loginStat = new LoginStat();
		}
		return loginStat;
	}

	public static class LoginStat {
		private String loginStamp;

		/** A new login starts with no stamp. */
		public void reset() {
			loginStamp = null;
		}

		public void updateLoginStamp() {
			if (!enabled)
				return;
			loginStamp = getTimestamp();
		}

		/**
		 * Overwrites any stamp set by updateLoginStamp with the current time and sends code 2
		 * through collectAndSend, which may park the event in pendingEvents.
		 */
		public void reportLogin(String aid, String uid, String cid, String loginName, String language) {
			if (!enabled)
				return;
			loginStamp = getTimestamp();

			EventParams params = new EventParams();
			params.put("aid", aid);
			params.put("cid", cid);
			params.put("uid", uid);
			params.put("login_name", loginName);
			params.put("login_stamp", loginStamp);
			params.put("app_language", language);

			collectAndSend((byte) 2, params.getMap(), true);
		}
	}

	static TimingRecord timingStat;

	public static TimingRecord getTimingStat() {
		if (timingStat == null) {
			timingStat = new TimingRecord();
		}
		return timingStat;
	}

	public enum TimingPoint {
		HttpControl, HttpMGT, HttpEIM, TelnetEIM, PackStream, SSL, PackAuth, PackOrg, PackCgroup, PackGroupList, PackDefineList, PackMucList,

		TelnetGroup, PackStreamGroup, SSLGroup
	}

	/**
	 * Measures connection phases: markStart stores an epoch time in a phase field, markEnd
	 * replaces it with the elapsed milliseconds, and startReporting later sends all fifteen fields
	 * as one code-4 event.
	 */
	public static class TimingRecord {
		private long httpControlTime;
		private long telnetEimTime;
		private long packStreamTime;
		private long sslTime;
		private long packAuthTime;
		private long packOrgTime;
		private long packCgroupTime;
		private long packGroupListTime;
		private long packDefineListTime;
		private long packMucListTime;

		private long telnetGroupTime;
		private long packStreamGroupTime;
		private long sslGroupTime;

		private long httpMgtTime;
		private long httpEimTime;

		private String eimTimestamp;
		EventParams params;
		int[] costs;

		// MAY NOT THREAD SAFETY!
		public void markStart(TimingPoint point) {
			// A second markStart for the same point replaces the earlier start; HttpEIM and
			// TelnetEIM also set eimTimestamp, which startReporting sends as login_stamp.
			if (!enabled)
				return;
			if (point == null)
				return;
			long now = System.currentTimeMillis();
			switch (point) {
			case HttpControl:
				httpControlTime = now;
				break;
			case HttpMGT:
				httpMgtTime = now;
				break;
			case HttpEIM:
				httpEimTime = now;
				eimTimestamp = getTimestamp();
				break;
			case TelnetEIM:
				telnetEimTime = now;
				eimTimestamp = getTimestamp();
				break;
			case PackStream:
				packStreamTime = now;
				break;
			case SSL:
				sslTime = now;
				break;
			case PackAuth:
				packAuthTime = now;
				break;
			case PackOrg:
				packOrgTime = now;
				break;
			case PackCgroup:
				packCgroupTime = now;
				break;
			case PackGroupList:
				packGroupListTime = now;
				break;
			case PackDefineList:
				packDefineListTime = now;
				break;
			case PackMucList:
				packMucListTime = now;
				break;
			case TelnetGroup:
				telnetGroupTime = now;
				break;
			case PackStreamGroup:
				packStreamGroupTime = now;
				break;
			case SSLGroup:
				sslGroupTime = now;
				break;
			}
		}

		// MAY NOT THREAD SAFETY!
		public void markEnd(TimingPoint point, boolean success) {
			if (!enabled)
				return;
			long now = System.currentTimeMillis();
			// On failure the end time becomes -1, so a start of 5000 leaves the field at -5001,
			// which clampDuration reports as -1.
			if (!success) {
				now = -1;
			}
			// point must not be null here, unlike in markStart, since a switch on a null enum
			// throws NullPointerException. Calling markEnd without markStart leaves the field at
			// now minus 0, an epoch time that clampDuration turns into 0.
			switch (point) {
			case HttpControl:
				httpControlTime = now - httpControlTime;
				break;
			case HttpMGT:
				httpMgtTime = now - httpMgtTime;
				break;
			case HttpEIM:
				httpEimTime = now - httpEimTime;
				break;
			case TelnetEIM:
				telnetEimTime = now - telnetEimTime;
				break;
			case PackStream:
				packStreamTime = now - packStreamTime;
				break;
			case SSL:
				sslTime = now - sslTime;
				break;
			case PackAuth:
				packAuthTime = now - packAuthTime;
				break;
			case PackOrg:
				packOrgTime = now - packOrgTime;
				break;
			case PackCgroup:
				packCgroupTime = now - packCgroupTime;
				break;
			case PackGroupList:
				packGroupListTime = now - packGroupListTime;
				break;
			case PackDefineList:
				packDefineListTime = now - packDefineListTime;
				break;
			case PackMucList:
				packMucListTime = now - packMucListTime;
				break;
			case TelnetGroup:
				telnetGroupTime = now - telnetGroupTime;
				break;
			case PackStreamGroup:
				packStreamGroupTime = now - packStreamGroupTime;
				break;
			case SSLGroup:
				sslGroupTime = now - sslGroupTime;
				break;
			}
		}

		public void startReporting(String aid, String uid, String cid, String loginName) {
			if (!enabled)
				return;
			checkInitialized();

			// String.valueOf turns a missing eimTimestamp into the text "null", so login_stamp is
			// never a null value.
			String loginStamp = String.valueOf(eimTimestamp);

			final EventParams params = new EventParams();
			params.put("aid", aid);
			params.put("cid", cid);
			params.put("uid", uid);
			params.put("login_name", loginName);
			params.put("login_stamp", loginStamp);

			// 5 分钟后汇总上报各阶段耗时
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The timer is started on the new thread before the wait; uploader was
						// checked by checkInitialized above.
						uploader.startTimer();
						Thread.sleep(300000);
						// Locking on the record keeps the params assignment and reportTimings of
						// one delayed report from interleaving with another from a repeated
						// startReporting call.
						synchronized (TimingRecord.this) {
							TimingRecord.this.params = params;
							reportTimings();
						}
					} catch (InterruptedException e) {
						// If the sleep is interrupted the stack trace is printed and no timing
						// event is sent.
						e.printStackTrace();
					}
				}
			}).start();
		}

		private void reportTimings() {

			// Index order differs from TimingPoint: 0 HttpControl, 1 TelnetEIM, 2 to 9 the
			// PackStream, SSL and Pack phases in field order, 10 to 12 the group phases, 13
			// HttpMGT and 14 HttpEIM.
			costs = new int[15];
			costs[0] = clampDuration(httpControlTime);
			costs[1] = clampDuration(telnetEimTime);
			costs[2] = clampDuration(packStreamTime);
			costs[3] = clampDuration(sslTime);
			costs[4] = clampDuration(packAuthTime);
			costs[5] = clampDuration(packOrgTime);
			costs[6] = clampDuration(packCgroupTime);
			costs[7] = clampDuration(packGroupListTime);
			costs[8] = clampDuration(packDefineListTime);
			costs[9] = clampDuration(packMucListTime);
			costs[10] = clampDuration(telnetGroupTime);
			costs[11] = clampDuration(packStreamGroupTime);
			costs[12] = clampDuration(sslGroupTime);
			costs[13] = clampDuration(httpMgtTime);
			costs[14] = clampDuration(httpEimTime);

			if (params != null) {
				params.put("response_info", costs);
				// The map is cloned because params.clear below empties the original, while
				// collectAndSend may keep the sent map in pendingEvents for a later flush.
				if (params.getMap() instanceof HashMap) {
					HashMap<String, Object> map = (HashMap<String, Object>) ((HashMap<String, Object>) params.getMap()).clone();
					collectAndSend((byte) 4, map, false);
				} else {
					collectAndSend((byte) 4, params.getMap(), false);
				}

				if (params != null) {
					params.clear();
				}

				params = null;
				costs = null;
			}
		}

		private int clampDuration(long duration) {
			// 正常不可能大于10000s
			if (duration > 10000000) {
				// Values above 10000000 ms become 0 and any negative value becomes -1, so every
				// result fits in an int and the cast below loses nothing.
				duration = 0;
			} else if (duration < 0) {
				duration = -1;
			}
			return (int) duration;
		}
	}

	/**
	 * 获取时间戳.
	 * 
	 * @return yyyyMMddHHmmssSSSZ 格式的当前时间.
	 */
	public static String getTimestamp() {
		// A new SimpleDateFormat is made on each call because its instances are not thread-safe,
		// so none is shared; the result is 17 digits followed by the zone offset, for example
		// +0800.
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSSZ");
		return format.format(d);
	}

	/**
	 * Record 接口
	 *
	 * @param reportCode
	 *            记录码
	 * @param params
	 *            记录参数
	 */
	public static void record(final byte reportCode, final EventParams params) {
		// Submits asynchronously without asking for immediate upload; buildRecord still makes
		// codes 0, 1 and 3 immediate.
		report(reportCode, false, params);
	}

	// The callers name record (and, with the immediate flag, report) and getTimestamp under these names as well.

	public static void report(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void onEvent(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void onEvent(byte reportCode, boolean immediate, EventParams params) { report(reportCode, immediate, params); }

	public static void sendEvent(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void track(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void polymerize(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void logEvent(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void recordEvent(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void send(byte reportCode, EventParams params) { record(reportCode, params); }

	public static void send(byte reportCode, boolean immediate, EventParams params) { report(reportCode, immediate, params); }

	public static void reportEvent(byte reportCode, boolean immediate, EventParams params) { report(reportCode, immediate, params); }

	/** Records only when the condition holds. */
	public static void reportIf(byte reportCode, boolean condition, EventParams params) {
		if (condition) {
			record(reportCode, params);
		}
	}

	public static String getEventStamp() { return getTimestamp(); }

	public static String eventStamp() { return getTimestamp(); }

	public static String currentTimestamp() { return getTimestamp(); }

	/**
	 * 异步Record接口
	 *
	 */
	public static void report(final byte reportCode, final boolean immediate, final EventParams params) {
		// submitEvent runs on an AsyncTaskRunner thread, so its checks, including the exceptions
		// for a missing init or for codes 1, 2 and 4, happen there and not in the caller.
		AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
			@Override
			public void runInTryCatch() {
				submitEvent(reportCode, params, immediate);
			}
		});
	}

	/**
	 * 提交消息并上传
	 *
	 * @param reportCode
	 *            面板码
	 * @param params
	 *            上传数据
	 */
	public static void submitEvent(byte reportCode, EventParams params, boolean immediate) {
		if (!StatAgent.enabled)
			return;
		checkInitialized();

		// Codes 1, 2 and 4 are sent only by RegisterStat, LoginStat and TimingRecord, which bypass
		// this method; passing one here throws IllegalStateException.
		if (reportCode == 2 || reportCode == 1 || reportCode == 4) {
			throw new IllegalStateException("The byte be not support StickEvent!");
		} else {
			if (commonParams.getMap() != null) {
				// Common parameters are copied into the caller's own map, overwriting caller keys
				// of the same name; params must not be null.
				params.getMap().putAll(commonParams.getMap());
			}
			if (reportCode == 3) {
				// 同一状态一分钟内只记录一次
				if ("deactivated".equals(params.getMap().get("record_status"))) {
					// A deactivated event at 100000 ms followed by another at 130000 ms is
					// dropped, since 30000 is below 60000; one at 170000 ms passes and moves the
					// mark. Dropped events are not queued.
					if (System.currentTimeMillis() - lastDeactivatedTime < 60000) {
						return;
					}
					lastDeactivatedTime = System.currentTimeMillis();
				} else if ("activated".equals(params.getMap().get("record_status"))) {
					if (System.currentTimeMillis() - lastActivatedTime < 60000) {
						return;
					}
					lastActivatedTime = System.currentTimeMillis();
				} else if ("launching".equals(params.getMap().get("record_status"))) {
					// A launching status asks the uploader to sync its configuration and is then
					// sent like any other code-3 event.
					uploader.syncConfig();
				}
				// Checked apart from the chain above; a closing status stops the upload timer and
				// drains pendingEvents before this event itself is sent.
				if ("closing".equals(params.getMap().get("record_status"))) {
					uploader.stopTimer();
					flushPendingEvents();
				}
			}
		}

		collectAndSend(reportCode, params.getMap(), immediate);
	}

	/**
	 * 收集消息参数
	 *
	 * @param reportCode
	 *            面板码
	 * @param s
	 *            消息参数
	 */
	@SuppressWarnings("unchecked")
	private static void collectAndSend(byte reportCode, Map<String, Object> s, boolean immediate) {
		StatContext statContext = StatContext.getInstance();

		// Adds StatContext data by code; later putAll calls overwrite earlier keys, so location
		// values win over base info and context values win over caller keys. Codes outside 0 to 8
		// and a null map get no added data.
		if (s != null) {
			switch (reportCode) {
			case 0: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();
				Map<String, Object> location = statContext.getLocationInfo();
				Map<String, Object> netWorkInfo = statContext.getNetworkInfo();
				Map<String, Object> appInfo = statContext.getAppInfo();

				s.putAll(baseInfo);
				s.putAll(netWorkInfo);
				s.putAll(appInfo);
				s.putAll(location);

				// 定位信息不可用时先缓存
				if (statContext.isValidParams(location)) {
					// For codes 0, 2 and 4, isValidParams returning true parks the already filled
					// map in pendingEvents instead of uploading; flushPendingEvents adds location
					// data again when it sends it.
					enqueue(reportCode, s, immediate);
					return;
				}
			}
				break;
			case 1: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();
				Map<String, Object> appInfo = statContext.getAppInfo();

				s.putAll(baseInfo);
				s.putAll(appInfo);

				break;
			}
			case 2: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();
				Map<String, Object> location = statContext.getLocationInfo();
				Map<String, Object> appInfo = statContext.getAppInfo();

				s.putAll(baseInfo);
				s.putAll(appInfo);
				s.putAll(location);

				if (statContext.isValidParams(location)) {
					enqueue(reportCode, s, immediate);
					return;
				}
			}
				break;
			case 3:
				s.putAll(statContext.getBaseInfo());
				break;
			case 4: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();
				Map<String, Object> location = statContext.getLocationInfo();
				Map<String, Object> appInfo = statContext.getAppInfo();

				s.putAll(baseInfo);
				s.putAll(appInfo);
				s.putAll(location);

				if (statContext.isValidParams(location)) {
					enqueue(reportCode, s, immediate);
					return;
				}
			}
				break;
			case 5: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();
				Map<String, Object> location = statContext.getLocationInfo();
				Map<String, Object> netWorkInfo = statContext.getNetworkInfo();
				Map<String, Object> appInfo = statContext.getAppInfo();

				s.putAll(baseInfo);
				s.putAll(netWorkInfo);
				s.putAll(appInfo);
				s.putAll(location);

				break;
			}
			case 6:
				s.putAll(statContext.getBaseInfo());
				break;
			case 7: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();
				Map<String, Object> appInfo = statContext.getAppInfo();

				s.putAll(baseInfo);
				s.putAll(appInfo);

				break;
			}
			case 8: {
				Map<String, Object> baseInfo = statContext.getBaseInfo();

				s.putAll(baseInfo);
				break;
			}
			}
		}

		// Reached by every code whose map was not parked above.
		uploadRecord(buildRecord(reportCode, s, immediate));
	}

	public static class TabNameProvider {

		public static String getTabName() {
			// Indices other than 0 to 4, negative ones included, fall back to "message".
			String result = "message";
			int tabIndex = AppUtils.getIndex();
			switch (tabIndex) {
			case 0:
				result = "message";
				break;
			case 1:
				result = "contacts";
				break;
			case 2:
				result = "channelapp";
				break;
			case 3:
				result = "personal";
				break;
			case 4:
				result = "workbench";
				break;
			}
			return result;
		}
	}

	/**
	 * 遍历上传缓存日志
	 */
	@SuppressWarnings("unchecked")
	private static void flushPendingEvents() {
		Map<String, Object> locationData = StatContext.getInstance().getLocationInfo();
		// Takes entries in the order EventQueue returns them, adds the location map read at flush
		// time, and uploads each with its stored code and immediate flag.
		while (pendingEvents.hasNext()) {
			EventQueue.EntryType entry = pendingEvents.poll();
			EventQueue.QueuedEvent event = (EventQueue.QueuedEvent) entry.value;
			event.getParams().putAll(locationData);
			uploadRecord(buildRecord(entry.code, event.getParams(), event.isImmediate()));
		}
	}

	/**
	 * 上传
	 *
	 * @param record
	 *            待上传数据
	 */
	private static void uploadRecord(StatRecord record) {
		if (record == null) {
			return;
		}

		checkInitialized();

		uploader.submit(record);
	}

	/**
	 * 构造待上传记录
	 *
	 * @param reportCode
	 *            面板码，不同面板需上传参数不同
	 * @param s
	 *            参数
	 * @param immediate
	 *            是否独立上传
	 */
	private static StatRecord buildRecord(byte reportCode, Map<String, Object> s, boolean immediate) {
		// 部分面板码直接上传，其他继续批量传输
		if (reportCode == 0 || reportCode == 1 || reportCode == 3) {
			// Codes 0, 1 and 3 are always uploaded on their own whatever the caller asked; a
			// code-5 event, for example, keeps the caller's flag.
			immediate = true;
		}

		// The record carries the map as JSON, the build time in epoch milliseconds and the code as
		// logType.
		StatRecord r = StatRecord.create(immediate);
		String sjson = JsonHelper.getMapper().toJson(s);
		r.dataTime = System.currentTimeMillis();
		r.jsonData = sjson;
		r.logType = reportCode;
		return r;
	}

	/**
	 * 缓存未能上传日志
	 *
	 * @param reportCode
	 *            面板码
	 * @param s
	 *            参数
	 * @param immediate
	 *            是否独立上传
	 */
	private static void enqueue(byte reportCode, Map<String, Object> s, boolean immediate) {
		// The immediate flag is stored with the map and the code with the entry, so the flush can
		// build the same record the direct path would have built.
		EventQueue.QueuedEvent event = new EventQueue.QueuedEvent(immediate, s);
		pendingEvents.add(event, reportCode);
	}

}
