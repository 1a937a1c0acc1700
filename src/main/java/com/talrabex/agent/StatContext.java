/*
 * Singleton holding the Context and location listener that StatAgent uses, and serving its device,
 * app, network and location maps from ParamsCache on each call. setContext must run before init,
 * which throws on a null Context, stores the listener and asks ParamsCache for all four kinds of
 * data once. isValidParams delegates to ParamsCache.needsLocationUpdate; a true result makes
 * StatAgent queue the event.
 */
package com.talrabex.agent;

import android.content.Context;

import com.talrabex.collect.ParamsCache;

import java.util.Map;

/**
 * 客户端埋点上下文
 */
public class StatContext {

	Context context;
	ParamsCache.LocationListener listener;

	private StatContext() {
	}

	public static StatContext getInstance() {
		if (instance == null) {
			instance = new StatContext();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	void setContext(Context context) {
		this.context = context;
	}

	static StatContext instance;

	void init(ParamsCache.LocationListener listener) {
		this.listener = listener;
		if (context == null) {
			throw new IllegalArgumentException("context is null! Please init Activity!");
		}
		ParamsCache.getLocationInfo(context, this.listener);
		ParamsCache.getCommonParams(context);
		ParamsCache.getSystemInfo(context);
		ParamsCache.getNetworkInfo(context);
	}

	Map<String, Object> getBaseInfo() {
		return ParamsCache.getCommonParams(context);
	}

	Map<String, Object> getLocationInfo() {
		return ParamsCache.getLocationInfo(context, listener);
	}

	Map<String, Object> getNetworkInfo() {
		return ParamsCache.getSystemInfo(context);
	}

	Map<String, Object> getAppInfo() {
		return ParamsCache.getNetworkInfo(context);
	}

	boolean isValidParams(Map<String, Object> locationParams) {
		return ParamsCache.needsLocationUpdate(locationParams);
	}
}
