/*
 * Downloads a URL into a file and decodes files into bitmaps, reporting through ImageLoadListener.
 * It sends code 2 with the byte offset after each chunk, 3 with the file when done, and 4 on
 * failure, where the count argument tells which step failed. download runs on the calling thread
 * and owns the connection and both streams, closing them in its finally block.
 */
package com.ixrarel.mobile.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    public ImageDownloader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns f after a 200 or 206 response and also after any other status, in which case nothing
     * is written and code 4 with count 3 is sent. Any exception, including the one copyStream
     * rethrows, sends code 4 with count 1 and returns null. A failure while closing sends code 4
     * with count 2 but still returns f, so one call can report 3 and then 4.
     */
    public static File download(String url, File f, ImageLoadListener listener) {
        HttpURLConnection c = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            URL imageUrl = new URL(url);
            c = (HttpURLConnection) imageUrl.openConnection();
            // Both timeouts are given in milliseconds, 30 seconds each.
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.setRequestMethod("GET");
            c.setInstanceFollowRedirects(true);
            int resCode = c.getResponseCode();
            Logger.log("ImageWebUtil", "contnetLength------" + c.getContentLength(), new Object[0]);
            if (resCode == HttpURLConnection.HTTP_OK || resCode == 206) {
                is = c.getInputStream();
                os = new FileOutputStream(f);
                copyStream(is, os, listener);
                Logger.log("ImageWebUtil", "FINISH------" + f.length(), new Object[0]);
                Logger.log("ImageWebUtil",
                        "file--path----" + f.getAbsolutePath() + "--name--" + f.getName(), new Object[0]);
                if (listener != null) {
                    listener.onProgress(3, null, 0, 0, f);
                }
            } else {
                if (listener != null) {
                    listener.onProgress(4, null, 1, 3, null);
                }
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onProgress(4, null, 1, 1, null);
            }
            ex.printStackTrace();
            f = null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (c != null) {
                    c.disconnect();
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onProgress(4, null, 1, 2, null);
                }
                e.printStackTrace();
            }

        }
        return f;

    }

    /**
     * Decodes the whole file at full size with default options; a missing file, a read error or
     * undecodable data all give null.
     */
    public static Bitmap decode(File f) {
        Bitmap b = null;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, null);

        } catch (Exception e) {

        } finally {
            IoUtils.closeQuietly(fis);
        }
        return b;
    }

    /**
     * Copies in 1024-byte chunks and reports code 2 with the running byte total after each chunk.
     * For example, after three full reads the offset is 3072. Exceptions are printed and
     * rethrown unchecked.
     */
    private static void copyStream(InputStream is, OutputStream os, ImageLoadListener listener) {
        try {
            final int buffer_size = 1024;
            long offset = 0;
            byte[] bytes = new byte[buffer_size];
            while (true) {
                // A read can return fewer than 1024 bytes, so only count bytes are written; -1
                // marks the end of the stream.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
                offset += count;
                Logger.log("ImageWebUtil", "count------" + count + "----offset--" + offset, new Object[0]);
                if (listener != null) {
                    // The offset is boxed to a Long and passed as the object argument.
                    listener.onProgress(2, offset, 0, 0, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }
}
