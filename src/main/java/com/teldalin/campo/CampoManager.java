/*
 * Keeps a single manager for web plugin resources stored under basePath, and also routes script
 * HTTP requests and mail-summary lookups through the mobile gateway. At startup, init picks
 * basePath and checkLocalConfig loads the live snapshot from campo.conf and any update in progress
 * from tmp.campo.conf. fetchSnapshot adopts a server snapshot as pendingSnapshot and saves it to
 * the tmp file. downloadUpdates then queues downloadPlugin for each unfinished module, and each
 * verified download marks its module finished and rewrites the tmp file. applyUpdate promotes the
 * tmp file to campo.conf only once every module is finished. installAssetConfig seeds plugins from
 * bundled assets, updatePlugin applies incremental or full packages to one module, and progress is
 * reported as UiEvent posts on the shared eventBus.
 */
package com.teldalin.campo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.teldalin.campo.callback.FinishNotifiable;
import com.teldalin.campo.compat.Placeholder;
import com.teldalin.campo.config.CampoResourceManager;
import com.teldalin.campo.jsobject.Config4Campo;
import com.teldalin.campo.jsobject.HybirtInfo;
import com.teldalin.campo.jsobject.IncrePackageInfo;
import com.teldalin.campo.jsobject.PluginPubdata;
import com.teldalin.campo.util.CampoHolder;
import com.teldalin.campo.util.CampoIdResolver;
import com.teldalin.campo.util.CampoPrefs;
import com.teldalin.campo.webview.IxrarelResponseInterface;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.repository.dao.RecordDao;
import com.ixrarel.mobile.android.db.cache.WebappPackageInfo;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.uniconfig.util.FileUtil;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MgwCommonService;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.download.DownloadManager;
import com.ixrarel.mobile.apiframework.download.DownloadTask;
import com.ixrarel.mobile.apiframework.download.SimpleDownloadCallback;
import com.ixrarel.mobile.apiframework.model.data2.IdsData;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotModuleData;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotRespData;

import control.EBEventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class CampoManager {

	/**
	 * Set by init and always ends in "/", because every path in this class is built by plain
	 * concatenation. For example, basePath plus "campo.conf" must land inside the folder.
	 * getInstance after release reassigns it.
	 */
	public static String basePath = "";
	private final String tag = "CAMPO";
	private SessionAuthenticator apiSession;
	private MgwCommonService apiService;
	private ApiClient apiFactory;
	private DownloadManager downloader;
	private Context context = null;
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * manager to other threads.
	 */
	private static volatile CampoManager instance = null;
	public EBEventBus eventBus = null;
	private String userId = "";
	private String token = "";

	// localSnapshot
	// 获取的版本号为空，或者本地版本号小于请求版本号，需要更新，修改pendingSnapshot的下载url但不马上修改lastmodifyversion；
	// 更新完成后，将pendingSnapshot 替换为localSnapshot
	private SnapShotRespData localSnapshot = null;
	/**
	 * Mirrors tmp.campo.conf and carries per-module finish flags while downloads run. It is null
	 * when no tmp file was found and no snapshot has been fetched, and installAssetConfig resets
	 * it to null.
	 */
	private SnapShotRespData pendingSnapshot = null;

	public IxrarelResponseInterface responseListener = null;
	private FinishNotifiable currentPlugin = null;

	/**
	 * Used only by updatePlugin, which stores package records and mappings here when its cache
	 * flag is set.
	 */
	RecordDao downloadDao;
	/**
	 * Timestamp of the last fetchSnapshot attempt. Starting at 0 lets the first call through the
	 * five-minute throttle.
	 */
	private long lastCheckTime = 0L;
	/**
	 * Only read and written through isEnabled and setEnabled. This flag is separate from the
	 * enabled flag in CampoPrefs and from each module's own enabled state.
	 */
	private boolean enabled = false;

	/**
	 * Keeps only the application context, so the long-lived singleton does not hold on to the
	 * activity that created it.
	 */
	private CampoManager(Context activity, IxrarelResponseInterface responseListener) {
		this.context = activity.getApplicationContext();
		apiFactory = ApiClient.getInstance(this.context);
		init(responseListener);
	}

	public String getAccessToken() {
		return UserSession.getInstance().getAccessToken();
	}

	/**
	 * Uses the configured "mobile_gateway" URL, falling back to the default gateway URL when that
	 * is empty. It then appends "/" if the URL lacks one, so a value ending in "gw" becomes "gw/".
	 */
	public String getGatewayUrl() {
		String url = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mobile_gateway", null);
		if (TextUtils.isEmpty(url)) {
			url = UrlConfigManager.getInstance().getUrlConfig().getDefaultUrls().getMgwUrl();
		}
		if (!url.endsWith(File.separator)) {
			url = String.format("%s/", url);
		}
		return url;
	}

	/**
	 * Rebuilds apiService from the current gateway URL on every call. sendRequest and
	 * getMailSummary call it first, so the build*Call helpers always have a service to use.
	 */
	private MgwCommonService initService() {
		String url = getGatewayUrl();
		apiService = apiFactory.getMgwCommonService(url);
		return apiService;
	}

	/**
	 * Synchronized, so concurrent callers authenticate one at a time. It replaces apiSession with
	 * a client for the default platform URL and returns that client's authentication result.
	 */
	public synchronized boolean initSession() {
		String platformUrl = UrlConfigManager.getInstance().getUrlConfig().getDefaultUrls().getPlatformUrl();
		apiSession = apiFactory.getPlatformService(platformUrl);
		return apiSession.authenticate();
	}

	/**
	 * The Context and listener are only used by the call that creates the instance. Later calls
	 * return the existing manager and ignore both arguments.
	 */
	public static CampoManager getInstance(Context activity, IxrarelResponseInterface responseListener) {
		if (null == instance) {
			synchronized (CampoManager.class) {
				if (null == instance) {
					instance = new CampoManager(activity, responseListener);
				}
			}
		}

		return instance;
	}

	/**
	 * Returns null before the first getInstance and again after release; it never creates an
	 * instance.
	 */
	public static CampoManager peekInstance() {
		return instance;
	}

	/**
	 * basePath must be chosen before checkLocalConfig runs, because that method builds its config
	 * and folder paths from it.
	 */
	private void init(IxrarelResponseInterface responseListener) {
		this.responseListener = responseListener;
		eventBus = EBEventBus.createEventBus(true);
		if (MapConfig.getInstance().isResFromSdCard()) {
			basePath = String.format("%s/", new File(Environment.getExternalStorageDirectory(), "campo").getAbsolutePath());
		} else {
			basePath = String.format("%s/", context.getDir("htmlres", Context.MODE_PRIVATE).getPath());
		}

		Logger.debug(tag, "campo basepath = %s", new Object[]{basePath});

		CampoHolder.campo = new Placeholder();

		downloadDao = ServiceLocator.getMailStore();

		downloader = DownloadManager.getInstance();
		downloader.setMaxTasks(1);

		checkLocalConfig();

		Logger.debug("Notice", "snapShotData=" + localSnapshot, new Object[0]);
	}

	/**
	 * Loads both snapshot files and checks that each module in the live snapshot with a non-empty
	 * id and version has its folder, such as basePath plus "3001-1.2". At the first missing folder
	 * it deletes campo.conf and sets the CampoPrefs enabled flag. Without a live config it uses an
	 * empty snapshot and also sets that flag. That flag is what makes installAssetConfig reinstall
	 * from assets.
	 */
	private void checkLocalConfig() {
		pendingSnapshot = (SnapShotRespData) readConfig(String.format("%s%s%s", basePath, "tmp.", "campo.conf"));

		String configFile = String.format("%s%s", basePath, "campo.conf");
		localSnapshot = (SnapShotRespData) readConfig(configFile);

		if (null != localSnapshot) {
			for (SnapShotModuleData item : localSnapshot.getList()) {
				if (TextUtils.isEmpty(item.getModuleId())
						|| TextUtils.isEmpty(item.getModuleVer())) {
					continue;
				}

				String plugin = String.format("%s-%s", item.getModuleId(), item.getModuleVer());
				File pluginFolder = new File(basePath, plugin);
				if (!(pluginFolder.exists() && pluginFolder.isDirectory())) {
					FileSizeFormatter.deleteFile(configFile);
					CampoPrefs.getInstance().setEnabled(true);
					return;
				}
			}
		} else {
			localSnapshot = new SnapShotRespData();
			CampoPrefs.getInstance().setEnabled(true);
		}
	}

	/**
	 * Forwards to the shared bus. The subType string is what subscribers distinguish on, for
	 * example "campo_ui" for plugin UI events.
	 */
	public void postEvent(Object event, String subType) {
		eventBus.post(event, subType);
	}

	public void registerSubscriber(Object sub) {
		eventBus.register(sub);
	}

	public void unregisterSubscriber(Object sub) {
		eventBus.unregister(sub);
	}

	public EBEventBus getEventBus() {
		return eventBus;
	}

	// Syncs the plugin's config version to its bundle version and returns that version
	public String getPluginPath(String pluginId) {
		WebModule module = getPlugin(pluginId);
		CampoResourceManager config = module.getCacheConfig();
		config.setConfigVersion(config.getBundleVersion());
		return config.getBundleVersion();
	}

	/**
	 * Sends a script request through the gateway, replacing the URL host with the configured gateway host.
	 */
	public Response<String> sendRequest(final String httpMethod, String url, String data) throws Exception {
		Logger.verbose(tag, "request-->  method=%s url=%s  postData=%s", new Object[]{httpMethod, url, data});
		if (TextUtils.isEmpty(data)) {
			data = "";
		}

		// Gets a fresh service first, because the buildXCall helpers use apiService.
		initService();
		Response<String> response = null;
		// Swaps the URL's host for the default gateway host. String.replace changes every
		// occurrence of that host text, so "h1/a?x=h1" with gateway "h2" becomes "h2/a?x=h2". URLs
		// without a host are left unchanged.
		String oldHost = Uri.parse(url).getHost();
		String newHost = Uri.parse(UrlConfigManager.getInstance().getUrlConfig().getDefaultUrls().getMgwUrl()).getHost();
		if (!TextUtils.isEmpty(oldHost)) {
			url = url.replace(oldHost, newHost);
		}
		String postData = data;
		retrofit2.Call<String> callServer;
		// Methods are matched without regard to case, and any unrecognized or empty method falls
		// back to GET.
		if (isSameMethod("POST", httpMethod)) {
			callServer = buildPostCall(url, postData);
		} else if (isSameMethod("GET", httpMethod)) {
			callServer = buildGetCall(url);
		} else if (isSameMethod("PUT", httpMethod)) {
			callServer = this.buildPutCall(url, postData);
		} else if (isSameMethod("DELETE", httpMethod)) {
			callServer = this.buildDeleteCall(url, postData);
		} else if (isSameMethod("PATCH", httpMethod)) {
			callServer = this.buildPatchCall(url, postData);
		} else {

			callServer = buildGetCall(url);
		}
		response = callServer.execute();
		// A 401 notifies the logged-in user's auth handler, but the response is still returned to
		// the caller unchanged.
		if (401 == response.code()) {
			ApiSession.getLoginUser().authHandler.onUnauthorized();
		}

		return response;
	}

	/**
	 * False when either string is empty or null, so an empty httpMethod never matches a method
	 * name.
	 */
	private boolean isSameMethod(String s1, String s2) {
		return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)
				&& s1.equalsIgnoreCase(s2);
	}

	/*
	 * Build Post Call
	 */
	private retrofit2.Call<String> buildPostCall(String url, String json) {
		// Every body-carrying call, including DELETE and PATCH, sends the text as a JSON UTF-8
		// body.
		RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
		return apiService.postJsRequest(url, requestBody, Collections.EMPTY_MAP);
	}

	/*
	 * Build Get Call
	 */
	private retrofit2.Call<String> buildGetCall(String url) {
		return apiService.getJsRequest(url, Collections.EMPTY_MAP);
	}

	/*
	 * Build Put Call
	 */
	private retrofit2.Call<String> buildPutCall(String url, String json) {
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		return apiService.putJsRequest(url, requestBody, Collections.EMPTY_MAP);
	}

	/*
	 * Build Delete Call
	 */
	private retrofit2.Call<String> buildDeleteCall(String url, String json) {
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		return apiService.delJsRequest(url, requestBody, Collections.EMPTY_MAP);
	}

	/*
	 * Build Patch Call
	 */
	private retrofit2.Call<String> buildPatchCall(String url, String json) {
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		return apiService.patchJsRequest(url, requestBody, Collections.EMPTY_MAP);
	}

	private WebModule getPlugin(String pluginId) {
		return WebModuleRegistry.getModule(pluginId);
	}

	/**
	 * Returns true when the module's cache reports its library ready. Otherwise it returns true
	 * only when the folder basePath + pluginId + "-" + resource dir exists, so with resource dir
	 * "1.0" it checks "3001-1.0".
	 */
	public boolean isPluginReady(String pluginId) {
		final WebModule module = getPlugin(pluginId);
		if (!module.getCacheConfig().isLibraryReady()) {
			String plugin = String.format("%s%s-%s",
					basePath,
					pluginId,
					module.getResourceDir());
			File pluginFolder = new File(plugin);
			if (pluginFolder.exists() || null != pluginFolder.listFiles()) {
				return true;
			}

		} else {
			return true;
		}
		return false;
	}

	/**
	 * Throttled to one request per five minutes, that is 300000 ms. A call made 299999 ms after
	 * the previous one returns without doing anything.
	 */
	public void fetchSnapshot() {
		long ts = System.currentTimeMillis();
		if (ts - lastCheckTime < TimeUnit.MINUTES.toMillis(5)) {
			Logger.info("request too offen.");
			return;
		}

		lastCheckTime = ts;

		int ver = 0;
		if (null != localSnapshot) {
			// When the live snapshot disallows remote updates, the method returns without a
			// request. lastCheckTime is already stored, so the next attempt still waits the full
			// interval. ver stays 0 only when localSnapshot is null.
			if (!localSnapshot.isResRemoteUpdate()) {
				return;
			} else {
				ver = localSnapshot.getVer();
			}
		}
		IxrarelService.getInstance().getSnapshot(ver, "1.0")
				.observeOn(rx.schedulers.Schedulers.io())
				.subscribeOn(rx.schedulers.Schedulers.newThread())
				.subscribe(new SuccessSubscriber() {
					@Override
					protected void onSuccess(Object data) {
						SnapShotRespData snapShotRespData = (SnapShotRespData) data;
						handleSnapshot(snapShotRespData);
					}

					@Override
					public void onError(Throwable e) {
						Logger.debug(tag, "Get snapshot failed: %s", new Object[]{e.toString()});
						Logger.printException((Exception) e);
					}

					// With no pending snapshot, a non-null response becomes pending, is saved and
					// is downloaded. With one pending, it is replaced only when the server version
					// differs, and downloads resume either way. For example, pending version 5
					// with a response of 5 keeps the existing finish flags, while a response of 6
					// starts over with the new list.
					protected void handleSnapshot(SnapShotRespData snapShotRespData) {
						Logger.debug(tag, "snapShotRespData =" + snapShotRespData, new Object[0]);
						String tmpCampoConf = String.format("%s%s%s",
								basePath,
								"tmp.",
								"campo.conf");
						if (null == pendingSnapshot) {
							if (null != snapShotRespData) {
								pendingSnapshot = snapShotRespData;
								writeConfig(tmpCampoConf, pendingSnapshot);
								downloadUpdates(pendingSnapshot);
							}
						} else {
							if (null != snapShotRespData) {
								if (snapShotRespData.getVer() != pendingSnapshot.getVer()) {
									pendingSnapshot = snapShotRespData;
									writeConfig(tmpCampoConf, pendingSnapshot);
								}
							}
							// Continue download updates
							downloadUpdates(pendingSnapshot);
						}
					}
				});
	}

	/**
	 * Walks every unfinished module and first deletes any existing basePath + id + "-" + version
	 * folder with rm -rf. Type 0 modules are downloaded. Type 1 modules are only flagged finished
	 * in memory, and that flag reaches the tmp file the next time downloadPlugin writes it. Other
	 * types are skipped.
	 */
	private void downloadUpdates(final SnapShotRespData snapShotRespData) {
		if (null == snapShotRespData) {
			return;
		}

		for (SnapShotModuleData item : snapShotRespData.getList()) {
			if (item.isFinish()) {
				continue;
			}
			File target = new File(String.format("%s%s-%s", basePath, item.getModuleId(), item.getModuleVer()));
			if (target.exists()) {
				try {
					String[] cmd = {"rm", "-rf", target.getAbsolutePath()};
					Process process = Runtime.getRuntime().exec(cmd);
					process.waitFor();
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
			if (item.getType() == 0) {
				String url = item.getModuleUrl();
				// The timestamp name is replaced by the URL's last path segment, so a URL ending
				// in "3001-1.2.zip" is saved as basePath + "3001-1.2.zip".
				String targetName = String.format("%d%s", System.currentTimeMillis(), ".zip");
				try {
					Uri fileName = null;
					fileName = Uri.parse(url);
					targetName = fileName.getLastPathSegment();
					downloadPlugin(item.getModuleId(), item.getModuleVer(), url, item.getMd5(), String.format("%s%s", basePath, targetName));
				} catch (Exception e) {
					Logger.printException(e);
				}
			} else if (item.getType() == 1) {
				item.setIsFinish(true);
			}
		}
	}

	/**
	 * Acts only when tmp.campo.conf exists and its snapshot is marked finished, which
	 * downloadPlugin sets after the last module completes. For each module whose version differs
	 * from the stored zip version, for example "1.0" stored and "1.1" new, it deletes basePath +
	 * "3001-1.0/" and records "1.1" as both bundle and zip version.
	 */
	public void applyUpdate() {
		String configFile = String.format("%s%s%s", basePath, "tmp.", "campo.conf");
		SnapShotRespData snapShotRespData = (SnapShotRespData) readConfig(configFile);
		if (null != snapShotRespData) {
			if (snapShotRespData.isFinish()) {
				List<SnapShotModuleData> list = snapShotRespData.getList();
				for (SnapShotModuleData item : list) {
					String pluginId = item.getModuleId();
					String ver = item.getModuleVer();
					String oldVer = CampoPrefs.getInstance().getZipVersion(pluginId);
					if (!ver.equals(oldVer)) {

						try {
							String[] cmd = {"rm", "-rf", String.format("%s%s-%s/", basePath, pluginId, oldVer)};
							Process process = Runtime.getRuntime().exec(cmd);
							process.waitFor();
						} catch (Exception e) {
							Logger.printException(e);
						}

						getPlugin(pluginId).getCacheConfig().setBundleVersion(ver);
						CampoPrefs.getInstance().setZipVersion(pluginId, ver);
					}
				}

				// Renaming the tmp file to campo.conf makes this snapshot the live one that
				// checkLocalConfig reads at the next start.
				File tmpConf = new File(configFile);
				configFile = String.format("%s%s", basePath, "campo.conf");
				tmpConf.renameTo(new File(configFile));
				localSnapshot = snapShotRespData;
			}
		}
	}

	/**
	 * Always parses SnapShotRespData whatever the argument names. It returns null when the file is
	 * missing or empty, and callers cast the result.
	 */
	public static Object readConfig(String snapshot) {
		Object object = null;
		File file = new File(snapshot);

		if (file.exists()) {
			String fileAbsolutePath = file.getAbsolutePath();
			String value = FileUtil.readFile(fileAbsolutePath);
			if (!TextUtils.isEmpty(value)) {
				object = JsonHelper.fromJson(SnapShotRespData.class, value);
			}
		}

		return object;
	}

	/**
	 * Creates the file if needed. A creation failure is only logged, and the JSON write is still
	 * attempted.
	 */
	public static void writeConfig(String configFile, Object object) {
		File file = new File(configFile);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Logger.printException(e);
			}
		}

		String content = JsonHelper.getInstance().toJson(object);
		FileUtil.writeString(content, file);
	}

	/**
	 * Runs only while the CampoPrefs enabled flag is set, and clears it at the end even when
	 * nothing is installed. An exception skips the clearing, so the next call tries again.
	 */
	public void installAssetConfig() {
		try {
			if (CampoPrefs.getInstance().isEnabled()) {
				String configFile = String.format("%s%s", "Campo/", "campo.conf");
				String value = FileUtil.readStream(context
								.getAssets()
								.open(configFile),
						"utf-8");

				SnapShotRespData snapShotRespData = JsonHelper.fromJson(SnapShotRespData.class, value);

				boolean fromAssets = true;
				String configPath = String.format("%s%s", CampoManager.basePath, "campo.conf");
				SnapShotRespData oldSnapshot = (SnapShotRespData) readConfig(configPath);
				// The asset snapshot wins when no live config exists, when its version is higher,
				// or when the versions are equal and the live one is unfinished. For example,
				// asset 3 against live 2 installs, and asset 2 against a finished live 2 does not.
				// A null asset snapshot with a live config never installs.
				if (null != oldSnapshot) {
					if (null != snapShotRespData) {
						fromAssets = snapShotRespData.getVer() > oldSnapshot.getVer() ? true
								: snapShotRespData.getVer() == oldSnapshot.getVer() && !oldSnapshot.isFinish();
					} else {
						fromAssets = false;
					}
				}

				if (fromAssets) {
					// Deletes the whole resource folder before copying assets, so nothing from
					// earlier versions remains.
					String rmCmd = String.format("rm -rf %s", CampoManager.basePath);
					Process process = Runtime.getRuntime().exec(rmCmd);
					process.waitFor();

					String[] files = context.getAssets().list("Campo");

					int itemsCount = null == files ? 0 : files.length;
					int cordovaIndex = -1;
					for (int index = 0; index < files.length; index++) {
						// The asset whose name starts with "3001" before its first "-" is
						// installed synchronously here, before the background batches start. The
						// batches skip it by index.
						if (files[index].split("-")[0].equalsIgnoreCase(String.valueOf(3001))) {
							cordovaIndex = index;
							break;
						}
					}
					if (cordovaIndex > -1) {
						installZipOrConf(configFile, "Campo", files[cordovaIndex]);
					}

					// Splits the remaining assets into background batches of ten. For 23 files
					// that is 3 batches covering indexes 0–9, 10–19 and 20–22. For exactly 20
					// files the third batch is empty. These batches may still be running when this
					// method returns.
					int count = itemsCount / 10 + 1;
					for (int index = 0; index < count; index++) {
						final int a = index;
						final int b = itemsCount;
						final int c = cordovaIndex;

						AsyncTaskRunner.execute(new Runnable() {
							@Override
							public void run() {
								for (int itemId = a * 10; itemId < (a + 1) * 10 && itemId < b; itemId++) {
									try {
										if (itemId == c) {
											continue;
										}
										installZipOrConf(configFile, "Campo", files[itemId]);
									} catch (Exception e) {
										Logger.printException(e);
									}
								}
							}
						});
					}

					// The asset snapshot becomes live and any pending update is dropped, so
					// fetchSnapshot starts from a clean state.
					localSnapshot = snapShotRespData;
					pendingSnapshot = null;
				}

				CampoPrefs.getInstance().setEnabled(false);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * Zip assets must be named id-version.zip. For example, "3001-1.2.zip" gives id "3001" and
	 * version "1.2", while a name without "-" is ignored. The zip is copied and unzipped into
	 * basePath, and the version is recorded as bundle, config and zip version. An asset named
	 * campo.conf in any letter case is copied from the configFile asset path; all other files are
	 * ignored.
	 */
	private void installZipOrConf(String configFile, String directory, String filename) throws IOException {
		if (filename.endsWith(".zip")) {
			String fileNoExt = filename.substring(0, filename.lastIndexOf("."));
			String[] items = fileNoExt.split("-");

			if (items.length >= 2) {
				String item = items[0];
				String ver = items[1];
				final String resDir = basePath;
				final WebModule module = getPlugin(item);
				final CampoResourceManager cache = module.getCacheConfig();
				final String filePath = String.format("%s%s%s", directory, File.separator, filename);

				cache.copyAsset(context, filePath, resDir);
				cache.unzipFile(String.format("%s%s", resDir, filename), resDir);
				cache.isZipValid(String.format("%s%s", resDir, filename));

				cache.setBundleVersion(ver);
				cache.setConfigVersion(ver);
				CampoPrefs.getInstance().setZipVersion(item, ver);
			}
		} else if ("campo.conf".equalsIgnoreCase(filename)) {
			FileUtil.writeStream(context.getAssets().open(configFile), new File(basePath, filename));
		}
	}

	/**
	 * Copies CampoPlugins.zip from assets into basePath only when it is not already there, so an
	 * existing copy is reused.
	 */
	private void installPluginsZip(CampoResourceManager campoCache) {
		String plugins = String.format("%s%s", basePath, "CampoPlugins.zip");
		File zipFile = new File(plugins);
		if (!zipFile.exists()) {
			campoCache.copyAsset(context, "CampoPlugins.zip", basePath);
		}
	}

	/**
	 * Takes the folder listing before deleting CampoPlugins.zip. It returns false at once only if
	 * the delete throws. Each subfolder is looked up as a module by its name and its cache config
	 * is loaded. A failure on one folder marks the result false, but the loop continues with the
	 * rest.
	 */
	private boolean refreshPlugins() {
		boolean success = true;

		File baseFile = new File(basePath);
		File[] files = baseFile.listFiles();
		int count = null == files ? 0 : files.length;
		try {
			String plugins = String.format("%s%s", basePath, "CampoPlugins.zip");
			File zipFile = new File(plugins);
			zipFile.delete();
		} catch (Exception e) {
			return false;
		}

		for (int index = 0; index < count; index++) {

			File file = files[index];
			try {
				if (file.isDirectory()) {
					WebModule module = getPlugin(file.getName());
					Logger.warn("campoPlugi", file.getName(), new Object[0]);
					module.getCacheConfig();
				}
			} catch (Exception e) {
				Logger.warn("campoPlugi", e.getMessage(), new Object[0]);
				success = false;
			}
		}

		return success;
	}

	/**
	 * Compares the stored version string, parsed as a double with default "0", against 3.2. On
	 * first login it stores 3.2 without calling refreshPlugins, because of the short-circuit.
	 * Otherwise, a stored "3.1" triggers refreshPlugins, and 3.2 is stored only if that succeeds.
	 * A value that cannot be parsed is logged and nothing is stored.
	 */
	public void checkPluginVersion() {
		try {
			SharedPreferences preferences = context.getSharedPreferences("CAMPO_PLUGIN_VERSION", Context.MODE_PRIVATE);
			double pluginVerion = Double.parseDouble(preferences.getString("CAMPO_PLUGIN_VERSION_KEY1", "0"));
			double currentVersion = Double.parseDouble("3.2");

			boolean firstLogin = AppUtils.checkFirstLogin(context);

			if (firstLogin || (currentVersion > pluginVerion && refreshPlugins())) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("CAMPO_PLUGIN_VERSION_KEY1", String.valueOf(currentVersion));
				editor.apply();
			}
		} catch (Exception e) {
			Logger.warn("campoPlugi", e.getMessage(), new Object[0]);
		}
	}

	/**
	 * With cache set, it first saves one record per package plus the mappings. The module's
	 * enabled flag marks a download in progress: it is set before queueing and cleared on
	 * completion, failure or error. While it is set, further calls only save records.
	 */
	public void updatePlugin(final HybirtInfo hybirtInfo, HashMap<String, String> mappings, boolean cache) {
		String moudleId = hybirtInfo.moudleID;
		final String pluginId = moudleId;
		final WebModule module = getPlugin(pluginId);
		if(cache) {
			List<WebappPackageInfo> webAppList = new ArrayList<>();
			for (IncrePackageInfo pkg : hybirtInfo.increPackageInfo) {
				WebappPackageInfo webapp = new WebappPackageInfo();
				webapp.setModuleId(hybirtInfo.moudleID);
				webapp.setWebappVersion(hybirtInfo.webapp_ver);
				webapp.setMd5(pkg.md5);
				webapp.setDownloadUrl(pkg.download_url);
				webapp.setVersion(pkg.ver);
				webAppList.add(webapp);
			}
			downloadDao.saveMembers(webAppList);
			downloadDao.saveEntries(moudleId, mappings);
		}
		if (!module.isEnabled()) {
			final CampoResourceManager cache2 = module.getCacheConfig();

			// Nothing to do when the installed bundle version already equals the server's webapp
			// version.
			if (cache2.getBundleVersion().equals(hybirtInfo.webapp_ver)) {
				return;
			}

			IncrePackageInfo info = null;
			IncrePackageInfo infoLatest = null;
			boolean useFullPackage = false;
				// Prefers the package whose ver equals the current bundle version, treated as an
				// increment. It falls back to the one matching the target version as a full
				// package, and returns when neither exists. For example, bundle "1.0", target
				// "1.2" and packages "1.0" and "1.2" pick "1.0" incrementally. If several packages
				// match, the last one wins.
				for (int index = 0, count = null == hybirtInfo.increPackageInfo ? 0
							: hybirtInfo.increPackageInfo.size(); index < count; index++) {
						IncrePackageInfo incre = hybirtInfo.increPackageInfo.get(index);
						if (cache2.getBundleVersion().equals(incre.ver)) {
							info = incre;
						}

						if (hybirtInfo.webapp_ver.equals(incre.ver)) {
							infoLatest = incre;
						}
					}
					if (null == info) {//没有增量包
						if(null != infoLatest){
							useFullPackage = true;
							info = infoLatest;
						}else {
							return;
						}
					}

			String webappVersion = hybirtInfo.webapp_ver;
			String downloadUrl = info.download_url;

			final String md5 = info.md5;
			final boolean fullPackage = useFullPackage;
			// The extension is taken from the last "." in the URL, so a URL ending ".zip"
			// downloads to basePath + pluginId + ".zip". The same name is stored as the module's
			// key.
			int start = downloadUrl.lastIndexOf(".");
			String zipType = downloadUrl.substring(start, downloadUrl.length());
			final String zipPath = String.format("%s%s%s", basePath, pluginId, zipType);
			cache2.setCampoKey(String.format("%s%s", pluginId, zipType));
			module.setEnabled(true);
			downloader.addTask(new DownloadTask.Builder()
					.setUrl(downloadUrl)
					.setFilePath(zipPath)
					.setCallback(new SimpleDownloadCallback() {
						@Override
						public void onProgressTotal(DownloadTask task, long len, long total) {
							Logger.info("download:downloadZipPack onProgress:%1$d/%2$d",
									len,
									total);
						}

						@Override
						public void onStart(DownloadTask task) {
							Logger.info("download:downloadZipPack onFinish: id=%d 下载完成", task.getTaskId());
							// Proceeds only when the module's key still matches this download's
							// file name. MD5s are compared ignoring case, and a missing hash
							// counts as a mismatch.
							boolean isUpdate = zipPath.endsWith(cache2.getCampoKey());
							try {
								if (isUpdate) {
									String fileMd5 = null;
									try {
										fileMd5 = FileSizeFormatter.getFileMd5(zipPath);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (!TextUtils.isEmpty(fileMd5)
											&& fileMd5.toLowerCase().equals(md5.toLowerCase())) {
										String destPath = basePath;
										// For an increment, the current version folder basePath +
										// pluginId + "/" + configVersion + "/" is first copied to
										// the new version's folder. The patch is then unzipped
										// over basePath. A full package is unzipped directly and
										// then followed by CampoPlugins.zip, unpacked into
										// basePath + pluginId + "-" + version.
										if (!fullPackage) {
											String fromPath = String.format(
													"%s%s%s%s%s",
													basePath,
													pluginId,
													File.separator,
													cache2.getConfigVersion(),
													File.separator);
											String toPath = String.format(
													"%s%s%s%s%s",
													basePath,
													pluginId,
													File.separator,
													webappVersion,
													File.separator);

											Logger.info("fromPath:%s ===toPath:%s",
													fromPath,
													toPath);
											File file2 = new File(fromPath);
											cache2.copyDirectory(file2,
													fromPath,
													toPath);

											cache2.unzipFile(zipPath, destPath);
										} else {
											cache2.unzipFile(zipPath, destPath);

											installPluginsZip(cache2);
											cache2.unzipFile(basePath + "CampoPlugins.zip",
													destPath + String.format("%s-%s",
															pluginId,
															webappVersion));
											Logger.info("pathName:%s,BasePath:%s",
													zipPath,
													basePath);
										}
										destPath = basePath;
										Logger.info("destPath=%s", destPath);

										// Records the new version and clears the in-progress flag
										// before cleanup, so a later updatePlugin call can start a
										// new download.
										cache2.setBundleVersion(webappVersion);
										CampoPrefs.getInstance().setZipVersion(pluginId, webappVersion);
										module.setEnabled(false);
										cache2.isZipValid(zipPath);
										cache2.cleanOldVersions(pluginId);
										UiEvent event = new UiEvent();
										event.pluginId = pluginId;
										String zip_version = CampoPrefs.getInstance().getZipVersion(pluginId);
										// When the stored zip version differs from the downloaded
										// one, both are resolved to ids. updateRequired is set if
										// the server id is at least one higher, for example ids 12
										// and 13. The event always carries pluginId.
										if(!webappVersion.equals(zip_version)){
                                            int zoom_version = CampoIdResolver.resolveId(zip_version);
                                            int server_version =CampoIdResolver.resolveId(hybirtInfo.webapp_ver);

                                            int minus = server_version - zoom_version;
                                            if(minus >= 1){
                                                event.updateRequired = true;

                                            }
											event.newVersion = webappVersion;
											CampoPrefs.getInstance().setZipVersion(pluginId, webappVersion);
										}
										eventBus.post(event, "campo_ui");
										Logger.info("download:解压成功：%s  %s",
												zipPath,
												downloadUrl);
									} else {
										Logger.info("md5校验失败");
										module.setEnabled(false);
									}
								}
							} catch (IOException e) {
								module.setEnabled(false);
								Logger.info(e.toString());
								Logger.info("download:解压zip失败：%s  %s", zipPath, downloadUrl);
							}
						}

						@Override
						public void onError(DownloadTask task, Throwable exception) {
							// Clears the in-progress flag so that a later updatePlugin call can
							// retry this module.
							module.setEnabled(false);
							Logger.info("download:downloadZipPack onError:%s",
									null == exception ? "null" : exception.getMessage());
						}
					})
					.setRetryTimes(2)
					.setThreadCount(2)
					.build());
		}
	}

	/**
	 * Downloads one snapshot module to zipPath. On an MD5 match it unzips into basePath, prunes
	 * old versions and alerts dependent modules. A hashing failure is only logged and leaves
	 * fileMd5 empty.
	 */
	private void downloadPlugin(final String pluginId,
			final String version,
			final String url,
			final String md5,
			final String zipPath) {
		final WebModule module = getPlugin(pluginId);
		final CampoResourceManager cache = module.getCacheConfig();

		downloader.addTask(new DownloadTask.Builder()
				.setUrl(url)
				.setFilePath(zipPath)
				.setCallback(new SimpleDownloadCallback() {
					@Override
					public void onProgressTotal(DownloadTask task, long len, long total) {
						Logger.info("download:downloadZipPack onProgress:%1$d/%2$d",
								len,
								total);
					}

					@Override
					public void onStart(DownloadTask task) {
						Logger.info("download:downloadZipPack onFinish: id=%d 下载完成", task.getTaskId());
						try {
							String fileMd5 = "";
							try {
								fileMd5 = FileSizeFormatter.getFileMd5(zipPath);
							} catch (Exception e) {
								Logger.printException(e);
							}
							if (!fileMd5.toLowerCase().equals(md5.toLowerCase())) {
								Logger.info("md5校验失败: "
										+ url
										+ " Should MD5: "
										+ md5.toLowerCase()
										+ "  The MD5: "
										+ (fileMd5.toLowerCase()));
								module.setEnabled(false);
							} else {
								String destPath = basePath;
								cache.unzipFile(zipPath, destPath);

								destPath = basePath;
								Logger.info("destPath=%s", destPath);

								module.setEnabled(false);
								cache.isZipValid(zipPath);
								cache.cleanOldVersions(pluginId);
								notifyDependents(pluginId);

								// Marks every entry with this id as finished, then sets the
								// snapshot's own flag only if no entry remains unfinished. For
								// example, entries A unfinished and B finished become all finished
								// once A completes. Writing the tmp file persists this for
								// applyUpdate.
								boolean finished = true;
								Iterator<SnapShotModuleData> iterator = pendingSnapshot.getList()
										.iterator();
								while (iterator.hasNext()) {
									SnapShotModuleData item = iterator.next();
									if (pluginId.equals(item.getModuleId())) {
										item.setIsFinish(true);
									}

									if (!item.isFinish()) {
										finished = false;
									}
								}

								pendingSnapshot.setIsFinish(finished);
								String tmpCampoConfig = String.format("%s%s%s", basePath, "tmp.", "campo.conf");
								CampoManager.writeConfig(tmpCampoConfig, pendingSnapshot);
								Logger.info("snapShotData=%s", pendingSnapshot.toString());

								Logger.info("download:解压成功：%s  %s", zipPath, url);
							}
						} catch (IOException e) {
							module.setEnabled(false);
							Logger.info(e.toString());
							Logger.info("download:解压zip失败：%s  %s", zipPath, url);
						}
					}

					@Override
					public void onError(DownloadTask task, Throwable exception) {
						module.setEnabled(false);
						Logger.info("download:downloadZipPack onError:%s",
								null == exception ? "null" : exception.getMessage());
					}
				})
				.setRetryTimes(2)
				.setThreadCount(2)
				.build());

	}

	/**
	 * Posts a "campo_ui" UiEvent for each registered module whose loaded config lists a non-empty
	 * dependence entry for pluginId. These events carry only pluginId, with no version
	 * information.
	 */
	private void notifyDependents(String pluginId) {
		for (WebModule item : WebModuleRegistry.getAllModules()) {
			Config4Campo config = item.getCacheConfig()
					.loadConfig();

			if (null != config && null != config.getDependence()) {
				String dependency = config.getDependence()
						.get(pluginId);
				if (!TextUtils.isEmpty(dependency)) {
					UiEvent event = new UiEvent();
					event.pluginId = item.getModuleId();
					eventBus.post(event, "campo_ui");
				}
			}
		}
	}

	/**
	 * Ignores null, otherwise reports success with the output object to the stored callback
	 * context.
	 */
	public void callbackSuccess(PluginPubdata pluginPubdata) {
		if (pluginPubdata != null) {
			pluginPubdata.callbackContext.success(pluginPubdata.outObject);
		}
	}

	/**
	 * Cancels queued downloads and clears the singleton, so the next getInstance builds a new
	 * manager and reruns init.
	 */
	public void release() {
		AccountManager.getInstance(context).close();
		downloader.cancelAll();
		instance = null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * data must be a String array or null. A null or empty array leaves ids unset.
	 */
	public void getMailSummary(Object data) {
		initService();
		if (null != apiService) {
			String[] sendData = (String[]) data;
			IdsData ids = new IdsData();
			if (null != sendData && sendData.length > 0) {
				ids.ids = sendData;
			}
			apiService.getMailSummaryMsg(ids)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.subscribe(new SuccessSubscriber() {
						@Override
						protected void onSuccess(Object data) {
							String respData = (String) data;
							handleSummary(respData);
						}

						protected void handleSummary(String respData) {
							JSONArray summaryList = null;
							if (!TextUtils.isEmpty(respData)) {
								try {
									JSONObject resp = new JSONObject(respData);
									if (null != resp) {
										// A missing "code" counts as -1. Only code 0 with a
										// "value.summaryList" array is posted, under the subtype
										// "getmailsummary_key". Any other response posts nothing.
										int code = resp.isNull("code") ? -1 : resp.getInt("code");
										JSONObject resultContent = null;
										if (0 == code) {
											if (!resp.isNull("value")) {
												resultContent = resp.getJSONObject("value");
											}
										}
										if (null != resultContent) {
											if (!resultContent.isNull("summaryList")) {
												summaryList = resultContent.getJSONArray("summaryList");

											}
										}
										if (null != summaryList) {
											CampoManager.peekInstance()
													.getEventBus()
													.post(summaryList, "getmailsummary_key");
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onError(Throwable e) {
							Logger.error(tag, e.getMessage(), new Object[0]);
						}
					});

		}

	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Context getContext() {
		return context;
	}

	public void setCurrentPlugin(FinishNotifiable currentPlugin) {
		this.currentPlugin = currentPlugin;
	}

	public FinishNotifiable getCurrentPlugin() {
		return currentPlugin;
	}

	/**
	 * Payload posted under "campo_ui". newVersion and updateRequired are filled only by
	 * updatePlugin; notifyDependents sets only pluginId.
	 */
	public static class UiEvent {
		public String pluginId = null;
		public String newVersion = null;
		public boolean updateRequired = false;

	}
}
