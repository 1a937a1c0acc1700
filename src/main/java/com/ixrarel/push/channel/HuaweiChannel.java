/*
 * Huawei channel: register asks the Huawei push agent for a token, while getToken and unregister
 * only read and delete the value stored under SPKeyHuaweiToken. The alias methods are empty, so
 * alias requests from PushChannelManager have no effect here.
 */
package com.ixrarel.push.channel;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;
import com.ixrarel.push.util.PushPreferences;

public class HuaweiChannel implements PushChannel {

    @Override
    public void register(Context context) {
        PushManager.requestToken(context);
    }

    @Override
    public void unregister(Context context) {
        PushPreferences.remove(context, "SPKeyHuaweiToken");
    }

    @Override
    public void bindAlias2(Context context, String optional, String mandatory) {
    }

    @Override
    public void unbindAlias(Context context, String optional, String mandatory) {
    }

    @Override
    public String getToken(Context context) {
        return PushPreferences.getString(context, "SPKeyHuaweiToken");
    }
}
