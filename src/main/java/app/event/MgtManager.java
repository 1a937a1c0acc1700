/*
 * Process-wide singleton that owns the management database and the request manager and wires them
 * to the event classes. Its constructor opens MgtPubDatabase and installs an EventForwarder as
 * EventBusHolder.listener. It also queues the database upgrade and registers a network-state
 * listener, a listener that copies codes into GlobalConfig.status, and an ApiSession token
 * callback. Public methods mostly delegate one request to MgtRequestManager, or they read and
 * write GlobalConfig and the database. The per-owner methods need GlobalConfig.account and its
 * owner to exist first.
 */
package app.event;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.netstate.NetworkMonitor;
import com.ixrarel.mobile.android.ac.netstate.listener.NetworkStateListener;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUrlConfig;
import com.ixrarel.protocol.mobile.pub.JMPPubDeviceInfo;

import app.channel.ChannelManager;
import app.data.GlobalConfig;
import app.data.MessageWrapper;
import app.database.DatabaseInitializer;
import app.mgt.MgtRequestManager;
import bean.SendDataBean;
import httpdns.HttpDnsManager;
import mgt.db.MgtPubDatabase;
import network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MgtManager {

  /**
   * volatile so that the double-checked getInstance publishes a fully built manager to other
   * threads.
   */
  private static volatile MgtManager instance;
  private ListenerDispatcher dispatcher = null;
  private MgtRequestManager sender = null;
  private NetworkUtils connector = null;
  private CodeForwarder codeForwarder = null;
  private MgtPubDatabase store = null;
  private DatabaseInitializer syncer = null;
  public NetworkMonitor networkMonitor = null;
  /** Event callback. */
  private ApiSession.SessionListener apiCallback;

  private MgtManager(final Context context) {
    // Only the database gets the application context; the queued task, the request manager and the
    // network monitor get the context as passed.
    final Context appContext = context.getApplicationContext();
    this.store = new MgtPubDatabase(appContext);
    this.dispatcher = ListenerDispatcher.getInstance();
    EventBusHolder.listener = new EventForwarder();
    // initSyncer is handed to AsyncTaskRunner.execute rather than called here, so syncer is set
    // whenever that runnable runs, not necessarily before the constructor returns.
    AsyncTaskRunner.execute(new Runnable() {
          {
            if (Boolean.FALSE) {
              System.out.println(Hack.class);
            }
          }

          @Override public void run() {
            initSyncer(context);
          }
        }

    );
    this.sender = new MgtRequestManager(context, this.store);
    this.networkMonitor = new NetworkMonitor(context);
    NetworkStateListener networkStateListener = new NetworkStateListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void onNetworkChanged(boolean available) {
        // checkQuota reads this flag.
        EventBusHolder.enabled = available;
      }
    };
    networkMonitor.addListener(networkStateListener);
    // Registered here so that every code dispatched from now on updates GlobalConfig.status.
    registerLocalListener();
    apiCallback = new ApiSession.SessionListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void onLoginUserUpdated(ApiSession.LoginUser loginUser, int i) {
      }

      @Override
      public void onTokenUpdated(ApiSession.LoginUser loginUser, int i) {
        // Token updates are dropped while no account exists.
        if (loginUser != null && GlobalConfig.account != null) {
          GlobalConfig.account.sessionId = loginUser.mgwToken.value;
          // Only for login type 1 is the refreshed session announced: the event goes through
          // EventBusHolder.listener to every registered listener's onEvent, with the account as
          // payload.
          if (ApiSession.getLoginUser().getLoginType() == 1) {
            GlobalConfig.platform = 3;
            SendDataBean data = new SendDataBean();
            data.type = 4098;
            data.data = 1;
            MessageWrapper msg = MessageWrapper.create(0, GlobalConfig.account);
            EventBusHolder.listener.onEvent(data, msg);
          }
        }
      }
    };
    ApiSession.addListener(apiCallback);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  private void initSyncer(Context ctx) {
    this.syncer = DatabaseInitializer.getInstance(this.store, ctx);
    this.syncer.upgradeDatabase();
  }

  public MgtRequestManager getChannel() {
    return this.sender;
  }

  private void registerLocalListener() {
    MessageListener listener = new MessageListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void onEvent(SendDataBean data, MessageWrapper message) {
      }

      @Override
      public void onCode(int code) {
        GlobalConfig.status = code;
      }

      @Override
      public void onMessage(Message msg) {
      }
    };
    addListener(listener);
  }

  /**
   * Return a singleton instance.
   */
  public static MgtManager getInstance(Context ctx) {
    // The unlocked read skips the lock once the instance exists, and the second check stops two
    // threads that both saw null from each building one. Only the context from the first call is
    // used.
    if (instance == null) {
      synchronized (MgtManager.class) {
        if (instance == null) {
          instance = new MgtManager(ctx);
        }
      }
    }
    return instance;
  }

  public void applyServerConfig(String postId) {
    // A new account gets an empty owner. An existing account is kept, even one whose owner is
    // null; ensureAccount repairs that case.
    if (GlobalConfig.account == null) {
      GlobalConfig.account = new SessionConfig();
      GlobalConfig.account.owner = new SessionOwner();
    }
    // A null or empty postId, or no stored config for it, leaves the URL and DNS settings
    // unchanged.
    if (!TextUtils.isEmpty(postId)) {
      String value = this.store.getUrlConfig(postId);
      if (!TextUtils.isEmpty(value)) {
        com.google.gson.Gson holder = MapClientHolder.getInstance();
        MgtUrlConfig config = holder.fromJson(value, MgtUrlConfig.class);
        // When the flattened map is null, the URL step is skipped but the DNS entries are still
        // applied.
        HashMap<String, String> props = ChannelManager.toFlatMap(config);
        if (props != null) {
          UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(props);
        }
        List<MgtUrlConfig.MgtDNS> mgtDNS = config.getMMgtDNS();
        if (mgtDNS != null) {
          HttpDnsManager.Companion.getInstance();
          for (MgtUrlConfig.MgtDNS md : mgtDNS) {
            HttpDnsManager.Companion.addHostConfig(md.getDomain(), md.getIp());
          }
        }
      }
    }
  }

  public void addListener(MessageListener listener) {
    dispatcher.addListener(listener);
  }

  /**
   * Not done at construction: the CodeForwarder that routes codes to the dispatcher is created and
   * handed to NetworkUtils only here.
   */
  public void initConnector(Context appContext) {
    this.codeForwarder = new CodeForwarder();
    this.connector = new NetworkUtils(appContext, this.codeForwarder);
  }

  public void removeListener(MessageListener listener) {
    dispatcher.removeListener(listener);
  }

  public void applyIntSettings(String key) {
    // Stored types 1 and 2 for key feed mode and flavor. A missing value leaves the setting as it
    // is, and a non-numeric one resets it to 1; for example, "3" gives 3 and "x" gives 1.
    String value = this.store.getPerm(key, 1);
    if (value != null) {
      GlobalConfig.mode = StringUtils.isNumeric(value) ? Integer.parseInt(value) : 1;
    }
    value = this.store.getPerm(key, 2);
    if (value != null) {
      GlobalConfig.flavor = StringUtils.isNumeric(value) ? Integer.parseInt(value) : 1;
    }
  }

  /**
   * Updates the server list when one is given, then logs in.
   */
  public void reportEvent(int action, String userId, String token, String url_list) {
    // A null or empty url_list keeps the current serverList.
    if (!TextUtils.isEmpty(url_list)) {
      GlobalConfig.serverList = StringUtils.splitList(url_list);
    }
    this.sender.login(action, userId, token);
  }

  public boolean checkQuota(long count) {
    // While the network flag is false, which is its starting value, this returns true without
    // asking the monitor.
    return !EventBusHolder.enabled ? true : this.networkMonitor.checkQuota(count);
  }

  public void sendMessage(AuthInfo2 credential, int action) {
    this.sender.fetchUserPhoto(credential, action);
  }

  public void sendSimpleMessage(String username, String password, String token, int action) {
    AuthInfo2 credential = new AuthInfo2();
    credential.username = username;
    credential.password = password;
    credential.accessToken = token;
    sendMessage(credential, action);
  }

  public void sendBatch(ArrayList<Integer> funcIds) {
    this.sender.fetchAppInfo(funcIds);
  }

  public void cancelPending() {
    this.sender.fetchServerTime();
  }

  /** The signed-in user's jid (MainFrame): the account's owner, whose stored counts getStoredCount reads. */
  public void setAccountId(String jid) {
    ensureAccount();
    GlobalConfig.account.owner.ownerId = jid;
  }

  /** The login's token (MainFrame, once signed in) is the management session's id. */
  public void bindToken(String token) {
    ensureAccount();
    GlobalConfig.account.sessionId = token;
  }

  /**
   * Fills in a missing account or owner without touching other fields, so setAccountId and
   * bindToken work in either order.
   */
  private static void ensureAccount() {
    if (GlobalConfig.account == null) {
      GlobalConfig.account = new SessionConfig();
    }
    if (GlobalConfig.account.owner == null) {
      GlobalConfig.account.owner = new SessionOwner();
    }
  }

  public long getStoredCount() {
    // A null account or owner throws NullPointerException. The owner id is null until setAccountId
    // runs and is passed on as is.
    return this.store.getLastTime(GlobalConfig.account.owner.ownerId);
  }

  public String extractFileName(String html) {
    return this.store.getPhotoVersion(html);
  }

  public void logEvent(int action, String code_list) {
    this.store.saveConfig(action, code_list);
  }

  public void putSetting(String key, int type, int value) {
    // The value is stored as its decimal string, such as "5", which is the form applyIntSettings
    // parses back.
    this.store.savePerm(key, type, value + "");
  }

  public void reportStats(Map<String, String> functionCode) {
    String secureUrl = null != AppUtils.serverUrl ? AppUtils.serverUrl : "normal";
    this.sender.fetchAds(AppUtils.emptyText, secureUrl, functionCode);
  }

  public void uploadFiles(String userId, String fileName, String transitToken, ArrayList<Long> channelId, boolean reset) {
    this.sender.fetchChannels(userId, fileName, transitToken, channelId, reset);
  }

  public void reportDevice(String clientId, String deviceId, JMPPubDeviceInfo pubDeviceInfo) {
    this.sender.sendFeedback(clientId, deviceId, pubDeviceInfo);
  }

  public void flushPending() {
    this.sender.fetchPerm();
  }

  public void cancelTask(String themeVersion) {
    this.sender.recommendUser(themeVersion);
  }

  public void startService() {
    this.sender.fetchExtraAppData();
  }

  public void stopTask(String imei) {
    this.sender.fetchUrlList(imei);
  }

  public void syncNow() {
    // The newest stored news id is the starting point for the request.
    String from = this.store.getLatestNewsId();
    this.sender.fetchCompanyNews(from, 0, 1);
  }

  public void unregisterCallback() {
    // Removes the callback added in the constructor. getInstance keeps returning this same manager
    // and does not add the callback again.
    ApiSession.removeListener(apiCallback);
  }

  public void onReady() {
  }

  public void onNetworkChanged(boolean enabled) {
  }

  public void removeTask(String wallpaper) {
    this.sender.fetchHelperConfig(wallpaper);
  }

  /** True when the storage that holds the app's files (AppUtils.baseDir) has less room than size bytes. */
  public boolean isStorageFull(long size) {
    return AppUtils.baseDir != null && new java.io.File(AppUtils.baseDir).getUsableSpace() < size;
  }
}
