/*
 * Supplies the splash logo drawable from one lazily created instance. It tries an image file at
 * the configured path first, then a resource id, then the ads_logo drawable packaged with the
 * library, taking the first that yields a drawable.
 */
package com.ixrarel.mobile.ads.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixrarel.mobile.ads.jingoalmobileads.R;
import com.ixrarel.mobile.ads.log.AdsLogger;

import java.io.File;

/**
 * Logo供应者
 *
 */
public class LogoProvider {
    static LogoProvider instance;

    private int logoResId;

    private String logoPath;

    private int logoSize;

    private int logoType = 2;

    private LogoProvider() {
    }

    public static LogoProvider getInstance() {
        if (instance == null) {
            instance = new LogoProvider();
        }
        return instance;
    }

    public Drawable loadLogo(Context context) {
        Drawable d = null;
        Bitmap bitmap = null;

        // A path that is empty, points to no file, or holds data BitmapFactory cannot decode
        // leaves d null and falls through to the next source.
        if (!TextUtils.isEmpty(logoPath)) {
            File file = new File(logoPath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(logoPath);
                if (bitmap != null) {
                    d = new BitmapDrawable(context.getResources(), bitmap);
                    AdsLogger.debug("加载Logo资源:" + logoPath);
                }
            }
        }

        // A resource id of 0 means none was set, so this step is skipped.
        if (d == null && logoResId != 0) {
            d = context.getResources().getDrawable(logoResId);
        }

        // Last resort: the drawable packaged with the library, used whenever both earlier sources
        // yield nothing.
        if (d == null) {
            d = context.getResources().getDrawable(R.drawable.ads_logo);
            AdsLogger.debug("加载Logo文件资源错误,使用本地预置资源");
        }

        return d;
    }
    
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public int getLogoSize() {
        return logoSize;
    }

    public int getLogoType() {
        return logoType;
    }

}
