/*
 * Holds the state of one web module: its page index, tag-to-file paths, image array, database
 * bridge and current views. It also turns redirect requests into launch intents. The constructor
 * reads the module's page index from the store into the shared PageManager, and savePages adds
 * more pages from a name-to-path map. A redirect is made absolute against the module's host,
 * checked against the versioned local resource folder when its host contains localhost, and then
 * packed into an intent for TemplateActivity or a not-found intent. buildIntent differs from
 * redirectPage: it first appends session and version query parameters, and it lets the caller
 * choose whether to start the activity.
 */
package com.teldalin.campo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.teldalin.campo.config.CampoResourceManager;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.page.Page;
import com.teldalin.campo.page.PageManager;
import com.teldalin.campo.page.RedirectBundle;
import com.teldalin.campo.view.ImageResultListener;
import com.teldalin.campo.view.TemplateActivity;
import com.teldalin.campo.webview.DBInterface;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.cache.WebappIndexUrl;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.apiframework.ApiSession;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WebModule {

  private String moduleId = null;

  private boolean enabled = false;

  private ImageArr imageArr = null;

  //数据库的jsobjcet
  private DBInterface dbInterface;

  /**
   * Guards loadCache so the store is read and the pages are added at most once per instance.
   */
  private boolean cacheLoaded = false;

  /**
   * Maps a tag id to a local file path. It is created on the first put, so it stays null until
   * then, and getFile treats that as no file.
   */
  private HashMap<String, String> filePaths = null;
  private ImageResultListener pageView = null;
  /** The web view that shows the module's page now (TemplateFragment sets it). */
  private WebView webView = null;

  private CampoResourceManager cacheConfig;

  /**
   * Package-private; WebModuleRegistry creates it and sets the bundle version only afterwards, so
   * the version is not yet set while loadCache runs here.
   */
  WebModule(String moduleId) {
    this.moduleId = moduleId;
    cacheConfig = new CampoResourceManager(moduleId);
    loadCache();
  }

  /**
   * Created lazily, so each module hands out one ImageArr from the first call on.
   */
  public ImageArr getImageArr() {
    if (imageArr == null) {
      imageArr = new ImageArr();
    }
    return imageArr;
  }

  public void putFilePath(String tagId, String path) {
    if (filePaths == null) {
      filePaths = new HashMap<String, String>();
    }
    filePaths.put(tagId, path);
  }

  /**
   * Returns null for an unknown tag, an empty path, or a path whose file is no longer on disk, so
   * callers get a File only when it exists now.
   */
  public File getFile(String tagId) {
    if (filePaths != null) {
      final String path = filePaths.get(tagId);
      if (!TextUtils.isEmpty(path)) {
        File file = new File(path);
        return file.exists() ? file : null;
      }
    }
    return null;
  }

  /**
   * load pages information from database.
   */
  public void loadCache() {
    if (!cacheLoaded) {
      //get index list from db
      List<WebappIndexUrl> urlList = ServiceLocator.getMailStore().listNotes(this.moduleId);
      HashMap<String, Page> pages = buildPagesFromDb(urlList);
      PageManager.getInstance().addPages(pages);
      cacheLoaded = true;
    }
  }

  private HashMap<String, Page> buildPagesFromDb(List<WebappIndexUrl> urlList) {
    HashMap<String, Page> pages = new HashMap<String, Page>(10);

    if (urlList != null && !urlList.isEmpty()) {
      //get index list
      for (WebappIndexUrl webappIndexUrl : urlList) {
        String name = webappIndexUrl.getIndexKey();
        String path = webappIndexUrl.getIndexUrl();
        // Stored paths may carry the module id and one separator in front; for module crm,
        // crm/list.html becomes list.html, while paths not starting with the id are kept as they
        // are.
        if (path.startsWith(moduleId)) {
          path = path.substring(moduleId.length() + 1, path.length());
          Logger.d(" path read from db = %s", path);
        }
        // A later entry with the same index key replaces the earlier one in the map.
        pages.put(name, new Page(moduleId, name, path));
      }
    }
    return pages;
  }

  /**
   * build page information
   *
   * @param pageMap page information
   * @return HashMap<String, Page> contain page information in page map
   */
  private HashMap<String, Page> buildPagesFromMap(HashMap<String, String> pageMap) {
    HashMap<String, Page> pages = new HashMap<String, Page>(10);
    if (pageMap != null && !pageMap.isEmpty()) {
      for (String name : pageMap.keySet()) {
        String path = pageMap.get(name);
        // Same prefix stripping as buildPagesFromDb, so pages from both sources get paths relative
        // to the module.
        if (path.startsWith(moduleId)) {
          path = path.substring(moduleId.length() + 1, path.length());
          Logger.d(" path read from db = %s", path);
        }
        pages.put(name, new Page(moduleId, name, path));
      }
    }
    return pages;
  }

  public Page getPage(String name, String path) {
    return PageManager.getInstance().getTargetPage(moduleId, name, path);
  }

  public Page getPageByKey(String key) {
    return PageManager.getInstance().getTargetPage(moduleId, key, null);
  }

  /**
   * return the index page of this module
   */
  public Page getIndexPage() {
    // Lookup order is the page keyed index with file index.html, then any page with file
    // index.html, then a default page created by PageManager.
    Page page = PageManager.getInstance().getTargetPage(moduleId, "index", "index.html");
    if (page == null) {
      page = PageManager.getInstance().getTargetPage(moduleId, null, "index.html");
    }
    if (page == null) {
      page = PageManager.getInstance().createDefaultPage(moduleId);
    }
    return page;
  }

  public boolean savePages(final HashMap<String, String> pageMap) {
    final HashMap<String, Page> pages = buildPagesFromMap(pageMap);
    // Returns what PageManager.addPages reports; a null or empty map still calls it with an empty
    // map.
    return PageManager.getInstance().addPages(pages);
  }

  /**
   * get module id
   */
  public String getModuleId() {
    return moduleId;
  }

  /**
   * return the webapp version.
   *
   * @return webapp version
   * @see WebModule#moduleId
   */
  public String getResourceDir() {
    // Besides returning the bundle version, each call copies it into the config version, so
    // callers such as hasCachedFile and appendCommonParams also bring the two in line.
    CampoResourceManager config = getCacheConfig();
    config.setConfigVersion(config.getBundleVersion());
    return config.getBundleVersion();
  }

  /**
   * return enable state
   */
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public CampoResourceManager getCacheConfig() {
    return cacheConfig;
  }

  public void setDbInterface(DBInterface dbInterface) {
    this.dbInterface = dbInterface;
  }

  public DBInterface getDbInterface() {
    return dbInterface;
  }

  public void setPageView(ImageResultListener pageView) {
    this.pageView = pageView;
  }

  public void setWebView(WebView webView) {
    this.webView = webView;
  }

  public WebView getWebView() {
    return webView;
  }

  public ImageResultListener getPageView() {
    return pageView;
  }

  public void openPage(Context context, String url) {
    RedirectBundle rd = new RedirectBundle.Builder(getModuleId()).withRedirectUrl(url).build();
    redirectPage(context, rd);
  }

  /**
   * execute redirect page event for native trigger.
   */
  public void redirectPage(Context context, RedirectBundle redirectBundle) {
    final String url = redirectBundle.getRedirectUrl();
    // Anything WebUrlUtils does not accept as a full web URL is treated as a path inside this
    // module.
    boolean isH5Redirect = !WebUrlUtils.isWebUrl(url); //支持h5跳h5
    redirectBundle.setH5Redirect(isH5Redirect);
    String newUrl = url;
    if (isH5Redirect) {  //create full url
      // Example: for module crm, the path list.html becomes the module host URL, which ends in
      // crm/, followed by list.html.
      newUrl = String.format("%s%s", WebUrlUtils.getHostUrl(getModuleId()), newUrl);
    }
    redirectBundle.setRedirectUrl(newUrl);
    Logger.i(" h5 redirectPage isH5Redirect = %s url = %s", isH5Redirect, newUrl);
    // Always starts the activity and, unlike buildIntent, appends no common query parameters.
    launchActivity(context, redirectBundle, true);
  }

  public Intent buildIntent(Context context, RedirectBundle redirectBundle, boolean startAct) {
    // Adds the common query parameters to the bundle's URL in place, then builds the intent; with
    // startAct true the activity is started and null is returned.
    return launchActivity(context, resolveRequest(redirectBundle), startAct);
  }

  private RedirectBundle resolveRequest(RedirectBundle redirectBundle) {
    String uri = redirectBundle.getRedirectUrl();
    String newUri = appendCommonParams(uri);
    redirectBundle.setRedirectUrl(newUri);
    return redirectBundle;
  }

  private Intent launchActivity(Context context, RedirectBundle redirectBundle,
      boolean startAct) {
    // An empty module id in the bundle yields null without starting anything.
    if (TextUtils.isEmpty(redirectBundle.getModuleId())) {
      return null;
    }

    // Only URLs whose host contains localhost are checked against local files; remote URLs and
    // URLs without a host skip the check.
    if (!WebUrlUtils.isExternalUrl(redirectBundle.getRedirectUrl())) {
      final String uri = Uri.parse(redirectBundle.getRedirectUrl()).getEncodedPath();
      if (!TextUtils.isEmpty(uri)) {
        // If the module id occurs anywhere in the path, the first id-length-plus-one characters
        // are cut; for module crm, /crm/list.html becomes /list.html, which hasCachedFile accepts
        // with or without a leading slash.
        final int indexKey = uri.indexOf(redirectBundle.getModuleId());
        String key_path = indexKey >= 0 ? uri.substring(
            redirectBundle.getModuleId().length() + 1) : uri;
        // A missing local file sends the user to the not-found screen instead of TemplateActivity.
        if (!hasCachedFile(key_path)) {
          final Intent intent = createNotFoundIntent(context);
          if (startAct) {
            context.startActivity(intent);
            return null;
          }
          return intent;
        }
      }
    }

    final Intent intent;
    intent = new Intent();
    intent.setClass(context, TemplateActivity.class);
    // CLIENT and MODULEID come from this module, while the file check above used the bundle's
    // module id.
    intent.putExtra("CLIENT", this.getModuleId());
    intent.putExtra("URL", redirectBundle.getRedirectUrl());
    intent.putExtra("ISHIDE", redirectBundle.isHideTitle());
    intent.putExtra("CALLBACKID", redirectBundle.getCallbackId());
    intent.putExtra("transFlag", redirectBundle.getTransflag());
    intent.putExtra("ixrarelUrl", redirectBundle.isH5Redirect());
    intent.putExtra("shareFlag", redirectBundle.getShareFlag());
    intent.putExtra("landscapeFlag", redirectBundle.getLandscapeFlag());
    intent.putExtra("MODULEID", this.getModuleId());
    intent.putExtra("ISCLOSE", redirectBundle.isShowCloseIcon());
    final String moduleName = redirectBundle.getModuleName();
    if (!TextUtils.isEmpty(moduleName)) {
      intent.putExtra("MODULENAME", moduleName);
    }
    final String title = redirectBundle.getTitle();
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra("TITLE", title);
    }
    Logger.d(" redirect Intent : %s", intent.toString());
    Logger.d("native redirect TemplateActivity : %s", redirectBundle.toString());
    // Null after starting the activity, the intent when the caller will start it.
    if (startAct) {
      context.startActivity(intent);
      return null;
    }
    return intent;
  }

  public static Intent createNotFoundIntent(final Context context) {
    final StringBuilder action = new StringBuilder();
    // The action is the package name joined directly to webPageNoFound, with no separator between
    // them.
    action.append(context.getPackageName()).append("webPageNoFound");
    final Intent intent = new Intent(action.toString());
    intent.putExtra("IXRAREL_FLAGS", "NOT_FOUND");
    return intent;
  }

  public boolean hasCachedFile(final String url) {
    // Parsing under a localhost base drops any query or fragment, so list.html?x=1 gives
    // /list.html; URI.create throws IllegalArgumentException for characters a URI cannot hold.
    final String path = URI.create(String.format("http://localhost/%s", url)).getPath();
    final String small_version = getResourceDir();
    StringBuilder rootDir = new StringBuilder();
    // Files are looked up under basePath, the module id, a dash and the bundle version; for module
    // crm at version 3 and path /list.html that is basePath followed by crm-3/list.html.
    rootDir.append(CampoManager.basePath).append(getModuleId()).append("-").append(small_version);
    if (path.startsWith("/")) {
      rootDir.append(path);
    } else {
      rootDir.append(String.format("/%s", path));
    }
    final File file = new File(rootDir.toString());
    // A directory at that path does not count as a cached file.
    return file.exists() && file.isFile();
  }

  public String appendCommonParams(final String url) {
    String newUrl = url;
    // Stays null when no user is logged in, and then no uid or cid parameters are added.
    String[] uid_cid = null;
    //获取uid cid
    if (ApiSession.getLoginUser() != null) {
      uid_cid = StringUtils.splitUidCid(ApiSession.getLoginUser().getJid());
    }
    final String lang = LanguageManager.getLanguageCode();
    final ImSettings imSettings = UserSession.getInstance().getImSettings();
    final String aid = UserSession.getInstance().getAccountId();
    // Each appendParams result is assigned only on success, so if a later step throws, the URL
    // keeps the parameters added by the earlier steps and the exception is only logged.
    try {
      // In a parseable URL, the fixed client, puse and auth values and each formatted pair replace
      // any parameter of the same name already present.
      newUrl = WebUrlUtils.appendParams(
          newUrl,
          "client=mga",
          "puse=mga",
          "auth=0",
          formatParam("appver=%s", AppUtils.emptyText),
          formatParam("lang=%s", lang),
          formatParam("webappver=%s", getResourceDir()),
          formatParam("aid=%s", aid),
          formatParam("ed=%d", imSettings.getEdition().getCode())
      );

      //附加名字参数
      final LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
      if (loginInfo != null) {
        // the user's name: the login's, or while it holds none (before the organisation's members load) the user's contact's
        newUrl = WebUrlUtils.appendParams(newUrl, formatParam("name=%s", UserSession.getInstance().getUserName()));
      }

      if (uid_cid != null) {
        newUrl = WebUrlUtils.appendParams(
            newUrl,
            formatParam("uid=%s", uid_cid[0]),
            formatParam("cid=%s", uid_cid[1])
        );
      }
    } catch (Exception e) {
      Logger.exception(e);
    }
    return newUrl;
  }

  private String formatParam(String format, Object value) {
    // Locale.US keeps numbers such as the edition code in ASCII digits whatever the device locale.
    return String.format(Locale.US, format, value);
  }
}
