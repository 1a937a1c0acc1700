package com.ixrarel.mobile.ads.helper;

import android.app.Dialog;
import android.view.ViewGroup;

import com.ixrarel.mobile.ads.log.AdsLogger;
import com.ixrarel.mobile.ads.view.AdsSplashView;

/**
 * Keeps a single full-screen Dialog for splash ad views, created lazily on first show and reused
 * until it is dismissed.
 */
public class DialogManager {
    private static DialogManager instance;
    private Dialog dialog;

    DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Logs and returns false when building or showing the dialog throws. The dialog is
     * non-cancelable, so the back key does not close it and only dismissAds removes it.
     */
    public boolean showAds(AdsSplashView adsView) {
        try {
            if (dialog == null) {
                dialog = new Dialog(adsView.getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.setCancelable(false);
            }

            dialog.setContentView(adsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
            return true;
        } catch (Exception e) {
            AdsLogger.error(e.getMessage());
        }
        return false;
    }

    public void dismissAds(AdsSplashView adsView) throws Exception {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes the next showAds build a fresh dialog from that view's
            // context.
            dialog.cancel();
            dialog = null;
        }
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }
}
