/*
 * Common contract each push provider implements, so PushChannelManager can drive whichever one is
 * active without knowing its type.
 */
package com.ixrarel.push.channel;

import android.content.Context;

public interface PushChannel {

    void register(Context context);

    void bindAlias2(Context context, String optional, String mandatory);

    void unregister(Context context);

    void unbindAlias(Context context, String optional, String mandatory);

    String getToken(Context context);
}
