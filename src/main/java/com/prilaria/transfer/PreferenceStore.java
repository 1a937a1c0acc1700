/*
 * Reads values from the app's default shared preferences through one lazily created instance,
 * choosing the typed getter from the class of the default value.
 */
package com.prilaria.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

  private static PreferenceStore instance = null;

  private SharedPreferences prefs = null;

  private PreferenceStore(Context context) {
    initPrefs(context);
  }

  /**
   * Later calls ignore their context and return the first instance.
   */
  public static PreferenceStore getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceStore (context);
    }
    return instance;
  }

  public void initPrefs(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * For example, getValue("k", 5) calls getInt and returns an Integer. A default of another type,
   * or null, is returned unchanged without reading, and a stored value whose type differs from the
   * default's makes the typed getter throw ClassCastException.
   */
  public Object getValue(String key, Object defValue) {
    if (defValue instanceof Boolean) {
      return prefs.getBoolean(key, (Boolean) defValue);
    } else if (defValue instanceof Integer) {
      return prefs.getInt(key, (Integer) defValue);
    } else if (defValue instanceof Float) {
      return prefs.getFloat(key, (Float) defValue);
    } else if (defValue instanceof Long) {
      return prefs.getLong(key, (Long) defValue);
    } else if (defValue instanceof String) {
      return prefs.getString(key, (String) defValue);
    }
    return defValue;
  }

}
