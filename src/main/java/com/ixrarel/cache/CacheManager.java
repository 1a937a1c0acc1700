/*
 * Single process-wide object that ties the local database, a search index and an encrypted-API
 * request handler together, built once from an application context and a MgtManager callback. The
 * constructor resolves the "mgt" base URL into an EncApiService before initComponents wraps it in
 * EncApi, so that order must hold. Most public methods forward straight to that request handler;
 * the rest fill or clear static DownloadCache data, the SearchIndex and global config. release
 * unregisters the callback and must come last, since disableSync and reset use it.
 */
package com.ixrarel.cache;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import app.data.GlobalConfig;
import app.event.MgtManager;
import com.ixrarel.database.DatabaseManager;
import com.ixrarel.mapper.DownloadConverter;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.GroupEvent;
import com.ixrarel.cache.model.TextRecord;
import com.ixrarel.cache.model.TimeRecord;
import com.ixrarel.enc.request.EncApi;
import com.ixrarel.util.SearchIndex;
import com.ixrarel.enc.cache.DownloadCache;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.encrypted.EncUserRelatInfo;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.EncApiService;
import com.ixrarel.mobile.apiframework.model.encrypted.body.EncApplyTargetBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheManager {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    private static volatile CacheManager instance = null;

    private DatabaseManager cacheStore;

    private EncApi requestHandler;

    MgtManager callback = null;

    private Context appContext = null;

    private SearchIndex settings = null;

    private EncApiService apiService;

    private CacheManager(Context context, MgtManager cb) {
        // The application context is kept rather than the caller's, since the static instance
        // outlives any single screen.
        appContext = context.getApplicationContext();
        callback = cb;
        String root = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", null);
        apiService = ApiClient.getInstance(appContext).getEncApiService(root);
        initComponents();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only the first call's context and callback are used; later calls return the existing
     * instance and ignore their arguments, even after release.
     */
    public static CacheManager getInstance(Context context, MgtManager cb) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context, cb);
                }
            }
        }

        return instance;
    }

    /** The manager made at the login (null before). */
    public static CacheManager getInstance() {
        return instance;
    }

    private void initComponents() {
        cacheStore = DatabaseManager.getInstance(appContext);
        cacheStore.noOp();

        requestHandler = new EncApi(apiService);

        settings = SearchIndex.getInstance();
    }

    /**
     * Replaces the shared progress map with a fresh one built from every row the calendar store
     * holds, so entries from an earlier load are dropped; after reset the map stays null until
     * this runs again.
     */
    public void loadCache(String cid) {
        DownloadCache.progressMap = new HashMap<>();

        List<EncUserRelatInfo> list = ServiceLocator.getCalendarStore().loadAll();

        if(DownloadCache.progressMap == null){
            DownloadCache.progressMap = new HashMap<>();
        }
        DownloadCache.progressMap.putAll(DownloadConverter.buildProgressMap(list));
    }

    public boolean isCached(String cid, int lang) {
        return ServiceLocator.getCalendarStore().removeRelat(cid, lang);
    }

    public void refreshAll() {
        requestHandler.loadAdminUsers();
    }

    public void submitGroupEvent(GroupEvent groupEvent) {
        requestHandler.searchCorp(groupEvent);
    }

    public void submitTimeRecord(TimeRecord timeRecord) {
        requestHandler.applyAddCorp(timeRecord);
    }

    public void deleteTimeRecord(TimeRecord timeRecord) {
        requestHandler.restoreCorp(timeRecord);
    }

    public void submitItems(List<ContactItem> items) {
        requestHandler.searchUser(items);
    }

    public void submitTextRecord(TextRecord textRecord) {
        requestHandler.applyAddUser(textRecord);
    }

    public void submitRange(String start, int end, int status, int limit) {
        requestHandler.listEncUnjoined(start, end, status, limit);
    }

    public void submitSyncRequest(ContactInfo request) {
        requestHandler.agreeJoinOpenUser(request);
    }

    public void deleteTextRecord(TextRecord textRecord) {
        requestHandler.restoreEncUser(textRecord);
    }

    public void disableSync() {
        callback.onNetworkChanged(false);
    }

    /**
     * Both list methods accept a missing index: saving then does nothing and loading returns null.
     */
    public void saveList(ArrayList<Object> teaList) {
        if (settings != null) {
            settings.setItems(teaList);
        }
    }

    public ArrayList<Object> loadList(String key) {
        return ((settings == null) ? null : settings.search(key));
    }

    /**
     * Builds a join request for the target cid, stamped with the logged-in user's uid from
     * UserSession.
     */
    public void sendMessage(String cid) {
        EncApplyTargetBody request = new EncApplyTargetBody();
        request.setTargetCid(cid);
        request.setUid(UserSession.getInstance().getUid());

        requestHandler.applyJoinOpenUser(request);
    }

    /**
     * Order: the callback is told the network is off, the global flags go back to 0 and false,
     * onReady fires, the database is reset and the cached download data is dropped.
     */
    public void reset() {
        disableSync();
        GlobalConfig.platform = 0;
        GlobalConfig.enabled = false;
        callback.onReady();
        cacheStore.resetDatabase();
        DownloadCache.items = null;
        DownloadCache.progressMap = null;
    }

    /** The searched contacts and companies go (the session ends). */
    public void clear() {
        settings.clear();
    }

    /**
     * Afterwards callback is null, so disableSync and reset must not follow; the instance itself
     * is kept and returned by later getInstance calls.
     */
    public void release() {
        callback.unregisterCallback();
        settings.release();
        callback = null;
    }

}
