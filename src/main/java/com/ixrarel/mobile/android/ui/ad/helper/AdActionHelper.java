package com.ixrarel.mobile.android.ui.ad.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.ui.ad.callback.CompleteCallback;
import com.ixrarel.mobile.android.ui.ad.callback.ProgressCallback;

/**
 * Shows the new-app ad (the main frame's TaskFilter) over the main frame's container: the ad's downloaded picture
 * fills the container; a tap opens the ad and closes it. The progress callback hears that the picture is up, the
 * complete callback that it is gone.
 */
public class AdActionHelper {

    private View adView;

    public boolean show(final Activity activity, final FrameLayout container, AdResource resource, boolean destroyed,
                        final ProgressCallback progressCallback, final CompleteCallback completeCallback) {
        if (destroyed || activity == null || container == null || resource == null || adView != null
                || resource.getImages() == null || resource.getImages().isEmpty()) {
            return false;
        }
        final AdImage image = resource.getImages().get(0);
        if (TextUtils.isEmpty(image.getFilePath())) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getFilePath());
        if (bitmap == null) {
            return false;
        }
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(container, completeCallback);
                AdvertHelper.getInstance().handleAdClick(activity, image);
            }
        });
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView = view;
        if (progressCallback != null) {
            progressCallback.onProgress(1, 1);
        }
        return true;
    }

    private void close(FrameLayout container, CompleteCallback completeCallback) {
        if (adView != null) {
            container.removeView(adView);
            adView = null;
            if (completeCallback != null) {
                completeCallback.onComplete();
            }
        }
    }
}
