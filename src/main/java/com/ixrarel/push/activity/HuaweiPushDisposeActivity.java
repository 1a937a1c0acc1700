/*
 * Short-lived activity that turns an incoming intent into either a push broadcast or an app
 * launch. onCreate reads the "message" extra, and a non-empty value is broadcast on the push
 * receiver action with client type 6. Anything else starts this package's launcher activity: no
 * intent, no extras, or empty text. Both paths end in finishDelayed, which closes the activity 150
 * ms later.
 */
package com.ixrarel.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixrarel.push.util.BroadcastHelper;

public class HuaweiPushDisposeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("ixrarel_push_tag", "HuaweiPushDisposeActivity onCreate !");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ((intent != null) && (intent.getExtras() != null)) {
            String msgContent = intent.getExtras().getString("message");
            if (!TextUtils.isEmpty(msgContent)) {
                forwardPush(msgContent);
                // Returning here keeps the launcher fallback from also running after a forwarded
                // message.
                return;
            }
        }
        launchMainActivity();
    }

    /**
     * launch the main app
     */
    private void launchMainActivity() {
        // 跳转到应用首页
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(getPackageName());
        startActivity(intent);
        finishDelayed();
    }

    private void forwardPush(String message) {
        Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        // Type 6 marks intents from this activity; MessageClient sends the same action with type
        // 5.
        intent.putExtra("push_client_type", 6);
        intent.putExtra("msg_content", message);
        intent.putExtra("message_type", "message");
        BroadcastHelper.broadcastToReceivers(getApplicationContext(), intent);
        finishDelayed();
    }

    /**
     * 延迟finish该界面
     */
    private void finishDelayed() {
        // The Handler binds to the calling thread's looper, here the main thread from onCreate, so
        // finish runs there after the delay in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 150);
    }


    @Override
    protected void onDestroy() {
        Log.i("ixrarel_push_tag", "HuaweiPushDisposeActivity onDestroy !");
        super.onDestroy();
    }
}
