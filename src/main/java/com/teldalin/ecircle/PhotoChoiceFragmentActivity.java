/*
 * Hosts a photo picker through a PhotoChoiceView, then processes the chosen photos, one pool
 * thread each: every photo is copied, thumbnailed and Base64 encoded, and its task and image rows
 * are saved. The results are sent back as JSON through JsResponses and the activity finishes. The
 * static sharedImageInfo must be set before onCreate, which reads its limit and selectFlag, and
 * onDestroy clears it. onResume is routed through TrackManager's around advice with a
 * PhotoChoiceResumeHandler closure that calls back into invokeSuperOnResume. Worker results
 * collect in compressedImages and are sorted by their order key after the latch opens.
 */
package com.teldalin.ecircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.photochoice.fragment.ChoiceHost;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoListFragment;
import com.ixrarel.android.uiframwork.photochoice.fragment.PhotoPreviewFragment;
import com.ixrarel.android.uiframwork.photochoice.fragment.SelectionListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.utils.PhotoCropUtils;
import com.ixrarel.android.uiframwork.photochoice.ui.host.PhotoChoiceHost;
import com.ixrarel.android.uiframwork.photochoice.ui.host.PhotoChoiceView;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.repository.DynamicCommentRepository;
import com.ixrarel.mobile.android.repository.RepositoryFactory;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.db.circle.ImageTask;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoChoiceFragmentActivity extends FragmentActivity implements ChoiceHost, PhotoChoiceHost {

    /**
     * Edge length in pixels, used as both the width and the height limit passed to
     * BitmapHelper.createThumbnail.
     */
    private static final int THUMBNAIL_SIZE = 300;

    private int thumbnailSize = THUMBNAIL_SIZE;

    /**
     * Set in onCreate and used by every upload task from its worker thread, so onCreate must run
     * before onPhotosProcessed.
     */
    private DynamicCommentRepository dbHelper = null;
    /**
     * Staging folder that getSavePath hands to the picker; finish empties it.
     */
    String tempDir = AppUtils.baseDir + "/enterprise/temp/";
    /**
     * Filled once by the static initializer through initStaticParts, so it exists before any
     * onResume builds a join point from it.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;
    /**
     * Request shared with the caller; onCreate dereferences it, so it must be non-null before this
     * activity is created.
     */
    public static ImageInfo sharedImageInfo = null;

    MessageDialog loadingDialog = null;

    /**
     * Each ImageUploadTask adds one map to imglist, and the list is serialized to JSON once all
     * tasks are done.
     */
    ImageArr compressedImages = new ImageArr();
    /**
     * Both folders are built in onPhotosProcessed before any task is submitted, because the tasks
     * read them to build file paths.
     */
    String uploadDir = null;
    String compressDir = null;

    ExecutorService uploadExecutor = null;

    int imageCount = 0;
    /**
     * Picker controller built in onCreate; several ChoiceHost getters below simply delegate to it.
     */
    PhotoChoiceView choiceController;

    long startTime;
    long endTime;
    static {
        initStaticParts();
    }

    
    private static void initStaticParts() {
        // The signature names onResume of this class with no parameters and a void return, so the
        // static part describes that method's execution.
        Factory factory = new Factory("PhotoChoiceFragmentActivity.java", PhotoChoiceFragmentActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.teldalin.ecircle.PhotoChoiceFragmentActivity", "", "", "", "void"), 68);
    }

    public PhotoChoiceFragmentActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before the content view is set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_choice_photo);

        dbHelper = RepositoryFactory.getDynamicCommentRepository();
        choiceController = new PhotoChoiceView(this, true);
        choiceController.setSendTextRes(R.string.ecircle_image_ok);
        // The picker's limit comes straight from the shared request.
        choiceController.setPhotoFragmentIndex(sharedImageInfo.limit);
        choiceController.setSelectedEnabled(false);

        // selectFlag 1 shows the bottom bar and allows selection; any other value, including 0,
        // hides the bar and turns selection off.
        choiceController.setBottomBarVisible(sharedImageInfo.selectFlag== 1?true:false);
        choiceController.setSelectionAllowed(sharedImageInfo.selectFlag==1?true:false);
    }

    /**
     * Called by PhotoChoiceResumeHandler.run with the activity from state[0]. It is static and
     * package-visible so the closure class can reach the private superOnResume; the joinPoint
     * argument is not used.
     */
    static final void invokeSuperOnResume(PhotoChoiceFragmentActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    @Override
    protected void onResume() {
        try {
            // The join point uses this activity as both the executing object and the target, with
            // no arguments.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            // The order must match PhotoChoiceResumeHandler.run, which casts index 0 to the
            // activity and index 1 to the JoinPoint.
            Object[] closureArgs = {this, joinPoint};
            // In this class super.onResume is reached only through the closure's run, so the
            // advice receives the whole resume step.
            trackManager.aroundExecution(new PhotoChoiceResumeHandler(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler, and
            // the original throwable leaves unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public int getContainerId() {
        // Fragments of the picker are placed into this container view.
        return R.id.content_ll;
    }

    @Override
    public int getBottomBarId() {
        return R.id.photo_choice_send_btn;
    }

    @Override
    public int getPreviewButtonId() {
        return R.id.photo_choice_preview_btn;
    }

    @Override
    public int getBottomLayoutId() {
        return R.layout.bottom_send_ll;
    }

    @Override
    public int getContainerId2() {
        return choiceController.getContainerId2();
    }


    @Override
    public SelectionListener getSelectionListener() {
        return choiceController.getSelectionListener();
    }

    @Override
    public PhotoListFragment getPhotoListFragment() {
        return choiceController.getPhotoListFragment();
    }

    @Override
    public PhotoPreviewFragment getPreviewOptions() {
        return choiceController.getPreviewOptions();
    }

    @Override
    public String getSavePath() {
        // The folder is created on every call, so the returned path exists even after finish has
        // cleared it.
        StringUtils.makeDirs(this.tempDir);
        return this.tempDir;
    }



    @Override
    public void onPhotosProcessed(List<PhotoItem> photoList, Object processResult) {
        try {
            startTime = System.currentTimeMillis();
            imageCount = photoList.size();
            // Both folder paths include the CampoManager access token, giving each token its own
            // upload and compress folders; a null instance throws into the catch below.
            uploadDir = AppUtils.baseDir + "/enterprise/" + CampoManager.peekInstance().getAccessToken() + "/upload/";
            compressDir = AppUtils.baseDir + "/enterprise/" + CampoManager.peekInstance().getAccessToken() + "/compress/";
            StringUtils.makeDirs(uploadDir);
            StringUtils.makeDirs(compressDir);
            // the dialog factory is made on demand, as the action sheets make it (nothing at the start makes it)
            if (UiConfig.dialogFactory == null) {
                UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
            }
            loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.photo_choice_loading);
            loadingDialog.setCancelable(false);

            // One thread per photo. An empty list makes newFixedThreadPool throw
            // IllegalArgumentException; the catch logs it and closes the activity.
            uploadExecutor = Executors.newFixedThreadPool(photoList.size());
            // await returns only after every task has called countDown. Each task counts down in
            // finally, even when it throws.
            final CountDownLatch latch = new CountDownLatch(photoList.size());
            // Indexes start at 1: the first photo gets 1, the second 2, and each task uses its
            // index as the order key and as the file name prefix.
            int index = 0;
            for (final PhotoItem photo : photoList) {
                // submit keeps any exception from run in the returned Future, which is not read
                // here, so a photo whose task throws is missing from compressedImages.
                uploadExecutor.submit(new ImageUploadTask(++index, photo, latch));
            }
            // await blocks this thread until the count reaches zero; an InterruptedException goes
            // to the catch below.
            latch.await();
            OrderComparator comparator = new OrderComparator();//添加一个排序的设置，因为上传图片id是多线程id

            // Tasks finish in any order, so sorting by order restores the picked order; for
            // example, completions 3, 1, 2 sort back to 1, 2, 3.
            Collections.sort(compressedImages.imglist,comparator);
            String json = JsonHelper.getMapper().toJson(compressedImages);
            // With selectFlag 0 the images are also appended to the draft's image list; with any
            // other value they are only returned to the caller.
            if(sharedImageInfo.selectFlag==0){
                DynamicDraftManager.getCampo().getImageArr().imglist.addAll(compressedImages.imglist);
            }
            JsResponses.respondWithImageInfo(sharedImageInfo,json);
            // The response is sent before finish, and finish also clears tempDir.
            finish();

            endTime = System.currentTimeMillis();
            Logger.info("com img time=="+(endTime-startTime),new Object[0]);
        } catch (Exception e) {
            // Any failure is logged, an empty image list is sent and the activity is finished.
            Logger.info("e="+e.getMessage(), new Object[0]);
            // The caller still gets a reply: an empty ImageArr serialized to JSON.
            JsResponses.respondWithImageInfo(sharedImageInfo, JsonHelper.getMapper().toJson(new ImageArr()));
            finish();
        }finally {
            // The pool is null when the failure happened before it was created; shutdown lets
            // running tasks end but takes no new ones.
            if (uploadExecutor != null) {
                uploadExecutor.shutdown();
            }
        }
    }

    /**
     * 根据序号递增排序
     */
    public class OrderComparator implements Comparator {

        public OrderComparator() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // Both elements must be HashMaps, or the cast throws ClassCastException during the
            // sort.
            HashMap<String,Object> m1 = (HashMap<String,Object>) lhs;
            HashMap<String,Object> m2 = (HashMap<String,Object>) rhs;
            return compareOrder(m1,m2);
        }
        public  int compareOrder(HashMap<String,Object> m1, HashMap<String,Object> m2)
        {
            // A map with no order value, or with an order that does not parse as an int, sorts
            // ahead of one that has a valid order.
            if (m1 != null && m1.get("order") != null) {
                if (m2 != null && m2.get("order") != null) {
                    int i1 = 0;
                    int i2 = 0;

                    try {
                        i1 = Integer.parseInt(m1.get("order").toString());
                    } catch (NumberFormatException e) {
                        Logger.error(NumberFormatException.class, e.getMessage());
                        return -1;
                    }

                    try {
                        i2 = Integer.parseInt(m2.get("order").toString());
                    } catch (NumberFormatException e) {
                        Logger.error(NumberFormatException.class, e.getMessage());

                        return 1;
                    }

                    // The parsed ints are compared without subtraction; for example, orders 3 and
                    // 1 give 1, and 2 and 2 give 0.
                    return i1 == i2 ? 0 : ((i1 > i2) ? 1 : -1);
                }

                return 1;
            }

            return -1;
        }
    }

    /**
     * Handles one photo on a pool thread: it copies the file, makes and encodes a thumbnail, saves
     * the task and image rows, and adds the result map. index is the photo's 1-based position.
     */
    public class ImageUploadTask implements Runnable {
        public int index = 0;
        public PhotoItem photo = null;
        public CountDownLatch latch = null;

        public ImageUploadTask(int index, PhotoItem photo, CountDownLatch latch) {
            this.index = index;
            this.photo = photo;
            this.latch = latch;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void run() {
            try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding bounds only reads the original size without loading the pixels; that size
            // is later stored on the DynamicImage.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getSendPath(), opts);
            int origWidth = opts.outWidth;
            int origHeight = opts.outHeight;
            // The index prefix keeps the names of different photos apart when their tasks read the
            // same time value.
            String imageId = index + StringUtils.encode(System.currentTimeMillis() + "", (byte) 2);
            String fileName = "photo " + imageId + ".jpg";
            // Later paths point at this copy in uploadDir, not at the picker's source file.
            StringUtils.copyFile(photo.getSendPath(), uploadDir + fileName);

            HashMap<String, Object> compressedImage = new HashMap<String, Object>();
            String origImgpath = uploadDir + fileName;
            String compressedImgPath = compressDir +fileName;
            // Writes the thumbnail to compressedImgPath; the bitmap returned supplies the width
            // and height put in the map.
            Bitmap bmp = BitmapHelper.createThumbnail(origImgpath, compressedImgPath, thumbnailSize, thumbnailSize, null, 50);
            String base64 = Base64Codec.encodeFile(compressedImgPath);

            // This one id links the map's "img" entry, every ImageTask fsid and dynamic id, and
            // the DynamicImage ids.
            String imgId = StringUtils.newId();
            compressedImage.put("img", imgId);
            compressedImage.put("base64", base64); //需要填入压缩的图片
            compressedImage.put("sourcePath", origImgpath); //需要填入原始图片的path
            compressedImage.put("compressPath", compressedImgPath); // 需要填入压缩图片的path
            compressedImage.put("ext", "jpg"); //填入真实的扩展名
            compressedImage.put("width", bmp.getWidth()); // 需要填入压缩图片的width
            compressedImage.put("height", bmp.getHeight()); // 需要填入压缩图片的height
            compressedImage.put("order", index); //需要填入第几张图片的顺序

            ImageTask origTask = new ImageTask();
            // This first task reuses imgId as its task id, while the later tasks get fresh ids.
            origTask.setTaskId(imgId);
            origTask.setTaskType(1);
            origTask.setFsid(imgId);
            origTask.setDynamicId(origTask.getFsid());
            origTask.setIoFileName(origImgpath);
            dbHelper.saveComment(origTask);

            // An original photo gets an extra task with image type 2 for the original file, so it
            // saves three task rows and any other photo saves two.
            if (photo.isOriginal()) { //原图
                ImageTask origImgTask = new ImageTask();
                origImgTask.setTaskId(StringUtils.newId());
                origImgTask.setTaskType(1);
                origImgTask.setImageType(2);
                origImgTask.setFsid(imgId);
                origImgTask.setDynamicId(origImgTask.getFsid());
                origImgTask.setIoFileName(origImgpath);
                dbHelper.saveComment(origImgTask);
            }

            // Task for the compressed file, marked with image type 1.
            ImageTask comporiginalTask = new ImageTask();
            comporiginalTask.setTaskId(StringUtils.newId());
            comporiginalTask.setFsid(imgId);
            comporiginalTask.setTaskType(1);
            comporiginalTask.setImageType(1);
            comporiginalTask.setDynamicId(comporiginalTask.getFsid());
            comporiginalTask.setIoFileName(compressedImgPath);
            dbHelper.saveComment(comporiginalTask);

            DynamicImage dynamicImage = new DynamicImage();
            dynamicImage.setDynamicId(imgId);
            dynamicImage.setFsid(imgId);
            dynamicImage.setImageOrder(index);
            dynamicImage.setOriginSend((photo.isOriginal()) ? 1 : 0);
            // The image row keeps the original's size from the bounds decode, while the map holds
            // the thumbnail's size.
            dynamicImage.setWidth(origWidth);
            dynamicImage.setHeight(origHeight);
            RepositoryFactory.getDynamicImageRepository().saveImage(dynamicImage);
            // Many threads add to compressedImages at the same time, so the add is locked.
            synchronized (compressedImages) {
                compressedImages.imglist.add(compressedImage);
            }
            } finally {
                // Runs in finally so the wait in onPhotosProcessed always ends.
                latch.countDown();
            }
        }
    }

    @Override
    public Object processPhotos(List<PhotoItem> photos) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only asks the controller to finish when nothing is selected. Every key returns
        // true, so all keys are consumed and none reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            choiceController.finishIfEmpty();
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The staging folder is emptied on every finish, including the finish calls made from
        // onPhotosProcessed.
        AppUtils.clearDirectory(tempDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static request means each new launch must set sharedImageInfo again before
        // onCreate.
        if (sharedImageInfo != null) {
            sharedImageInfo = null;
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 3 expects the cropped image as temp_zoom.jpg in the system folder.
            case 3://调用系统裁剪图片
                String path = AppUtils.getSystemDir();
                File file = new File(path, "temp_zoom.jpg");
                if (file.exists()) {
                    final int outWidth = 130;
                    final int outHeight = 130;
                    // The crop is shrunk to fit 130 by 130, and its new path becomes both the
                    // display path and the send path.
                    String newSavePath = PhotoCropUtils.compressImageToFile(file.getAbsolutePath(), outWidth, outHeight, 20);
                    List<PhotoItem> photoList = new ArrayList<PhotoItem>();
                    PhotoItem photo = new PhotoItem();
                    photo.setPath(newSavePath);
                    photo.setSendPath(newSavePath);
                    // Marked as original, so its upload task also writes the type 2 task row.
                    photo.setOriginal(true);
                    photo.setPath(newSavePath);
                    photoList.add(photo);
                    // Runs the full batch flow for this single photo, which responds to the caller
                    // and finishes the activity.
                    onPhotosProcessed(photoList, null);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Removes the picker's saved file named by the controller's savePath from the
                    // same system folder.
                    PhotoCropUtils.deleteFileByName(path, choiceController.savePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type erasure makes the cast unchecked, so checked throwables leave without being declared or
     * wrapped; the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Private, so it is reached only through invokeSuperOnResume.
     */
    private void superOnResume() {
        super.onResume();
    }
}
