/*
 * Application subclass that sets up the app in two stages and branches on the current process
 * name. attachBaseContext loads the configuration, creates the patch manager and reads package
 * info. It also installs MultiDex, registers the foreground tracker and picks a crash handler;
 * only the main process checks patches. onCreate sets up push channels, version data, API info and
 * the image loader in every process. Only the main process then sets instance and starts accounts,
 * language, database, session, tracking and services, so getInstance returns null elsewhere.
 */
package com.ixrarel.mobile.android.patch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.teldalin.campo.util.CampoPrefs;
import com.ixrarel.android.uiframwork.iconfont.IconTypefaceLoader;
import com.ixrarel.feature.flag.FeatureFlags;
import com.ixrarel.feature.flag.FeatureListener;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.app2.ConversationStore;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.model.ServerUrls;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.crash.CrashHandler;
import com.ixrarel.mobile.android.patch.crash.PushCrashHandler;
import com.ixrarel.mobile.android.pub.StringResolver;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.feature.FeatureSwitch;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.AppInfoHolder;
import com.ixrarel.mobile.image.ImageLoader;
import com.ixrarel.mobile.image.RequestOptions;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.util.PushPreferences;
import com.ixrarel.rouse.umeng.PushMessageHandler;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.core.Tracker;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.data.GlobalConfig;
import control.EBEventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatchApplication
  extends Application
{
  PatchManager patchManager;
  EBEventBus eventBus = null;
  
  private CrashHandler crashHandler = null;
  private PushCrashHandler errorHandler = null;
  private ForegroundTracker activityTracker = null;
  
  AppHelper metaInfo;
  
  String deviceIdKey;
  
  public PackageInfo packageInfo;
  
  /**
   * Set only in onCreate of the main process, so it stays null in other processes and before
   * onCreate runs.
   */
  static PatchApplication instance;
  
  @Override
  protected void attachBaseContext(Context paramContext)
  {
    super.attachBaseContext(paramContext);
    // Read before setup because the branch below picks crash handling and patch checking by this
    // name.
    String processName = getCurrentProcessName();
    
    Logger.info("程序启动  == " + StringUtils.getBuildInfo(), new Object[0]);
    
    try
    {
      // Configuration must load first; any failure is rethrown as a RuntimeException, which stops
      // startup.
      MapConfig.getInstance().init(this);
      UrlConfigManager.getInstance().init(this, MapConfig.getInstance().isRelease());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException("读取Properties配置失败！", e);
    }
    if (this.patchManager == null)
    {
      this.patchManager = new PatchManager();
      this.patchManager.init(this);
    }
    // Loads packageInfo now, because getFullVersion, getVersionName and initVersionInfo in
    // onCreate read it.
    loadPackageInfo();
    
    android.support.multidex.MultiDex.install(this);
    
    Log.v("patchApplication", "PatchApplication  init  process = " + processName);
    
    this.metaInfo = new AppHelper(this);
    
    this.activityTracker = new ForegroundTracker();
    registerActivityLifecycleCallbacks(this.activityTracker);
    
    AppUtils.initStorageDirs(this);
    if (processName.endsWith("jingoalprocess"))
    {
      this.crashHandler = new CrashHandler();
      // Monkey runs, detected by the platform or by config, keep the default handler; the crash
      // handler is still created and its report flag is set.
      if ((!ActivityManager.isUserAMonkey()) && (!MapConfig.getInstance().isMonkey())) {
        Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
      }
      this.crashHandler.reportEnabled = MapConfig.getInstance().isUploadCrash();
      
      this.patchManager.checkPatch();
      
      // Makes the patch manager a foreground listener of the tracker registered above.
      this.activityTracker.addListener(this.patchManager);
    }
    else
    {
      this.errorHandler = new PushCrashHandler();
      this.errorHandler.reportEnabled = MapConfig.getInstance().isUploadCrash();
      // Non-main processes install the push crash handler without the monkey check.
      Thread.setDefaultUncaughtExceptionHandler(this.errorHandler);
    }
  }
  
  private void loadPackageInfo()
  {
    PackageManager pm = getPackageManager();
    try
    {
      // On failure packageInfo stays null, and getFullVersion then returns an empty string.
      this.packageInfo = pm.getPackageInfo(getPackageName(), 0);
    }
    catch (Exception ex)
    {
      Logger.printError(ex);
    }
  }
  
  public String getFullVersion()
  {
    if (this.packageInfo != null) {
      // Example: versionName 3.2 and versionCode 45 give 3.2.45.
      return this.packageInfo.versionName + "." + this.packageInfo.versionCode;
    }
    return "";
  }
  
  public void initSession(String paramString1, String paramString2)
  {
    // An empty first argument skips feature-flag setup entirely.
    if (TextUtils.isEmpty(paramString1)) {
      return;
    }
    // Token choice: the logged-in user's mgtToken if non-empty, else mgwToken, else the literal
    // token.
    String str1 = "token";
    ApiSession.LoginUser localLoginUser = ApiSession.getLoginUser();
    if ((localLoginUser != null) && (!TextUtils.isEmpty(localLoginUser.mgtToken.value))) {
      str1 = localLoginUser.mgtToken.value;
    }
    if (("token".equals(str1)) && (localLoginUser != null) && (!TextUtils.isEmpty(localLoginUser.mgwToken.value))) {
      str1 = localLoginUser.mgwToken.value;
    }
    // A missing or empty copy in the files directory is refreshed from the bundled asset; if the
    // copy fails, the path falls back to an asset-style path string.
    File localFile = new File(getFilesDir(), "feature-flags.properties");
    if ((!localFile.exists()) || (localFile.length() < 1L)) {
      try
      {
        FileSizeFormatter.copyStream(getAssets().open("feature-flags.properties"), localFile);
      }
      catch (Exception localException)
      {
        Logger.error(localException);
        localFile = new File("file:///android_asset" + File.separator + "feature-flags.properties");
      }
    }
    FeatureSwitch.flushEvents();
    // The server's address goes first: logEvent starts the first fetch at once.
    FeatureSwitch.setUserTag(UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getVexillaryUrl());
    FeatureSwitch.logEvent(this, paramString1, paramString2, str1, localFile.toString());
    FeatureFlags.setListener(new FeatureListener()
    {
      @Override
      public void onFeaturesUpdated()
      {
        AdDisplayManager.getInstance(AppHelper.getContext()).refreshAds();
      }
    });
  }
  
  public String getVersionName()
  {
    // Needs packageInfo loaded by attachBaseContext; getFullVersion is the variant that handles a
    // missing one.
    return this.packageInfo.versionName;
  }
  
  @SuppressLint("HardwareIds")
  public String getAppDeviceId()
  {
    // Lookup order: first the cached AppUtils.token, valid only while deviceIdKey equals jdiDir
    // plus d. Then the value stored under that path. Last, a newly derived id that is saved and
    // reread.
    String deviceId = AppUtils.token;
    if ((this.deviceIdKey == null) || (!this.deviceIdKey.equals(AppUtils.jdiDir + "d"))) {
      deviceId = null;
    }
    if (TextUtils.isEmpty(deviceId))
    {
      deviceId = FileSizeFormatter.loadValue(AppUtils.jdiDir + "d");
      if (TextUtils.isEmpty(deviceId))
      {
        // Below Android M, or with READ_PHONE_STATE granted (0 is PERMISSION_GRANTED), the
        // phone-based id is used; otherwise the ANDROID_ID secure setting is used.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0))
        {
          deviceId = StringUtils.getDeviceId(this);
        }
        else
        {
          deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        }
        // either way a device that gives no id gets the fallback (saveValue takes no null)
        if (TextUtils.isEmpty(deviceId)) {
          deviceId = StringUtils.getFallbackId();
        }
        FileSizeFormatter.saveValue(deviceId, AppUtils.jdiDir, "d");
        // Reread after saving so the cached value matches what the store returns.
        deviceId = FileSizeFormatter.loadValue(AppUtils.jdiDir + "d");
        this.deviceIdKey = (AppUtils.jdiDir + "d");
      }
      else
      {
        this.deviceIdKey = (AppUtils.jdiDir + "d");
      }
    }
    Logger.debug("DEVICE_ID", "The device id is %s", new Object[] { deviceId });
    // Cached for the next call; deviceIdKey records which path it came from.
    AppUtils.token = deviceId;
    return deviceId;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    
    PushChannelManager.setPrivatizationEnabled(this, UrlConfigManager.getInstance().getUrlConfig().getServerUrls().isPrivatization());
    boolean enableGeTui = UrlConfigManager.getInstance().getUrlConfig().getServerUrls().isEnableGeTui();
    PushChannelManager.setGetuiEnabled(this, enableGeTui);
    // Only when that flag is off and the channel type is 5 does the Umeng agent register here;
    // onSuccess stores the returned token in push preferences.
    if ((!enableGeTui) && (PushChannelManager.getChannelType(getApplicationContext()) == 5))
    {
      PushAgent mPushAgent = PushAgent.getInstance(this);
      mPushAgent.register(new IUmengRegisterCallback()
      {
        @Override
        public void onSuccess(String deviceToken)
        {
          Log.i("ixrarel_push_tag", "deviceToken:" + deviceToken);
          PushPreferences.putString(PatchApplication.this, "SPKeyIxrarelToken", deviceToken);
        }
        
        @Override
        public void onFailure(String s, String s1)
        {
          Log.i("ixrarel_push_tag", "deviceToken:" + s + "   " + s1);
        }
      });
      mPushAgent.setMessageHandler(new PushMessageHandler());
    }
    AppConfig.init(getApplicationContext());
    
    // Order matters: initVersionInfo reads packageInfo and the patch manager, both set in
    // attachBaseContext. It also sets AppUtils.emptyText, which initDependencies later passes to
    // the service.
    initVersionInfo();
    initApiClient();
    
    // Image loader with a timeout of 2000, no disk or memory cache, no fade-in and synchronous
    // loading.
    ImageLoader.getInstance().init(this).setConfig(new RequestOptions.Builder().setTimeout(2000).setDiskCache(false).setMemoryCache(false).setLogEnabled(false).setFadeIn(false).setDebug(false).setAsync(false).setResume(false).build()).setRetryCount(-1).start();
    
    // The device id doubles as the API client's user agent; the call also fills AppUtils.token for
    // this process.
    ApiClient.getInstance(this).setUserAgent(getAppDeviceId());
    String processName = getCurrentProcessName();
    boolean flag = processName.endsWith("jingoalprocess");
    // Everything below runs only in the main process; other processes stop after the shared setup
    // above.
    if (flag)
    {
      instance = this;
      
      AccountManager accountManager = AccountManager.getInstance(this);
      accountManager.init();
      
      // Language comes from the account's stored id, so AccountManager.init must run first.
      applyLanguage(accountManager.getLanguageId());
      
      // the saved logins that the session reads next are kept in the app's databases
      FlowManager.init(new FlowConfig.Builder(this).build());
      UserSession session = UserSession.getInstance();
      session.setConversationSource(new ConversationStore());
      LoginInfo loginInfo = session.getLoginInfo();
      // With a saved login, its jid is split into two parts that feed initSession; a jid that does
      // not split skips feature-flag setup.
      if (loginInfo != null)
      {
        String[] accountParts = new String[2];
        if (CommonUtils.splitAccountParts(loginInfo.jid, accountParts)) {
          initSession(accountParts[0], accountParts[1]);
        }
      }
      Logger.init(this);
      IconTypefaceLoader.setFontPath("iconfont/icon.ttf");
      // getInstance() already returns this, because instance was set at the top of this branch.
      AppContextProvider appContextProvider = new AppContextProvider(getInstance(), AppConfig.getFlavor());
      Tracker.getInstance().init(appContextProvider);
      Tracker.getInstance().resetSessionId();
      String logUrl = UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getDataCollect();
      Tracker.getInstance().sendLog(logUrl);
      
      // The netdisk poster gets its own bus, separate from the eventBus created in
      // initDependencies.
      NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
      CampoPrefs.init(this);
      initDependencies();
    }
  }
  
  private void initDependencies()
  {
    // Created here, so getEventBus returns null until the main process reaches this point.
    if (this.eventBus == null) {
      this.eventBus = EBEventBus.createEventBus(true);
    }
    final IxrarelService ixrarelService = IxrarelService.createInstance(this, JUIHandler.getInstance(), StringResolver.getInstance(this));
    
    ServerUrls serverUrls = UrlConfigManager.getInstance().getUrlConfig().getServerUrls();
    final ArrayList<String> controlUrl = serverUrls.getControl();
    ixrarelService.initServices(this.eventBus, controlUrl, AppUtils.emptyText, MapConfig.getInstance().isRelease());
    // When the app comes to the foreground the service stops reconnecting; background events do
    // nothing.
    this.activityTracker.addListener(new ForegroundTracker.ForegroundListener()
    {
      @Override
      public void onForeground(Activity activity)
      {
        ixrarelService.stopReconnect();
      }
      
      @Override
      public void onBackground(Activity activity) {}
    });
  }
  
  private void applyLanguage(int languageId)
  {
    LanguageItem languageItem;
    // NONE means no saved choice, so the language follows the device locale; otherwise the saved
    // id is looked up.
    if (languageId == LanguageManager.PresetLanguages.NONE.getId()) {
      languageItem = LanguageManager.resolveLanguage(Locale.getDefault());
    } else {
      languageItem = LanguageManager.findById(languageId);
    }
    LanguageManager.setLanguage(languageItem, true);
    
    // The language is set first, then pushed into this application's resources.
    LanguageManager.applyToResources(getResources(), languageItem);
  }
  
  /**
   * Matches this pid against the running app processes; returns null when none matches.
   */
  public String getCurrentProcessName()
  {
    int pid = android.os.Process.myPid();
    String processName = null;
    ActivityManager manager = (ActivityManager)getSystemService("activity");
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      if (process.pid == pid)
      {
        processName = process.processName;
        break;
      }
    }
    return processName;
  }
  
  public PatchManager getPatchManager()
  {
    return this.patchManager;
  }
  
  public EBEventBus getEventBus()
  {
    return this.eventBus;
  }
  
  /** The account settings of the app (language, the jid of the user logged in now). */
  public AccountManager getAccountHolder()
  {
    return AccountManager.getInstance(this);
  }

  public CrashHandler getCrashHandler()
  {
    return this.crashHandler;
  }
  
  public ForegroundTracker getActivityTracker()
  {
    return this.activityTracker;
  }
  
  private void initVersionInfo()
  {
    // mainCachePath receives the full version string, for example 3.2.45.
    AppUtils.mainCachePath = getFullVersion();
    AppUtils.packageInfo = this.packageInfo;
    AppUtils.emptyText = this.packageInfo.versionName;
    
    getPatchManager().setFetchDelayMax(UrlConfigManager.getInstance().getUrlConfig().getPatchConfig().getFetchDelayMax());
    GlobalConfig.debugEnabled = UrlConfigManager.getInstance().isHttps();
    
    Logger.logFile = MapConfig.getInstance().isLogFile();
    Logger.logConsole = MapConfig.getInstance().isLogConsole();
  }
  
  private void initApiClient()
  {
    AppInfoHolder.AppInfoBuilder builder = new AppInfoHolder.AppInfoBuilder();
    // osName is Build.VERSION.CODENAME, which is REL on release builds of the platform.
    builder
      .channelId(AppHelper.getChannel())
      .osName(Build.VERSION.CODENAME)
      .osVersion(Build.VERSION.RELEASE)
      .appVersion(AppHelper.getAppVersion())
      .appConfiguration(MapConfig.getInstance().isRelease() ? "release" : "debug")
      .deviceId(AppHelper.getAppKey())
      .deviceModel(Build.MODEL)
      .manufacturers(Build.MANUFACTURER);
    
    AppInfoHolder.setAppInfo(builder.build());
  }
  
  public static PatchApplication getInstance()
  {
    return instance;
  }
  
  public static boolean isAppInForeground()
  {
    // Without an instance (another process, or before onCreate) this reports true.
    return instance != null ? instance.isAppForeground() : true;
  }
  
  private boolean isAppForeground()
  {
    ActivityManager activityManager = (ActivityManager)getSystemService("activity");
    // Only the top task is fetched; if its top activity belongs to another package, the method
    // returns true before checking processes.
    List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
    if ((list != null) && (!list.isEmpty()))
    {
      ComponentName cpn = list.get(0).topActivity;
      if ((cpn != null) && (!cpn.getPackageName().equals(getPackageName()))) {
        return true;
      }
    }
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // Only processes named with the package plus a colon and suffix match, so the main package
      // process is skipped; the first match decides.
      if (appProcess.processName.indexOf(getPackageName() + ":") == 0) {
        // 400 is RunningAppProcessInfo.IMPORTANCE_BACKGROUND
        return appProcess.importance == 400;
      }
    }
    return false;
  }
  
  @Override
  public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Passes the trim level on to Glide's memory caches.
    com.bumptech.glide.Glide.get(this).trimMemory(level);
  }
}
