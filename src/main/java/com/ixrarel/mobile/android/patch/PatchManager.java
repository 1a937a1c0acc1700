/*
 * Drives hot patching: it reads the single stored patch record, applies it with Nuwa when allowed,
 * fetches newer patch info from the server, downloads the patch file and saves the updated record.
 * init must be called before any other method, since every collaborator is created there. As a
 * foreground listener it refetches once enough minutes have passed since the last check. A runtime
 * crash within 20 seconds of the last apply, with a record stored, is taken as a failed patch: the
 * record is marked applyCarsh, its files are deleted and a report is sent, so later checks no
 * longer apply it.
 */
package com.ixrarel.mobile.android.patch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;
import cn.dalderel.nuwa.Nuwa;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.net.CrashInfo;
import com.ixrarel.mobile.android.patch.net.PatchData;
import com.ixrarel.mobile.android.patch.net.PatchFetcher;
import com.ixrarel.mobile.android.patch.net.PatchMessageHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PatchManager implements ForegroundTracker.ForegroundListener {

    /**
     * Used by isApplyFailing; it starts at construction time, so a crash in the first 20 seconds
     * counts as failing even before any apply.
     */
    private long lastApplyTime = System.currentTimeMillis();
    private long lastCheckTime = System.currentTimeMillis();
    /**
     * Minutes between foreground refetches.
     */
    private long fetchDelayMax = 10;

    private Context context = null;
    private PatchStorage storage = null;
    private PatchFileManager fileManager = null;
    private PatchFetcher downloader = null;
    private PatchMessageHandler reporter = null;

    public void init(Context context) {
        this.context = context;

        try {
            // Nuwa setup failures, including Errors, are swallowed so the rest of the manager
            // still initializes.
            Nuwa.init(context);
        } catch (Exception ignore) {
        } catch (Error error) {
        }

        this.storage = new PatchStorage(context);
        this.fileManager = new PatchFileManager(context);
        this.downloader = new PatchFetcher(context);
        this.reporter = new PatchMessageHandler(context, downloader, storage);
    }

    /**
     * On success the record is saved with applyCarsh false and lastApplyTime is reset; any
     * exception instead saves applyCarsh true and reports, which stops checkPatch from applying it
     * again.
     */
    private void applyPatch(PatchData patchData) {
        try {
            String patchPath = fileManager.getPatchPath(patchData);
            if (patchPath == null) {
                Logger.log("patchManager", "applyPatch = " + patchData.toString());
                return;
            }
            Logger.log("patchManager", "applyPatch = " + patchData.toString());
            patchPath = fileManager.convertToDex(patchPath);
            Nuwa.loadPatch(context, patchPath);
            // The converted dex file is removed once Nuwa has loaded it.
            fileManager.deleteFile(patchPath);
            fileManager.checkPatchExists(patchData);
            savePatch(patchData, false);
            lastApplyTime = System.currentTimeMillis();
        } catch (Exception e) {
            savePatch(patchData, true);
            sendReport(CrashInfo.create("info", "apply fail", e.getLocalizedMessage(), null));
        }
    }

    /**
     * Decides what to do with the stored record and then always fetches fresh patch info.
     */
    public void checkPatch() {
        PatchData patchData = storage.loadPatch();
        if (patchData == null) {
            Logger.log("patchManager", "checkPatch = local no have");
            fetchPatch(null);
            return;
        }

        // A record for another app version has its version reset and files removed; one that
        // crashed or is not flagged open keeps its version but loses its files.
        if (!matchesAppVersion(patchData)) {
            prepareLocalPatch(patchData, true);
        } else if (patchData.applyCarsh == false && patchData.oldPatchOpenFlag) {
            applyPatch(patchData);
        } else {
            Logger.log("patchManager", "checkPatch  applyCarsh=" + patchData.applyCarsh);
            Logger.log("patchManager", "checkPatch  oldPatchOpenFlag=" + patchData.oldPatchOpenFlag);
            prepareLocalPatch(patchData, false);
        }
        fetchPatch(patchData);
    }

    private boolean matchesAppVersion(PatchData patchData) {
        return downloader.getAppVersion().equalsIgnoreCase(patchData.newPatchInfo.appVersion);
    }

    private void fetchPatch(PatchData patchData) {
        this.lastCheckTime = System.currentTimeMillis();
        if (patchData == null) patchData = new PatchData();
        String userId = storage.getLastLogin();
        downloader.fetchPatch(userId, patchData, new FetchCallback());
    }

    public void checkDownloadPatch(long delaytime) {
        // Compares whole elapsed seconds with delaytime minutes; with delaytime 10, 600.9 s
        // truncates to 600 and does not fetch, while 601 s does.
        if (((System.currentTimeMillis() - this.lastCheckTime) / 1000) > 60 * delaytime) {
            fetchPatch(storage.loadPatch());
            Logger.log("patchManager", "checkDownloadPatch  delaytime = " + delaytime);
        }
    }

    public void setFetchDelayMax(long delaytime) {
        // Zero is ignored, keeping the previous value (default 10).
        if (delaytime != 0) {
            this.fetchDelayMax = delaytime;
            Logger.log("patchManager", "setFetchDelayMax  delaytime = " + delaytime);
        }
    }

    /**
     * A strictly newer version replaces the stored record and is flagged open so the next
     * checkPatch applies it; otherwise the new data is saved with its flags unchanged.
     */
    private void handleFetchedPatch(PatchData newData) {
        PatchData oldData = storage.loadPatch();
        if (oldData != null && oldData.newPatchVersion < newData.newPatchVersion) {
            discardPatch(oldData);
            newData.oldPatchOpenFlag = true;
            savePatch(newData, newData.applyCarsh);
        } else {
            savePatch(newData, newData.applyCarsh);
        }
    }

    private void discardPatch(PatchData patchData) {
        patchData.resetVersion();
        fileManager.deletePatch(patchData);
        storage.clearPatch(patchData);
    }

    private void savePatch(PatchData patchData, boolean applyCarsh) {
        patchData.applyCarsh = applyCarsh;
        storage.savePatch(patchData);
    }

    /**
     * Keeps the record but closes it and removes its files, so checkPatch will not apply it until
     * a later fetch flags it open again.
     */
    public void prepareLocalPatch(PatchData patchData, boolean versionFlag) {
        patchData.oldPatchOpenFlag = false;
        if (versionFlag) patchData.resetVersion();
        fileManager.deletePatch(patchData);
        savePatch(patchData, patchData.applyCarsh);
    }

    /**
     * True only for data with patch info and a nonzero version when nothing is stored, or when the
     * app version is non-empty and either the stored version is older, or the versions are equal,
     * the stored one did not crash and its file is missing. E.g. stored 3 and new 3 without crash
     * and no file gives true; stored 4 and new 3 gives false.
     */
    public boolean shouldLoadPatch(PatchData patchData) {
        boolean result = false;
        PatchData oldData = storage.loadPatch();
        if (patchData.newPatchInfo != null && patchData.newPatchVersion != 0) {
            if (oldData == null) {
                result = true;
            } else {
                if (!TextUtils.isEmpty(patchData.newPatchInfo.appVersion)) {
                    if (oldData.newPatchVersion < patchData.newPatchVersion) {
                        result = true;
                    } else if (!(oldData.newPatchVersion > patchData.newPatchVersion
                            || (oldData.newPatchVersion == patchData.newPatchVersion && oldData.applyCarsh))) {

                        if (!fileManager.hasPatch(patchData)) result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when the crash was attributed to the patch and the record was closed and
     * reported.
     */
    public boolean handleRuntimeException(String errorLog) {
        boolean lastCrash = isApplyFailing();
        boolean hasHandled = false;
        if (lastCrash) {
            try {
                PatchData patchData = storage.loadPatch();
                patchData.applyCarsh = true;
                prepareLocalPatch(patchData, false);
                sendReport(CrashInfo.create("exception", null, errorLog, null));
                Logger.log("patchManager", "patch runtimeException" + errorLog);
                hasHandled = true;
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return hasHandled;
    }

    private boolean isApplyFailing() {
        boolean result = false;
        long crashTime = System.currentTimeMillis();
        crashTime /= 1000;
        long lastTime = lastApplyTime / 1000;
        // Whole seconds are compared: apply at 100.9 s and crash at 120.2 s give 120 - 100 = 20,
        // which still counts.
        if ((crashTime - lastTime) <= 20 && storage.hasPatch()) {
            result = true;
            Logger.log("patchManager", "patch applyFail");
        }
        return result;
    }

    private void sendReport(CrashInfo crashInfo) {
        // Nothing is sent when no record is stored, since the report needs the patch fields.
        if (crashInfo != null) {
            Map<String, String> data = new HashMap<>();
            PatchData patchData = storage.loadPatch();
            if (patchData != null) {
                data.put("applyCarsh", String.valueOf(patchData.applyCarsh));
                data.put("oldPatchOpenFlag", String.valueOf(patchData.oldPatchOpenFlag));
                data.put("patchVer", String.valueOf(patchData.newPatchVersion));
                crashInfo.addPatchInfo(data);
                reporter.dispatch(crashInfo);
            }
        }
    }

    public void saveUserJid(String jid) {
        // The saved id is the user id sent with each fetch.
        boolean result = storage.saveLastLogin(jid);
        Logger.log("patchManager", " save User JID  " + result + " jid = " + jid);
    }

    @Override
    public void onForeground(Activity activity) {
        Logger.log("patchManager", " application foreground");
        checkDownloadPatch(fetchDelayMax);//应用回到前台拉取补丁文件
    }

    @Override
    public void onBackground(Activity activity) {
        Logger.log("patchManager", " application background");
    }

    class FetchCallback implements PatchFetcher.FetchCallback {
        FetchCallback() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPatchFetched(PatchData oldPatch, PatchData newPatch, int code) {
            // Any nonzero code is ignored.
            if (code == 0) {
                try {
                    // Discarding here clears storage, so shouldLoadPatch then finds no stored
                    // record and accepts any data with patch info and a nonzero version.
                    if (!newPatch.oldPatchOpenFlag) {
                        discardPatch(oldPatch);
                    }
                    if (!shouldLoadPatch(newPatch)) return;

                    if (fileManager.checkPatchExists(newPatch)) {
                        handleFetchedPatch(newPatch);
                    } else {
                        downloader.loadPatch(newPatch, new LoadCallback());
                    }
                } catch (IOException e) {
                    sendReport(CrashInfo.create("info", "FetchCallback", e.getLocalizedMessage(), null));
                }
            }
        }
    }

    class LoadCallback implements PatchFetcher.LoadCallback {
        LoadCallback() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPatchLoaded(PatchData patchData, InputStream inputStream, int code) {
            if (code == 0) {
                try {
                    // A file that cannot be saved gets its record discarded instead of stored.
                    boolean result = fileManager.savePatch(patchData, inputStream);
                    if (result) {
                        handleFetchedPatch(patchData);
                    } else {
                        discardPatch(patchData);
                    }
                } catch (IOException e) {
                    sendReport(CrashInfo.create("info", "LoadCallback", e.getLocalizedMessage(), null));
                }
            }
        }
    }

}
