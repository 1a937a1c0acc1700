/*
 * Activity that runs a Weibo share through the shared WeiboShareManager: onCreate sets up the
 * share handler and records an outcome in WeiboShareManager.shareState, and onNewIntent passes
 * later intents to the same handler. The activity stays open until the callback a(c_2), declared
 * by the implemented interface, shows a toast and then finishes it.
 */
package com.ixrarel.mobile.android.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.weibo.WeiboShareManager;
import com.ixrarel.mobile.android.baseui.JBaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.sina.weibo.sdk.api.a.c_2;
import com.sina.weibo.sdk.api.a.e_2;
import com.sina.weibo.sdk.api.a.f_2;

public class ShareWeiBoActivity extends JBaseActivity implements e_2.a_2 {
    private f_2 shareHandler = null;

    public ShareWeiBoActivity() {
        super();

    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before content is added, so this call stays ahead of
        // any content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WeiboShareManager.getInstance().init(this);
        this.shareHandler = WeiboShareManager.getInstance().getShareApi();

        if (bundle != null) {
            // The launching intent is passed to the handler, with this activity as callback, only
            // when the activity is recreated from saved state.
            this.shareHandler.a(getIntent(), this);
        }

        // shareState becomes 1 when both a() and b() return true, and 2 when a() returns false;
        // when only b() fails, a toast shows and shareState keeps its earlier value.
        if (this.shareHandler.a()) {
            if (this.shareHandler.b()) {
                WeiboShareManager.shareState = 1;
                this.shareHandler.c();

            } else {
                Toast.makeText(this, R.string.IDS_SHARE_00012, Toast.LENGTH_SHORT).show();

            }
        } else {

            WeiboShareManager.shareState = 2;
        }

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this running activity goes to the handler, again with this
        // activity as callback.
        this.shareHandler.a(intent, this);

    }

    @Override
    public void offlineupdate() {

    }

    @Override
    public final void a(final c_2 response) {
        // Codes 0, 1 and 2 each have their own toast; any other code shows none, but the activity
        // still finishes below.
        switch (response.b) {
            case 0:
                Toast.makeText(this, R.string.IDS_SHARE_0009, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, R.string.IDS_SHARE_00010, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, R.string.IDS_SHARE_00011, Toast.LENGTH_SHORT).show();
                break;
        }

        finish();
    }

    @Override
    public void notifyUImessage(final Object message) {

    }

    @Override
    public JUIBaseActivity getActivity() {
        return this;
    }

    @Override
    public String getUIID() {

        return null;
    }

}
