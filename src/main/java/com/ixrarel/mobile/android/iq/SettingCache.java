/*
 * Keeps one process-wide string map in memory, matched against a DbRepository of DnsInfo rows,
 * each giving a domain key and an ip value. reloadAll and replaceAll rebuild the map from the
 * store or from a given list, and get reads it. put and remove change one key in memory and then
 * call the store, and persist(false) writes the whole map back as rows. The single instance is
 * created when the class loads, and its store is taken at that point.
 */
package com.ixrarel.mobile.android.iq;

import android.text.TextUtils;

import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.DnsInfo;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maintenances global settings;
 */
public class SettingCache
{
    /** 全局配置接口；单件对象； */
    private static SettingCache instance = new SettingCache();

    /**
     * A ConcurrentHashMap, so a null key or value passed to put, or a row with a null domain or
     * ip, throws NullPointerException.
     */
    private Map<String, String> cache = new ConcurrentHashMap<String, String>(5);

    private DbRepository store = ServiceLocator.getSyncStore();

    private SettingCache()
    {
        super();
    }

    public static SettingCache getInstance()
    {
        return instance;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes show up in later get calls.
     */
    public Map<String, String> reloadAll()
    {
        cache.clear();

        List<DnsInfo> configs = store.listRelations();
        for (DnsInfo config : configs)
        {
            cache.put(config.getDomain(), config.getIp());
        }

        return cache;
    }

    public String get(String key)
    {
        // An empty or null key gives "", while an unknown key gives null.
        if (TextUtils.isEmpty(key)) return "";
        else return cache.get(key);
    }

    public Map<String, String> replaceAll(List<DnsInfo> settings)
    {
        // A null or empty list leaves both the map and the store unchanged.
        if (settings == null || settings.size() == 0) return cache;
        cache.clear();
        for (DnsInfo config : settings)
        {
            cache.put(config.getDomain(), config.getIp());
        }

        store.removeRelations(settings);

        return cache;
    }

    public boolean put(String key, String value)
    {
        cache.put(key, value);

        return store.removeValue(key, value);
    }

    public boolean remove(String key)
    {
        cache.remove(key);

        return store.deleteKey(key);
    }

    /**
     * With sync false the map is written to the store as one row per key; with sync true only the
     * in-memory map is cleared. Exceptions are logged, not thrown.
     */
    public boolean persist(boolean sync)
    {
        try
        {
            if (!sync)
            {
                Iterator<String> itr = cache.keySet().iterator();
                List<DnsInfo> configs = new ArrayList<DnsInfo>(cache.size());

                while (itr.hasNext())
                {
                    String key = itr.next();
                    configs.add(new DnsInfo(key, cache.get(key)));
                }
                store.replaceRelations(configs);
            }
            else
            {
                cache.clear();
            }
        }
        catch (Exception ex)
        {
            Logger.logError(ex);
        }

        return true;
    }
}
