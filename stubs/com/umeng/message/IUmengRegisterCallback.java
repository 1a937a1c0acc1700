package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback: told the device token,
 * or why registering failed.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
