/*
 * Declares what a login gate can do: go to the login screen now, after a delay or on resume, go to
 * an ad built from an ad module or ad image, and release its navigation target.
 */
package com.ixrarel.mobile.android.ui.login.navigation;

import android.app.Activity;

import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.android.db.account.AdImage;

/**
 * 登录页面跳出逻辑
 */
public interface LoginFlow {

    //立刻跳出
    void navigateToLogin();

    void navigateToLoginAfterDelay(long millis);

    void navigateToAdLogin(Activity activity, AdsModule ad);

    void navigateToAdItemLogin(Activity activity, AdImage image);

    void navigateToLoginWithDefaultDelay();

    void navigateToLoginWithCustomDelay(long delayMillis);

    long getNavigationDelay();

    void navigateToLoginNow();

    /**
     * 获取剩余的登录时间
     *
     * @return milliseconds
     */
    long getRemainingLoginTime();

    void navigateOnResume();

    void releaseTarget();
}
