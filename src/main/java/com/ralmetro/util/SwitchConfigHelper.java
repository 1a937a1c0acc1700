/*
 * Fetches per-module switch settings from a remote service and caches them as integers in a
 * preferences file named per user. buildSwitchRequest describes the device and one module with its
 * version, and fetchSwitchConfig sends it. fetchAndSave and fetchAndSaveThen store each returned
 * module's version under its key plus "ver", and each flag under its key plus the flag name. The
 * getters build the same file name from configNameFormat and the current user id, so cached values
 * appear only while that user id is in the session. They read 0 until a fetch has stored a value.
 */
package com.ralmetro.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.apiframework.AppInfoHolder;
import com.ixrarel.mobile.apiframework.model.data2.config.DeviceInfo2;
import com.ixrarel.mobile.apiframework.model.data2.config.ModuleConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SwitchConfigHelper {
    /**
     * The %s takes the user id, so id "42" names the file "switchconfig42", and an empty id gives
     * plain "switchconfig".
     */
    public static String configNameFormat = "switchconfig%s";

    /**
     * Device fields come from AppInfoHolder, and modules holds exactly one entry, so each request
     * covers a single module key.
     */
    public static DeviceInfo2 buildSwitchRequest(String moduleKey, int moduleVersion) {
        DeviceInfo2 request = new DeviceInfo2();
        request.setManufacturers(AppInfoHolder.getManufacturers());
        request.setDeviceModel(AppInfoHolder.getDeviceModel());
        request.setChannelId(AppInfoHolder.getChannelId());
        request.setConfiguration(AppInfoHolder.getAppConfiguration());
        request.setOsName(AppInfoHolder.getOsName());
        request.setOsVersion(AppInfoHolder.getOsVersion());

        List<DeviceInfo2.ModuleVersion> arr = new ArrayList<>();
        DeviceInfo2.ModuleVersion mv = new DeviceInfo2.ModuleVersion();
        mv.setKey(moduleKey);
        mv.setVer(moduleVersion);
        arr.add(mv);

        request.setModules(arr);

        return request;
    }

    public static Observable<ModuleConfig> fetchSwitchConfig(String modulekey, int version) {
        DeviceInfo2 request = buildSwitchRequest(modulekey, version);
        // Returns the service's Observable without subscribing; callers choose the threads and
        // handle the results.
        return IxrarelService.getInstance().addFriendData(request);
    }

    private static UserPreferences openUserPreferences(Context context) {
        // An empty or null user id falls back to "", so every session without a user id shares one
        // file.
        String userId = !TextUtils.isEmpty(UserSession.getInstance().getUserId()) ? UserSession.getInstance().getUserId() : "";
        return new UserPreferences(context, Context.MODE_MULTI_PROCESS, String.format(configNameFormat, userId));
    }

    /**
     * 获取缓存内容
     */
    public static int getCacheInt(Context context, String key) {
        UserPreferences prefs = openUserPreferences(context);
        // A missing key reads as 0.
        return prefs.get(key, 0);
    }

    public static int getCacheInt(Context context, String key, String postFix) {
        UserPreferences prefs = openUserPreferences(context);
        // Key and suffix are joined the same way saves build their keys, so getCacheInt(context,
        // moduleKey, "ver") returns that module's stored version, and a flag name as the suffix
        // returns that flag.
        return prefs.get(key + postFix, 0);
    }

    /**
     * 获取并保存最新配置
     */
    public static void fetchAndSave(String modulekey, int version, final Context context) {
        // The request runs on a new thread and results arrive on the io scheduler. So this method
        // returns at once, and the preference writes happen off the caller's thread.
        fetchSwitchConfig(modulekey, version).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Subscriber<ModuleConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only logged, and the cache keeps whatever it held before.
                Logger.error(throwable.getMessage());
            }

            @Override
            public void onNext(ModuleConfig moduleConfig) {
                saveSwitchConfig(moduleConfig);
            }

            //保存Switch配置
            public void saveSwitchConfig(ModuleConfig moduleConfig) {
                // Builds the same file name as openUserPreferences so that getCacheInt reads these
                // values back.
                String userId = !TextUtils.isEmpty(UserSession.getInstance().getUserId()) ? UserSession.getInstance().getUserId() : "";
                UserPreferences prefs = new UserPreferences(context, Context.MODE_MULTI_PROCESS, String.format(configNameFormat, userId));
                ModuleConfig.ModuleEntry me;
                // An absent or empty module list leaves the cache untouched.
                if (moduleConfig.getModules() != null && moduleConfig.getModules().size() > 0) {
                    for (Iterator<ModuleConfig.ModuleEntry> it = moduleConfig.getModules().iterator(); it.hasNext(); ) {
                        me = it.next();
                        // A module without a value writes nothing, not even its version. Otherwise
                        // its writes overwrite any earlier values under the same keys.
                        if (me.getValue() != null) {
                            prefs.put(me.getKey() + "ver", me.getValue().getVer());
                            if (me.getValue().getFlagArr() != null && me.getValue().getFlagArr().size() > 0) {
                                for (ModuleConfig.ModuleEntry.ModuleDetail.ModuleFlag moduleFlag : me.getValue().getFlagArr()) {
                                    // The key is the module key immediately followed by the flag
                                    // name, with no separator; for example, module "pay" with flag
                                    // "on" is stored as "payon".
                                    prefs.put(me.getKey() + moduleFlag.getName(), moduleFlag.getFlag());
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取并保存最新配置，完成或出错后执行回调
     */
    public static void fetchAndSaveThen(String modulekey, int version, final Context context, final Callable<Void> callback) {
        // Fetches and saves exactly as fetchAndSave does, but the callback runs once the stream
        // ends, after either success or failure, on an io scheduler thread rather than the
        // caller's thread.
        fetchSwitchConfig(modulekey, version).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Subscriber<ModuleConfig>() {
            @Override
            public void onCompleted() {
                try {
                    // onCompleted comes after the last onNext, so the saves are done before the
                    // callback runs. Exceptions thrown by the callback are dropped.
                    callback.call();
                } catch (Exception e) {
                    // 忽略回调异常
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error(throwable.getMessage());
                try {
                    // The callback still runs on failure, so the caller goes on with whatever
                    // values were cached before.
                    callback.call();
                } catch (Exception e) {
                    // 忽略回调异常
                }
            }

            @Override
            public void onNext(ModuleConfig moduleConfig) {
                saveSwitchConfig(moduleConfig);
            }

            //保存Switch配置
            public void saveSwitchConfig(ModuleConfig moduleConfig) {
                String userId = !TextUtils.isEmpty(UserSession.getInstance().getUserId()) ? UserSession.getInstance().getUserId() : "";
                UserPreferences prefs = new UserPreferences(context, Context.MODE_MULTI_PROCESS, String.format(configNameFormat, userId));
                ModuleConfig.ModuleEntry me;
                if (moduleConfig.getModules() != null && moduleConfig.getModules().size() > 0) {
                    for (Iterator<ModuleConfig.ModuleEntry> it = moduleConfig.getModules().iterator(); it.hasNext(); ) {
                        me = it.next();
                        if (me.getValue() != null) {
                            prefs.put(me.getKey() + "ver", me.getValue().getVer());
                            if (me.getValue().getFlagArr() != null && me.getValue().getFlagArr().size() > 0) {
                                for (ModuleConfig.ModuleEntry.ModuleDetail.ModuleFlag moduleFlag : me.getValue().getFlagArr()) {
                                    prefs.put(me.getKey() + moduleFlag.getName(), moduleFlag.getFlag());
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    public static int getAdverCount(Context context) {
        String userId = !TextUtils.isEmpty(UserSession.getInstance().getUserId()) ? UserSession.getInstance().getUserId() : "";
        UserPreferences prefs = new UserPreferences(context, Context.MODE_MULTI_PROCESS, String.format(configNameFormat, userId));
        // Reads the "adver" key from the same per-user switch file, giving 0 when it is absent.
        return prefs.get("adver", 0);
    }

}
