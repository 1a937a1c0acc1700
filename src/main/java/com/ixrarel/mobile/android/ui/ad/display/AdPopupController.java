package com.ixrarel.mobile.android.ui.ad.display;

import android.app.Activity;

import com.ixrarel.mobile.ads.view.AdsSplashView;

/**
 * Plain stand-in for the ad network's popup (an ad service that is not rebuilt): the app asks it for
 * a popup ad of a slot when it comes to the foreground. No ad network can be reached, so every request answers that
 * no ad came, with an empty splash view that the caller destroys; the app then shows its own ads.
 */
public class AdPopupController {

    private static AdPopupController instance;

    private AdsSplashView pending;

    public static synchronized AdPopupController getInstance() {
        if (instance == null) {
            instance = new AdPopupController();
        }
        return instance;
    }

    /** Asks for the popup ad of the slot (0 start, 1 active); the callback gets the answer on the caller's thread. */
    public void showPopup(Activity activity, byte slot, PopupCallback callback) {
        pending = new AdsSplashView(activity);
        if (callback != null) {
            callback.onResult(new AdPopupResult(false), pending);
        }
    }

    /** Closes a popup ad's view that no screen showed. */
    public void closeAd(AdsSplashView adView) {
        if (adView != null) {
            adView.destroy();
        }
        if (adView == pending) {
            pending = null;
        }
    }

    /** How long, in ms, the start screen still waits for the network's ad to finish: no ad comes, so none. */
    public long getFinishNeedTime() {
        return 0;
    }

    /** Pauses the countdown of a popup ad that shows; no network ad ever shows, so there is none to pause. */
    public void pause(AdsSplashView adView) {
    }

    /** Forgets the view of the last request (UiStateManager.reset). */
    public void clear() {
        pending = null;
    }

    public interface PopupCallback {
        void onResult(AdPopupResult result, AdsSplashView adView);
    }

    /** The answer to a request: whether an ad came. */
    public static class AdPopupResult {
        private final boolean success;

        public AdPopupResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
