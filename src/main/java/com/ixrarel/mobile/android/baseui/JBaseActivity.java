/*
 * Serves as the common base for the app's screens. onCreate applies the chosen Chinese locale,
 * reads screen metrics, creates a presenter and registers with the patch manager; onDestroy undoes
 * the registration and tears down dialogs and cached drawables. onStop and onResume work together
 * through the shared GroupStore.needActivate flag: a return from the background or from a locked
 * screen triggers a reconnect and an activation statistic, and a return from the camera does not.
 * The upgrade flow runs from checkUpdate to a recommend or forced path, then to downloadUpdate,
 * which checks an existing APK file against the server's size and MD5 before installing or
 * downloading again. The class also holds logout and exit helpers that wipe shared session caches,
 * phone, SMS and URL launchers that mark external launches, and advert display through a lazily
 * created AdvertManager.
 */
package com.ixrarel.mobile.android.baseui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.core.AttendanceManager;
import com.teldalin.campo.CampoHost;
import com.teldalin.ecircle.data.ECircleManager;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIEnvironment;
import com.ixrarel.android.uiframwork.callback.UiCallback;
import com.ixrarel.android.uiframwork.chatface.FaceCache;
import com.ixrarel.android.uiframwork.dialog.JAlertDialog;
import com.ixrarel.android.uiframwork.dialog.JProgressDialog;
import com.ixrarel.android.uiframwork.manage.ActivityStateManager;
import com.ixrarel.android.uiframwork.manage.UiFactory;
import com.ixrarel.android.uiframwork.manage.factory.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.manage.factory.DialogFactoryProvider;
import com.ixrarel.android.uiframwork.notificationProcess.NotificationCleaner;
import com.ixrarel.android.uiframwork.screen.ScreenLockChecker;
import com.ixrarel.app.data.AppDataCenter;
import com.ixrarel.bridge.BridgeManager;
import com.ixrarel.dispatch.DispatchCenter;
import com.ixrarel.mobile.android.common.CommonUtil;
import com.ixrarel.mobile.android.common.CacheStore;
import com.ixrarel.mobile.android.common.GlobalCache;
import com.ixrarel.mobile.android.common.GroupStore;
import com.ixrarel.mobile.android.data.DataCenter;
import com.ixrarel.mobile.android.databaseman.MobileDB;
import com.ixrarel.mobile.android.eimoperat.EimState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lifecycle.AppLifecycle;
import com.ixrarel.mobile.android.logic.fileload.api.FileDownloader;
import com.ixrarel.mobile.android.mvp.presenter.BasePresenter;
import com.ixrarel.mobile.android.mvp.view.PresenterOwner;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.patch.PatchConfig;
import com.ixrarel.mobile.android.patch.PatchManager;
import com.ixrarel.mobile.android.pn.badge.BadgeHelper;
import com.ixrarel.mobile.android.pubData.LoginData;
import com.ixrarel.mobile.android.pubdata.AppConfig;
import com.ixrarel.mobile.android.pubdata.ImageRecycler;
import com.ixrarel.mobile.android.pubdata.advert.Details;
import com.ixrarel.mobile.android.pubdata.advert.item.AdvertItem;
import com.ixrarel.mobile.android.pubdata.cache.DataCache;
import com.ixrarel.mobile.android.push.receiver.PushReceiverManager;
import com.ixrarel.mobile.android.ui.advert.callback.AdvertDialogCallback;
import com.ixrarel.mobile.android.ui.advert.callback.AdvertHostCallback;
import com.ixrarel.mobile.android.ui.advert.listener.AdvertDialogListener;
import com.ixrarel.mobile.android.ui.advert.manager.AdvertManager;
import com.ixrarel.mobile.android.ui.advert.stat.AdvertAnalysis;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.activity.MoreApp;
import com.ixrarel.mobile.android.ui.mgt.manager.InviteListManager;
import com.ixrarel.mobile.android.ui.mgt.pub.ApkDownloadNotifier;
import com.ixrarel.mobile.android.ui.mgt.pub.ApkDownloader;
import com.ixrarel.mobile.android.ui.mgt.pub.MgtRefresher;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.util.device.DeviceInfo;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ixrarel.mobile.android.util.thread.HandlerProvider;
import com.ms.agent.MsSwitch;
import com.ms.event.StatEventBuilder;
import com.ui.session.LoginSession;

import env.ServerEnv;
import mgtbean.MgtCache;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * T is the presenter type; presenter is filled only when the concrete subclass also implements
 * PresenterOwner, otherwise it stays null.
 */
public abstract class JBaseActivity<T extends BasePresenter> extends JUIBaseActivity
        implements PatchConfig.Callback, AdvertDialogCallback, AdvertHostCallback
{

  //手机的屏幕宽度
  public int screenWidth = 0;
  //手机屏幕的高度
  public int screenHeight = 0;
  //tap键数目记录
  public int tapCount = 0;
  //屏幕密度
  public float screenDensity = 1.0f;

  protected int lastResult = -1;

  //弹出框类型的记录
  protected int errorState = -2;

  /**
   * Cached by the first applyLocale call and nulled in onDestroy; applyLocale changes this
   * Configuration object in place before pushing it back with updateConfiguration.
   */
  protected Resources resources = null;
  protected Configuration configuration = null;
  //标识是否具备resume的条件
  private boolean isPaused = false;
  private boolean isResumable = true;
  //log out dialog
  protected JAlertDialog logoutDialog = null;
  //login failure dialog
  protected JAlertDialog loginDialog = null;
  //loading dialog
  protected JProgressDialog loadingDialog = null;
  //loading progress
  int loadingProgress = 0;
  //版本更新对话框
  protected JAlertDialog upgradeDialog = null;
  protected JAlertDialog mustUpgradeDialog = null;
  //downloading dialog
  protected DownloadProgressDialog downloadProgressDialog = null;
  //install dialog
  protected JAlertDialog installDialog = null;
  //listview header view
  public View listHeaderView = null;
  //标识是否需要显示progress界面
  protected boolean progressSuppressed = false;
  //下载安装对话框
  protected JProgressDialog downloadDialog = null;
  /**
   * Set by downloadUpdate only once the local APK matches the server's size and MD5, just before
   * the install dialog may be offered.
   */
  protected String apkPath = null;
  //添加常驻提示框
  public JAlertDialog tipDialog = null;

  //等待对话框
  public JProgressDialog waitingDialog = null;
  //判断网络是否连接
  public boolean isOnline = true;

  /**
   * In onDestroy each cached Drawable is handed to ImageRecycler.recycle before the map is emptied
   * and dropped.
   */
  protected HashMap<String, Drawable> drawableCache = null;

  /**
   * 等待进度对话框
   */
  protected JProgressDialog progressDialog = null;
  protected JAlertDialog confirmDialog = null;

  /**
   * True between onResume and onPause.
   */
  public boolean isResumed = false;

  /**
   * Receives the empty messages 0, 2 and 1 that DelayedMessageTask posts from its worker thread.
   */
  Handler handler = new JBaseHandler(this);

  protected JAlertDialog pendingDialog = null;

  /**
   * Created lazily by getDownloadManager and reused for every APK download started from this
   * activity.
   */
  FileDownloader downloadManager;

  /**
   * Checked by DelayedMessageTask just before its last message; when true, message 1 is not sent.
   */
  boolean isStopped = false;
  /**
   * Reused by startLoadingThread once built, and nulled by clearSessionData so the next call
   * builds a fresh task.
   */
  DelayedMessageTask loadingTask = null;

  /**
   * Set by checkUpdate; when the flow comes from version management, downloadUpdate offers the
   * install dialog only if this equals "About".
   */
  public String entrance = "";

  /**
   * If set, onDestroy passes it to removeCallback and then clears it.
   */
  protected UiCallback pendingCallback = null;

  public static GlobalCache sharedInstance = null;
  public T presenter;

  /**
   * Static and taken from the application context once, so every activity instance shares the same
   * service handle.
   */
  public static Vibrator vibrator = null;

  /**
   * Static, so the latest decision made by checkUpdate or showRecommendUpdate is seen by every
   * activity; downloadUpdate shows its progress dialog only when this is false.
   */
  public static boolean forceUpdate = false;
  /**
   * Records the mode passed to the latest downloadUpdate call, MODE_FORCE (1) or MODE_RECOMMEND
   * (2).
   */
  public static int downloadMode = 0;
  public static int MODE_FORCE = 1;
  public static int MODE_RECOMMEND = 2;

  /**
   * Created on the first advert request, dismissed in onStop and dropped in onDestroy.
   */
  protected AdvertManager advertManager;

  public JBaseActivity()
  {

  }

  /**
   * Shuts down process-wide modules. It first schedules a DelayedReleaseTask 500 ms later on the
   * handler from HandlerProvider. It then stops push receivers, attendance, dispatch and QR
   * services, releases the login session, data center and bridge, and nulls the static references.
   * Each release runs before its reference is cleared, so the objects are still reachable when
   * released. MainFrame.sNeedRefresh ends up true.
   */
  static void releaseModules(JBaseActivity activity)
  {
    HandlerProvider.getHandler(false).postDelayed(new DelayedReleaseTask(activity), 500L);
    activity.getActivity();
    PushReceiverManager.stop();
    if (LoginSession.activeSession != null)
    {
      LoginSession.activeSession.release();
    }
    if (AppDataCenter.instance != null)
    {
      AppDataCenter.instance.release();
    }
    if (BridgeManager.getInstance() != null)
    {
      BridgeManager.getInstance().release();
    }
    AttendanceManager.stop(activity);
    if (ECircleManager.instance != null)
    {
      ECircleManager.instance.destroy();
    }
    ECircleManager.instance = null;
    if (QRCodeService.getInstance() != null)
    {
      QRCodeService.getInstance().stop();
    }
    DispatchCenter.getInstance().stop();
    LoginSession.activeSession = null;
    AppDataCenter.instance = null;
    MainFrame.sNeedRefresh = true;
  }

  /**
   * Stores today's date, formatted yyyy:MM:dd, as "logintime" in the private "verupdate"
   * preferences, plus the current server version as "tipVersion" when one is known. checkUpdate
   * later reads both keys to decide whether to recommend an upgrade. As a side effect it fills the
   * activity's versionPrefs, dateFormat and today fields.
   */
  static void saveLoginTime(JBaseActivity activity)
  {
    activity.versionPrefs = activity.getSharedPreferences("verupdate", Context.MODE_PRIVATE);
    activity.dateFormat = new SimpleDateFormat("yyyy:MM:dd");
    activity.today = activity.dateFormat.format(new Date());
    activity.versionPrefs.edit().putString("logintime", activity.today).apply();
    if (GroupStore.versionInfo != null && GroupStore.versionInfo.version != null)
    {
      activity.versionPrefs.edit().putString("tipVersion", GroupStore.versionInfo.version).apply();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PatchApplication pa = PatchApplication.getInstance();
    if (pa != null)
    {
      new StringBuilder("activity = ").append(this.getLocalClassName()).append("  进程=")
              .append(pa.getProcessName());
    }

    // The locale is applied before the header below is inflated, so the tip string fetched with
    // getString comes from the chosen language.
    applyLocale();

    // The dialog factory and environment are static and filled once by whichever activity is
    // created first; every init*Dialog method and downloadUpdate rely on dialogFactory being set
    // here.
    if (UiFactory.dialogFactory == null)
    {
      UiFactory.dialogFactory = DialogFactoryProvider.create(DefaultDialogFactory.class);
    }

    if (UiFactory.environment == null)
    {
      UiFactory.environment = JUIEnvironment.getInstance();
    }

    if (vibrator == null)
    {
      vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    LayoutInflater layoutInflater = this.getLayoutInflater();

    // Each new instance starts with a null header, so every activity inflates its own header and
    // sets it up as a loading row: progress bar shown, arrow and last-updated text hidden, tip
    // text shown.
    if (listHeaderView == null)
    {

      listHeaderView = layoutInflater.inflate(R.layout.listview_head, null);
      //添加进度条
      listHeaderView.findViewById(R.id.head_progressBar).setVisibility(View.VISIBLE);
      //去掉箭头标识
      listHeaderView.findViewById(R.id.head_arrowImageView).setVisibility(View.GONE);
      listHeaderView.findViewById(R.id.head_lastUpdatedTextView).setVisibility(View.GONE);

      //显示提示内容
      TextView tipsTextView = (TextView) listHeaderView.findViewById(R.id.head_tipsTextView);
      if (tipsTextView != null)
      {
        tipsTextView.setVisibility(View.VISIBLE);
        tipsTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00059));
      }
    }

    // getScreenInfo returns width, height and density in that order; width and height are
    // truncated to int.
    float[] screenInfo = DeviceInfo.getInstance(this.getApplicationContext()).getScreenInfo();
    screenWidth = (int) screenInfo[0];
    screenHeight = (int) screenInfo[1];
    screenDensity = screenInfo[2];

    GroupStore.cameraLaunched = false;

    // The cast to T is unchecked at runtime because of generic erasure, so createPresenter must
    // return the subclass's own presenter type.
    if (this instanceof PresenterOwner)
    {
      presenter = (T) ((PresenterOwner) this).createPresenter();
    }

    // Undone by PatchManager.unregister in onDestroy.
    PatchManager.register(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // presenter is null for subclasses that don't implement PresenterOwner, so start() is skipped
    // for them.
    if (presenter != null)
    {
      this.presenter.start();
    }
  }

  /**
   * AppConfig.languageType 0 means automatic. The device locale is mapped once, to 2
   * (Locale.TAIWAN) for Hong Kong or Taiwan and to 1 (Locale.SIMPLIFIED_CHINESE) for any other
   * locale, and that value is stored so later calls take the explicit branch. For example, a
   * device on en_US gets 1 and Simplified Chinese, and one on zh_HK gets 2 and Taiwan. Values
   * other than 0, 1 or 2 leave the locale alone but still push the configuration.
   */
  public final void applyLocale()
  {
    // Resources and Configuration are fetched lazily; after onDestroy nulls them, a later call
    // fetches them again.
    if (this.resources == null)
    {
      this.resources = this.getResources();
      this.configuration = this.resources.getConfiguration();
    }

    if (AppConfig.languageType == 0)
    {
      //默认为简体,按地域进行切换
      Locale local = Locale.getDefault();

      /*			
       * zh_CN 中文（中国）
			zh_TW 中文 (台湾)
			zh_HK 中文 (香港)
			en_SG 英语 (新加坡)

			en_CA 英语 (加拿大)
			en_IE 英语 (爱尔兰)
			en_IN 英语 (印度)
			en_MT 英语 (马耳他)

			en_PH 英语 (菲律宾)
			en_US 英语 (美国)
			en_ZA 英语 (南非)
			fr_CA 法语 (加拿大)

			fr_CH 法语 (瑞士)
			ar_EG 阿拉伯语 (埃及)
			ar_JO 阿拉伯语 (约旦)
			...                                 */
      String countryCode = local.getCountry();
      // Any locale whose country is HK, whatever its language, is treated as Traditional.
      if (countryCode.equals("HK"))
      {
        //令其使用繁体
        AppConfig.languageType = 2;
        configuration.locale = Locale.TAIWAN;
      }
      else if (local.equals(Locale.TAIWAN))
      {
        //台湾
        AppConfig.languageType = 2;
        configuration.locale = Locale.TAIWAN;
      }
      else
      {
        //除台湾和香港，其他地区的华人统统算做显示简体的中文
        AppConfig.languageType = 1;
        configuration.locale = Locale.SIMPLIFIED_CHINESE;
      }
      // updateConfiguration with null metrics applies the new locale to these Resources, so later
      // getString calls use it.
      resources.updateConfiguration(configuration, null);
    }
    else
    {
      switch (AppConfig.languageType)
      {
        case 1:
          configuration.locale = Locale.SIMPLIFIED_CHINESE;
          break;
        case 2:
          configuration.locale = Locale.TAIWAN;
          break;
        default:
          break;
      }
      resources.updateConfiguration(configuration, null);
    }
  }

  @Override
  protected void onStop()
  {

    super.onStop();

    if (advertManager != null)
    {
      advertManager.dismiss();
    }

    // The loop finds the app process by its fixed name and checks whether its importance is 100,
    // RunningAppProcessInfo.IMPORTANCE_FOREGROUND. flag stays false if the process is missing from
    // the list or is not in the foreground, and the code then treats the app as having gone to the
    // background.
    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
    boolean flag = false;
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList)
    {
      if (appProcess.processName.equals("com.ixrarel.mobile.android.ixrarel:jingoalprocess")) //name是进程名。
      {
        if (appProcess.importance == 100) //应用在前台
        {
          flag = true;
        }
        break;
      }
    }

    // On going to the background, needActivate is raised so the next onResume reconnects. A
    // "deactivated" statistic is recorded when the logged-in user's uid can be derived, and the
    // bridge is told it is in the background, but only when DataCenter has an instance.
    if (flag == false)
    {
      GroupStore.needActivate = true;
      if (DataCenter.getInstance() != null)
      {
        if (DataCenter.getInstance().getLoginUser() != null
                && CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID) != null)
        {
          MsSwitch.onEvent(
                  (byte) 3, 
                  new StatEventBuilder()
                          .put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                          .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                          .put("record_status", "deactivated").put("record_stamp", MsSwitch.currentStamp()));
        }
        if (BridgeManager.getInstance() != null)
        {
          BridgeManager.getInstance().onBackground();
        }
      }
    }

  }

  @Override
  protected void onResume()
  {
    super.onResume();
    isResumed = true;
    //首先先把该拍照标识处理了
    if (isCaremaing)
    {
      // The camera flag is handled first: returning from taking a photo clears needActivate, so it
      // does not count as an activation.
      isCaremaing = false;
      GroupStore.needActivate = false;
      DebugLog.d("拍照不算激活");
    }

    // If nothing else asked for activation, a lock state of 1 from ScreenLockChecker still forces
    // one.
    if (GroupStore.needActivate == false)
    {
      //判断锁屏
      if (ScreenLockChecker.getInstance(getApplicationContext()).getLockState() == 1)
      {
        GroupStore.needActivate = true;
        DebugLog.d("锁屏激活");
      }
    }

    if (GroupStore.needActivate)
    {
      // The flag is cleared up front, so a second resume without another stop or screen lock does
      // not reconnect again.
      GroupStore.needActivate = false;
      if (GroupStore.appController != null)
      {
        // Activation needs an app controller and is skipped when loginType is 2 or connectState is
        // 4 or 5. Otherwise lastActiveTime is reset to 0, the controller reconnects, an
        // "activated" statistic is recorded and MgtRefresher refreshes.
        if ((LoginData.loginType == 2) || (GroupStore.connectState == 5) || (GroupStore.connectState == 4))
        {
        }
        else
        {
          AppConfig.lastActiveTime = 0;
          //进行激活处理，通过重连来进行激活
          GroupStore.appController.reconnect();
          //记录激活统计
          if (DataCenter.getInstance() != null && DataCenter.getInstance().getLoginUser() != null
                  && CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID) != null)
          {
            MsSwitch.onEvent(
                    (byte) 3,
                    new StatEventBuilder().put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                            .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                            .put("record_status", "activated").put("record_stamp", MsSwitch.currentStamp()));
          }

          MgtRefresher.refresh();
        }
      }
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // isResumed stays false from here until the next onResume.
    isResumed = false;
  }

  @Override
  public final void refreshPatchInterval()
  {
    // Copies the server's config_interval into the patch host's config, but only when both
    // serverConfig and its other section exist; otherwise the current interval is kept.
    if (AppConfig.serverConfig != null && AppConfig.serverConfig.other != null)
    {
      PatchManager.getHost().getConfig()
          .setInterval(AppConfig.serverConfig.other.config_interval);
    }
  }

  @Override
  public final void onPageReady(Activity activity)
  {
    // The activity argument is not used; the top-activity record is refreshed from the activity
    // data instead.
    getPActivityData().updateTopActivity();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    PatchManager.unregister(this);

    if (pendingCallback != null)
    {
      this.removeCallback(pendingCallback);
      pendingCallback = null;
    }

    pendingCallback = null;
    resources = null;
    configuration = null;
    
    // The alert and download-progress dialogs are cancelled before their references are dropped;
    // the loading, waiting and download dialogs further down are only dereferenced.
    if (logoutDialog != null)
    {
      logoutDialog.cancel();
      logoutDialog = null;
    }
    
    if (loginDialog != null)
    {
      loginDialog.cancel();
      loginDialog = null;
    }
    
    if (upgradeDialog != null)
    {
      upgradeDialog.cancel();
      upgradeDialog = null;
    }

    if (mustUpgradeDialog != null)
    {
      mustUpgradeDialog.cancel();
      mustUpgradeDialog = null;
    }

    if (downloadProgressDialog != null)
    {
      downloadProgressDialog.cancel();
      downloadProgressDialog = null;
    }

    if (installDialog != null)
    {
      installDialog.cancel();
      installDialog = null;
    }

    if (tipDialog != null)
    {
      tipDialog.cancel();
      tipDialog = null;
    }

    loadingDialog = null;
    listHeaderView = null;
    downloadDialog = null;

    waitingDialog = null;

    // Each Drawable is passed to ImageRecycler.recycle with a null first argument. Clearing the
    // key set also removes the map's entries, because a HashMap key set is a view of the map.
    if (drawableCache != null)
    {
      Set<String> set = drawableCache.keySet();
      for (String key : set)
      {
        //图片逐个删除
        ImageRecycler.recycle(null, drawableCache.get(key));
      }
      set.clear();

      drawableCache.clear();
      drawableCache = null;
    }

    if (advertManager != null)
    {
      advertManager = null;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig){
  	// Width and height are read again, for example after rotation, while density keeps its
  	// onCreate value. applyLocale runs again to reimpose the app's language on the new
  	// configuration, and then subclasses react through handlerConfigureChange.
  	super.onConfigurationChanged(newConfig);
  	
    float[] screenInfo = DeviceInfo.getInstance(this.getApplicationContext()).getScreenInfo();
    screenWidth = (int) screenInfo[0];
    screenHeight = (int) screenInfo[1];
    
    applyLocale();
    
    handlerConfigureChange(newConfig);
  }

  protected final void initLoadingDialog()
  {
    // Like the other init*Dialog methods, this creates the dialog once through
    // UiFactory.dialogFactory, which onCreate sets, and later calls reuse it.
    if (loadingDialog == null)
    {
      loadingDialog = UiFactory.dialogFactory.createLoadingDialog(this, 0);
    }
  }

  public final void initWaitingDialog()
  {
    if (waitingDialog == null)
    {
      waitingDialog = UiFactory.dialogFactory.createProgressDialog(this, 0);
    }
  }

  protected final void initLoginDialog()
  {
    // Only creation is guarded; the hidden cancel button, non-cancelable state and OK text are
    // applied again on every call. showDialogMessage needs this to have run first.
    if (loginDialog == null)
    {
      loginDialog = UiFactory.dialogFactory.createAlertDialog(this, R.string.IDS_LOGIN_00001, 0);
      loginDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
    loginDialog.setCancelButtonVisible(false);
    loginDialog.setCancelable(false);
    loginDialog.setOkText(R.string.ok);
  }

  protected final void initLogoutDialog()
  {
    if (logoutDialog == null)
    {
      // One LogoutDialogListener handles both OK and cancel, a key listener is attached, and
      // touches outside the dialog don't close it.
      logoutDialog =
              UiFactory.dialogFactory.createAlertDialog(this, R.string.IDS_OTHER_00068_title, R.string.IDS_OTHER_00068);

      LogoutDialogListener logoutListener = new LogoutDialogListener(this);
      logoutDialog.setOnKeyListener(new LogoutKeyListener(this));

      logoutDialog.setCanceledOnTouchOutside(false);
      logoutDialog.setOkListener(logoutListener);
      logoutDialog.setCancelListener(logoutListener);

    }
  }

  protected final void initInstallDialog()
  {
    if (installDialog == null)
    {
      // One InstallDialogListener answers both buttons; showInstallDialog replaces the title and
      // message set here.
      installDialog =
              UiFactory.dialogFactory.createAlertDialog(this, R.string.IDS_OTHER_00115, R.string.IDS_OTHER_00119);

      InstallDialogListener confirmListener = new InstallDialogListener(this);
      installDialog.setOkListener(confirmListener);
      installDialog.setCancelListener(confirmListener);
    }
  }

  protected final void initUpgradeDialog()
  {
    if (upgradeDialog == null)
    {
      // Created with no title or message (0, 0), which showUpgradeDialog fills from
      // GroupStore.versionInfo; a dismiss listener is attached as well.
      upgradeDialog = UiFactory.dialogFactory.createAlertDialog(this, 0, 0);

      UpgradeDialogListener confirmListener = new UpgradeDialogListener(this);
      upgradeDialog.setCanceledOnTouchOutside(false);
      upgradeDialog.setOkListener(confirmListener);
      upgradeDialog.setCancelListener(confirmListener);
      upgradeDialog.setOnDismissListener(new UpgradeDismissListener(this));
    }
  }

  protected final void initMustUpgradeDialog()
  {
    // Has only an OK button, relabelled by looking up dialog_button_ok among the dialog's views; a
    // key listener is installed and touches outside are ignored.
    if (mustUpgradeDialog == null)
    {
      mustUpgradeDialog = UiFactory.dialogFactory.createAlertDialog(this, 0, 0);

      mustUpgradeDialog.setCancelButtonVisible(false);

      //修改警告框的文字
      Button warnButton = (Button) mustUpgradeDialog.findViewById(R.id.dialog_button_ok);
      warnButton.setText(R.string.IDS_BASE_DIALOG_00001);
      MustUpgradeDialogListener confirmListener = new MustUpgradeDialogListener(this);
      mustUpgradeDialog.setCanceledOnTouchOutside(false);
      mustUpgradeDialog.setOkListener(confirmListener);
      MustUpgradeKeyListener listener = new MustUpgradeKeyListener(this);
      mustUpgradeDialog.setOnKeyListener(listener);
    }
  }

  /**
   * Needs GroupStore.versionInfo and GroupStore.appController to be set. External storage must be
   * mounted with at least 10485760 bytes (10 × 1024 × 1024) free; otherwise a toast is shown and
   * nothing is downloaded.
   */
  public final void downloadUpdate(int mode)
  {
    downloadMode = mode;

    // 检查SD卡是否正常挂载，未挂载提示挂载SD卡再进行下载
    boolean mExternalStorageAvailable =
            Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    if (mExternalStorageAvailable)
    {

      // 检查SD卡储存空间，< 10M，提示清理空间再尝试下载
      if (CommonUtil.getSdcardFreeSize() < 10485760L)
      {
        showToastRes(R.string.IDS_OTHER_00142);
      }
      else
      {

        // 检查文件夹是否存在，不存在新建
        String updatePath = AppConfig.updatePath;
        File filePath = new File(updatePath);
        if (!filePath.exists())
        {
          filePath.mkdirs();
        }
        File file = new File(updatePath + "/Ixrarel-Android.apk");

        // In forced mode no progress dialog is shown here.
        if (!forceUpdate)
        {
          if (downloadDialog == null)
          {
            downloadDialog = UiFactory.dialogFactory.createProgressDialog(this, 0);
          }
          if (downloadDialog != null)
          {
            downloadDialog.setMessageText(getResources()
                    .getString(R.string.IDS_OTHER_00127)
                    + GroupStore.formatVersion(GroupStore.versionInfo.version)
                    + getResources().getString(R.string.IDS_OTHER_00143));
          }
          UiFactory.dialogFactory
                  .showDialog(downloadDialog, true);
        }

        long downloadSize = file.length();
        // An existing file is checked only when the server gave a size and the file is not empty.
        // Example: fileSize 5000, file length 5000 and a matching MD5 (case ignored) count as
        // complete, so the progress dialog closes, apkPath is set and the install dialog may be
        // shown. A length of 4000 deletes the file, zeroes both sizes and starts the download
        // over.
        if (GroupStore.versionInfo.fileSize != 0 && downloadSize > 0 && file.exists())
        {        
          String filePathString = file.getPath();
          String fileAbPath = file.getAbsolutePath();
          String MD5 = FileHashUtil.getFileMd5(fileAbPath);// 对已经下载的apk文件计算MD5值
          DebugLog.d("JBaseActivity", "path---" + filePathString);
          DebugLog.d("JBaseActivity", "abspath---" + fileAbPath);
          DebugLog.d("JBaseActivity", "fileMD5---" + MD5);
          // 是否完整下载判定，后台下发大小、MD5一致才算完整下载
          if (downloadSize == GroupStore.versionInfo.fileSize
                  && GroupStore.versionInfo.md5.equalsIgnoreCase(MD5))
          {
            // apk已经在本地完整下载，重新弹出提示准备安装
            UiFactory.dialogFactory.dismissDialog(downloadDialog);
            apkPath = file.getPath();

            // Coming from version management, the install dialog is shown only when the entrance
            // is "About"; from any other path it is always shown.
            if (!GroupStore.fromVersionManage || this.entrance.equals("About"))
            {
              showInstallDialog();
            }
          }
          else
          {
            file.delete();
            // 如果不相等或者后台下发保存不正确等，则认为下载需要重新计算
            GroupStore.versionInfo.fileSize = 0;
            GroupStore.versionInfo.downloadedSize = 0;
            // apk本地没有完整保存，进行下载
            GroupStore.appController.downloadApk(GroupStore.versionInfo, file,
                    getDownloadManager());
          }
        }
        else if (downloadSize == GroupStore.versionInfo.downloadedSize)
        {
          // Reached when the server size is 0 or the file is empty or missing. If the file length
          // equals the recorded downloadedSize (both 0 for a fresh start, or both 3000 after a
          // break), the download continues with the file as it is. Otherwise, for example 3500
          // against 3000, the file is deleted and the download restarts from zero.
          GroupStore.appController.downloadApk(GroupStore.versionInfo, file,
                  getDownloadManager());
        }
        else
        {
          // 如果不相等或者后台下发保存不正确等，则认为下载需要重新计算
          file.delete();
          GroupStore.versionInfo.fileSize = 0;
          GroupStore.versionInfo.downloadedSize = 0;
          GroupStore.appController.downloadApk(GroupStore.versionInfo, file,
                  getDownloadManager());
        }
      }
    }
    else
    {
      showToastRes(R.string.IDS_OTHER_00126);
    }
  }

  /**
   * ApkDownloadNotifier.instance is static and built from the versionInfo current at its first
   * use, so all activities share one notifier; the downloader itself belongs to this activity and
   * is cached.
   */
  private FileDownloader getDownloadManager()
  {
    if (downloadManager == null)
    {
      Context context = getApplicationContext();
      if (ApkDownloadNotifier.instance == null)
      {
        ApkDownloadNotifier.instance =
                new ApkDownloadNotifier(getApplicationContext(), GroupStore.versionInfo);
      }
      downloadManager =
              new ApkDownloader(context,
                      ApkDownloadNotifier.instance,
                      MobileDB.getInstance(getApplicationContext()));
    }

    return downloadManager;
  }

  // clear session data
  protected final void clearSessionData()
  {
    // Resets the shared login state. Counters go to 0 and flags to false, and the contact, group,
    // department, member, session, app, message, true-name and image caches are emptied.
    // Notifications and invite lists are cleared and the EIM manager is released. The face cache
    // is cleared only when loginStatus is 2. exitApp and closeSession both call this before
    // finishing activities.
    if (GroupStore.loginStatus == 2)
    {
      FaceCache.getCache().clear();
    }
    AppConfig.mailCount = 0;
    AppConfig.scheduleCount = 0;
    GroupStore.isLoggedIn = false;

    GroupStore.unreadCount = 0;
    GroupStore.noticeCount = 0;
    GroupStore.taskCount = 0;

    GroupStore.activityStack.clear();
    GroupStore.appStarted = false;
    GroupStore.appShown = false;
    GroupStore.pushEnabled = false;
    GroupStore.newsLoaded = false;

    NotificationCleaner.getInstance(this.getApplicationContext()).clearAll();

    AppConfig.reloadApps = true;

    if (null != GroupStore.contactCache)
    {
      GroupStore.contactCache.clear();
    }
    if (null != GroupStore.groupCache)
    {
      GroupStore.groupCache.clear();
    }
    if (null != GroupStore.deptCache)
    {
      GroupStore.deptCache.clear();
    }

    if (null != GroupStore.memberCache)
    {
      GroupStore.memberCache.clear();
    }

    if (null != GroupStore.sessionCache)
    {
      GroupStore.sessionCache.clear();
    }

    if (null != GroupStore.appCache)
    {
      GroupStore.appCache.clear();
    }

    UiFactory.dialogFactory.dismissDialog(logoutDialog);

    if (GroupStore.messageCache != null)
    {
      GroupStore.messageCache.clear();
    }

    // JUIHandler windows are cleared only when a UI handler is registered in GroupStore.
    if (null != GroupStore.uiHandler)
    {
      //清除ui窗口
      JUIHandler.clearAll();
    }

    if (LoginSession.uiSession != null)
    {
      LoginSession.uiSession.getController().reset();
    }

    // Dropping loadingTask makes the next startLoadingThread build a new task with its own
    // longWait value.
    if (loadingTask != null)
    {
      loadingTask = null;
    }

    GroupStore.loginUser = null;
    MoreApp.isLoaded = false;
    GroupStore.edmCount = 0;

    GroupStore.edmLoaded = false;

    if (CacheStore.imageCache != null)
    {
      CacheStore.imageCache.evictAll();
    }
    GroupStore.trueNameCache.clear();

    // MgtCache.items is nulled after clearing, so code that reads it afterwards must handle null.
    MgtCache.current = null;
    if (MgtCache.items != null)
    {
      MgtCache.items.clear();
      MgtCache.items = null;
    }
    FeedbackActivity.pendingContent = null;

    //eim状态的清理
    if (EimState.eimManager != null)
    {
      EimState.eimManager.release();
    }
    EimState.activeTp = null;

    InviteListManager.getInstance(this.getApplicationContext()).clear();
    DataCache.clear();
  }

  // 退出kim，清除session并且close session
  protected final void exitApp()
  {

    // Caches are cleared and every activity finished before the host exits and the service stops.
    // The closing statistic is recorded and sent with MsSwitch.flush before killProcess, because
    // nothing runs after the process is killed.
    clearSessionData();
    // 清除页面
    getPActivityData();
    ActivityStateManager.finishAllActivities();
    //退出
    CampoHost.getInstance().exit();

    this.stopService(new Intent(JBaseActivity.this, IxrarelMobileService.class));
    this.stopService(new Intent(JBaseActivity.this, IxrarelMobileService.class));
    // Once this is null, the next onCreate in the same process sets the environment again.
    UiFactory.environment = null;
    this.getActivity().finish();
    //记录统计 
    MsSwitch.onEvent(
            (byte) 3, 
            new StatEventBuilder()
                    .put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                    .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                    .put("record_status", "closing").put("record_stamp", MsSwitch.currentStamp()));

    //取消Badge
    BadgeHelper.clearBadge();
    //清理通知
    BadgeHelper.clearNotification(getApplicationContext());

    //发送数据统计 
    MsSwitch.flush();

    //结束进程
    AppLifecycle.getInstance().stop();
    // AppLifecycle is stopped just before the process kills its own pid.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  // close session
  protected final void closeSession()
  {

    // The closing statistic is recorded before clearSessionData, and uid and cid are read from
    // DataCenter's login user, so one must exist. Unlike exitApp, the host, the service and the
    // process keep running; only the session data and the open activities go.
    MsSwitch.onEvent(
            (byte) 3, 
            new StatEventBuilder()
                    .put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                    .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                    .put("record_status", "closing").put("record_stamp", MsSwitch.currentStamp()));

    clearSessionData();
    // 清除页面
    getPActivityData();
    ActivityStateManager.finishAllActivities();

  }

  /**
   * A new thread starts on every call, but the task is reused: once loadingTask exists, a later
   * longWait argument is ignored until clearSessionData drops it. For example, a first call with
   * true waits 500 + 1500 ms before message 1, and a later call with false still waits 2000 ms.
   */
  public final void startLoadingThread(boolean longWait)
  {
    if (loadingTask == null)
    {
      loadingTask = new DelayedMessageTask(longWait);
    }

    // 开始线程提示进度框
    loadingProgress = 0;
    Thread thread = new Thread(loadingTask);
    thread.start();
  }

  public final void showToastRes(int resID)
  {
    // After the activity is destroyed the toast is skipped; the toast itself uses the application
    // context.
    if (isDestroy)
    {
      return;
    }

    Toast.makeText(getApplicationContext(), resID, Toast.LENGTH_SHORT).show();
  }

  public final void showToast(String res)
  {
    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
  }

  /**
   * 直接拨打电话
   */
  public final void callPhone(String numStr)
  {

    // A null or empty number does nothing. ACTION_CALL places the call directly, and on success
    // the launch is marked external in ActivityStateManager. Any exception from startActivity,
    // such as no dialer app or a missing permission, shows the no_calling toast and clears that
    // mark.
    if (numStr == null || numStr.equals(""))
    {
      return;
    }

    try
    {
      Uri uri = Uri.parse("tel:" + numStr);
      Intent intent = new Intent(Intent.ACTION_CALL, uri);
      startActivity(intent);
      getPActivityData();
      ActivityStateManager.markExternalLaunch();
    }
    catch (Exception e)
    {

      showToastRes(R.string.no_calling);
      getPActivityData();
      ActivityStateManager.clearExternalLaunch();
    }
  }

  /**
   * 跳转到拨号页面
   */
  public final void dialPhone(String numStr)
  {

    // Works like callPhone, but ACTION_DIAL only opens the dialer with the number filled in.
    if (numStr == null || numStr.equals(""))
    {
      return;
    }

    try
    {
      Uri uri = Uri.parse("tel:" + numStr);
      Intent intent = new Intent(Intent.ACTION_DIAL, uri);
      startActivity(intent);
      getPActivityData();
      ActivityStateManager.markExternalLaunch();
    }
    catch (Exception e)
    {

      showToastRes(R.string.no_calling);
      getPActivityData();
      ActivityStateManager.clearExternalLaunch();
    }
  }

  public final void openUrl(String url)
  {
    try
    {
      if (url != null && !"".equals(url)
              && !url.startsWith("http")
              && !url.startsWith("https") && !url.startsWith("ftp"))
      {
        url = "http://" + url;
      }
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
      getPActivityData();
      ActivityStateManager.markExternalLaunch();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      getPActivityData();
      ActivityStateManager.clearExternalLaunch();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {

    return super.onTouchEvent(event);
  }

  /**
   * Empty hook for subclasses that want activity results.
   */
  @Override
  public void handlerActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  /**
   * Empty hook, called at the end of onConfigurationChanged after the screen size and locale are
   * refreshed.
   */
  @Override
  public void handlerConfigureChange(Configuration newConfig)
  {
  }

  /**
   * tipDialog must be assigned before this runs. The message depends on isOnline, and nothing
   * happens while the dialog is already showing.
   */
  public void showVersionTip()
  {

    if (!tipDialog.isShowing())
    {
      if (isOnline)
      {
        tipDialog.setMessageRes(R.string.IDS_MESSAGE_00063);
      }
      else
      {
        tipDialog.setMessageRes(R.string.IDS_MESSAGE_00067);
      }
      tipDialog.show();
    }
  }

  /**
   * 登录界面弹出框。
   *
   * @param msg
   */
  public final void showDialogMessage(String msg)
  {
    // Needs initLoginDialog first. The message width is measured with a default Paint: 250 px is
    // over 200 and is left-aligned, while 150 px is centred. A null message, or a dialog already
    // showing, leaves it unchanged.
    if (msg == null)
    {
      return;
    }

    if (!loginDialog.isShowing())
    {
      Paint paint = new Paint();
      float textWidth = paint.measureText(msg);
      if (textWidth > 200) //宽度大于200时居左
      {
        loginDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      }
      else
      //不大于200时居中
      {
        loginDialog.setMessageGravity(Gravity.CENTER);
      }
      loginDialog.setMessageText(msg);
      loginDialog.show();
    }
  }

  /**
   * Reads the "logintime" and "tipVersion" values saved by saveLoginTime ("0" when absent) and
   * sets today, which checkUpdateNeeded needs. With no pending update, or unless both
   * ServerEnv.upgradeMode and AppConfig.forceUpgrade are 1, it goes on to the recommend check;
   * otherwise it sets forceUpdate and tries a forced download.
   */
  public final void checkUpdate(String entrance)
  {
    this.entrance = entrance;

    versionPrefs = getSharedPreferences("verupdate",
            android.content.Context.MODE_PRIVATE);
    dateFormat =
            new SimpleDateFormat("yyyy:MM:dd");
    today = dateFormat.format(new java.util.Date());
    String lastLoginTime = versionPrefs.getString("logintime", "0");
    String tipVersion = versionPrefs.getString("tipVersion", "0");

    //判断是否有版本更新
    if (GroupStore.versionInfo == null || !GroupStore.versionInfo.hasUpdate)
    {
      checkUpdateNeeded(lastLoginTime, tipVersion);
    }
    else
    {
      if (ServerEnv.upgradeMode == 1 && AppConfig.forceUpgrade == 1)
      {
        forceUpdate = true;
        // The forced download is skipped when there is no app controller, or when the controller
        // auto-installs with download state 1; notified is reset so the update can be announced
        // again.
        if (GroupStore.appController != null && !(GroupStore.appController.isAutoInstall()
                && GroupStore.appController.getDownloadState() == 1))
        {
          UiFactory.dialogFactory.dismissDialog(upgradeDialog);
          GroupStore.appController.setForceDownload(true);
          downloadUpdate(MODE_FORCE);
          //重置发现，使其下次可重新提示
          GroupStore.versionInfo.notified = false;
        }
      }
      else
      {
        checkUpdateNeeded(lastLoginTime, tipVersion);
      }
    }
  }

  /**
   * Shared by saveLoginTime, checkUpdate and checkUpdateNeeded; checkUpdate must set today before
   * checkUpdateNeeded reads it.
   */
  SharedPreferences versionPrefs;
  SimpleDateFormat dateFormat;
  String today;

  /**
   * A stored login time of "0" means none was saved, so the upgrade is recommended at once.
   * Otherwise a server version that differs from tipVersion triggers it, and the same version
   * triggers it once AppConfig.daysBetween reaches tipDays: with tipDays 7, a gap of 6 days shows
   * nothing and 7 shows the dialog. A ParseException from the dates is printed and nothing is
   * shown.
   */
  private void checkUpdateNeeded(String lastLoginTime, String tipVersion)
  {

    //是否提示新版本更新
    if (!lastLoginTime.equals("0"))
    {
      try
      {
        if (GroupStore.versionInfo != null)
        {
          if (!tipVersion.equals(GroupStore.versionInfo.version))
          {
            //版本号已经更新 
            DebugLog.d("JBaseActivity", "tipVersion-----" + tipVersion
                    + "-----升级-----");
            showRecommendUpdate();
          }
          else
          {
            int days = AppConfig.daysBetween(lastLoginTime, today);
            DebugLog.d("JBaseActivity", "days-----" + days + "----------");
            if (days >= GroupStore.versionInfo.tipDays)
            {
              showRecommendUpdate();
            }
          }
        }
      }
      catch (ParseException e1)
      {
        e1.printStackTrace();
      }
    }
    else
    {
      DebugLog.d("JBaseActivity", "logintime-----" + lastLoginTime
              + "-----升级-----");
      showRecommendUpdate();
    }
  }

  /**
   * Clears forceUpdate so that a later downloadUpdate shows its progress dialog.
   */
  private void showRecommendUpdate()
  {
    forceUpdate = false;
    showUpgradeDialog();
  }

  /**
   * Returns quietly unless initUpgradeDialog has run. The title is the prefix string, then "V",
   * then the formatted version. The open statistic is recorded under recommend_dialog and reads
   * the login user from DataCenter, so one must be present.
   */
  public final void showUpgradeDialog()
  {
    if (upgradeDialog == null || upgradeDialog.isShowing())
    {
      return;
    }

    if (GroupStore.versionInfo != null)
    {
      upgradeDialog.setTitleText((CharSequence) (getResources().getString(
              R.string.IDS_OTHER_00125) + "V"
              + GroupStore.formatVersion(GroupStore.versionInfo.version)));
      upgradeDialog.setCancelText(R.string.IDS_APK_DOWNLOAD_NEW_DONT_UPDATE);
      upgradeDialog.setOkText(R.string.IDS_APK_DOWNLOAD_NEW_UPDATE);
      upgradeDialog.setMessageGravity(Gravity.LEFT);
      upgradeDialog.setMessagePadding(30, 30);
      upgradeDialog.setMessageText(GroupStore.versionInfo.description);
    }
    upgradeDialog.show();
    //记录对话框出现统计
    MsSwitch.onEvent(
            (byte) 8, 
            new StatEventBuilder()
                    .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                    .put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                    .put("event_stamp", MsSwitch.currentStamp())
                    .put("product_tag", "app_upgrade").put("event_id", "open")
                    .put("event_entrance", "recommend_dialog").put("action_tag", "click")
                    .put("event_param1", GroupStore.upgradeEntrance).put("event_param2", null)
                    .put("event_param3", null).put("event_param_other", null));
  }

  /**
   * Same pattern as showUpgradeDialog for the forced dialog, with its statistic recorded under
   * must_dialog.
   */
  public final void showMustUpgradeDialog()
  {
    if (mustUpgradeDialog == null || mustUpgradeDialog.isShowing())
    {
      return;
    }

    if (GroupStore.versionInfo != null)
    {
      mustUpgradeDialog.setTitleRes(R.string.IDS_BASE_DIALOG_00002);
      mustUpgradeDialog.setOkText(R.string.IDS_BASE_DIALOG_00001);
      mustUpgradeDialog.setMessageGravity(Gravity.LEFT);
      mustUpgradeDialog.setMessagePadding(30, 30);
      mustUpgradeDialog.setMessageText(GroupStore.versionInfo.description);
    }
    mustUpgradeDialog.show();
    //记录对话框出现统计
    MsSwitch.onEvent(
            (byte) 8, 
            new StatEventBuilder()
                    .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                    .put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                    .put("event_stamp", MsSwitch.currentStamp())
                    .put("product_tag", "app_upgrade").put("event_id", "open")
                    .put("event_entrance", "must_dialog").put("action_tag", "click")
                    .put("event_param1", GroupStore.upgradeEntrance).put("event_param2", null)
                    .put("event_param3", null).put("event_param_other", null));
  }

  /**
   * Returns early when the dialog is absent, already showing, suppressed by progressSuppressed or
   * closed by the user. Otherwise every counter is reset and the dialog is restored and shown;
   * when version info exists, the bar starts at 0 and the text reads "0k/0k". Locking on the
   * dialog object keeps two callers from resetting and showing it at the same time.
   */
  public final void showDownloadProgress()
  {
    if (downloadProgressDialog == null)
    {
      return;
    }

    synchronized (downloadProgressDialog)
    {
      if (downloadProgressDialog.isShowing() || progressSuppressed || downloadProgressDialog.closedByUser)
      {
        return;
      }

      // 初始化等待框进度和当前下载进度百分比
      downloadProgressDialog.resetProgress();
      downloadProgressDialog.resetPercent();
      downloadProgressDialog.resetSize();
      downloadProgressDialog.resetSpeed();
      // 还原初始
      downloadProgressDialog.restore();
      downloadProgressDialog.show();

      if (GroupStore.versionInfo != null)
      {
        downloadProgressDialog.setProgress(0);
        updateDownloadProgress(0, 0);
      }
    }

  }

  /*
   * 显示应用安装对话框
   */
  public final void showInstallDialog()
  {
    // When the app controller auto-installs, two CRLF line breaks and an auto-install note follow
    // the description. The OK button is highlighted and an install_dialog statistic is recorded.
    if (installDialog == null || installDialog.isShowing())
    {
      return;
    }

    // 显示安装dialog
    installDialog.setTitleText((CharSequence) (getResources().getString(
            R.string.IDS_OTHER_00125) + "V"
            + GroupStore.formatVersion(GroupStore.versionInfo.version)));
    installDialog.setCancelButtonVisible(true);
    if (GroupStore.versionInfo != null)
    {
      String tip = GroupStore.versionInfo.description;
      StringBuffer sb = new StringBuffer();
      sb.append(tip);
      if (GroupStore.appController.isAutoInstall())
      {
        String autoInstallTip =
                getApplicationContext().getResources()
                        .getString(R.string.IDS_APK_AUTO_DOWNLOAD_INSTALL);
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append(autoInstallTip);
      }
      installDialog.setMessageText(sb.toString());
    }
    installDialog.setMessageGravity(Gravity.LEFT);
    installDialog.setMessagePadding(30, 30);
    installDialog.setCancelText(R.string.IDS_APK_DOWNLOAD_NEW_DONT_UPDATE);
    installDialog.setOkText(R.string.IDS_OTHER_00118);
    installDialog.setHighlightOk(true);
    installDialog.show();
    //记录对话框出现统计
    MsSwitch.onEvent(
            (byte) 8, 
            new StatEventBuilder()
                    .put("cid", CommonUtil.getCid(DataCenter.getInstance().getLoginUser().JID))
                    .put("uid", CommonUtil.getUid(DataCenter.getInstance().getLoginUser().JID))
                    .put("event_stamp", MsSwitch.currentStamp()).put("product_tag", "app_upgrade")
                    .put("event_id", "open").put("event_entrance", "install_dialog")
                    .put("action_tag", "click").put("event_param1", GroupStore.upgradeEntrance)
                    .put("event_param2", null).put("event_param3", null)
                    .put("event_param_other", null));
  }

  public final void dismissInstallDialog()
  {
    if (installDialog != null)
    {
      if (installDialog.isShowing())
      {
        installDialog.dismiss();
      }
    }
  }

  public final void dismissDownloadProgress()
  {
    if (downloadProgressDialog != null && downloadProgressDialog.isShowing())
    {
      downloadProgressDialog.dismiss();
    }
  }

  /**
   * Formats cur and max as kilobyte text without scaling, so cur 512 and max 2048 give
   * "512k/2048k"; the bar position is not changed here.
   */
  public final void updateDownloadProgress(long cur, long max)
  {
    if (downloadProgressDialog != null)
    {
      StringBuffer sb = new StringBuffer();
      //显示下载进度（已下载/总大小）
      sb.append(cur).append("k/").append(max).append("k");
      downloadProgressDialog.setProgressText(sb.toString());
      sb.delete(0, sb.length());
    }
  }

  /**
   * Reads the ERRORCODE extra, 0 when missing, and passes it to handleLoginError, where 0 matches
   * no case and is ignored.
   */
  public class LoginBroadCast extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      int errorCode = intent.getIntExtra("ERRORCODE", 0);
      handleLoginError(errorCode);
    }
  }

  /**
   * Each of the five codes 10001 to 10005 sets loginStatus to 1, shows its own message and starts
   * the loading thread, with the long wait unless loginType is 2; any other code changes nothing.
   */
  public final void handleLoginError(int errorCode)
  {
    switch (errorCode)
    {
      case 10001:
        GroupStore.loginStatus = 1;
        showToastRes(R.string.IDS_OTHER_00040);
        startLoadingThread(LoginData.loginType == 2 ? false : true);
        break;

      case 10002:
        GroupStore.loginStatus = 1;
        showToastRes(R.string.IDS_OTHER_00042);
        startLoadingThread(LoginData.loginType == 2 ? false : true);
        break;

      case 10003:
        GroupStore.loginStatus = 1;
        showToastRes(R.string.IDS_OTHER_00041);
        startLoadingThread(LoginData.loginType == 2 ? false : true);
        break;

      case 10004:
        GroupStore.loginStatus = 1;
        showToastRes(R.string.IDS_OTHER_00043);
        startLoadingThread(LoginData.loginType == 2 ? false : true);
        break;

      case 10005:
        GroupStore.loginStatus = 1;
        showToastRes(R.string.IDS_LOGIN_00011);
        startLoadingThread(LoginData.loginType == 2 ? false : true);
        break;

      default:
        break;
    }
  }

  /**
   * Runs on its own thread and reaches the UI only through handler: message 0 at once, message 2
   * after 500 ms, then message 1 after a further 1500 ms when waitLonger is set, unless isStopped
   * has become true. Message 1 therefore comes 2000 ms after the start with waitLonger and 500 ms
   * without. An interrupted sleep is printed and the sequence carries on.
   */
  final class DelayedMessageTask implements Runnable
  {
    boolean waitLonger = true;

    public DelayedMessageTask(boolean wait)
    {
      waitLonger = wait;
    }

    @Override
    public final void run()
    {
      if (handler != null)
      {
        handler.sendEmptyMessage(0);
      }

      try
      {
        Thread.sleep(500);
      }
      catch (InterruptedException e1)
      {
        e1.printStackTrace();
      }
      if (handler != null)
      {
        handler.sendEmptyMessage(2);
      }

      if (waitLonger)
      {
        try
        {
          Thread.sleep(1500);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }

      if (handler != null && !isStopped)
      {
        handler.sendEmptyMessage(1);
      }
    }
  }

  /**
   * When no JUIHandler exists, this returns false, opens the login screen and finishes this
   * activity, so callers should check the result before relying on callbacks.
   */
  protected final boolean addCallback(UiCallback callback)
  {
    if (JUIHandler.getInstance() == null)
    {
      goToLogin();
      return false;
    }
    else
    {
      JUIHandler.getInstance().addCallback(callback);
      return true;
    }
  }

  protected final void goToLogin()
  {
    // CLEAR_TOP with NEW_TASK brings LoginShow to the top of its task and removes any activities
    // above an existing instance.
    Intent in = new Intent(this, LoginShow.class);
    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(in);
    this.finish();
  }

  //去掉callback 

  protected final void removeCallback(UiCallback callback)
  {
    // Without a JUIHandler this opens the login screen like goToLogin but leaves this activity
    // running; onDestroy reaches it through pendingCallback.
    if (JUIHandler.getInstance() == null)
    {
      Intent in = new Intent(this, LoginShow.class);
      in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(in);
    }
    else
    {
      JUIHandler.getInstance().removeCallback(callback);
    }
  }

  /**
   * 隐藏软键盘
   *
   * @param thisView（传入当前view:EditText）
   */
  protected final void hideKeyboard(View thisView)
  {
    // The view must be attached to a window, because its window token identifies the window whose
    // keyboard is hidden.
    InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(thisView.getWindowToken(), 0);
  }

  public final void hideProgress()
  {
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }

  public final void displayProgress()
  {
    if (progressDialog != null)
    {
      progressDialog.show();
    }
  }

  /**
   * Each call replaces progressDialog with a new, unshown dialog; displayProgress shows it and
   * hideProgress dismisses it. A plain JProgressDialog is used if no factory exists, and a cancel
   * listener is attached only when cancelable is true.
   */
  public final void showProgressDialog(boolean cancelable, int msgId)
  {

    if (UiFactory.dialogFactory != null)
    {
      progressDialog = UiFactory.dialogFactory.createProgressDialog(this, msgId);
    }
    else
    {
      progressDialog = new JProgressDialog(this);
    }

    progressDialog.setMessageRes(msgId);
    if (cancelable)
    {
      progressDialog.setOnCancelListener(new ProgressCancelListener(this));
    }
  }

  /**
   * Opens the SMS composer through ACTION_SENDTO with an smsto: URI; success and failure are
   * handled as in callPhone, with the no_sms toast on failure.
   */
  public final void sendSms2(String numStr)
  {
    if (numStr == null || numStr.equals(""))
    {
      return;
    }
    try
    {
      Uri uri = Uri.parse("smsto:" + numStr);

      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      startActivity(intent);
      getPActivityData();
      ActivityStateManager.markExternalLaunch();
    }
    catch (Exception e)
    {

      showToastRes(R.string.no_sms);
      getPActivityData();
      ActivityStateManager.clearExternalLaunch();
    }
  }

  @Override
  public Intent createCameraIntent()
  {
    // Records a camera-open event in AdvertAnalysis before delegating to the base intent.
    AdvertAnalysis.getInstance(PatchManager.getHost()).onCameraOpen();

    return super.createCameraIntent();
  }

  @Override
  public boolean showAdvertDialog(Details details, AdvertDialogListener btnListener)
  {
    // Returns false when the activity is destroyed, while the camera flag is set, or with null
    // details; otherwise it returns AdvertManager.show's result, wired with click, close and
    // button listeners.
    if (isDestroy || isCaremaing || details == null)
    {
      return false;
    }

    if (this.advertManager == null)
    {
      advertManager = new AdvertManager();
    }
    return this.advertManager.show(JBaseActivity.this, details, details.content,
            new AdvertDetailClickListener(JBaseActivity.this),
            btnListener, new AdvertDetailCloseListener(JBaseActivity.this));
  }

  @Override
  public boolean showAdvertItem(AdvertItem item)
  {
    // Same guards as showAdvertDialog, with item-specific click, close and show listeners.
    if (isDestroy || isCaremaing || item == null)
    {
      return false;
    }

    if (this.advertManager == null)
    {
      advertManager = new AdvertManager();
    }
    return this.advertManager.show(JBaseActivity.this, item, item.content,
            new AdvertItemClickListener(JBaseActivity.this), new AdvertItemCloseListener(JBaseActivity.this),
            new AdvertItemShowListener(JBaseActivity.this));
  }

  @Override
  public boolean onAdvertBack()
  {
    // Always reports the back press as handled, even when no advert manager exists.
    if (advertManager != null)
    {
      advertManager.dismiss();
    }
    
    return true;
  }
  
  @Override
  public final boolean dismissAdvert()
  {
    // Returns the manager's dismiss result, or false when no advert was ever requested.
    if (advertManager != null)
    {
      return advertManager.dismiss();
    }
    
    return false;
  }
}
