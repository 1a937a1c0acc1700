/*
 * Coordinates sending "dynamic" posts and moving their images between local storage, the server
 * and the web layer. A single instance, cached in AppConfig2.netService, wires a
 * DynamicRequestSender to the ecircle web service, an upload queue and a file download manager,
 * and keeps repositories for the local records. Sending a dynamic writes SendDynamic,
 * DynamicAttention and DynamicCompany rows, then either posts the text at once or queues its
 * images for upload first; at network state 2 all three records are marked status 3 and the JS
 * side is told. Image requests from the web layer are answered from local files as Base64 where
 * possible, otherwise batched into DownloadRequest objects with a map from fsid to local task id.
 * release() tears down every helper and resets the shared AppConfig2 state so that getInstance
 * builds a fresh manager.
 */
package com.teldalin.ecircle.netservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.DynamicImageData;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.jsobject.NativeBody;
import com.teldalin.campo.jsobject.NativeHandleData;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.gallery.DownloadEvent;
import com.teldalin.ecircle.gallery.ImageItem;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.teldalin.ecircle.config.AppConfig2;
import com.teldalin.ecircle.netservice.response.DynamicCodeInfo;
import com.teldalin.ecircle.netservice.download.NetFileManager;
import com.teldalin.ecircle.netservice.upload.UploadManager;
import com.teldalin.ecircle.netservice.upload.model.ImageGroup;
import com.teldalin.ecircle.netservice.upload.model.DynamicUploadTask;
import com.teldalin.ecircle.netservice.upload.model.FileBlock;
import com.teldalin.ecircle.database.DatabaseManager;
import com.teldalin.ecircle.database.WebDatabase;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.repository.CircleRepository;
import com.ixrarel.mobile.android.repository.CropIconRepository;
import com.ixrarel.mobile.android.repository.CropRepository;
import com.ixrarel.mobile.android.repository.DynamicAttentionRepository;
import com.ixrarel.mobile.android.repository.DynamicCommentRepository;
import com.ixrarel.mobile.android.repository.DynamicCompanyRepository;
import com.ixrarel.mobile.android.repository.DynamicImageRepository;
import com.ixrarel.mobile.android.repository.RepositoryFactory;
import com.ixrarel.mobile.android.db.circle.DynamicAttention;
import com.ixrarel.mobile.android.db.circle.DynamicCompany;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.db.circle.ImageTask;
import com.ixrarel.mobile.android.db.circle.SendDynamic;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.apiservice.ECircleApiService;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.mobile.apiframework.model.data.DownloadRequest;
import com.ixrarel.mobile.apiframework.model.data.ThumbnailInfo;
import com.ixrarel.mobile.apiframework.model.data.UploadImageInfo;

import network.NetworkInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.event.MgtManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The constructor is private and the only caller in this class is getInstance, which caches the
 * object in AppConfig2.netService until release() clears it.
 */
public class EcircleNetManager {

   /**
    * Written into the companyName field of the records built in onDynamicImageResult; set by the
    * constructor and replaced later only while still null or empty.
    */
   private String ownerId = null;

   /**
    * Built in the constructor against the ecircle service; the upload queue becomes its list
    * callback and the download manager its net callback, so results of its requests flow to those
    * two.
    */
   private DynamicRequestSender requestSender = null;

   /**
    * Obtained in the constructor with recvCache and touched again only in release(), which
    * unregisters it.
    */
   private ECircleRecvNetData recvNetData = null;

   /**
    * One response handler shared by ECircleRecvNetData and DynamicRequestSender; release() resets
    * it.
    */
   private DynamicResponseHandler recvCache = null;

   /**
    * Receives each DownloadRequest built here together with a map from fsid to local task id, and
    * shows error placeholders for that map at network state 2.
    */
   private NetFileManager imageRequester = null;

   /**
    * Takes a count plus parallel lists of FileBlock (hash and size) and DynamicUploadTask (task
    * id, path, dynamic id); in every caller here the count equals the length of those lists.
    */
   private UploadManager uploadQueue = null;

   /**
    * Edge length in pixels for requested thumbnails and the grid image; for a single image of
    * known size it is instead the bound passed to DynamicDraftManager.scaleSize.
    */
   private int thumbnailSize = 300;

   /* Repositories for Dynamic-related data */
   private CropRepository mediaTypeResolver;

   /**
    * DynamicAttention rows; each save or status change here is made on this repository and on
    * dynamicDao with the same values.
    */
   private DynamicAttentionRepository sendTaskDao;

   /**
    * DynamicCompany rows for the dynamics themselves, read for content, dynamic type and group
    * type; its cache is cleared once during construction.
    */
   private DynamicCompanyRepository dynamicDao;

   /**
    * Per-image DynamicImage rows; the code reads the local file path from getRemark, the task id
    * from getLocalPath, the fsid, an upload flag and the size.
    */
   private DynamicImageRepository imageDao;

   /**
    * ImageTask rows keyed by task id: lists per dynamic or company, the file path for a task id
    * through getCommentAuthor, and new task rows through saveCommentDetail.
    */
   private DynamicCommentRepository fileDao;

   /**
    * SendDynamic rows whose status is set to 1 when a resend starts and to 3 when a send fails.
    */
   private CircleRepository sendDao;

   /**
    * Maps a company id to a stored icon file path, read in loadCompanyIcon.
    */
   private CropIconRepository companyIconDao;

   // application context
   private Context appContext = null;
   /**
    * Initialised in the constructor and closed and nulled in release().
    */
   private DatabaseManager dbManager = null;

   // campo data helper
   private WebModule campoHelper;

   /**
    * Order matters here: the response handler must exist before the receiver and the sender take
    * it, and the sender must exist before the download manager and upload queue are built around
    * it; the callbacks are wired only after both exist.
    */
   private EcircleNetManager(final Context context_, final LoginInfo loginInfo_,
                             final MgtManager mgtManager_, final String ownerId_) {
      // Holding the application context ties this long-lived instance to the process rather than
      // to the caller's component.
      appContext = context_.getApplicationContext();
      dbManager = DatabaseManager.getInstance(appContext);
      dbManager.init();
      campoHelper = DynamicDraftManager.getCampo();
      campoHelper.setDbInterface(WebDatabase.getInstance(appContext));

      String ecircleBaseUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getEcircleWs();
      // A missing trailing slash is appended, so a base ending in "ws" becomes "ws/"; one that
      // already ends in "/" is kept, and an empty value stays empty.
      if (!TextUtils.isEmpty(ecircleBaseUrl) && !ecircleBaseUrl.endsWith("/")) {
         ecircleBaseUrl += "/";

      }

      ECircleApiService ecircleApiService =
         ApiClient.getInstance(context_).getECircleApiService(ecircleBaseUrl);

      // The same handler instance is given to the receiver below and to the sender, so both work
      // on one response cache.
      recvCache = DynamicResponseHandler.getInstance(appContext);

      recvNetData = ECircleRecvNetData.getInstance(appContext, recvCache);
      String platformBaseUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getPlatformUrl();
      // Same trailing-slash rule as the ecircle base, applied to the platform base used for image
      // information requests.
      if (!TextUtils.isEmpty(platformBaseUrl) && !platformBaseUrl.endsWith("/")) {
         platformBaseUrl += "/";
      }

      // image info request destination
      SessionAuthenticator platformService =
         ApiClient.getInstance(appContext.getApplicationContext()).getPlatformService(
            platformBaseUrl);

      requestSender = new DynamicRequestSender(ecircleApiService, recvCache);

      imageRequester =
         NetFileManager.getInstance(mgtManager_, appContext, requestSender, platformService);
      uploadQueue = UploadManager.getInstance(mgtManager_, requestSender);

      // Both targets were built from this sender just above, so these calls close the loop between
      // the sender and its two consumers.
      requestSender.setListCallback(this.uploadQueue);
      requestSender.setNetCallback(this.imageRequester);

      this.ownerId = ownerId_;

      // user local storage space
      AppConfig2.tenantId =
         AppUtils.baseDir + "/enterprise/" + loginInfo_.jid + "/upload/";
      // Per-account folders under AppUtils.baseDir keyed by the login jid; for jid u1 the three
      // values are baseDir/enterprise/u1/upload/, baseDir/enterprise/u1/download/temp/ and
      // baseDir/enterprise/u1/download/.
      AppConfig2.enterpriseId =
         AppUtils.baseDir + "/enterprise/" + loginInfo_.jid + "/download/temp/";
      AppConfig2.userName = AppUtils.baseDir + "/enterprise/" + loginInfo_.jid + "/download/";

      // single initialize objects of Repositories for Dynamic-related data
      this.mediaTypeResolver = RepositoryFactory.getCropRepository();
      this.sendTaskDao = RepositoryFactory.getDynamicAttentionRepository();
      this.dynamicDao = RepositoryFactory.getDynamicCompanyRepository();
      this.imageDao = RepositoryFactory.getDynamicImageRepository();
      this.fileDao = RepositoryFactory.getDynamicCommentRepository();
      this.sendDao = RepositoryFactory.getCircleRepository();
      this.companyIconDao = RepositoryFactory.getCropIconRepository();

      // Runs last, after every repository field has been assigned, because it uses dynamicDao.
      initDynamicDao();
   }

   /**
    * The arguments matter only on the first call; later calls return the cached instance unchanged
    * even with another owner id. The parameter order differs from the constructor's, with ownerId_
    * before mgtManager_, and they are passed on in constructor order.
    */
   public static EcircleNetManager getInstance(final Context context_,
                                               final LoginInfo loginInfo_, final String ownerId_,
                                               final MgtManager mgtManager_) {
      if (AppConfig2.netService == null) {
         AppConfig2.netService =
            new EcircleNetManager(context_, loginInfo_, mgtManager_, ownerId_);
      }
      return AppConfig2.netService;
   }

   /**
    * Replaces the owner id only when it is null or empty; once a non-empty value is set, later
    * calls have no effect.
    */
   public void setOwnerIdIfAbsent(final String newId) {
      if (TextUtils.isEmpty(ownerId)) {
         ownerId = newId;
      }
   }

   /**
    * Reads the "first_login_ecircle" int from the private "ecircle_data" preferences into
    * AppConfig2.pageIndex, giving 1 when the key has never been stored.
    */
   public void loadFirstLoginFlag() {
      SharedPreferences share = appContext.getSharedPreferences("ecircle_data", Context.MODE_PRIVATE);
      AppConfig2.pageIndex = share.getInt("first_login_ecircle", 1);
   }

   /**
    * Called once from the constructor to clear the DynamicCompany repository cache.
    */
   private void initDynamicDao() {
      this.dynamicDao.clearCache();
   }

   /**
    * Does nothing at network state 2. Otherwise, while AppConfig2.enabled is true it clears the
    * flag and issues the area, industry, auth and ecircle auth requests, so they run once until
    * the flag is set again, as release() does; the comment mention load and dynamic init run on
    * every call.
    */
   public void resumeSends() {
      if (NetworkInfo2.state == 2) {

      } else {
         if (AppConfig2.enabled) {
            AppConfig2.enabled = false;
            refreshFirstPage();
            refreshSecondPage();
            fetchDynamicList();
            startNetTasks();
         }
         this.requestSender.loadCommentMention();
         this.requestSender.initDynamic();
      }
   }

   public void startNetTasks() {
      requestSender.checkEcircleAuth();
   }

   public void fetchDynamicList() {
      requestSender.checkAuth();
   }

   public void refreshFirstPage() {
      // Sends the version of the cached area data with the request; refreshSecondPage does the
      // same with the industry data.
      requestSender.requestAreaData(DataResCache.getAreaData().getVer());
   }

   public void refreshSecondPage() {
      requestSender.requestIndustryData(DataResCache.getIndustryData().getVer());
   }

   /**
    * Handles two result types: "send_dynamic" creates the local records and starts sending,
    * "resend_dynamic" retries a stored dynamic; any other type does nothing.
    */
   public void onDynamicImageResult(DynamicImageData dynamicImageData) {
      if (dynamicImageData.result.type.equals("send_dynamic")) {
         String dynamicId = dynamicImageData.result.dynamicId;
         SendDynamic data = new SendDynamic();
         data.setDynamicId(dynamicId);
         data.setContext(dynamicImageData.result.context);
         data.setImgCount(dynamicImageData.result.imglist.size());
         sendDao.saveCircle(data);
         // Index 0 of the split jid is used as the publisher uid and index 1 as the company id, so
         // the jid must split into at least two parts.
         final String[] uidInfo = StringUtils.splitAccount(ApiSession.getLoginUser().getJid());
         // Type 2 marks a dynamic with images and 1 a text-only one; the resend branch reads this
         // value back to decide whether uploads are needed.
         final int dynType = dynamicImageData.result.imglist.size() > 0 ? 2 : 1;
         // The star value stored on both records is the crop count looked up for the company id at
         // send time.
         final int favorCount = mediaTypeResolver.getCropCount(uidInfo[1]);
         DynamicAttention ca = new DynamicAttention();
         ca.setDynamicId(dynamicId);
         ca.setContext(dynamicImageData.result.context);
         ca.setPublisherUid(uidInfo[0]);
         ca.setCompanyId(uidInfo[1]);
         ca.setPublisherName(ApiSession.getLoginUser().getUsername());
         ca.setCompanyName(ownerId);
         ca.setDynamicType(dynType);
         ca.setStar(favorCount);
         sendTaskDao.saveAttention(ca);
         // The DynamicCompany record gets exactly the same fields as the DynamicAttention record
         // above.
         DynamicCompany dc = new DynamicCompany();
         dc.setDynamicId(dynamicId);
         dc.setContext(dynamicImageData.result.context);
         dc.setPublisherUid(uidInfo[0]);
         dc.setCompanyId(uidInfo[1]);
         dc.setPublisherName(ApiSession.getLoginUser().getUsername());
         dc.setCompanyName(ownerId);
         dc.setDynamicType(dynType);
         dc.setStar(favorCount);
         dynamicDao.saveDynamic(dc);
         if (dynamicImageData.result.imglist.size() == 0) {
            // send text-only dynamic
            // show error when requesting with network disconnected.
            if (NetworkInfo2.state == 2) {
               notifySendDynamicError(dynamicId);
            } else {
               // A text-only send passes an empty image list to the sender.
               requestSender.sendDynamic(dynamicImageData.result.context, dynamicId,
                  new ArrayList<UploadImageInfo>());
            }
         } else {
            // send dynamic with a few images
            // upload images of dynamic
            ArrayList<FileBlock> filesFlock = new ArrayList<FileBlock>();
            ArrayList<DynamicUploadTask> tasks = new ArrayList<DynamicUploadTask>();
            // Image order starts at 1 and follows the imglist order, so three names get orders 1,
            // 2 and 3.
            int order = 1;

            for (String imgName : dynamicImageData.result.imglist) {
               FileBlock file = new FileBlock();
               DynamicUploadTask uploadTask = new DynamicUploadTask();
               // Each image name serves as the task id: its ImageTask is linked to the dynamic and
               // its DynamicImage row gets company id and order before the file path is read back
               // by that same id.
               fileDao.updateComment(dynamicId, imgName);
               imageDao.updateImage(dynamicId, imgName, uidInfo[1], order);
               final String commentPath = fileDao.getCommentAuthor(imgName);
               file.hash = StringUtils.computeHash(commentPath);
               // The file length is narrowed to int; File.length() gives 0 for a file that does
               // not exist.
               file.size = (int) new File(commentPath).length();
               uploadTask.taskId = imgName;
               uploadTask.ioPath = commentPath;
               uploadTask.dynamicId = dynamicId;
               filesFlock.add(file);
               tasks.add(uploadTask);
               order++;
            }
            // build a grid thumbnail of the images
            AsyncTaskRunner.execute(new GridImageBuilder(dynamicId));
            // show error when uploading with network disconnected.
            if (NetworkInfo2.state == 2) {
               // The grid builder was started before this check, so a dynamic that fails here
               // still gets its grid image and reload notice.
               notifySendDynamicError(dynamicId);
            } else {
               // The count passed is the image count, which equals the length of both lists built
               // in the loop.
               uploadQueue
                  .uploadFiles(dynamicImageData.result.imglist.size(), filesFlock, tasks);
            }
         }
      } else if (dynamicImageData.result.type.equals("resend_dynamic")) {
         String dynamicId = dynamicImageData.result.dynamicId;
         // A resend first puts the SendDynamic, DynamicCompany and DynamicAttention records back
         // to status 1, so a failure just below can move all three to status 3.
         sendDao.updateCircleStatus(dynamicId, 1);
         dynamicDao.updateDynamic(dynamicId, dynamicId, 1, 0L);
         sendTaskDao.updateAttention(dynamicId, dynamicId, 1, 0L);
         String context = dynamicDao.getDynamicContent(dynamicId);
         if (NetworkInfo2.state == 2) {
            notifySendDynamicError(dynamicId);
         } else {
            // Dynamic type 2, set on first send when images exist, leads to the upload check; any
            // other value sends the text alone.
            int isLiked = dynamicDao.getDynamicType(dynamicId);
            if (isLiked == 2) {
               // When this count is 0, each file still to upload carries its stored fsid in its
               // FileBlock; otherwise the fsid stays unset.
               int optFavors = fileDao.countLikes(dynamicId);
               ArrayList<FileBlock> files = new ArrayList<FileBlock>();
               ArrayList<DynamicUploadTask> tasks = new ArrayList<DynamicUploadTask>();
               // fetch the images of the dynamic.
               List<DynamicImage> imagesByID =
                  imageDao.listImages(dynamicId, 0, 0);
               // Stays true only when every image row has flag 3; then the dynamic is posted at
               // once with the collected image information instead of uploading anything.
               boolean ready = true;
               ArrayList<UploadImageInfo> uploadImages =
                  new ArrayList<UploadImageInfo>();
               for (int index = 0, imageNum = imagesByID.size(); index < imageNum; ++index) {
                  FileBlock file = new FileBlock();
                  DynamicUploadTask uploadTask = new DynamicUploadTask();
                  DynamicImage image = imagesByID.get(index);
                  final String filePath = image.getRemark();
                  final String fsid = image.getFsid();
                  final String taskID = image.getLocalPath();
                  final int uploadStatus = image.getFlag();
                  // when photos have not been uploaded yet.
                  if (uploadStatus != 3) {
                     // Only images without flag 3 are hashed, sized and queued, using their stored
                     // path and task id.
                     ready = false;
                     file.hash = StringUtils.computeHash(filePath);
                     file.size = (int) new File(filePath).length();
                     if (optFavors == 0) {
                        file.fsid = fsid;
                     }
                     files.add(file);
                     uploadTask.taskId = taskID;
                     uploadTask.ioPath = filePath;
                     uploadTask.dynamicId = dynamicId;
                     tasks.add(uploadTask);
                  }
                  // Image information is collected for every row, uploaded or not, but it is used
                  // only when all rows are uploaded.
                  UploadImageInfo uploadImage = new UploadImageInfo();
                  // The dynamic id passed to sendDynamic below is the one read from the last image
                  // row.
                  dynamicId = image.getDynamicId();
                  uploadImage.setFsid(image.getFsid());
                  uploadImage.setWidth(image.getWidth());
                  uploadImage.setHeight(image.getHeight());
                  // An originSend of 0 maps to upload type 2 and any other value to 1.
                  uploadImage.setUploadType(image.getOriginSend() == 0 ? 2 : 1);
                  uploadImages.add(uploadImage);
               }
               // when uploading task has completed.
               if (ready) {
                  requestSender.sendDynamic(context, dynamicId, uploadImages);
               } else {
                  // Only the images not yet uploaded are queued, with a count equal to the queued
                  // list length.
                  this.uploadQueue.uploadFiles(files.size(), files, tasks);
               }
            } else {
               // send dynamic with text-only.
               requestSender.sendDynamic(context, dynamicId, new ArrayList<UploadImageInfo>());
            }
         }
      }
   }

   /**
    * Marks the dynamic failed with status 3 in all three stores, then posts a "sendDynamicError"
    * notice with code -1 and module id 3000 to the JS side as JSON.
    */
   public void notifySendDynamicError(final String dynamicId_) {
      NativeHandleData nativeHandleData = new NativeHandleData();
      nativeHandleData.body = new NativeBody();
      nativeHandleData.code = -1;
      nativeHandleData.moduleId = String.valueOf(3000);
      nativeHandleData.body.sendDynamicId = dynamicId_;
      nativeHandleData.notifyType = "sendDynamicError";
      sendDao.updateCircleStatus(dynamicId_, 3);
      dynamicDao.updateDynamic(dynamicId_, dynamicId_, 3, 0L);
      sendTaskDao.updateAttention(dynamicId_, dynamicId_, 3, 0L);
      JsResponses.postCallbackJson(JsonHelper.getMapper().toJson(nativeHandleData));
   }

   public void queryDynamic(String dynamicId_) {
      // Forwards to praiseDynamic on the sender; no local record changes here, and
      // removeDynamicTask likewise forwards to cancelPraiseDynamic.
      requestSender.praiseDynamic(dynamicId_);
   }

   public void removeDynamicTask(String dynamicId_) {
      requestSender.cancelPraiseDynamic(dynamicId_);
   }

   /**
    * imgs must be a JSON array string; each entry is passed to deleteCachedImages and the draft
    * image list is emptied afterwards. A parse error is printed and leaves the draft list
    * untouched, while an error partway keeps the deletions already done.
    */
   public void clearCachedImages(CacheImgInfo cacheImageInfo) {
      try {
         JSONArray imgs_arr = new JSONArray(cacheImageInfo.imgs);
         for (int i = 0; i < imgs_arr.length(); i++) {
            deleteCachedImages(imgs_arr.getString(i));
         }
         DynamicDraftManager.getCampo().getImageArr().imglist.clear();
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * Files are removed from storage before their rows are deleted, because the paths are read from
    * those rows.
    */
   public void deleteCachedImages(String commentId) {
      List<ImageTask> images = fileDao.listComments(commentId);
      int imgCount = images.size();
      for (int i = 0; i < imgCount; i++) {
         final ImageTask delImage = images.get(i);
         final String filePath = delImage.getIoFileName();
         StringUtils.removeFile(filePath);
      }
      fileDao.deleteCommentsFor(commentId);
   }

   // fetch cached images from database of native.
   public void fetchImageInfo(final CacheImgInfo cacheImgInfo) {
      // imgType 2 answers with one image, from a local file or a combined download; imgType 1
      // answers per image of the dynamic; any other type gets no reply at all.
      HashMap<String, Object> body = new HashMap<String, Object>();
      ImageArr imgArr = new ImageArr();
      String reqid = cacheImgInfo.reqid;
      int imgType = cacheImgInfo.imgType;
      int num = cacheImgInfo.count;
      if (imgType == 2) {
         try {
            // query cached images which are uploaded of dynamic.
            List<ImageTask> query = fileDao.listCommentsByStatus(reqid, 3);
            // Only the first ImageTask with status 3 for reqid is used; when there is none,
            // fetchSingleImage generates a new task and requests a combined thumbnail.
            if (query.size() > 0) {
               ImageTask img = query.get(0);
               final String savePath = img.getIoFileName();
               String taskId = img.getTaskId();
               String fsid = img.getFsid();
               int executeStatus = img.getTransStatus();
               int taskType = img.getTaskType();
               if (executeStatus == 1) {
               } else {
                  // A local reply needs transfer status 3 or task type 1 and a non-empty path that
                  // exists; width, height and order are all sent as 1. Every other case falls back
                  // to fetchSingleImage with the task's own id and fsid.
                  if ((executeStatus == 3 || taskType == 1) && !TextUtils.isEmpty(savePath)) {
                     if (new File(savePath).exists()) {
                        HashMap<String, Object> imgMap = new HashMap<String, Object>();
                        imgMap.put("base64", Base64Codec.encodeFile(savePath));
                        imgMap.put("img", taskId);
                        imgMap.put("compressPath", savePath);
                        imgMap.put("ext", "jpg");
                        imgMap.put("width", 1);
                        imgMap.put("height", 1);
                        imgMap.put("imgOrder", 1);
                        imgArr.imglist.add(imgMap);
                        JsResponses.respondWithCacheImage(cacheImgInfo, imgArr);
                     } else {
                        fetchSingleImage(reqid, taskId, fsid, cacheImgInfo);
                     }
                  } else {
                     fetchSingleImage(reqid, taskId, fsid, cacheImgInfo);
                  }
               }

            } else {
               fetchSingleImage(reqid, "", "", cacheImgInfo);
            }
         } catch (Exception e) {}
         // query cached images which are pre-upload of dynamic.
      } else if (imgType == 1) {
         // Here imgType 1 and count are passed to listImages; each row is either answered at once
         // from disk or added to one batched request of download type 3.
         List<DynamicImage> imgListData =
            imageDao.listImages(reqid, imgType, num);
         DownloadRequest request = new DownloadRequest();
         request.setFiles(new ArrayList<ThumbnailInfo>());
         HashMap<String, String> tasksMap = new HashMap<String, String>();
         request.setDownloadType(3);
         final int imgListSize = imgListData.size();
         for (int i = 0; i < imgListSize; i++) {
            int width = 0;
            int height = 0;
            DynamicImage cropIcon = imgListData.get(i);
            final String savePath = cropIcon.getRemark();
            String taskId = cropIcon.getLocalPath();
            final int uploadStatus = cropIcon.getFlag();
            final String fsid = cropIcon.getFsid();
            width = cropIcon.getWidth();
            height = cropIcon.getHeight();
            // A row without a task id gets a generated one, saved with its fsid, so that tasksMap
            // can map the fsid to a real task id.
            if (TextUtils.isEmpty(taskId)) {
               taskId = StringUtils.generateId();
               fileDao.saveCommentDetail(fsid, taskId, imgType, reqid);
            }
            final int imgOrder = cropIcon.getImageOrder();
            final int executeStatus = cropIcon.getUploadStatus();
            // A row counts as local when its flag is 3 or its upload status is 1 and its path is
            // non-empty and exists; these are two different columns.
            if ((uploadStatus == 3 || executeStatus == 1) && !TextUtils.isEmpty(savePath)) {
               if (new File(savePath).exists()) {

                  // Width and height for the reply come from a second lookup by task id, not from
                  // the row in hand.
                  DynamicImage tempImg = imageDao.getImage(taskId);
                  body.put("base64", Base64Codec.encodeFile(savePath));
                  body.put("img", taskId);
                  body.put("compressPath", savePath);
                  body.put("ext", "jpg");
                  body.put("width", tempImg.getWidth());
                  body.put("height", tempImg.getHeight());
                  body.put("imgOrder", imgOrder);
                  imgArr.imglist.add(body);
                  // Each reply carries a single image, since the list is cleared right after it is
                  // sent.
                  JsResponses.respondWithCacheImage(cacheImgInfo, imgArr);
                  imgArr.imglist.clear();
               } else {
                  ThumbnailInfo onefile = new ThumbnailInfo();
                  onefile.setFsid(fsid);
                  // A lone image of known size is requested with dimensions from scaleSize bounded
                  // by thumbnailSize; otherwise a thumbnailSize square, 300 by 300, is requested.
                  if (imgListSize == 1 && width != 0 && height != 0) {
                     int[] widhei = DynamicDraftManager.scaleSize(width, height, thumbnailSize);
                     onefile.setWidth(widhei[0]);
                     onefile.setHeight(widhei[1]);
                  } else {
                     onefile.setWidth(thumbnailSize);
                     onefile.setHeight(thumbnailSize);
                  }
                  request.getFiles().add(onefile);
                  tasksMap.put(onefile.getFsid(), taskId);
               }
            } else {
               ThumbnailInfo onefile = new ThumbnailInfo();
               onefile.setFsid(fsid);
               // Same sizing rule as the missing-file branch above.
               if (imgListSize == 1 && width != 0 && height != 0) {
                  int[] widhei = DynamicDraftManager.scaleSize(width, height, thumbnailSize);
                  onefile.setWidth(widhei[0]);
                  onefile.setHeight(widhei[1]);
               } else {
                  onefile.setWidth(thumbnailSize);
                  onefile.setHeight(thumbnailSize);
               }
               request.getFiles().add(onefile);
               tasksMap.put(onefile.getFsid(), taskId);

            }
         }
         // Nothing is sent when every image was answered from disk.
         if (request.getFiles().size() > 0) {
            imageRequester.submitRequest(request, tasksMap, cacheImgInfo);
         }
      }
   }

   /**
    * Requests one combined thumbnail, download type 4 at 200 by 200, covering the first images of
    * reqid. Without a supplied fsid a new id is generated and saved as both fsid and task id with
    * type 3 and is used as the target; otherwise the caller's task id is the target.
    */
   private void fetchSingleImage(String reqid, String ioFile, String fsid, CacheImgInfo cacheImgInfo) {
      if (TextUtils.isEmpty(fsid)) {
         ioFile = StringUtils.generateId();
         fileDao.saveCommentDetail(ioFile, ioFile, 3, reqid);
      }
      List<DynamicImage> imgListData =
         imageDao.listImages(reqid, 0, 4);
      DownloadRequest request = new DownloadRequest();
      request.setFiles(new ArrayList<ThumbnailInfo>());
      HashMap<String, String> tasksMap = new HashMap<String, String>();
      ThumbnailInfo onefile = new ThumbnailInfo();
      request.setDownloadType(4);
      int width = 200;
      int height = 200;
      StringBuffer bufFsid = new StringBuffer();
      // Up to four images are listed and their fsids joined with commas into one request item.
      // Empty fsids are skipped.
      for (int i = 0, size = imgListData.size(); i < size; ++i) {
         DynamicImage cropIcon = imgListData.get(i);
         final String ioFileName = cropIcon.getFsid();
         if (!TextUtils.isEmpty(ioFileName)) {
            if (bufFsid.length() > 0) {
               bufFsid.append(",");
            }
            bufFsid.append(ioFileName);
         }
      }
      // For images with fsids a, empty and c the single item's fsid becomes "a,c".
      onefile.setFsid(bufFsid.toString());
      onefile.setHeight(width);
      onefile.setWidth(height);
      request.getFiles().add(onefile);
      // tasksMap is keyed by the joined fsid string, so the result for the combined item maps to
      // exactly one task id.
      tasksMap.put(onefile.getFsid(), ioFile);
      if (request.getFiles().size() > 0) {
         imageRequester.submitRequest(request, tasksMap, cacheImgInfo);
      }
   }

   /**
    * Queues one file whose path is looked up by task id; the request object rides along in
    * uploadTask.obj. At network state 2 nothing is queued and the JS side is answered at once with
    * code -1.
    */
   public void uploadCachedImage(UploadCacheImage info) {
      final String taskId = info.taskID;
      ArrayList<FileBlock> fileSet = new ArrayList<FileBlock>();
      ArrayList<DynamicUploadTask> taskSet = new ArrayList<DynamicUploadTask>();
      FileBlock fnote = new FileBlock();
      DynamicUploadTask uploadTask = new DynamicUploadTask();
      final String filePath = fileDao.getCommentAuthor(taskId);
      fnote.hash = StringUtils.computeHash(filePath);
      fnote.size = (int) new File(filePath).length();
      uploadTask.taskId = taskId;
      uploadTask.ioPath = filePath;
      // JS cache image callback
      uploadTask.obj = info;
      fileSet.add(fnote);
      taskSet.add(uploadTask);
      if (NetworkInfo2.state == 2) {
         info.code = -1;
         JsResponses.respondWithUpload(info);
      } else {
         this.uploadQueue.uploadFiles(1, fileSet, taskSet);
      }
   }

   /**
    * Uses the ImageTask rows listCommentsPage returns for the company id and imgCount; with none
    * it replies at once with an empty list. Rows with an existing local file are each sent as
    * their own reply, numbered from 1, and the rest are batched into one request of download type
    * 1.
    */
   public void loadCompanyThumbnails(CompanyThumbnailData info) {
      String cropId = info.companyId;
      int reqCount = info.imgCount;
      List<ImageTask> tasks = fileDao.listCommentsPage(cropId, reqCount);
      ImageArr imgArr = new ImageArr();
      HashMap<String, Object> iconBody = new HashMap<String, Object>();
      DownloadRequest request = new DownloadRequest();
      request.setFiles(new ArrayList<ThumbnailInfo>());
      HashMap<String, String> tasksMap = new HashMap<String, String>();
      request.setDownloadType(1);
      final int tasksSize = tasks.size();
      if (tasksSize == 0) {
         JsResponses.respondWithCompanyThumbnail(info, imgArr);
      } else {
         int width = 0;
         int height = 0;
         for (int i = 0; i < tasks.size(); i++) {
            int order = i + 1;
            ImageTask task = tasks.get(i);
            final String savePath = task.getIoFileName();
            String taskId = task.getTaskId();
            String fsid = task.getFsid();
            if (TextUtils.isEmpty(taskId)) {
               taskId = StringUtils.generateId();
               // A generated task id is stored with type 1 and an empty parent id.
               fileDao.saveCommentDetail(fsid, taskId, 1, "");
            }
            final int executeStatus = task.getTransStatus();
            final int taskType = task.getTaskType();
            // width and height are always thumbnailSize here, so the single-task case passes 300
            // by 300 to scaleSize.
            width = thumbnailSize;
            height = thumbnailSize;
            // Local means transfer status 3 or task type 1 with a non-empty path that exists, the
            // same rule as in fetchImageInfo.
            if ((executeStatus == 3 || taskType == 1) && !TextUtils.isEmpty(savePath)) {
               if (new File(savePath).exists()) {
                  HashMap<String, Object> map = new HashMap<String, Object>();
                  DynamicImage tempImg = imageDao.getImage(taskId);
                  map.put("base64", Base64Codec.encodeFile(savePath));
                  map.put("img", taskId);
                  map.put("compressPath", savePath);
                  map.put("ext", "jpg");
                  // Size is read from the DynamicImage row with the same task id as this
                  // ImageTask.
                  map.put("width", tempImg.getWidth());
                  map.put("height", tempImg.getHeight());
                  map.put("imgOrder", order);
                  imgArr.imglist.add(map);
                  JsResponses.respondWithCompanyThumbnail(info, imgArr);
                  imgArr.imglist.clear();
               } else {
                  ThumbnailInfo onefile = new ThumbnailInfo();
                  onefile.setFsid(fsid);
                  if (tasksSize == 1 && width != 0 && height != 0) {
                     int[] widhei = DynamicDraftManager.scaleSize(width, height, thumbnailSize);
                     onefile.setWidth(widhei[0]);
                     onefile.setHeight(widhei[1]);
                  } else {
                     onefile.setWidth(thumbnailSize);
                     onefile.setHeight(thumbnailSize);
                  }
                  request.getFiles().add(onefile);
                  tasksMap.put(onefile.getFsid(), taskId);
               }
            } else {
               ThumbnailInfo onefile = new ThumbnailInfo();
               onefile.setFsid(fsid);
               if (tasksSize == 1 && width != 0 && height != 0) {
                  int[] widhei = DynamicDraftManager.scaleSize(width, height, thumbnailSize);
                  onefile.setWidth(widhei[0]);
                  onefile.setHeight(widhei[1]);
               } else {
                  onefile.setWidth(thumbnailSize);
                  onefile.setHeight(thumbnailSize);
               }
               request.getFiles().add(onefile);
               tasksMap.put(onefile.getFsid(), taskId);
            }
         }
         if (request.getFiles().size() > 0) {
            imageRequester.submitRequest(request, tasksMap, info);
         }
      }
   }

   /**
    * One ImageItem per DynamicCompany row is appended: path and URL both come from getExtraLabel,
    * order from getExtraCount, the tag from the dynamic id, and an extra flag of 1 marks the item
    * original. The method always returns true.
    */
   public boolean collectDynamicImages(String parentId, ArrayList<ImageItem> imgItems) {
      if (imgItems == null) {
         imgItems = new ArrayList<ImageItem>();
      }

      List<DynamicCompany> images = dynamicDao.getDynamicImages(parentId);
      int size = images.size();
      for (int i = 0; i < size; i++) {
         final DynamicCompany image = images.get(i);
         final String fsid = image.getExtraLabel();
         final String filePath = image.getExtraLabel();
         final String taskID = image.getDynamicId();
         final int order = image.getExtraCount();
         final int isgif = image.getExtraFlag();
         ImageItem img = new ImageItem();
         img.setPath(filePath);
         img.setUrl(fsid);
         img.setIndex(order);
         img.setOriginal(isgif == 1);
         img.setTag(taskID);
         imgItems.add(img);
      }

      return true;
   }

   /**
    * Works on one page of images chosen by dynamic id, type and position. Images whose path exists
    * are announced at once on the event bus under "task_download_key"; missing ones are requested
    * only when imgType is 0, and at network state 2 error placeholders are shown for them instead.
    */
   public void downloadImagesOfType(final String dynamicId, final int imgType, final int position) {
      DownloadRequest request = new DownloadRequest();
      request.setFiles(new ArrayList<ThumbnailInfo>());
      HashMap<String, String> tasksMap = new HashMap<String, String>();

      ImageGroup downloadMainData =
         new ImageGroup();
      downloadMainData.byImgTypes = new ArrayList<com.teldalin.ecircle.netservice.upload.model.ImageItem>();

      List<DynamicImage> imagesByID =
         imageDao.listImagesPage(dynamicId, imgType, position);
      int size = imagesByID.size();
      for (int i = 0; i < size; i++) {
         final DynamicImage imgBlock = imagesByID.get(i);
         final String filePath = imgBlock.getRemark();
         String taskID = imgBlock.getLocalPath();
         final String fsid = imgBlock.getFsid();
         if (TextUtils.isEmpty(taskID)) {
            taskID = StringUtils.generateId();
            // A generated task id is stored with the image type and dynamic id, so the download
            // result can be mapped back through tasksMap.
            fileDao.saveCommentDetail(fsid, taskID, imgType, dynamicId);
         }
         final int uploadStatus = imgBlock.getOriginSend();
         if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            if (imgType == 0) {
               ThumbnailInfo onefile = new ThumbnailInfo();
               onefile.setFsid(fsid);
               tasksMap.put(fsid, taskID);

               com.teldalin.ecircle.netservice.upload.model.ImageItem downloadItem =
                  new com.teldalin.ecircle.netservice.upload.model.ImageItem();
               downloadItem.fsid = fsid;
               downloadItem.imgType = imgType;

               // The download type is reset for every missing image, so the last one decides it
               // for the whole request: originSend 1 gives type 2, any other value type 1.
               if (uploadStatus == 1) {
                  request.setDownloadType(2);
               } else {
                  request.setDownloadType(1);
               }

               request.getFiles().add(onefile);
               downloadMainData.byImgTypes.add(downloadItem);
            }

         } else if (!TextUtils.isEmpty(fsid)) {
            DownloadEvent downloadResult = new DownloadEvent();
            downloadResult.title = fsid;
            downloadResult.path = filePath;
            downloadResult.level = 0;
            downloadResult.kind = imgType;
            // The event title is the fsid and kind the image type, so listeners can match it to
            // the image without a download.
            CampoManager.peekInstance().getEventBus()
               .post(downloadResult, "task_download_key");
         }
      }

      if (NetworkInfo2.state == 2) {
         imageRequester.showErrorPlaceholders(tasksMap);
      } else {
         if (request.getFiles().size() > 0) {
            imageRequester.submitRequest(request, tasksMap, downloadMainData);
         }
      }
   }

   /**
    * Adds an ImageItem for every image of the dynamic and type to items, and downloads missing
    * ones the same way as downloadImagesOfType. flag chooses one image to put first in the
    * request. It returns null on every path, and any exception is printed and ends the work.
    */
   public String downloadImagesWithList(final String dynamicId, ArrayList<ImageItem> items,
                                        final int imgType, final int flag) {
      if (items == null) {
         items = new ArrayList<ImageItem>();
      }

      try {
         DownloadRequest request = new DownloadRequest();
         request.setFiles(new ArrayList<ThumbnailInfo>());
         HashMap<String, String> tasksMap = new HashMap<String, String>();

         ImageGroup downloadMainData =
            new ImageGroup();
         downloadMainData.byImgTypes =
            new ArrayList<com.teldalin.ecircle.netservice.upload.model.ImageItem>();

         List<DynamicImage> imagesByID =
            imageDao.listImages(dynamicId, imgType, 0);
         int size = imagesByID.size();

         for (int i = 0; i < size; i++) {
            final DynamicImage imgBlock = imagesByID.get(i);
            final String filePath = imgBlock.getRemark();
            String taskID = imgBlock.getLocalPath();
            final String fsid = imgBlock.getFsid();
            if (TextUtils.isEmpty(taskID)) {
               taskID = StringUtils.generateId();
               fileDao.saveCommentDetail(fsid, taskID, imgType, dynamicId);
            }
            final int uploadStatus = imgBlock.getOriginSend();

            ImageItem item = new ImageItem();
            // desc holds the local file path while path and URL both hold the fsid; the tag is the
            // dynamic id.
            item.setDesc(filePath);
            item.setPath(fsid);
            item.setUrl(fsid);
            item.setTotal(size);
            item.setIndex(i + 1);
            item.setMode(imgType);
            item.setSelected(false);
            item.setOriginal(uploadStatus == 1);
            item.setTag(dynamicId);

            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
               if (imgType == 0) {
                  ThumbnailInfo thumbInfo = new ThumbnailInfo();
                  thumbInfo.setFsid(fsid);
                  tasksMap.put(fsid, taskID);

                  com.teldalin.ecircle.netservice.upload.model.ImageItem downloadItem =
                     new com.teldalin.ecircle.netservice.upload.model.ImageItem();
                  downloadItem.fsid = fsid;
                  downloadItem.imgType = imgType;

                  // As in downloadImagesOfType, the last missing image decides the download type
                  // for the whole request.
                  if (item.isOriginal()) {
                     request.setDownloadType(2);
                  } else {
                     request.setDownloadType(1);
                  }
                  // A flag of -1 targets the last image, compared with the image count.
                  if (flag == -1 && (i + 1) == size) {
                     // Inserting at index 0 moves this image to the front of the request. The
                     // matching com.teldalin.ecircle.netservice.upload.model.ImageItem goes to index 0 too, so the files list and byImgTypes
                     // stay in the same order.
                     request.getFiles().add(0, thumbInfo);
                     downloadMainData.byImgTypes.add(0, downloadItem);
                  } else if (flag == (i + 1)) {
                     request.getFiles().add(0, thumbInfo);
                     downloadMainData.byImgTypes.add(0, downloadItem);
                  } else {
                     request.getFiles().add(thumbInfo);
                     downloadMainData.byImgTypes.add(downloadItem);
                  }

               }
            } else if (!TextUtils.isEmpty(fsid)) {
               DownloadEvent downloadResult = new DownloadEvent();
               downloadResult.title = fsid;
               downloadResult.path = filePath;
               downloadResult.level = 0;
               downloadResult.kind = imgType;
               CampoManager.peekInstance().getEventBus()
                  .post(downloadResult, "task_download_key");
            }
            items.add(item);
         }

         // Placeholders cover exactly the fsids collected in tasksMap, which are only those of
         // missing images with imgType 0.
         if (NetworkInfo2.state == 2) {
            imageRequester.showErrorPlaceholders(tasksMap);
         } else {
            if (request.getFiles().size() > 0) {
               imageRequester.submitRequest(request, tasksMap, downloadMainData);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Cached images are announced on the campo event bus with the taskId argument as title, not the
    * row's own id; the others are collected into one request of download type 1. The request is
    * sent only when isDown is true and at least one image was missing.
    */
   public void downloadImages(String dynamicId, int imgType, int flag, String taskId,
                              boolean isDown) {
      List<DynamicImage> imagesByID =
         imageDao.listImagesPage(dynamicId, imgType, flag);
      boolean allCached = true;
      DownloadRequest request = new DownloadRequest();
      request.setFiles(new ArrayList<ThumbnailInfo>());
      request.setDownloadType(1);
      HashMap<String, String> tasksMap = new HashMap<String, String>();
      int size = imagesByID.size();
      for (int i = 0; i < size; i++) {
         final DynamicImage imgBlock = imagesByID.get(i);
         final String filePath = imgBlock.getRemark();
         String taskID = imgBlock.getLocalPath();
         final String fsid = imgBlock.getFsid();
         final int uploadStatus = imgBlock.getFlag();
         final int executeStatus = imgBlock.getUploadStatus();
         // Cached means flag 3 or upload status 1, plus a non-empty path that exists.
         if ((uploadStatus == 3 || executeStatus == 1) && !TextUtils.isEmpty(filePath)
            && new File(filePath).exists()) {
            DownloadEvent downloadResult = new DownloadEvent();
            downloadResult.title = taskId;
            downloadResult.path = filePath;
            downloadResult.level = 0;
            CampoManager.peekInstance().postEvent(downloadResult, "task_download_key");
         } else {
            ThumbnailInfo onefile = new ThumbnailInfo();
            onefile.setFsid(fsid);
            allCached = false;
            request.getFiles().add(onefile);
            tasksMap.put(fsid, taskID);
         }

         // The request is submitted once, on the last pass, with every image that is not cached.
         if (!allCached && isDown && i == size - 1) {
            com.teldalin.ecircle.netservice.upload.model.ImageItem imgInfo =
               new com.teldalin.ecircle.netservice.upload.model.ImageItem();
            // The ImageItem sent with the request carries the fsid of the last row, whether that
            // row was cached or not.
            imgInfo.fsid = fsid;
            imgInfo.imgType = imgType;
            imageRequester.submitRequest(request, tasksMap, imgInfo);
         }
      }
   }

   public void refreshFirstPageCache() {
   }

   /**
    * Each helper is released and nulled in turn, so a second call skips it. Clearing
    * AppConfig2.netService lets the next getInstance build a new manager, and setting enabled back
    * to true lets resumeSends issue its startup requests again.
    */
   public void release() {
      if (dbManager != null) {
         dbManager.closeDatabase();
         dbManager = null;
      }
      if (recvNetData != null) {
         recvNetData.unregister2();
         recvNetData = null;
      }
      if (recvCache != null) {
         recvCache.reset();
         recvCache = null;
      }
      if (imageRequester != null) {
         imageRequester.release();
         imageRequester = null;
      }
      if (uploadQueue != null) {
         uploadQueue.release();
         uploadQueue = null;
      }
      AppConfig2.netService = null;
      AppConfig2.enabled = true;
      AppConfig2.loggedIn = false;
      AppConfig2.baseUrl = null;
   }

   /**
    * Started through AsyncTaskRunner when a dynamic with images is sent; it combines the dynamic's
    * local image files into one grid bitmap, stores it as a new ImageTask and asks the JS side to
    * reload the dynamic's image. It reads fileDao and thumbnailSize from the enclosing manager.
    */
   public class GridImageBuilder implements Runnable {

      private String dynamicId = null;

      public GridImageBuilder(final String dynamicId_) {
         this.dynamicId = dynamicId_;
      }

      @Override
      public void run() {
         // The grid folder sits under AppUtils.baseDir and is keyed by the campo access token; it
         // is passed to ensureDir before use.
         String tenantID = AppUtils.baseDir + "/enterprise/"
            + CampoManager.peekInstance().getAccessToken() + "/grid/";
         StringUtils.ensureDir(tenantID);
         // The file name is the current time in milliseconds passed through encodeString with mode
         // 2, plus ".jpg".
         String gridImagePath = tenantID
            + StringUtils.encodeString("" + System.currentTimeMillis(), (byte) 2)
            + ".jpg";
         ArrayList<Bitmap> gridOriginImages = new ArrayList<Bitmap>();
         try {
            // Unset or missing files are skipped, and an exception stops collecting; the grid is
            // then built from whatever was read.
            List<ImageTask> data = fileDao.listCommentsOf(dynamicId);
            for (int i = 0; i < data.size(); ++i) {
               ImageTask task = data.get(i);
               final String ioFile = task.getIoFileName();
               if (!TextUtils.isEmpty(ioFile) && new File(ioFile).exists()) {
                  gridOriginImages.add(BitmapHelper.decodeSampled(ioFile, 1));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         final String taskId = this.dynamicId;
         // The grid is built and saved even when no source image was collected.
         Bitmap bitmap =
            BitmapHelper.makeGridThumbnail(gridOriginImages, thumbnailSize, 2);
         BitmapHelper.saveBitmapToFile(gridImagePath, bitmap);
         // The new task has a generated id, task type 1 and image type 3 and is linked to the
         // dynamic; task type 1 lets fetchImageInfo and loadCompanyThumbnails answer with its file
         // from disk.
         ImageTask task = new ImageTask();
         task.setTaskId(StringUtils.generateId());
         task.setTaskType(1);
         task.setImageType(3);
         task.setIoFileName(gridImagePath);
         task.setDynamicId(taskId);
         RepositoryFactory.getDynamicCommentRepository().saveComment(task);

         // Posts "reloadDynamicImage" with code 0 and module id 110 for this dynamic.
         NativeHandleData nativeHandleData = new NativeHandleData();
         nativeHandleData.body = new NativeBody();
         nativeHandleData.code = 0;
         nativeHandleData.moduleId =
            String.valueOf(110);
         nativeHandleData.body.dynamicId = this.dynamicId;
         nativeHandleData.notifyType = "reloadDynamicImage";
         JsResponses.postCallbackJson(JsonHelper.getMapper().toJson(nativeHandleData));
      }
   }

   /**
    * For group type 0 or 2 with new_flag false, only the server delete request is sent and nothing
    * local changes here. Otherwise the dynamic's image files and DynamicCompany row are removed
    * locally, the JS side gets a "deleteDynamic" notice, and a DynamicCodeInfo with code 0 goes on
    * the campo event bus.
    */
   public void deleteDynamic(String dynamicId, boolean new_flag) {
      DynamicCompany dynamic = dynamicDao.findDynamic(dynamicId);
      int groupType = dynamic.getGroupType();
      if (groupType == 0 || groupType == 2) {
         if (!new_flag) {
            requestSender.deleteDynamic(dynamicId);
            return;
         }
      }

      DynamicCodeInfo response = new DynamicCodeInfo();

      // Only the files and the DynamicCompany row are removed here; the ImageTask rows listed for
      // the dynamic are not deleted by this method.
      List<ImageTask> images = fileDao.listComments(dynamicId);
      int size = images.size();
      for (int i = 0; i < size; i++) {
         final ImageTask img = images.get(i);
         final String filePath = img.getIoFileName();
         StringUtils.removeFile(filePath);
      }
      dynamicDao.deleteDynamic(dynamicId);

      NativeHandleData nativeHandleData = new NativeHandleData();
      nativeHandleData.body = new NativeBody();
      nativeHandleData.code = 0;
      nativeHandleData.moduleId = String.valueOf(3000);
      nativeHandleData.body.dynamicId = dynamicId;
      nativeHandleData.notifyType = "deleteDynamic";
      JsResponses.postCallbackJson(JsonHelper.getMapper().toJson(nativeHandleData));

      response.code = 0;
      response.dynamicId = dynamicId;
      CampoManager.peekInstance().getEventBus().post(response);
   }

   /**
    * Runs on a new thread for each call. When the stored icon path exists, its Base64 content is
    * sent to the JS side at once and a server request follows only if info.update is set; with no
    * stored file the server is asked directly.
    */
   public void loadCompanyIcon(CompanyIconData info) {
      final String cropId = info.companyId;
      new Thread(new Runnable() {
         @Override
         public void run() {
            boolean existcons = false;
            String cons = companyIconDao.getIcon(cropId);
            String base64 = "";
            if (cons != null && new File(cons).exists()) {
               existcons = true;
               if (cons != null) {
                  base64 = Base64Codec.encodeFile(cons);
               }
               info.base64 = base64;
               JsResponses.respondWithCompanyIcon(info, info.base64);
               if (info.update) {
                  updateCompanyIcon(info.companyId, info);
               }
            }

            if (!existcons) {
               updateCompanyIcon(info.companyId, info);
            }
         }
      }).start();

   }

   /**
    * Also called from the background thread started in loadCompanyIcon; the request info is passed
    * to the sender along with the company id.
    */
   public void updateCompanyIcon(String companyId, CompanyIconData info) {
      requestSender.requestCompanyIcon(companyId, info);
   }
}
