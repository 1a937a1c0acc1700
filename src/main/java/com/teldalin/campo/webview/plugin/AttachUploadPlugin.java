/*
 * Serves the web page's attachment calls: picking files from local storage, a network disk, the
 * photo album, the camera or an audio recorder; uploading, pausing or cancelling those picks;
 * starting downloads by fsid or URL; and producing image thumbnails and previews. execute
 * dispatches on the action name. Picker actions launch an activity, and the answer arrives later
 * through onActivityResult, which replies on the callback saved by the latest execute call and
 * echoes that picker's stored arguments as "inparam". Each picked file gets a generated attach id
 * that is registered in FileTransTaskCache with its path and size, and startUpload later uses that
 * id to find the file. Finished uploads and downloaded thumbnails are saved as records through the
 * mail store, so later thumbnail and preview calls can reuse the local file.
 */
package com.teldalin.campo.webview.plugin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.DirectoryPaths;

import com.teldalin.campo.R;
import com.teldalin.campo.jsobject.PluginAttDownloadFsidFileObj;
import com.teldalin.campo.jsobject.PluginAttDownloadUrlFileObj;
import com.teldalin.campo.jsobject.PluginAttFile;
import com.teldalin.campo.jsobject.PluginAttFileList;
import com.teldalin.campo.jsobject.PluginAttImgInfo;
import com.teldalin.campo.jsobject.PluginAttPreviewFileResult;
import com.teldalin.campo.jsobject.PluginAttResult;
import com.teldalin.campo.jsobject.PluginAttSupportType;
import com.teldalin.campo.jsobject.PluginAttThumbnailResult;
import com.teldalin.campo.jsobject.PluginAttUpdateAttachIDResult;
import com.teldalin.campo.jsobject.PluginAttVoiceInfo;
import com.teldalin.campo.jsobject.PluginAttprocess;
import com.teldalin.campo.util.NativeNotifier;
import com.teldalin.campo.view.AttChoicePhotoActivity;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.TemplateActivity;
import com.teldalin.campo.webview.plugin.utils.AttDownloadFileContol;
import com.teldalin.campo.webview.plugin.utils.AttUploadFileManager;
import com.teldalin.campo.webview.plugin.utils.FileTransTaskCache;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.networkdisk.model.NetdiskFile;
import com.ixrarel.android.uiframwork.widget.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.task.bean.FileInfoResult;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.cache.CacheFileDownload;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.image.loader.ImageDiskCache;
import com.ixrarel.mobile.image.loader.ImageLoadListener;
import com.ixrarel.mobile.image.loader.ImageLoader;
import com.ixrarel.mobile.image.loader.ThumbnailCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin whose fields carry state from one execute call to the later activity result, so a
 * picker reply depends on which call ran last.
 */
public class AttachUploadPlugin extends CampoPlugin {

    /**
     * Action names the web page passes to execute; each name selects one branch there.
     */
    private static final String ACTIONUPDATEATTACHID = "updateAttachId";
    private static final String TAG = "AttachUploadPlugin";
    private static final String ACTIONCALLCAMERA = "callCamera";
    private static final String ACTIONCALLAUDIO = "callAudio";
    private static final String ACTIONGETATTCHMENTTYPE = "getAttachmentType";
    private static final String ACTIONPREVIEWFILE = "previewFile";
    private static final String ACTIONLOCALFILE = "localFile";
    private static final String ACTIONDISKFILE = "netdiskFile";
    private static final String ACTIONCALLALBUM = "callAlbum";
    private static final String ACTIONSTARTDOWNLOAD = "startDownload";
    private static final String ACTIONGETTHUMBNAIL = "getThumbnail";
    private static final String ACTIONSTARTUPLOAD = "startUpload";
    private static final String ACTIONPAUSEUPLOAD = "pauseUpload";
    private static final String ACTIONCANCELUPLOAD = "cancelUpload";
    /**
     * Attachment type codes written into each returned file's attachType and listed by
     * getAttachmentType.
     */
    public static final int TYPELOCALFILE = 1;
    public static final int TYPEDISKFILE = 2;
    public static final int TYPEALBUM = 3;
    public static final int TYPECAMERA = 4;
    public static final int TYPEAUDIO = 5;
    /**
     * Request code for the camera permission prompt; onRequestPermissionResult acts only on this
     * code.
     */
    public static final int REQUEST_CODE = 201;
    /**
     * Public action names for the shared download controller: batch file checks, opening a file,
     * and starting or pausing downloads by fsid or URL.
     */
    public static final String CHECKFILELIST = "checkFileList";
    public static final String OPENFILE = "openFile";
    public static final String PAUSECOMMONDOWNLOAD = "pauseCommonDownload";
    public static final String STARTCOMMONDOWNLOADWITHFSID = "startCommonDownloadWithFSid";
    public static final String STARTCOMMONDOWNLOADWITHURL = "startCommonDownloadWithURL";
    private final String ACTIONSTARTURLDOWNLOAD = "startDownloadByUrl";

    /**
     * Refreshed on every execute call and stays null when the host activity is another type; most
     * launchers then do nothing and send no reply.
     */
    CampoActivity cordovaAct = null;
    CallbackContext g_callbackContext = null;
    /**
     * Request codes passed to startActivityForResult and matched in activityOnActivityResult to
     * tell which picker returned.
     */
    public static final int choiceNetDiskFileResultWhat = 101;
    public static final int choiceLocalFileResultWhat = 102;
    public static final int choiceAlbumResultWhat = 103;
    public static final int choiceCameraResultWhat = 104;
    public static final int choiceCameraReViewWhat = 105;
    public static final int choiceAlbumReViewWhat = 106;
    public static final int previewFileWhat = 107;
    public static final int audio = 106;
    /**
     * Arguments of the latest call for each picker, kept so the later result can be echoed back
     * under "inparam".
     */
    JSONArray localFileFileArg;
    JSONArray netDiskFileArg;
    JSONArray cameraArg;
    JSONArray albumArg;
    JSONArray audioArg;
    /**
     * Set by choiceCamera before the capture intent starts; the capture result is followed only
     * when a file exists at this path.
     */
    String cameraPhotoPath;
    /**
     * Created on first use by the getter below; onDestroy releases it only if it was ever created.
     */
    AttDownloadFileContol attDownloadFileContol;

    /**
     * Lazily builds the download controller, so plugins that never download never create one.
     */
    private AttDownloadFileContol getAttDownloadFileContol() {
        if (attDownloadFileContol == null) {
            attDownloadFileContol = new AttDownloadFileContol();
        }

        return attDownloadFileContol;
    }

    public AttachUploadPlugin() {

    }

    @Override
    public void initialize(org.apache.cordova.CordovaInterface cordova, org.apache.cordova.CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    /**
     * Dispatches one bridge call by action name. Picker branches store their args and launch an
     * activity, and the reply comes later. Upload, download, thumbnail and preview branches reply
     * now or from listeners. A false return, which Cordova treats as an invalid action, is used
     * when required arguments or cached tasks are missing, and in some thumbnail and preview error
     * paths after a reply has already been sent. Any other outcome, unknown actions included,
     * returns true.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        log(TAG,action,args);
        Activity activity = cordova.getActivity();
        if(activity instanceof CampoActivity) {
            cordovaAct = (CampoActivity)activity;
        }
        // Only the most recent callback is kept. Activity results and preview codes
        // all reply to whichever execute call came last, so two overlapping picker calls would
        // both answer the second caller.
        this.g_callbackContext = callbackContext;
        if (ACTIONGETATTCHMENTTYPE.equals(action)) {
            callGetAttachmentType(callbackContext);
        } else if (ACTIONLOCALFILE.equals(action)) {
            localFileFileArg = args;
            callChoiceLocalFile(callbackContext);
        } else if (ACTIONDISKFILE.equals(action)) {
            netDiskFileArg = args;
            callChoiceNetdiskFile(callbackContext);
        } else if (ACTIONCALLALBUM.equals(action)) {
            albumArg = args;
            // Albums allow 10 picks unless a second argument gives the limit, e.g. args ["x", 3]
            // limits the picker to 3 photos.
            int count = 10;
            if (args != null && args.length() >= 2) {
                count = args.getInt(1);
            }
            callCallAlbum(callbackContext, count);
        } else if (ACTIONCALLCAMERA.equals(action)) {
            cameraArg = args;
            callCamera(callbackContext);
        } else if (ACTIONSTARTUPLOAD.equals(action)) {
            // Needs taskId, fsid, size and hash in that order; all four are read as strings.
            if (args == null || args.length() < 4) {
                return false;
            }
            String taskId = args.getString(0);
            String fsid = args.getString(1);
            String attSize = args.getString(2);
            String attHash = args.getString(3);

            // The fsid is bound before the lookup, so the cached task carries it for later pause
            // and cancel replies, which read task.fsid.
            FileTransTaskCache.getInstance().bindFsid(taskId, fsid);
            FileTransTaskCache.TaskDataBean task = FileTransTaskCache.getInstance().getTaskFilePath(taskId);
            // Only ids created by a picker result are in the cache, so an unknown id fails the
            // call before any upload starts.
            if (task == null) {
                return false;
            }
            String filePathName = task.fileName;
            // With no hosting activity or no network disk instance, nothing is uploaded and no
            // reply is sent.
            if (cordovaAct != null) {
                NetDiskManager currentServer = NetDiskManager.getExistingInstance();
                if (currentServer != null) {
                    String uploadDir = currentServer.getUploadDir(UserSession.getInstance().getUserId());
                    callStartUpload(callbackContext,fsid,taskId, filePathName, uploadDir, attHash,attSize);
                }
            }
        } else if (ACTIONPAUSEUPLOAD.equals(action)) {
            if (args == null || args.length() < 1) {
                return false;
            }
            String taskId = args.getString(0);
            FileTransTaskCache.TaskDataBean task = FileTransTaskCache.getInstance().getTaskFilePath(taskId);
            if (task == null) {
                return false;
            }
            // The task must still be in the cache for the pause to run; the reply reports the fsid
            // bound at startUpload.
            AttUploadFileManager.getInstance().stopUploadTask(taskId);
            callbackPauseUpload(callbackContext,taskId,task.fsid);
        } else if (ACTIONCANCELUPLOAD.equals(action)) {
            if (args == null || args.length() < 1) {
                return false;
            }
            String taskId = args.getString(0);
            FileTransTaskCache.TaskDataBean task = FileTransTaskCache.getInstance().getTaskFilePath(taskId);
            if (task == null) {
                return false;
            }
            // Cancel clears the task in the upload manager, then replies with "cancel" and the
            // bound fsid.
            AttUploadFileManager.getInstance().clearUpTask(taskId);
            callbackCancelUpload(callbackContext,taskId,task.fsid);
        } else if (ACTIONSTARTDOWNLOAD.equals(action)) {
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                int validCount = 0;
                if (args == null) {
                    return false;
                }
                try {
                    if (args.length() <= 0) {
                        return false;
                    }
                    // The first argument is an array of file objects, each needing fsid, fileSize
                    // and fileName keys.
                    JSONArray list = args.getJSONArray(0);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject json = list.getJSONObject(i);
                        String fsid = json.getString("fsid");
                        // The size value is not used, but reading it makes a missing fileSize key
                        // throw JSONException out of execute.
                        json.getLong("fileSize");
                        // Only the last path segment of the given name is kept, so a name cannot
                        // point the download into another folder.
                        String fileName = baseFileName(json.getString("fileName"));
                        if (TextUtils.isEmpty(fsid) || TextUtils.isEmpty(fileName)) {
                            continue;
                        }
                        validCount++;
                        // Each accepted entry becomes its own disk task with a fresh id, tagged
                        // with the hosting activity's module id and name, or empty strings when
                        // there is no activity.
                        NetDiskManager.getExistingInstance().addTask(StringUtils.generateId(),0, cordovaAct == null || TextUtils.isEmpty(cordovaAct.moduleId) ? "" : cordovaAct.moduleId, cordovaAct == null || TextUtils.isEmpty(cordovaAct.moduleName) ? "" : cordovaAct.moduleName, fsid, fileName);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Success and the toast come only when at least one entry was accepted; otherwise
                // the call gets no reply.
                if (validCount > 0) {
                    showDownloadToast();
                    callbackContext.success();
                }
            }

        } else if (ACTIONSTARTURLDOWNLOAD.equals(action)) {
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                int validCount = 0;
                if (args == null || args.length() <= 0) {
                    return false;
                }
                // Every entry must carry taskId, fsid, url, fromId, fromName, fileName and
                // fileSize, or getString and getLong throw.
                JSONArray list = args.getJSONArray(0);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    json.getString("taskId");     //任务id
                    String fsid = json.getString("fsid");                //fsid
                    String downloadUrl = json.getString("url");  //url
                    String fromId = json.getString("fromId");
                    String fromName = json.getString("fromName");
                    String fileName = baseFileName(json.getString("fileName"));
                    json.getLong("fileSize");
                    // An entry is kept when it has a URL, or when it has no URL but both fsid and
                    // name; e.g. url "" with fsid "f1" and name "a.pdf" is kept and goes to the
                    // fsid branch.
                    if (TextUtils.isEmpty(downloadUrl) && (TextUtils.isEmpty(fsid) || TextUtils.isEmpty(fileName))) {
                        continue;
                    }
                    validCount++;
                    // With no URL the file is fetched by fsid from the network disk, tagged with
                    // the sender's id and name.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        try {
                            NetDiskManager.getExistingInstance().addTask(StringUtils.generateId(), 0, fromId, fromName, fsid, fileName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // A URL takes priority over fsid: the file becomes a local download task with
                    // the fixed type value 3.
                    NetDiskManager.getExistingInstance().addLocalTask(StringUtils.generateId(), fromId, fromName, fileName, downloadUrl, 3);

                }
                if (validCount > 0) {
                    showDownloadToast();
                    callbackContext.success();
                }
            }

        } else if (STARTCOMMONDOWNLOADWITHFSID.equals(action)) {
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                if (args == null || args.length() <= 0) {
                    return false;
                }
                // Only the first argument is read; it is mapped onto the fsid download object
                // before the name is cleaned.
                JSONObject json = args.getJSONObject(0);
                if (json != null) {
                    PluginAttDownloadFsidFileObj obj = JsonHelper.getMapper().fromJson(json.toString(), PluginAttDownloadFsidFileObj.class);
                    if (obj != null) {
                        obj.setFileName(baseFileName(obj.getFileName()));
                        if (TextUtils.isEmpty(obj.getFileName())) {
                            // When cleaning leaves no name, e.g. "..", the fsid itself becomes the
                            // file name so the download still has one.
                            obj.setFileName(obj.getFsid());
                        }
                        getAttDownloadFileContol().downloadFileByFsid(callbackContext, obj);
                    }
                }
            }
        } else if (STARTCOMMONDOWNLOADWITHURL.equals(action)) {   //下载url附件
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                if (args == null || args.length() <= 0) {
                    return false;
                }
                JSONObject json = args.getJSONObject(0);
                if (json != null) {
                    PluginAttDownloadUrlFileObj obj = JsonHelper.getMapper().fromJson(json.toString(), PluginAttDownloadUrlFileObj.class);
                    if (obj != null) {
                        obj.setFileName(baseFileName(obj.getFileName()));
                        if (TextUtils.isEmpty(obj.getFileName())) {
                            // A URL download with no usable name falls back to a fixed default
                            // name.
                            obj.setFileName("campoFile");
                        }
                        getAttDownloadFileContol().downloadFileByUrl(callbackContext, obj);
                    }
                }
            }
        } else if (PAUSECOMMONDOWNLOAD.equals(action)) {   //停止下载url附件
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                if (args == null || args.length() <= 0) {
                    return false;
                }
                // The first argument, of any JSON type, is turned into a string key, e.g. 42
                // becomes "42", and handed to the controller.
                Object arg = args.get(0);
                if (arg != null) {
                    String key = String.valueOf(arg);
                    getAttDownloadFileContol().pauseDownloadFile(this, callbackContext, key);
                }
            }
        } else if (OPENFILE.equals(action)) {   //打开文件
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                if (args == null || args.length() <= 0) {
                    return false;
                }
                Object arg = args.get(0);
                if (arg != null) {
                    String key = String.valueOf(arg);
                    getAttDownloadFileContol().openFile(cordovaAct, this, callbackContext, key);
                }
            }
        } else if (CHECKFILELIST.equals(action)) {   //批量校验文件列表
            NetDiskManager currentServer = NetDiskManager.getExistingInstance();
            if (currentServer != null) {
                if (args == null || args.length() <= 0) {
                    return false;
                }
                // Each entry is turned into a string; null entries leave a null slot in the array,
                // so its length always matches the input.
                JSONArray arg = args.getJSONArray(0);
                if (arg != null && arg.length() > 0) {
                    String[] fileNames = new String[arg.length()];
                    for (int i = 0; i < arg.length(); i++) {
                        Object obj = arg.get(i);
                        if (obj != null) {
                            fileNames[i] = String.valueOf(obj);
                        }
                    }
                    getAttDownloadFileContol().checkFileList(callbackContext, fileNames);
                }
            }
        } else if (ACTIONCALLAUDIO.equals(action)) {
            audioArg = args;
            callAudio(callbackContext);
        } else if (ACTIONGETTHUMBNAIL.equals(action)) {   //获得附件的缩略图 是个异步过程
            // Builds a thumbnail for one attachment. A cached local file is returned at once;
            // otherwise the image is downloaded on a background thread and the loader listener
            // replies with the thumbnail or an error code.
            final String userId = UserSession.getInstance().getUserId();

            String attachdownloadUrl = "";
            String md5 = "";
            String fileName = "";
            long fileSize = 0;
            String attachId = "";
            final CacheFileDownload file = new CacheFileDownload();
            if (args == null || args.length() <= 0) {
                return false;
            }
            // Every element is read, but each pass overwrites the record, so only the last element
            // decides the thumbnail.
            for (int i = 0; i < args.length(); i++) {
                JSONObject json = args.getJSONObject(i);
                attachId = json.optString("attachId");
                file.setAttachId(attachId);
                // The id is read back from the record after setting it, and that value is also
                // used as the task id for the cache lookup.
                attachId = file.getAttachId();
                file.setTaskId(attachId);
                attachdownloadUrl = json.optString("downloadUrl");
                md5 = json.optString("md5");
                file.setMd5(md5);
                fileName = baseFileName(json.optString("fileName"));
                file.setFileName(fileName);
                // fileSize is parsed from its string form, with "0" when the key is missing.
                fileSize = Integer.valueOf(json.optString("fileSize", "0"));
                file.setFileSize(fileSize);
            }
            final String finalDownloadUrl = attachdownloadUrl;
            file.getFileSize();
            final String finalFileName = file.getFileName();
            file.getIoFileName();
            final String taskid = file.getTaskId();
            // Code 1001 is sent when there is neither a URL nor an attach id to work from.
            if (TextUtils.isEmpty(attachdownloadUrl) && TextUtils.isEmpty(attachId)) {
                callThumbnailJson(callbackContext, 1001, "");
                return false;
            }


            // A saved record whose file still exists is answered with that file's Base64 content
            // and code 0, with no download.
            CacheFileDownload mAttach = ServiceLocator.getMailStore().loadContact(taskid);

            if (mAttach != null && !TextUtils.isEmpty(mAttach.getIoFileName())) {
                File file2 = new File(mAttach.getIoFileName());
                if (file2.exists()) {
                    callThumbnailJson(callbackContext, 0, Base64Codec.encodeFile(file2.getAbsolutePath()));
                    return true;
                }
            }

            // The record is saved before the download starts, keyed by the same task id.
            ServiceLocator.getMailStore().saveContact(file);

            final ThumbnailCache thumbnailCache = new ThumbnailCache();
            Environment.getExternalStorageDirectory();
            String userDir = AppUtils.baseDir + "/" + userId;
            StringUtils.makeDirs(userDir);
            // Thumbnails are written under the user's folder in preview_img/Thumb/, and the
            // loader's disk cache uses the user folder with the name "preview_img".
            final String dirThumb = AppUtils.baseDir + "/" + userId + "/preview_img/Thumb/";
            StringUtils.makeDirs(dirThumb);
            File cacheDir = new File(userDir);
            final ImageDiskCache imageDiskCache = new ImageDiskCache(cordovaAct.getApplicationContext(), cacheDir, "preview_img");

            // The listener handles only progress kinds 3 and 4; any other kind is ignored and
            // sends nothing.
            final ImageLoader imageLoader = new ImageLoader(cordovaAct.getApplication(), thumbnailCache, imageDiskCache, new ImageLoadListener() {
                @Override
                public void onProgress(int i, Object o, int i1, int i2, Object o2) {
                    switch (i) {
                        // Kind 3 with a File payload scales the image into the Thumb folder,
                        // passing 300, 300 and quality 50, and replies with the Base64 of the
                        // written file.
                        case 3:
                            if (o2 != null && o2 instanceof File) {
                                File f = (File) o2;
                                String srcPath = f.getAbsolutePath();
                                String desPath = dirThumb + f.getName();
                                Bitmap bitmap = BitmapHelper.createThumbnail(srcPath, desPath, 300, 300, null, 50);
                                String base64 = Base64Codec.encodeFile(desPath);
                                // When no bitmap comes back the reply is code 1002, and no record
                                // is saved.
                                if (bitmap == null) {
                                    callThumbnailJson(callbackContext, 1002, "");
                                } else {
                                    String afterName = f.getName();
                                    // The extension is the text after the last dot, e.g.
                                    // "cat.photo.png" gives "png"; a name with no dot gives the
                                    // whole name.
                                    String typeName = afterName.substring(afterName.lastIndexOf(".") + 1, afterName.length());
                                    CacheFileDownload cf = new CacheFileDownload();
                                    cf.setFileName(f.getName());
                                    cf.setFileExtName(typeName);
                                    cf.setIoFileName(desPath);
                                    cf.setFileSize(f.length());
                                    cf.setStatus(3);
                                    cf.setMTimeMillis(System.currentTimeMillis());
                                    cf.setMd5(StringUtils.getFileMd5(f.getAbsolutePath()));
                                    cf.setAttachId(taskid);
                                    cf.setTaskId(taskid);
                                    // The new record points at the thumbnail path under the same
                                    // task id, so the next thumbnail call for this attachment is
                                    // served from disk.
                                    ServiceLocator.getMailStore().saveContact(cf);
                                    callThumbnailJson(callbackContext, 0, base64);
                                }
                            }
                            break;
                        // Kind 4 replies with code 1000.
                        case 4:
                            callThumbnailJson(callbackContext, 1000, "");
                            break;
                        default:
                            break;
                    }
                }
            });
            // The download runs off the calling thread; all thumbnail replies come from the
            // listener.
            AsyncTaskRunner.execute(new SafeRunnable() {
                @Override
                public void runInTryCatch() {
                    imageLoader.download(finalDownloadUrl, finalFileName);
                }
            });
        } else if (ACTIONPREVIEWFILE.equals(action)) {
            JSONObject json;
            String attachId = "";
            String downloadUrl = "";
            String fileName = "";
            if (args == null || args.length() <= 0) {
                return false;
            }
            // Every element must carry attachId, downloadUrl, md5, fileName and fileSize, but only
            // the last element is used.
            for (int i = 0; i < args.length(); i++) {
                json = args.getJSONObject(i);
                attachId = json.getString("attachId");
                downloadUrl = json.getString("downloadUrl");
                json.getString("md5");
                fileName = baseFileName(json.getString("fileName"));
                json.getString("fileSize");
            }
            // The lowercased extension decides support, e.g. "Scan.JPG" gives "jpg" and passes,
            // while "notes.txt" is answered with code 1003.
            String afterName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            if (!afterName.equals("bmp") && !afterName.equals("gif") && !afterName.equals("ico") && !afterName.equals("jiff") && !afterName.equals("jpeg")
                    && !afterName.equals("jpg") && !afterName.equals("png")) {
                callPreviewFileJson(1003);
                return false;
            }

            // A saved record whose file exists opens the preview from that path with an empty URL,
            // then replies with code 0.
            CacheFileDownload mAttach = ServiceLocator.getMailStore().loadContact(attachId);
            if (mAttach != null && !TextUtils.isEmpty(mAttach.getIoFileName())) {
                File file = new File(mAttach.getIoFileName());
                if (file.exists()) {
                    callPreviewFile(callbackContext, "", mAttach.getIoFileName(), fileName, attachId);
                    callPreviewFileJson(0);
                    return true;
                }
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                // A URL download is only started when a network is connected or connecting;
                // otherwise the reply is 1004.
                if (!isNetworkConnected(cordova.getActivity().getApplication())) {
                    callPreviewFileJson(1004);
                    return false;
                }
                callPreviewFile(callbackContext, downloadUrl, "", fileName, attachId);
                // Code 0 is sent right after the preview activity is launched, not when the
                // preview ends.
                callPreviewFileJson(0);
            } else {
                // With no cached file and no URL, the reply is code 1001.
                callPreviewFileJson(1001);
                return true;
            }

        } else if (ACTIONUPDATEATTACHID.equals(action)) {
            // Replies code 0 at once without reading the arguments.
            callupdateAttachIdJson(0);
            return true;
        }
        return true;
    }

    /**
     * True only when there is an active network that is connected or connecting; a null active
     * network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    @Override
    public boolean execute(String action, org.apache.cordova.CordovaArgs args, org.apache.cordova.CallbackContext callbackContext) throws org.json.JSONException {
        return super.execute(action, args, callbackContext);
    }

    /**
     * Shows the "download started" toast with its text views centered; the instanceof check skips
     * centering when the toast has no ViewGroup view.
     */
    @TargetApi(16)
    private void showDownloadToast() {
        Toast toast = Toast.makeText(cordovaAct, R.string.IDS_WEB_download, Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
        toast.show();
    }

    /**
     * Offers all five attachment types when the account has the channel checked below, and all but
     * the network disk otherwise.
     */
    private void callGetAttachmentType(CallbackContext callbackContext) {
        PluginAttSupportType pluginAttSupportType = new PluginAttSupportType();
        if (hasDomentChannel()) {
            pluginAttSupportType.supportType = new int[]{TYPELOCALFILE, TYPEDISKFILE, TYPEALBUM, TYPECAMERA, TYPEAUDIO};
        } else {
            pluginAttSupportType.supportType = new int[]{TYPELOCALFILE, TYPEALBUM, TYPECAMERA, TYPEAUDIO};
        }
        callbackJson(callbackContext, pluginAttSupportType, null);
    }

    /**
     * True when any of the user's channels has moduleID 105; an empty channel list gives false.
     */
    private boolean hasDomentChannel() {
        // This reads DirectoryPaths.userInfo.channels directly, so the account info must be loaded
        // before getAttachmentType is called.
        for (JMOChannel channel : DirectoryPaths.userInfo.channels) {
            if (channel.moduleID == 105) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the local file picker by class name; its answer comes back under
     * choiceLocalFileResultWhat.
     */
    private void callChoiceLocalFile(CallbackContext callbackContext) {
        if (cordovaAct != null) {
            Intent it = new Intent();
            it.setClassName(cordovaAct.getPackageName(), "com.ixrarel.mobile.android.ui.mgt.activity.ChoiceLocalFileActivity");
            it.putExtra("CHOICELOCALFILE", true);
            it.putExtra("sdCardBottomTypeWhat", 1);
            it.putExtra("WAPAPP_MOUDLE_NAME", cordovaAct.moduleName);
            cordova.startActivityForResult(this, it, choiceLocalFileResultWhat);
        }
    }

    /**
     * Opens the network disk file picker by class name; the answer is a serialized list read in
     * activityOnActivityResult.
     */
    private void callChoiceNetdiskFile(CallbackContext callbackContext) {
        if (cordovaAct != null) {
            Intent it = new Intent();
            it.putExtra("WAPAPP_MOUDLE_NAME", cordovaAct.moduleName);
            it.setClassName(cordovaAct.getPackageName(), "com.prilaria.wapapp.ChoiceFileForWapActivity");
            cordova.startActivityForResult(this, it, choiceNetDiskFileResultWhat);
        }
    }

    /**
     * Passes the album limit to the photo picker under "limitCountWhat".
     */
    private void callCallAlbum(CallbackContext callbackContext, int limitCount) {
        if (cordovaAct != null) {
            Intent it = new Intent(cordovaAct, AttChoicePhotoActivity.class);
            it.putExtra("WAPAPP_MOUDLE_NAME", cordovaAct.moduleName);
            it.putExtra("limitCountWhat", limitCount);
            cordova.startActivityForResult(this, it, choiceAlbumResultWhat);
        }
    }

    /**
     * Starts the recorder activity; the result is matched on the audio request code.
     */
    private void callAudio(CallbackContext callbackContext) {
        if (cordovaAct != null) {
            Intent it = new Intent();
            it.setClassName(cordovaAct.getPackageName(), "com.teldalin.campo.view.AttRecordActivity");
            cordova.startActivityForResult(this, it, audio);
        }
    }

    /**
     * Sends a thumbnail result with the code and the Base64 text, empty on every error path.
     */
    private void callThumbnailJson(CallbackContext callbackContext, int code, String base64) {
        PluginAttThumbnailResult thumbnailResult = new PluginAttThumbnailResult();
        thumbnailResult.code = code;
        thumbnailResult.base64 = base64;
        callbackJson(callbackContext, thumbnailResult, null);
    }

    /**
     * Replies on the stored callback rather than one passed in, so it answers the latest execute
     * call.
     */
    private void callPreviewFileJson(int code) {
        PluginAttPreviewFileResult previewFileResult = new PluginAttPreviewFileResult();
        previewFileResult.code = code;
        callbackJson(g_callbackContext, previewFileResult, null);
    }

    /**
     * Like the preview reply, this goes to the stored callback of the latest call.
     */
    private void callupdateAttachIdJson(int code) {
        PluginAttUpdateAttachIDResult attUpdateAttachIDResult = new PluginAttUpdateAttachIDResult();
        attUpdateAttachIDResult.code = code;
        callbackJson(g_callbackContext, attUpdateAttachIDResult, null);
    }

    /**
     * Opens the preview activity with either a URL or a local path; the other value is passed as
     * an empty string.
     */
    private void callPreviewFile(CallbackContext callbackContext, String downloadUrl, String ioFileName, String fileName, String taskid) {
        if (cordovaAct != null) {
            Intent it = new Intent();
            it.setClassName(cordovaAct.getPackageName(), "com.teldalin.campo.view.AttPreviewFileActivity");
            it.putExtra("downloadUrl", downloadUrl);
            it.putExtra("ioFileName", ioFileName);
            it.putExtra("fileName", fileName);
            it.putExtra("taskid", taskid);
            cordova.startActivityForResult(this, it, previewFileWhat);
        }
    }

    /**
     * The camera call has no work of its own; all the checks live in choiceCamera.
     */
    private void callCamera(CallbackContext callbackContext) {
        choiceCamera();
    }

    /**
     * Starts an upload only if the manager has not started one for this task id already, so a
     * repeated start sends no reply. Progress replies keep the callback open, and the final
     * complete or error reply closes it.
     */
    private void callStartUpload(final CallbackContext callbackContext,final String fsid, final String taskId, final String filePathName, String uploadDir, String md5,final String attSize) {
        if (!AttUploadFileManager.getInstance().isStartedUploadTask(taskId)) {
            AttUploadFileManager.getInstance().uploadFile(fsid, taskId, filePathName, uploadDir, md5, attSize,new UploadListener() {

                // Tracks the total byte count from the latest progress report, so the completion
                // reply can show a full offset.
                private int totalSize = 0;

                @Override
                public boolean uploadFileExists(String taskId, String fileName,
                                                String fileSize) {
                    return false;
                }

                @Override
                public void uploadComplate(String taskId, FileInfoResult result,
                                           String status) {
                }

                @Override
                public void updateUploadStatus(String taskId, TaskStatus taskStatus) {
                    // Only status code 3 is handled; it is treated as completion, and other
                    // statuses are ignored.
                    if (taskStatus.getCode() == 3) {
                        // If no progress was ever reported, the total falls back to the local
                        // file's length.
                        if (totalSize == 0) {
                            File tempFile = new File(filePathName);
                            totalSize = (int) tempFile.length();
                        }
                        final File file = new File(filePathName);
                        Logger.debug(TAG, "file.getAbsolutePath()-----" + file.getAbsolutePath());
                        if (file.exists()) {
                            String afterName = file.getName();
                            final String typeName = afterName.substring(afterName.lastIndexOf(".") + 1);
                            final CacheFileDownload cf = new CacheFileDownload();
                            cf.setFileName(file.getName());
                            cf.setFileExtName(typeName);
                            cf.setIoFileName(file.getAbsolutePath());
                            cf.setFileSize(file.length());
                            cf.setStatus(3);
                            cf.setMTimeMillis(System.currentTimeMillis());
                            cf.setMd5(StringUtils.getFileMd5(file.getAbsolutePath()));
                            // The record is keyed by fsid, so a later thumbnail or preview call
                            // that passes the fsid as attach id finds the uploaded file.
                            cf.setTaskId(fsid);
                            cf.setAttachId(fsid);
                            ServiceLocator.getMailStore().saveContact(cf);
                        }

                        // A last progress message with offset equal to the total is sent before
                        // the completion message.
                        PluginAttprocess attprocess = new PluginAttprocess();
                        attprocess.taskId = taskId;
                        attprocess.fsid = fsid;
                        attprocess.offset = totalSize;
                        FileTransTaskCache.getInstance().setProSize(taskId, totalSize);
                        uploadProCallbackJson(callbackContext, attprocess, null);

                        PluginAttResult attResult = new PluginAttResult();
                        attResult.taskId = taskId;
                        attResult.fsid = fsid;
                        attResult.code = 0;
                        attResult.result = "complete";
                        uploadSuccesCallbackJson(callbackContext, attResult, null);
                        return;
                    }

                }

                @Override
                public void requestFsid(String filePath, String fileName,
                                        String size) {
                }

                @Override
                public void postError(String taskId, String errorCode, String errorMessage) {
                    PluginAttResult attResult = new PluginAttResult();
                    attResult.taskId = taskId;
                    attResult.fsid = fsid;
                    // errorCode must be numeric text, since it is parsed into the result code sent
                    // with "incomplete".
                    attResult.code = Integer.parseInt(errorCode);
                    attResult.result = "incomplete";
                    uploadSuccesCallbackJson(callbackContext, attResult, null);
                }

                // Reports i as the sent offset and keeps i1 as the total; the offset is also saved
                // in the task cache.
                @Override
                public void notifyUploadPro(String taskId, int i, int i1) {
                    totalSize = i1;
                    PluginAttprocess attprocess = new PluginAttprocess();
                    attprocess.taskId = taskId;
                    attprocess.fsid = fsid;
                    attprocess.offset = i;
                    FileTransTaskCache.getInstance().setProSize(taskId, i);
                    uploadProCallbackJson(callbackContext, attprocess, null);
                }
            });
        }
    }

    /**
     * Turns each picker result into a reply on the latest callback, handling each request code
     * separately. Any result equal to RESULT_CANCELED is dropped with no reply, so the page gets
     * nothing when the user backs out.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == choiceNetDiskFileResultWhat) {
                if (data != null) {
                    /***** 网盘文件 *****/
                    ArrayList<NetdiskFile> list = (ArrayList<NetdiskFile>) data.getSerializableExtra("list");
                    callbackChoiceNetdiskFile(g_callbackContext, list);
                }
            } else if (requestCode == choiceLocalFileResultWhat) { //选择本地文件
                if (data != null) {
                    /****** 本地文件 *****/
                    String choiceFilePathResult = data.getStringExtra("choiceFilePathResult");
                    // A fresh id is made for each picked local file and becomes the task key that
                    // startUpload later looks up.
                    String attachId = StringUtils.generateId();

                    if (!TextUtils.isEmpty(choiceFilePathResult)) {
                        File tempfile = new File(choiceFilePathResult);
                        // A path that no longer exists shows a toast and sends no reply.
                        if (!tempfile.exists()) {
                            ToastUtil.show(cordovaAct, R.string.IDS_UPLOAD_FILE_NOT_FOUND);
                            return;
                        }
                    }
                    // The task is registered before the reply, so the page can call startUpload
                    // with this id as soon as it receives it.
                    FileTransTaskCache.getInstance().addTask(attachId, choiceFilePathResult, getFileSize(choiceFilePathResult));
                    callbackChoiceLocalFile(g_callbackContext, attachId, getFileName(choiceFilePathResult), getFileHash(choiceFilePathResult),
                            getFileSize(choiceFilePathResult));
                }
            } else if (requestCode == choiceAlbumResultWhat) {
                if (data != null) {
                    /******** 相册选照片 ********/
                    boolean isSingleChoice = data.getBooleanExtra("isSingleChoiceWhat", false);
                    if (isSingleChoice) {
                        boolean origin = data.getBooleanExtra("isOrignalWhat", false);
                        String[] photoPath = data.getStringArrayExtra("photoPathWhat");
                        String[] originPath = data.getStringArrayExtra("photoOriginPathWhat");
                        callbackCallAlbum(g_callbackContext, origin, photoPath, originPath);
                    } else {
                        boolean origin = data.getBooleanExtra("isOrignalWhat", false);
                        String[] photoPath = data.getStringArrayExtra("photoPathWhat");
                        String[] originPath = data.getStringArrayExtra("photoOriginPathWhat");
                        callbackCallAlbum(g_callbackContext, origin, photoPath, originPath);
                    }
                }
            } else if (requestCode == choiceCameraResultWhat) {
                // After capture, the photo goes to a review screen, but only if the capture
                // actually wrote the file.
                if (cameraPhotoPath != null && new File(cameraPhotoPath).exists()) {
                    Intent i = new Intent();
                    i.setClassName(cordovaAct.getPackageName(),
                            "com.prilaria.EBShowCameraViewActivity");
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    i.putExtra("resultTypeWhat", true);// 从相机跳转到预览
                    i.putExtra("prePhotoPathWhat", cameraPhotoPath);
                    cordova.startActivityForResult(this, i, choiceCameraReViewWhat);
                }
            } else if (requestCode == choiceCameraReViewWhat) {
                // Result code 100 from the review screen starts a new capture instead of replying.
                if (resultCode == 100) {
                    choiceCamera();
                } else {
                    if (data != null) {
                        String filePath = data.getStringExtra("prePhotoPathWhat");
                        // A review result without a path is dropped with no reply.
                        if (TextUtils.isEmpty(filePath)) return;
                        String attachId = StringUtils.generateId();

                        FileTransTaskCache.getInstance().addTask(attachId, filePath, getFileSize(filePath));
                        callbackCallCamera(g_callbackContext, filePath, attachId, getFileName(filePath),
                                getFileHash(filePath), getFileSize(filePath));
                    }
                }
            } else if (requestCode == audio) {
                if (data != null) {
                    /******* 录音结束 **********/
                    String audioPathResult = data.getStringExtra("audioPathResult"); // 路径
                    // The duration arrives as an int extra, defaulting to 0, and is sent as a
                    // float.
                    float durationWhat = data.getIntExtra("audioDuationResult", 0); // 时长
                    String attachId = StringUtils.generateId();
                    FileTransTaskCache.getInstance().addTask(attachId, audioPathResult, getFileSize(audioPathResult));
                    callbackEndAudio(g_callbackContext, durationWhat, attachId, getFileName(audioPathResult),
                            getFileHash(audioPathResult), getFileSize(audioPathResult));
                }
            } else if (requestCode == 1001) {
                if (data != null) {
                    String opreateType = data.getStringExtra("opreateTypeWhat");
                    if (TextUtils.equals("delete", opreateType)) {
                        WebView webView = (WebView) super.webView.getView();
                        NativeNotifier.sendNotify(webView, "auditingNotify", String.valueOf(119), 0, null);
                    }
                }

            }
        }
    }

    /**
     * Hash of the file at the path, as computed by FileHashUtil.
     */
    private String getFileHash(String filePathName) {
        return FileHashUtil.getHash(filePathName);
    }

    /**
     * File.length gives 0 for a path that does not exist.
     */
    private long getFileSize(String filePathName) {
        File file = new File(filePathName);
        return file.length();
    }

    /**
     * Last segment of the path, e.g. "/sdcard/a/b.mp3" gives "b.mp3".
     */
    private String getFileName(String filePathName) {
        File file = new File(filePathName);
        return file.getName();
    }

    /**
     * Keeps only the final name segment, e.g. "docs/report.pdf" gives "report.pdf" and "../x.txt"
     * gives "x.txt"; a result of "." or "..", as from "a/..", becomes "", and null stays null.
     */
    private static String baseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * Sets the host's paused flag, lets the base class run, then routes the result to this
     * plugin's own handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (cordovaAct != null) {
            cordovaAct.paused = true;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        activityOnActivityResult(cordovaAct, requestCode, resultCode, intent);
    }

    /**
     * Captures a photo into a new temp file under baseDir/temp/Image/. It does nothing unless
     * external storage is mounted. Without camera permission it asks for it first, and
     * onRequestPermissionResult calls back here when the permission is granted.
     */
    public void choiceCamera() {
        if (cordovaAct != null) {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                boolean hasCameraPermission = ContextCompat.checkSelfPermission(webView.getContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (hasCameraPermission) {
                    String savePath = AppUtils.baseDir + "/temp/Image/";
                    // The time-based name passes through getPhotoName, which keeps only its
                    // extension, so the stored name is "photo", a space, a suffix and ".jpg".
                    String tempFileName = getPhotoName("photo" + System.currentTimeMillis() + ".jpg");
                    StringUtils.makeDirs(savePath);
                    // The path is stored before the capture starts, so the result handler can
                    // check that the file was written.
                    cameraPhotoPath = savePath + tempFileName;
                    File photoFile = new File(savePath, tempFileName);
                    // The content Uri is made from the file through FileUris and passed as the
                    // capture output location.
                    Uri imageUri = FileUris.getUri(cordovaAct, photoFile);

                    Intent intent = cordovaAct.createImageCaptureIntent(imageUri);
                    if (intent != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        cordova.startActivityForResult(this, intent, choiceCameraResultWhat);
                    }
                } else {
                    // The host is told which plugin is waiting, so the permission result can be
                    // routed back here.
                    cordovaAct.setPendingPlugin(this);
                    ActivityCompat.requestPermissions(cordovaAct, new String[]{
                            Manifest.permission.CAMERA,
                    }, REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Stops the task in the upload manager and replies "pause" with code 0.
     */
    private void callbackPauseUpload(CallbackContext callbackContext, String taskId, String fsid) {
        AttUploadFileManager.getInstance().stopUploadTask(taskId);
        PluginAttResult attResult = new PluginAttResult();
        attResult.taskId = taskId;
        attResult.fsid = fsid;
        attResult.code = 0;
        attResult.result = "pause";
        callbackJson(callbackContext, attResult, null);
    }

    /**
     * Clears the task in the upload manager and replies "cancel" with code 0.
     */
    private void callbackCancelUpload(CallbackContext callbackContext, String taskId, String fsid) {
        AttUploadFileManager.getInstance().clearUpTask(taskId);
        PluginAttResult attResult = new PluginAttResult();
        attResult.taskId = taskId;
        attResult.fsid = fsid;
        attResult.code = 0;
        attResult.result = "cancel";
        callbackJson(callbackContext, attResult, null);
    }

    /**
     * Replies with a one-file list for a local pick; with no hosting activity nothing is sent.
     */
    private void callbackChoiceLocalFile(CallbackContext callbackContext, String attachId, String fileName, String attachHash,
                                         long size) {
        if (cordovaAct != null) {
            PluginAttFileList fileList = new PluginAttFileList();
            PluginAttFile file = new PluginAttFile();
            file.attachType = TYPELOCALFILE;
            file.attachId = attachId;
            file.attachName = fileName;
            file.attachSize = size;
            file.attachHash = attachHash;
            fileList.attachmentList.add(file);
            callbackAsynJson(callbackContext, fileList, localFileFileArg);
        }
    }

    /**
     * Network disk files have no hash, so attachHash is sent as an empty string and the disk's own
     * id is used as attachId.
     */
    private void callbackChoiceNetdiskFile(CallbackContext callbackContext, ArrayList<NetdiskFile> list) {
        PluginAttFileList fileList = new PluginAttFileList();
        for (NetdiskFile netdiskFile : list) {
            PluginAttFile file = new PluginAttFile();
            file.attachType = TYPEDISKFILE;
            file.attachId = netdiskFile.id;
            file.attachName = netdiskFile.name;
            file.attachSize = netdiskFile.size;
            file.attachHash = "";
            fileList.attachmentList.add(file);
        }
        callbackAsynJson(callbackContext, fileList, netDiskFileArg);
    }

    /**
     * Wraps the recording in a one-file list with its duration in voiceInfo, echoing the recorder
     * call's args.
     */
    private void callbackEndAudio(CallbackContext callbackContext, float duration, String attachId, String fileName, String attachSHA,
                                  long size) {
        PluginAttFileList fileList = new PluginAttFileList();
        PluginAttFile file = new PluginAttFile();
        PluginAttVoiceInfo voiceInfo = new PluginAttVoiceInfo();
        voiceInfo.duration = duration;
        file.attachType = TYPEAUDIO;
        file.attachId = attachId;
        file.attachName = fileName;
        file.attachSize = size;
        file.attachHash = attachSHA;
        file.voiceInfo = voiceInfo;
        fileList.attachmentList.add(file);
        callbackAsynJson(callbackContext, fileList, audioArg);
    }

    /**
     * An OK result that keeps the callback open, so the same call can get more replies later.
     */
    public PluginResult getPluginResult(JSONObject jsonObj) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObj);
        pluginResult.setKeepCallback(true);
        return pluginResult;
    }

    /**
     * Builds one entry per photo and registers each under a fresh id for later upload. The two
     * arrays are parallel: the name comes from the original path, while size, hash, dimensions and
     * the cached path come from the sent path.
     */
    private void callbackCallAlbum(CallbackContext callbackContext, boolean origin, String[] pathArr, String[] originPathArr) {
        try {
            PluginAttFileList fileList = new PluginAttFileList();
            PluginAttFile file = null;
            for (int i = 0; i < pathArr.length; i++) {
                String attachId = StringUtils.generateId();
                file = new PluginAttFile();
                file.attachType = TYPEALBUM;
                file.attachId = attachId;
                file.attachName = getFileName(originPathArr[i]);
                file.attachSize = getFileSize(pathArr[i]);
                file.attachHash = getFileHash(pathArr[i]);
                PluginAttImgInfo imgInfo = new PluginAttImgInfo();
                // The first two values of the returned array are used as width and height.
                int[] wh = BitmapHelper.getImageSize(pathArr[i]);
                imgInfo.originSend = origin ? 1 : 0;
                imgInfo.width = wh[0];
                imgInfo.height = wh[1];
                file.imgInfo = imgInfo;
                fileList.attachmentList.add(file);
                Logger.debug(TAG, "CALLALBUM---pathArr[i]----" + pathArr[i]);
                FileTransTaskCache.getInstance().addTask(attachId, pathArr[i], getFileSize(pathArr[i]));
            }
            callbackAsynJson(callbackContext, fileList, albumArg);
        } catch (Exception e){
            Logger.error("FileNotFoundException" + e.getMessage());
        }
    }

    /**
     * Replies with a one-file list for the captured photo, including its size, hash and pixel
     * dimensions.
     */
    private void callbackCallCamera(CallbackContext callbackContext, String filePathName, String attachId, String fileName,
                                    String attachSHA, long size) {
        PluginAttFileList fileList = new PluginAttFileList();
        PluginAttFile file = new PluginAttFile();
        file.attachType = TYPECAMERA;
        file.attachId = attachId;
        file.attachName = fileName;
        try {
            // If the camera call's args contain the string "feedback" and the host is a
            // TemplateActivity, the photo is registered under a random ".jpg" key and given a
            // localhost imageUrl built from that key; the loop stops at the first match.
            for (int i = 0; i < cameraArg.length(); i++) {
                Object item = cameraArg.get(i);
                if (item instanceof String && TextUtils.equals("feedback", ((String) item))) {
                    Activity activity = cordova.getActivity();
                    String key = null;
                    if (activity instanceof TemplateActivity) {
                        key = UUID.randomUUID().toString() + ".jpg";
                        ((TemplateActivity) activity).runCallback(key, filePathName);
                        file.imageUrl = "http://localhost/" + key;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        file.attachSize = size;
        file.attachHash = attachSHA;
        PluginAttImgInfo imgInfo = new PluginAttImgInfo();
        int[] wh = BitmapHelper.getImageSize(filePathName);
        imgInfo.originSend = 0;
        imgInfo.width = wh[0];
        imgInfo.height = wh[1];
        file.imgInfo = imgInfo;
        fileList.attachmentList.add(file);
        callbackAsynJson(callbackContext, fileList, cameraArg);
    }

    /**
     * Sends one final success whose "rel" holds the serialized object and whose "inparam" holds
     * the echoed args when given.
     */
    private void callbackJson(CallbackContext callbackContext, Object object, Object inparam) {
        String str = JsonHelper.getMapper().toJson(object);
        // A null serialization becomes "", which new JSONObject rejects; the exception is caught,
        // so the reply is sent without "rel".
        if (str == null) {
            str = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rel", new JSONObject(str));
            if (inparam != null) {
                json.put("inparam", inparam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(json);
    }

    /**
     * Same body as callbackJson, but sent as an OK list holding one kept result and with the
     * callback kept open, so later replies can still reach it.
     */
    private void callbackAsynJson(CallbackContext callbackContext, Object object, Object inparam) {
        String str = JsonHelper.getMapper().toJson(object);
        if (str == null) {
            str = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rel", new JSONObject(str));
            if (inparam != null) {
                json.put("inparam", inparam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginResult result = getPluginResult(json);
        ArrayList<PluginResult> list = new ArrayList<PluginResult>();
        list.add(result);
        result = new PluginResult(PluginResult.Status.OK, list);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Packs each object into its own kept OK result and sends them all together as one list.
     */
    private void uploadCallbackAsynJson(CallbackContext callbackContext, Object inparam, Object... objs) {
        ArrayList<PluginResult> list = new ArrayList<PluginResult>();
        PluginResult result = null;
        for (Object object : objs) {
            String str = JsonHelper.getMapper().toJson(object);
            if (str == null) {
                str = "";
            }
            JSONObject json = new JSONObject();
            try {
                json.put("rel", new JSONObject(str));
                if (inparam != null) {
                    json.put("inparam", inparam);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = getPluginResult(json);
            list.add(result);
        }
        result = new PluginResult(PluginResult.Status.OK, list);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Sends a final success, which ends the upload's callback on the page.
     */
    public void uploadSuccesCallbackJson(CallbackContext callbackContext, Object object, Object inparam) {
        String str = JsonHelper.getMapper().toJson(object);
        if (str == null) {
            str = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rel", new JSONObject(str));
            if (inparam != null) {
                json.put("inparam", inparam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(json);
    }

    /**
     * Progress goes out with ERROR status but keepCallback set, so each update reaches the page's
     * error handler while the call stays open for later progress and the final reply.
     */
    public void uploadProCallbackJson(CallbackContext callbackContext, Object object, Object inparam) {
        String str = JsonHelper.getMapper().toJson(object);
        if (str == null) {
            str = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rel", new JSONObject(str));
            if (inparam != null) {
                json.put("inparam", inparam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, json);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * String form of the kept OK result.
     */
    public PluginResult getPluginResult(String message) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, message);
        pluginResult.setKeepCallback(true);

        return pluginResult;
    }

    /**
     * Stops the download controller too when the plugin is destroyed, if it was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (attDownloadFileContol != null) {
            attDownloadFileContol.onDestroy();
        }
    }

    /**
     * Keeps only the extension after the last dot, e.g. "photo123.jpg" becomes "photo", a space,
     * the suffix, then ".jpg"; with no dot the whole input is used as the extension.
     */
    private String getPhotoName(String filePathName) {
        int pos = filePathName.lastIndexOf(".");
        String prefixName = filePathName.substring(pos + 1);
        return new StringBuffer().append("photo").append(" ").append(StringUtils.nameSuffix()).append(".").append(prefixName).toString();
    }

    /**
     * Retries the capture when the first permission result is granted; a refusal shows a toast,
     * and no reply is sent to the page.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choiceCamera();
            } else {
                if (cordovaAct != null) {
                    Toast.makeText(cordovaAct, R.string.no_camera_permission_tip, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
