/*
 * Keeps one WebModule per non-empty module id in a static map, creating it on first request and
 * giving it the bundle version stored in CampoPrefs; an empty id yields null.
 */
package com.teldalin.campo;

import android.text.TextUtils;

import com.teldalin.campo.util.CampoPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebModuleRegistry {

  private final static HashMap<String, WebModule> modules = new HashMap<String, WebModule>(15);

  public static synchronized WebModule getModule(final String moduleId) {

    if (TextUtils.isEmpty(moduleId)) {
      return null;
    }

    WebModule module = modules.get(moduleId);

    // Creation and insertion happen under the class lock, so concurrent callers asking for one id
    // get the same instance.
    if (module == null) {
      // 新建webmodule
      module = new WebModule(moduleId);
      modules.put(moduleId, module);

      // 读取config版本号
      String ccversion = CampoPrefs.getInstance().getZipVersion(moduleId);
      module.getCacheConfig().setBundleVersion(ccversion);
    }

    return module;
  }

  /**
   * Synchronized with getModule, which puts modules into the shared map. The
   * result is a snapshot copy.
   */
  public static synchronized List<WebModule> getAllModules() {
    return new ArrayList<WebModule>(modules.values());
  }
}
