/*
 * Turns an upgrade check response into RequestInfo events. A failed check dispatches event 9 with
 * error code 1, and a response without version info dispatches event 9 with only the upgrade flag.
 * Otherwise the version fields are copied into a RequestInfo. For upgrade flags 1 and 2 it updates
 * the stored SetupPackageDownload record against the latest version, stores that version under id
 * 7 and dispatches event 6 before the final event 9. The singleton reads its DbRepository once,
 * from ServiceLocator.getSyncStore.
 */
package com.ixrarel.mobile.android.logic.login;

import android.text.TextUtils;

import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.SetupPackageDownload;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.upgrade.model.UpgradeResult;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.support.RequestInfo;

import java.io.File;

public class VersionChecker {
    private static VersionChecker instance = null;
    private DbRepository dbRepository = null;

    private VersionChecker() {
        dbRepository = ServiceLocator.getSyncStore();
    }

    public static VersionChecker getInstance() {
        // The null check is repeated inside the lock, so only one instance is created.
        if(instance == null) {
            synchronized (VersionChecker.class) {
                if(instance == null) {
                    instance = new VersionChecker();
                }
            }
        }

        return instance;
    }

    /**
     * When state is true, extra must be an UpgradeResult, because it is cast without a check.
     */
    public void checkVersion(Object extra, boolean state) {
        if (!state) {
            EventBus.getInstance().dispatch((short) 9, null, 0, 1, null);
        } else {
            UpgradeResult response = (UpgradeResult) extra;
            if (null == response.versionInfo) {
                RequestInfo info = new RequestInfo();
                info.retryCount = response.upgradeFlag;
                EventBus.getInstance().dispatch((short) 9, null, 0, 0, info);

                return;
            }

            String minimumVersion = response.versionInfo.minimumVersion;
            String latestVersion = response.versionInfo.latestVersion;
            RequestInfo info = new RequestInfo();
            info.title = response.versionInfo.downloadUrl;
            info.filePath = response.versionInfo.storeUrl;
            info.extra = response.versionInfo.feature;
            info.label = response.versionInfo.md5;
            info.retryCount = response.upgradeFlag;
            info.cancelled = response.isWifiRequest;
            info.priority = response.versionInfo.notifyInterval;

            // Flags 1 and 2 both mark the info paused and target the latest version; flag 2 also
            // sets finished. Other flags don't set paused and skip the download record.
            if (info.retryCount == 2) {
                info.finished = true;
                info.remoteUrl = latestVersion;
                info.paused = true;
            }
            else if (info.retryCount == 1) {
                info.paused = true;
                info.remoteUrl = latestVersion;
            }


            if (info.paused) {
                SetupPackageDownload spd = dbRepository.getSession();
                boolean isNewer = false;

                // With no stored record, a new one is saved with the latest version and empty
                // paths.
                if (spd == null) {
                    spd = new SetupPackageDownload();
                    spd.setPackageVersion(info.remoteUrl);
                    spd.setFilePathName("");
                    spd.setFileName("");
                    dbRepository.saveSession(spd);
                } else {
                    // A result of 2 from comparing the stored version with the latest one takes
                    // the newer branch.
                    isNewer = ItemHelper.compareVersions(spd.getPackageVersion(), info.remoteUrl) == 2;

                    if (isNewer) {
                        // In the newer branch, the old file is removed and the size and progress
                        // are reset to 0, so the next download starts from zero.
                        if (!TextUtils.isEmpty(spd.getFilePathName())) {
                            // 版本较新时删除已下载的旧文件
                            File delFile = new File(spd.getFilePathName());
                            delFile.delete();
                        }
                        spd.setFilePathName("");
                        spd.setFileSize(0);
                        spd.setTransLength(0);
                        spd.setPackageVersion(info.remoteUrl);
                        dbRepository.saveSession(spd);
                    } else {
                        // A stored path whose file is gone resets the record and removes it. The
                        // info then gets the old path with size and progress 0, so "/x/a.apk"
                        // missing gives errorMessage "/x/a.apk", endTime 0, startTime 0.
                        if (!TextUtils.isEmpty(spd.getFilePathName()) && !new File(spd.getFilePathName()).exists()) {
                            spd.setTransLength(0);
                            spd.setFileSize(0);
                            spd.setPackageVersion(info.remoteUrl);
                            dbRepository.removeSession(spd);
                        }
                        // Otherwise the stored path, size and transferred length are passed on,
                        // which lets a partial download resume.
                        info.errorMessage = spd.getFilePathName();
                        info.endTime = spd.getFileSize();
                        info.startTime = spd.getTransLength();
                    }
                }
                dbRepository.setStringById(7, latestVersion);
                EventBus.getInstance().dispatch((short) 6, null, 0, 0, info);
            }
            // Sent for every successful check that has version info, after event 6 when the info
            // is paused.
            EventBus.getInstance().dispatch((short) 9, null, 0, 0, info);
        }
    }
}
