/*
 * Builds and classifies the URLs that web modules use: which host serves a module, the full URL of
 * a page, and query parameters to append. Hosts are looked up through WebModuleRegistry, which
 * creates a module for any non-empty id, so module lookups here return null only for an empty id.
 * Page URLs first resolve a named page through the module's cache config. They then join the
 * chosen host with either a module-relative file path or the versioned page path from PageManager.
 */
package com.teldalin.campo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.teldalin.campo.page.Page;
import com.teldalin.campo.page.PageManager;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.UrlConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;

public class WebUrlUtils {

  public static boolean isExternalUrl(String url) {
    boolean res = false;
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      final String host = uri.getHost();
      // Any URL whose host is empty or lacks localhost counts as external, so relative paths are
      // external too; an empty url is not.
      if (TextUtils.isEmpty(host) || !host.contains("localhost")) {
        res = true;
      }
    } else {
      Logger.message("url is null");
    }
    return res;
  }

  /**
   * build url for ajax.
   *
   * @param moduleId module id
   * @param ajaxUrl the relative or full url.
   * @return build url
   */
  public static String buildUrl(final String moduleId, final String ajaxUrl) {
    final WebModule webModule = findModule(moduleId);
    // A non-empty id gets the module host ending in the id and a slash; an empty id falls back to
    // the base host, which is then the default web host.
    if (webModule != null) {
      return String.format("%s%s", getHostUrl(moduleId), ajaxUrl);
    }
    return String.format("%s%s", getBaseHost(moduleId), ajaxUrl);
  }

  /**
   * build page url
   *
   * @param moduleId module id
   * @param indexKey page key
   * @param indexUrl page file
   * @return page url
   */
  private static String buildPageUrl(final String moduleId, final String indexKey,
      final String indexUrl)
  {
    final String baseUrl = getBaseHost(moduleId);
    String finalUrl;
    // A host without localhost serves files as host, module id, slash, file; the localhost host
    // uses the versioned page path instead, or the default page file when there is no module id.
    if (isExternalUrl(baseUrl)) {
      finalUrl = String.format("%s%s/%s", baseUrl, moduleId, indexUrl);
    } else {
      if (TextUtils.isEmpty(moduleId)) {
        //get default
        final String default_path = PageManager.DEFAULT_PAGE.getFile();
        finalUrl = String.format("%s%s", baseUrl, default_path);
      } else {
        finalUrl = String.format("%s%s", baseUrl, getPageSuffix(moduleId, indexKey, indexUrl));
      }
    }
    return finalUrl;
  }

  public static String resolvePageUrl(Page page) {
    WebModule webModule = WebModuleRegistry.getModule(page.getGroup());
    if (webModule != null) {
      String indexUrl = page.getFile();
      // A named page takes its file from the module's cache config, and a new page is created only
      // when that file differs from the page's own.
      if (!TextUtils.isEmpty(page.getName())) {
        indexUrl = webModule.getCacheConfig().getRelativeUrl(page.getName());
      }
      if (!TextUtils.isEmpty(indexUrl) && !indexUrl.equals(page.getFile())) {
        page = PageManager.getInstance().createPage(page.getGroup(), page.getName(), indexUrl);
      }
    }
    return buildPageUrl(page.getGroup(), page.getName(), page.getFile());
  }

  public static String getHostUrl(String moduleId) {
    // Example: a base host h/ and module crm give h/crm/.
    return String.format("%s%s/", getBaseHost(moduleId), moduleId);
  }

  private static String getDefaultHost() {
    final String webHost = UrlConfigManager.getInstance().getUrlConfig().getServerHosts().getWebHost();
    return ensureTrailingSlash(webHost);
  }

  /***
   * 根据模块id获取host
   * @return HostUrl
   */
  private static String getBaseHost(String moduleId) {
    String baseHost;
    WebModule webModule = WebModuleRegistry.getModule(moduleId);
    // An enabled cache config selects the H5 host; otherwise an empty id uses the default web
    // host, and a non-empty id uses the mgt URL configured for it, or the default web host when
    // none is set.
    if (webModule != null && webModule.getCacheConfig().isEnabled()) {
      String host = UrlConfigManager.getInstance().getUrlConfig().getServerHosts().getH5Host();
      baseHost = ensureTrailingSlash(host);
    } else {
      if (TextUtils.isEmpty(moduleId)) {
        baseHost = getDefaultHost();
      } else {
        String mgtHost = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", moduleId);
        if (TextUtils.isEmpty(mgtHost)) {
          baseHost = getDefaultHost();
        } else {
          baseHost = ensureTrailingSlash(mgtHost);
        }
      }
    }
    return baseHost;
  }

  public static String ensureTrailingSlash(String url) {
    // Example: a/b becomes a/b/, while a/b/ is returned unchanged.
    if (!url.endsWith("/")) {
      url = String.format("%s/", url);
    }
    return url;
  }

  /**
   * return webapp suffix
   */
  private static String getPageSuffix(String moduleId, String indexKey, String indexUrl) {
    final String suffix;
    final WebModule webModule = findModule(moduleId);
    if (webModule != null) {
      final String small_version = webModule.getCacheConfig().getBundleVersion();
      Page getPage = webModule.getPage(indexKey, indexUrl);
      // A missing page falls back to the module's default page before its path is resolved with
      // the bundle version.
      getPage = getPage == null ? PageManager.getInstance().
          createDefaultPage(moduleId) : getPage;
      suffix = getPage.resolvePath(small_version);
    } else {
      suffix = PageManager.DEFAULT_PAGE.getFile();
    }
    return suffix;
  }

  private static WebModule findModule(String moduleId)  {
    return TextUtils.isEmpty(moduleId) ? null : WebModuleRegistry.getModule(moduleId);
  }

  public static String appendParams(String url, String... params) throws Exception {
    if (TextUtils.isEmpty(url)) {
      throw new Exception("url is null !");
    }
    if (params == null || params.length == 0) {
      return url;
    }
    //重新构建url.
    HttpUrl httpUrl = HttpUrl.parse(url);
    // If the url cannot be parsed, the else branch appends parameters by hand. A param with no "="
    // gets an empty value there, and a null param is skipped.
    if (httpUrl != null) {
      HttpUrl.Builder builder = httpUrl.newBuilder();
      for (String param : params) {
        if (param != null) {
          String[] nameValue = param.split("=", 2);
          // Removing first makes later params win: a=1 then a=2 leaves only a=2, and any a already
          // in the URL is dropped.
          builder.removeAllQueryParameters(nameValue[0]);
          if (nameValue.length > 1) {
            builder.addQueryParameter(nameValue[0], nameValue[1]);
          } else {
            builder.addQueryParameter(nameValue[0], null);
          }
        }
      }
      url = builder.build().toString();
    } else {
      StringBuilder urlBuilder = new StringBuilder(url);
      String stitchChar;
      // Starts with ? only when the url has no ? after its first character; nothing already in the
      // url is removed on this path.
      boolean goQuestion = url.indexOf("?") <= 0;
      for (int i = 0; i < params.length; i++) {
        if (params[i] == null) {
          continue;
        }
        String[] nameValue = params[i].split("=", 2);
        stitchChar = "&%s=%s";
        if (goQuestion) {
          stitchChar = "?%s=%s";
          goQuestion = false;
        }
        urlBuilder.append(String.format(stitchChar,
            encodeParam(nameValue[0]),
            encodeParam(nameValue.length > 1 ? nameValue[1] : null)));
      }
      url = urlBuilder.toString();
    }

    return url;
  }

  private static String encodeParam(String param) throws UnsupportedEncodingException {
    String value = "";
    if (!TextUtils.isEmpty(param)) {
      // URLEncoder encodes spaces as +; null or empty input gives an empty string.
      value = URLEncoder.encode(param, "utf-8");
    }
    return value;
  }

  /**
   * 校验是否是weburl.
   *
   * @param url url
   * @return result
   */
  public static boolean isWebUrl(String url) {
    boolean valid = false;
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      final String host = uri.getHost();
      if (!TextUtils.isEmpty(host)) {
        // The whole string must match the WEB_URL pattern, and it is tested only when Uri finds a
        // host in it.
        valid = Patterns.WEB_URL.matcher(url).matches();
      }
    }
    return valid;
  }
}
