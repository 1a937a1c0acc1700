/*
 * Single shared wrapper around the private "campo_db" preferences store. It keeps per-campo zip
 * versions and an enabled flag tied to the installed app version. init must run before any
 * instance method, since prefs and packageInfo are static and start unset. init also loads the
 * SPDY switch into SpdyConfig.
 */
package com.teldalin.campo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixrarel.mobile.android.util.log.Logger;

public class CampoPrefs {

	private static SharedPreferences prefs;
	private static PackageInfo  packageInfo = null;
	private static CampoPrefs  instance = new CampoPrefs();
	
	public static CampoPrefs getInstance(){
		return instance;
	};
	
	private CampoPrefs (){
		super();
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences("campo_db", Context.MODE_PRIVATE);
		SpdyConfig.spdyEnabled = prefs.getBoolean("isSPDY", true);
		packageInfo = getPackageInfo(context);
		
	}

	public String getZipVersion(final String campoName) {
		// Returns "" when no version was saved for that campo.
		return prefs.getString("campo_zip_version_" + campoName, "");
	}

	public void setZipVersion(final String campoName, final String version) {
		prefs.edit().putString("campo_zip_version_" + campoName, version)
				.apply();
	}

	public void setEnabled(final boolean enabled) {
		final String verTag = getVersionTag();
		prefs.edit().putBoolean(String.format("Campo_%s", verTag), enabled)
				.apply();
	}

	public boolean isEnabled() {

		final String verTag = getVersionTag();
		// The key is "Campo_" plus versionName.versionCode, e.g. versionName "2.3" and versionCode
		// 45 give "Campo_2.3.45". An app update therefore reads a fresh key that defaults to true.
		return prefs.getBoolean(String.format("Campo_%s", verTag), true);
	}
	
	public static PackageInfo getPackageInfo(Context context){
		
		PackageManager manager = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Logger.logException(e);
		}
		  
		return pkgInfo;
	}
	
	public String getVersionTag() {
		// Gives "" if package info failed to load, so the key becomes "Campo_".
		return (packageInfo!=null)?String.format("%s.%s", packageInfo.versionName,packageInfo.versionCode):"";
	}
}
