package com.ixrarel.mobile.ads.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixrarel.mobile.ads.log.AdsLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 广告图片加载: decodes the advert's downloaded image file; a GIF file is shown animated.
 */
public class BitmapLoader {

    /**
     * @param inSampleSize the decoder's sample size; 0 or 1 decodes the full image
     * @return the bitmap, or null when the file is missing or no image
     */
    public static Bitmap loadBitmap(String path, int inSampleSize) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Shows the file as an animated GIF when it is one.
     *
     * @return true when the view now shows the GIF; false leaves the view to the caller's bitmap
     */
    public static boolean showGif(ImageView view, String path, Bitmap bitmap) {
        if (!isGif(path)) {
            return false;
        }
        try {
            view.setImageDrawable(new GifDrawable(path));
            return true;
        } catch (Exception e) {
            AdsLogger.debug("GIF not shown: " + e);
            return false;
        }
    }

    static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (Exception e) {
            return false;
        }
    }
}
