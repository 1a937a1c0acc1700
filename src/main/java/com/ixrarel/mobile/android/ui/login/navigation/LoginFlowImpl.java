/*
 * Sends every navigation request to one of two guarded private methods that forward to a
 * LoginTarget: the plain login screen or an ad intent. A shared navigated flag makes each later
 * request do nothing once one has gone through. releaseTarget nulls the target, so pending or
 * later requests also do nothing. Delayed requests are posted to a main-thread handler.
 */
package com.ixrarel.mobile.android.ui.login.navigation;

import android.app.Activity;
import android.content.Intent;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginFlowImpl implements LoginFlow {
    /**
     * Used by navigateToLoginWithDefaultDelay, so that path fires 10000 ms, ten seconds, after the
     * call.
     */
    private long defaultDelayMillis = 10000L;
    /**
     * Set by the first forwarded navigation and never cleared here, so an instance hands off to
     * its target once.
     */
    AtomicBoolean navigated = new AtomicBoolean(false);
    LoginTarget target;

    public LoginFlowImpl(LoginTarget target) {
        this.target = target;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void navigateToLogin() {
        navigateToLoginScreen();
    }

    @Override
    public void navigateToLoginWithDefaultDelay() {
        navigateAfterDelay(defaultDelayMillis);
    }

    @Override
    public void navigateToLoginAfterDelay(long millis) {
        navigateAfterDelay(millis);
    }

    @Override
    public long getNavigationDelay() {
        // 立刻跳转
        navigateToLoginScreen();
        // Navigates at once before returning; -1 is the only value this returns.
        return -1L;
    }

    @Override
    public void navigateToLoginNow() {
        navigateToLoginScreen();
    }

    @Override
    public void navigateToAdItemLogin(Activity activity, AdImage image) {
        // The ad intent is built even if navigation has already happened; only the forward is
        // skipped.
        navigateToAdLoginScreen(AdvertHelper.getInstance().buildAdIntent(activity, image));
    }

    @Override
    public void navigateToLoginWithCustomDelay(long delayMillis) {
        navigateAfterDelay(delayMillis);
    }

    @Override
    public long getRemainingLoginTime() {
        // 立刻跳转
        navigateToLoginScreen();
        return -1L;
    }

    @Override
    public void navigateOnResume() {
        navigateToLoginScreen();
    }

    @Override
    public void navigateToAdLogin(Activity activity, AdsModule ad) {
        navigateToAdLoginScreen(AdvertHelper.getInstance().buildWapIntent(activity, ad));
    }

    @Override
    public void releaseTarget() {
        // After this, both guarded methods skip the forward, including a delayed post still
        // queued.
        target = null;
    }

    private void navigateAfterDelay(long delay) {
        // Zero or negative delays navigate at once on the caller's thread; e.g. 0 goes straight
        // through, while 3000 posts a runnable that runs about 3 s later.
        if (delay <= 0L) {
            navigateToLoginScreen();
        } else {
            MainThreadHelper.getHandler(true)
                    .postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            navigateToLoginScreen();
                        }
                    }, delay);
        }
    }


    private void navigateToLoginScreen() {
        Logger.log("login", "navigateLogin");
        // The target is checked when the navigation runs, not when it is scheduled, so a target
        // released during the delay is not called.
        if (!navigated.get() && target != null) {
            navigated.set(true);
            target.navigateToLoginScreen();
        }
    }

    private void navigateToAdLoginScreen(Intent intent) {
        Logger.log("login", "navigateAdLogin");
        if (!navigated.get() && target != null) {
            navigated.set(true);
            target.onNavigateToAdLogin(intent);
        }
    }
}
