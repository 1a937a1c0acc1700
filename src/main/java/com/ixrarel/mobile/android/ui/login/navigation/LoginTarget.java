/*
 * Receives the final navigation: either the login screen or an ad intent.
 */
package com.ixrarel.mobile.android.ui.login.navigation;

import android.content.Intent;

/**
 * 即将跳转到的登录页面
 */
public interface LoginTarget {

    void navigateToLoginScreen();

    void onNavigateToAdLogin(Intent intent);
}
