/*
 * Makes sure ad images exist on local storage. It walks ad versions down to their images and
 * handles each one in turn: it reuses an existing file whose checksum matches, copies from a
 * source path the service returns, or starts a download to the image's file path. A shared
 * instance keeps pending downloads in a map keyed by buildKey, so a repeated request reuses the
 * task already stored. Outcomes go to the DownloadCallback given at first construction, and status
 * changes are saved through IxrarelService.
 */
package com.ixrarel.mobile.android.ui.ad.display;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance2.FileUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.db.account.AdVersion;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.apiframework.download.SimpleDownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.MgtManager;

public class AdResourceCache {

    /**
     * Set by the first getInstance call and shared by every later caller.
     */
    static AdResourceCache instance = null;
    Context context;
    /**
     * Pending downloads keyed by buildKey. Entries are added in download and removed by that
     * download's onStart or onError callback.
     */
    Map<String, DownloadTask> entries;
    /**
     * May be null, so each use checks it before calling.
     */
    DownloadCallback listener;

    public AdResourceCache(Context context, MgtManager mgtManager, DownloadCallback listener) {
        this.context = context;
        this.entries = new HashMap<String, DownloadTask>();
        this.listener = listener;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only the first call's arguments are used. Later calls return the same instance and ignore
     * the context and listener they pass.
     */
    public static AdResourceCache getInstance(Context context, MgtManager mgtManager, DownloadCallback listener) {
        if (instance == null) {
            instance =  new AdResourceCache(context, mgtManager, listener);
        }
        return instance;
    }

    /**
     * A null list returns at once, and null or empty ad and image lists are skipped. Each image
     * goes to cacheResource, and its boolean result is dropped here.
     */
    public void cacheResources(List<AdVersion> adVersionList) {
        if (null == adVersionList)
            return;

        for(int i=0;i<adVersionList.size();i++){
            List<AdResource> adList = adVersionList.get(i).getAdList();
            if (adList != null && adList.size() != 0) {
                int adListSize = adList.size();
                for (int j = 0; j < adListSize; j++) {
                    List<AdImage> images = adList.get(j).getImages();
                    if (images != null && images.size() != 0) {
                        int imageListSize = images.size();
                        for (int k = 0; k < imageListSize; k++)
                            cacheResource(images.get(k));
                    }
                }
            }
        }
    }

    /**
     * Returns true when the file is already verified or was copied. Returns false when the path or
     * URL is missing, or when a download was started, so callers learn a download's outcome only
     * through the listener.
     */
    public boolean cacheResource(final AdImage resource) {
        if (resource == null || TextUtils.isEmpty(resource.getFilePath()) || TextUtils.isEmpty(resource.getDownloadUrl())) {
            return false;
        }

        File file = new File(resource.getFilePath());
        // The hash check runs only when a checksum is given and the file exists. A mismatch falls
        // through to the copy or download paths, which write to the same file path.
        if (!TextUtils.isEmpty(resource.getChecksum()) && file.exists()) {
            final String hash = FileHashUtil.calcHash(resource.getFilePath());
            if (FileHashUtil.verifyChecksum(resource.getChecksum(), hash)) {
                // An image already at status 2 returns true with no callback and no save, so a
                // verified file is reported and saved only once.
                if(resource.getDownloadStatus() != 2){
                    if (listener != null) {
                        final DownloadTask task = new DownloadTask();
                        task.key = buildKey(resource);
                        task.resource = resource;
                        task.url = resource.getFilePath();
                        task.fileSize = FileUtils.getFileName(resource.getFilePath());
                        task.label = resource.getDownloadUrl();
                        task.resource = resource;
                        listener.onSuccess(task);
                    }
                    resource.setDownloadStatus(2);
                    IxrarelService.getInstance().saveMessageRecord(resource);
                }
                return true;
            }
        }

        String url = resource.getDownloadUrl();
        String familyid = resource.getFilePath();
        // The service may give a local source path for this resource. A successful copy reports
        // success without a checksum check and without changing the download status.
        String sessionkey = IxrarelService.getInstance().getSessionKey(resource);
        if(!TextUtils.isEmpty(sessionkey)){
            Logger.info("开始拷贝-:" + sessionkey + "   到" + familyid);
            if(CommonUtils.copyFile(sessionkey, familyid)){
                if (listener != null) {
                    final DownloadTask task = new DownloadTask();
                    task.key = buildKey(resource);
                    task.resource = resource;
                    task.url = familyid;
                    task.fileSize = FileUtils.getFileName(familyid);
                    task.label = url;
                    task.resource = resource;
                    listener.onSuccess(task);
                }
                return true;
            }
        }

        Logger.info("广告资源文件开始下载-:"+url+"   "+resource.getAdvertUrl()+"   Type="+resource.getAdType()+"  ID="+resource.getAdId()+"   "
                +resource.getFilePath());

        if(url == null){
            return false;
        }

        // Status 1 is set before the download starts and saved afterward, while the download runs
        // asynchronously.
        resource.setDownloadStatus(1);
        download(resource, url, familyid, familyid + ".tmp", resource.getChecksum());
        IxrarelService.getInstance().saveMessageRecord(resource);

        return false;
    }

    /**
     * Key built from ad type, image order, image id and checksum. Cache entries and contains
     * lookups both depend on it.
     */
    private String buildKey(AdImage resource) {
        return resource.getAdType() + resource.getImgOrder() + resource.getImgId() + resource.getChecksum();
    }

    public boolean contains(AdImage resource) {
        return entries.containsKey(buildKey(resource));
    }

    /**
     * A download is started on every call with two retries, even when a task for this key already
     * exists.
     */
    public void download(AdImage resource, String url, String filePath, String tempFilePath, String checkSum) {
        String key = buildKey(resource);
        if (TextUtils.isEmpty(key)) {
            key = StringUtils.generateKey();
        }
        final DownloadTask task;
        // A reused task keeps the paths and label from its first creation, even if this call
        // passes different ones.
        if (this.entries.containsKey(key)) {
            task = this.entries.get(key);
        } else {
            task = new DownloadTask();
            task.key = key;
            task.resource = resource;
            task.url = filePath;
            task.tempPath = tempFilePath;
            task.fileSize = FileUtils.getFileName(filePath);
            task.label = url;
            this.entries.put(key, task);
        }

        (new com.ixrarel.mobile.apiframework.download.DownloadTask.Builder()).setUrl(url).setFilePath(filePath).setCallback(new SimpleDownloadCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // The listener is told of success when the download starts, and the entry is removed
            // then.
            @Override
            public void onStart(com.ixrarel.mobile.apiframework.download.DownloadTask t) {
                if (listener != null) {
                    listener.onSuccess(task);
                }

                entries.remove(task.key);
            }

            // Reports failure with an empty code and the exception message, or null when there is
            // no exception. Removing the entry lets a later call create a fresh task.
            @Override
            public void onError(com.ixrarel.mobile.apiframework.download.DownloadTask t, Throwable e) {
                if (listener != null) {
                    String msg = e == null ? null : e.getMessage();
                    listener.onFailure(task, "", msg);
                }

                entries.remove(task.key);
            }
        }).setRetryTimes(2).build().start();
    }

    /**
     * Receives the outcome of each cache attempt, carrying the task that describes the image.
     */
    public interface DownloadCallback {

        void onSuccess(DownloadTask task);

        void onFailure(DownloadTask task, String code, String message);
    }

    /**
     * Record handed to the listener. Its key matches the entries map key.
     */
    class DownloadTask {

        String key;
        AdImage resource;
        String label;
        String url;
        int state;
        String tempPath;
        String fileSize;
        int maxRetries;

        DownloadTask() {
            this.state = 0;
            this.maxRetries = 3;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

    }

}
