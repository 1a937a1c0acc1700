package com.ixrarel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.push.channel.GetuiChannel;
import com.ixrarel.push.channel.HuaweiChannel;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.channel.XiaomiChannel;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The push channels' tokens: kept from the SDK's register result (through the app's receivers), dropped on unregister. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void registerResultBecomesTheChannelsTokenAndUnregisterDropsIt() {
        Context context = RuntimeEnvironment.getApplication();

        Intent sdk = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        sdk.putExtra("key_command", new MiPushCommandMessage("register", Collections.singletonList("reg-42"), 0L, null));
        context.sendBroadcast(sdk);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reg-42", new XiaomiChannel().getToken(context));
        new XiaomiChannel().unregister(context);
        assertNull(new XiaomiChannel().getToken(context));
    }

    /** On a Huawei ROM the SDK answers the token request with its broadcast; the app takes the token as its push id. */
    @Test
    public void huaweiChannelTakesTheTokenThatItsReceiverGets() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        PushChannelManager.setPrivatizationEnabled(context, false);

        PushChannelManager.register(context);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, PushChannelManager.getChannelType(context));
        String token = PushChannelManager.getToken(context);
        assertEquals(32, token.length());
        assertEquals(token, AppUtils.userId);
        PushChannelManager.unregister(context);
        assertNull(new HuaweiChannel().getToken(context));
    }

    @Test
    public void getuiChannelTakesTheClientIdThatItsReceiverGets() {
        Context context = RuntimeEnvironment.getApplication();
        PushChannelManager.setPrivatizationEnabled(context, false);
        PushChannelManager.setGetuiEnabled(context, true);

        PushChannelManager.register(context);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, PushChannelManager.getChannelType(context));
        String token = PushChannelManager.getToken(context);
        assertEquals(32, token.length());
        PushChannelManager.unregister(context);
        assertNull(new GetuiChannel().getToken(context));
    }
}
