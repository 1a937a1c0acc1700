/*
 * Loads a list of redirect URL entries from the config file conf/campo_url.json and installs them
 * as redirect configs in the shared URL config. A single lazily created instance owns a UniConfig
 * built from the login token and the server channel. register adds that instance as an app
 * foreground/background listener and runs a first refresh, and each move to the background
 * refreshes again. Refreshes run at most once per 30 minutes.
 */
package com.ixrarel.mobile.android.campo;

import android.app.Activity;
import android.text.TextUtils;

import com.teldalin.campo.jsobject.CampoUrlData;
import com.teldalin.campo.jsobject.CampoUrlListData;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.config.model.RedirectConfig;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.ForegroundTracker;
import com.ixrarel.mobile.android.uniconfig.UniConfig;
import com.ixrarel.mobile.android.uniconfig.util.FileUtil;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.uniconfig.data.ConfigRequestData;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampoUrlManager implements ForegroundTracker.ForegroundListener
{
	private static CampoUrlManager	instance					= null;
	private UniConfig				configManager				= null;
	/**
	 * 上次更新url成功的时间
	 */
	private long					lastUpdateTime				= 0l;
	/**
	 * This is 1,800,000 ms, the minimum gap between refreshes; because lastUpdateTime starts at 0,
	 * the first refresh always runs.
	 */
	private static final long		UPDATE_URL_LIST_TIME	= 30 * 60 * 1000;

	private CampoUrlManager()
	{
		LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
		// With no login, an empty token is passed to the UniConfig builder.
		String jid = loginInfo != null ? loginInfo.jid : "";
		String loginUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getChannel();
		configManager =
				new UniConfig.UniConfigBuilder().setApplication(AppHelper.getApplication())
						.setConfigKey(AppConfig.getFlavor()).setConfigVersion(AppHelper.getApplication().getVersionName()).setProduct("mga")
						.setToken(jid).setChannel(loginUrl).build();
	}

	public static CampoUrlManager getInstance()
	{
		if (null == instance)
		{
			instance = new CampoUrlManager();
		}
		return instance;
	}

	public void register()
	{
		AppHelper.getApplication().getActivityTracker().addListener(CampoUrlManager.getInstance());
		refreshUrlList();
	}

	private void refreshUrlList()
	{
		long now = System.currentTimeMillis();
		List<CampoUrlData> urlList = new ArrayList<>();
		if (now - lastUpdateTime > UPDATE_URL_LIST_TIME)
		{
			ConfigRequestData data = new ConfigRequestData("conf/campo_url.json");
			data.setFromType(1);
			String result = FileUtil.readFile(configManager.getFile(data).getAbsolutePath());
			if (!TextUtils.isEmpty(result))
			{
				CampoUrlListData urlListData = JsonHelper.fromJson(CampoUrlListData.class, result);
				urlList.addAll(urlListData.getCampoLst());
			}
			int size = urlList.size();
			Logger.info("url list size = %s", size);
			Map<String, RedirectConfig> configMap = new HashMap<>(size);
			for (CampoUrlData urlData : urlList)
			{
				String url = urlData.getValue();
				String key = urlData.getKey();
				String type = urlData.getType();
				RedirectConfig config = new RedirectConfig();
				// Only "h5" and "wap" set a type, with "h5" mapped to upper case "H5"; any other
				// type leaves the RedirectConfig type unset.
				if ("h5".equals(type))
				{
					config.setType("H5");
				}
				else if ("wap".equals(type))
				{
					config.setType("wap");
				}
				config.setKey(key);
				config.setValue(url);
				// Entries that share a key collapse, and the later one in the list replaces the
				// earlier.
				configMap.put(key, config);
			}
			// An empty file or list leaves the existing redirect configs untouched.
			if (!configMap.isEmpty())
			{
				UrlConfigManager.getInstance().getUrlConfig().putRedirectConfig(configMap);
			}
			// This is set even when nothing was loaded, so a missing or empty file is not read
			// again until 30 minutes have passed.
			lastUpdateTime = now;
		}
	}

	@Override
	public void onForeground(Activity activity)
	{
		
	}

	@Override
	public void onBackground(Activity activity)
	{
		// 如果上次更新已经超过一定时间，则调用更新url接口
		refreshUrlList();
	}
}
