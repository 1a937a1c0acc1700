/*
 * Prepares images for the system crop screen and shrinks images to a size cap. startCropFromPath
 * re-encodes an existing file as JPEG in the app's system directory through saveStreamAsJpeg,
 * turns it into a URI with FileUris, and passes it to startCrop, which launches a square crop
 * activity that writes its result to temp_zoom.jpg in the same directory. compressImageToFile
 * first downsamples by an integer factor, then lowers JPEG quality in steps of 5 until the encoded
 * data fits maxSize kilobytes, and writes it to temp_handler.jpg. The fixed output names mean each
 * call overwrites the previous result.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoCropUtils {

    public PhotoCropUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 剪切图片
     */
    public static void startCropFromPath(Activity activity, String photoPath, int reqCode, int width, String photoName) {

        // Every failure path leaves this null, and startCrop below is still called with it.
        Uri cropPhotoUri;
        File photo = null;
        FileInputStream fis = null;

        try {
            if (photoPath != null) {
                photo = new File(photoPath);
                // A missing path falls back to photoName inside the system directory, and that
                // file's existence is not checked.
                if (!photo.exists()) {
                    photo = new File(AppUtils.getSystemDir(), photoName);
                    cropPhotoUri = FileUris.getUri(activity, photo);
                } else {
                    fis = new FileInputStream(photo);

                    // 转换成jpg的文件
                    String jgpPath = AppUtils.getSystemDir() + System.currentTimeMillis() + ".jpg";
                    // The name comes from string concatenation with the current millisecond time,
                    // so the file lands inside the system directory only if getSystemDir ends with
                    // a separator.
                    File saveFile = saveStreamAsJpeg(activity, fis, jgpPath);
                    if (saveFile != null) {
                        cropPhotoUri = FileUris.getUri(activity, saveFile);
                    } else {
                        cropPhotoUri = null;
                    }
                }

            } else {
                cropPhotoUri = null;
            }

        } catch (FileNotFoundException fe) {
            cropPhotoUri = null;
            Logger.error("PhotoPreCutUtils", fe);
        } catch (Exception e) {
            cropPhotoUri = null;
            e.printStackTrace();
        }

        // The stream is closed here whether or not conversion succeeded; saveStreamAsJpeg also
        // closes it on success, and a second close of a FileInputStream has no effect.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        startCrop(activity, cropPhotoUri, reqCode, width);
    }

    /**
     * 剪切图片
     */
    public static void startCrop(Activity activity, Uri cropPhotoUri, int reqCode, int width) {
        // 截图
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // The grant flags let the crop activity read the source URI and write through it.
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.setDataAndType(cropPhotoUri, "image/*");
        cropIntent.putExtra("crop", "true");
        // A 1:1 aspect ratio with equal outputX and outputY gives a square crop, e.g. width 200
        // gives 200x200 pixels.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", width);
        cropIntent.putExtra("outputY", width);
        // 返回图片
        cropIntent.putExtra("output", Uri.fromFile(new File(AppUtils.getSystemDir(), "temp_zoom.jpg")));
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop result arrives in the calling activity's onActivityResult tagged with reqCode.
        activity.startActivityForResult(cropIntent, reqCode);
    }

    /**
     * save input stream to jpeg file
     *
     * @return null if save failed, the jpeg file if success
     */
    private static File saveStreamAsJpeg(Context mContext, InputStream is, String filePath) {
        // The image is decoded and re-encoded at quality 80 into memory before anything touches
        // the disk.
        File saveFile = null;

        if (is != null) {

            FileOutputStream fos = null;
            try {
                ByteArrayOutputStream boas = new ByteArrayOutputStream();
                // If the stream is not a decodable image, decodeStream returns null and compress
                // throws; null is then returned.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, boas);

                // saveFile is set before any write; a failure while writing resets it to null.
                saveFile = new File(filePath);
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                fos = new FileOutputStream(saveFile);
                fos.write(boas.toByteArray());
                fos.flush();
                fos.close();
                boas.close();
                is.close();

            } catch (Exception e) {
                // On failure only the output stream is closed here; the input stream is left to
                // the caller.
                IoUtils.closeQuietly(fos);
                saveFile = null;
            }
        }

        return saveFile;
    }

    /**
     * listFiles returns null when the directory is missing or unreadable, and then nothing
     * happens. Only exact name matches are deleted, and delete results are ignored.
     */
    public static void deleteFileByName(String dir, String fname) {
        File dirFile = new File(dir);
        File[] files = dirFile.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(fname)) {
                files[i].delete();
            }
        }
    }

    // 图片压缩
    public static String compressImageToFile(String srcImageAbsolutePath, int ww, int hh, int maxSize) {
        // Fixed file name, so each call overwrites the previous compressed image.
        String dirPath = AppUtils.getSystemDir();
        String uploadTempFile = dirPath + "temp_handler.jpg";

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
        InputStream is = null;
        try {
            File tempFile = new File(srcImageAbsolutePath);
            // 只读边,不读内容
            is = new FileInputStream(tempFile);
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, newOpts);

            is.close();

            // 计算缩放比
            int h = newOpts.outHeight;
            int w = newOpts.outWidth;
            int be = 1;// be=1表示不缩放
            // Example: h=3000, w=4000 with hh=800, ww=1000 gives beh=3, bew=4, so be=4 and about
            // 1000x750. Integer division truncates, so h=1500 with hh=1000 gives be=1 and no
            // downsampling.
            if (h > hh || w > ww) {// 如果长或者宽大于指定的最大值
                int beh = h / hh;
                int bew = w / ww;
                be = beh > bew ? beh : bew;// 选大的为压缩比率
            }

            newOpts.inSampleSize = be;
            newOpts.inJustDecodeBounds = false;

            is = new FileInputStream(tempFile);
            bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            boolean orientated = false;

            int options = 100;
            // tt is the encoded size in whole kilobytes; e.g. with maxSize 200, a 350 KB result at
            // quality 100 is retried at 95, then 90, and so on until it fits.
            while (true) {
                if (!orientated) {
                    baos = new ByteArrayOutputStream();
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                int tt = baos.toByteArray().length / 1024;
                if (tt <= maxSize) {
                    // 保存压缩后的文件
                    File upload = new File(uploadTempFile);
                    if (!upload.exists()) {
                        upload.createNewFile();
                    }
                    out = new FileOutputStream(upload);
                    out.write(baos.toByteArray());
                    // The bitmap is recycled only on the success path.
                    bitmap.recycle();

                    break;
                } else {
                    options -= 5;
                    baos.close();
                }
            }
            // out is assigned only when the loop breaks, so these closes follow a successful
            // write.
            out.flush();
            out.close();
            baos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception turns the result into null instead of the path.
            uploadTempFile = null;
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(out);
        }

        return uploadTempFile;
    }
}
