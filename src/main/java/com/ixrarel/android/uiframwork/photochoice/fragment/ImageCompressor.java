/*
 * Turns a chosen photo into the file to send. Originals pass through by path; other photos are
 * decoded downsampled, turned upright from their EXIF orientation and re-encoded as JPEG into a
 * cache directory. compressPhoto prepares the cache and picks the mode. decodeScaled does the
 * sizing and quality steps and writes the bytes, using saveStream first when the source is a
 * stream. Failures come back as null instead of being thrown.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ImageCompressor {
    public ImageCompressor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * photoCacheDir is joined by plain string concatenation, so it must end with a path separator.
     * Returns null when the item is null, its file is missing or compression fails.
     */
    public static String compressPhoto(PhotoItem item, String photoCacheDir, int maxWidth, int maxHeight) {
        String sendPath = null;
        if (!TextUtils.isEmpty(photoCacheDir)) {
            File folder = new File(photoCacheDir);
            if (!folder.exists()) {
                // mkdir creates only the last level of the path; the mkdirs on the output's parent
                // below creates any deeper missing folders.
                folder.mkdir();
            }
            // An empty .nomedia file keeps the cached copies out of media scans.
            File nomedia = new File(photoCacheDir + ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (item != null) {
            // 若以原图方式传输，则原文件发送
            Boolean isOriginal = item.isOriginal();
            File sourceFile = new File(item.getPath());
            if (sourceFile.exists()) {
                // 若以压缩方式传输，则生成压缩图片
                if (!isOriginal) {
                    // A random UUID name means repeated sends of the same photo never overwrite
                    // each other. The size limit passed below is 300 KB.
                    sendPath = photoCacheDir + UUID.randomUUID().toString() + ".jpg";
                    File destFile = new File(sendPath);
                    if (!destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }
                    if (decodeScaled(sourceFile.getAbsolutePath(), sendPath, maxWidth, maxHeight, null, 300) == null) {
                        sendPath = null;
                    }
                } else {
                    sendPath = item.getPath();
                }
            }
        }
        return sendPath;
    }

    /**
     * Returns the decoded, possibly rotated bitmap, not one re-read from the written JPEG, or null
     * on any failure. When destPath is null, the encoded bytes stay in memory and are discarded.
     */
    public static Bitmap decodeScaled(String srcPath, String destPath, int maxWidth, int maxHeight, InputStream is, int fileSizeKb) {
        ByteArrayOutputStream os = null;
        Bitmap bit = null;
        try {

            int degree = 0;
            // Orientation is read from srcPath as given, before any stream is saved. A null
            // srcPath gives 0, and an unreadable file throws, which ends in the null result below.
            degree = readExifRotation(srcPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            float h;
            float w;
            // 这壹步的目的是为了保存新的Bitmap对象
            os = new ByteArrayOutputStream();
            if (is != null) {// input stream
                srcPath = saveStream(is, null);
            }

            File oldFile = new File(srcPath);

            BitmapFactory.decodeFile(srcPath, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            // 若原图不超过maxWidth和maxHeight且小于fileSize,则不缩放，以最高质量重新编码。
            if (outWidth <= maxWidth && outHeight <= maxHeight && oldFile.length() / 1024 < fileSizeKb) {
                opts.inJustDecodeBounds = false;
                bit = BitmapFactory.decodeFile(srcPath, opts);
                bit = rotateBitmap(degree, opts, bit);
                bit.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } else {
                // 计算压缩比例。
                int scaleWidth = 1, scaleHeight = 1;
                h = (float) maxHeight;// 标准高
                w = (float) maxWidth;// 标准宽
                if (outHeight > h) {// 按高比例
                    scaleHeight = (int) (outHeight / h);
                }
                if (outWidth > w) {// 按宽比例
                    scaleWidth = (int) (outWidth / w);
                }
                // The sample size is the average of the truncated per-side ratios. For example,
                // 4000x3000 into 1280x1280 gives 3 for width and 2 for height, so be = 2 and the
                // decode is about 2000x1500.
                int be = (scaleWidth + scaleHeight) / 2;
                if (be <= 0) {
                    be = 1;
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = be;
                bit = BitmapFactory.decodeFile(srcPath, opts);
                bit = rotateBitmap(degree, opts, bit);
                bit.compress(Bitmap.CompressFormat.JPEG, 100, os);

                // 超过fileSizeKb时从60开始逐次减半质量重新压缩
                int quality = 60;
                // Starting from the quality-100 output, retries at 60, 30, 15, 7, 3 and 1 until
                // the result fits. After 1 the quality becomes 0 and the loop stops, keeping that
                // last output even if it is still too large.
                while (os.toByteArray().length / 1024 > fileSizeKb && quality > 0) {
                    os.reset();
                    os = new ByteArrayOutputStream();
                    bit.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    quality = quality / 2;
                }
            }

            if (destPath != null) {
                File file = new File(destPath);
                FileOutputStream fos = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    fos.write(os.toByteArray());
                    fos.flush();
                    fos.close();

                    os.close();
                    os = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A write failure turns the result into null, so callers treat the output as
                    // unusable.
                    bit = null;
                } finally {
                    IoUtils.closeQuietly(fos);
                }
            }
        } catch (Exception e) {
            // Any exception, including the one from a null bitmap when the file cannot be decoded,
            // yields null.
            bit = null;
        }
        return bit;
    }

    /**
     * Copies the stream in 4 KB chunks and closes it, returning null on an IO failure. A null
     * destPath uses one fixed temp file under AppUtils.baseDir, so each such call overwrites the
     * previous copy.
     */
    public static String saveStream(InputStream is, String destPath) {
        if (null == destPath) {
            destPath = AppUtils.baseDir + "/systemp/temp.jpg";
        }

        File newFile = new File(destPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile);
            int len;
            byte[] buff = new byte[4 * 1024];
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            is.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }

        return destPath;
    }

    public static Bitmap rotateBitmap(int degree, BitmapFactory.Options opt, Bitmap before) {
        // 旋转图片.
        Bitmap after = before;
        if (degree > 0) {
            Matrix m = new Matrix();
            m.setRotate(degree);
            opt.inJustDecodeBounds = false;
            // After a full decode, outWidth and outHeight describe the sampled bitmap, so the
            // whole image is rotated. The source is recycled once a new bitmap exists, so callers
            // must use only the returned bitmap.
            after = Bitmap.createBitmap(before, 0, 0, opt.outWidth, opt.outHeight, m, true);
            if (after != null && before != after) {
                before.recycle();
            }
        }
        return after;
    }

    private static int readExifRotation(String filePath) throws IOException {
        int exifOrientation = 0;
        int rotate = 0;
        if (filePath != null) {
            ExifInterface exifInterface = new ExifInterface(filePath);

            exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotation tags map to an angle; normal, undefined and mirrored
            // orientations give 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        }
        return rotate;
    }
}
