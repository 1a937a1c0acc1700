/*
 * Shows one message's details from an AvatarInfo passed in the launching intent. start and
 * createIntent put the object under the "message" extra; onCreate reads it back, fills the text
 * views from its fields and hides the detail button when there is no checksum. The detail button
 * asks LinkRouter for an intent for the same message and starts it when one is returned.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;

public class AppMsgInfoActivity extends BaseActivity {
    @BindView(R.id.title_textview_name)  JVIEWTextView appTitleView;
    @BindView(R.id.msgTitle)             TextView      titleView;
    @BindView(R.id.msgSummery)           TextView      summeryView;
    @BindView(R.id.msgOperator)          TextView      operatorView;
    @BindView(R.id.msgStamp)             TextView      stampView;
    @BindView(R.id.msgContent)           TextView      contentView;

    /**
     * The message this screen shows: start and createIntent put it in the intent as a Serializable
     * extra, and onCreate reads it back, so a restored screen gets it again from its own intent.
     */
    private AvatarInfo pendingMessage = null;

    private static final String MESSAGE_EXTRA_KEY = "message";

    /**
     * Builds the intent, starts the activity from the given context, and also returns the intent.
     */
    public static Intent start(Context context, AvatarInfo message) {
        Intent intent = new Intent(context, AppMsgInfoActivity.class);
        intent.putExtra(MESSAGE_EXTRA_KEY, message);
        context.startActivity(intent);
        return intent;
    }

    /**
     * Only builds the intent that carries the message; the caller must start it.
     */
    public static Intent createIntent(Context context, AvatarInfo message) {
        return new Intent(context, AppMsgInfoActivity.class).putExtra(MESSAGE_EXTRA_KEY, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by hand so the same root can be passed to ButterKnife.bind.
        View root = getLayoutInflater().inflate(R.layout.activity_app_msg_info, null);
        setContentView(root);
        ButterKnife.bind(this, root);

        // A missing extra gives null here; the screen then keeps the layout's own text and the
        // detail click does nothing.
        pendingMessage = (AvatarInfo) getIntent().getSerializableExtra(MESSAGE_EXTRA_KEY);
        getPhotoListFragment();
    }

    /**
     * Only copies the message fields into the bound views, and does nothing when pendingMessage is
     * null.
     */
    private void getPhotoListFragment() {
        if (pendingMessage != null) {
            appTitleView.setText(pendingMessage.thumbPath);
            titleView.setText(pendingMessage.mimeType);
            String summery = "";
            // Example: thumbPath "A" and originalName "B" give "[A-B]"; only "A" gives "[A]"; only
            // "B" gives "[B]"; with both empty the summary stays an empty string.
            if(!TextUtils.isEmpty(pendingMessage.thumbPath) && !TextUtils.isEmpty(pendingMessage.originalName)) {
                summery = "[" + pendingMessage.thumbPath + '-' + pendingMessage.originalName + "]";
            } else if(!TextUtils.isEmpty(pendingMessage.thumbPath)){
                summery = "[" + pendingMessage.thumbPath + "]";
            } else if (!TextUtils.isEmpty(pendingMessage.originalName)) {
                summery = "[" + pendingMessage.originalName + "]";
            }
            summeryView.setText(summery);
            operatorView.setText(pendingMessage.parentPath);
            // createTime is formatted with the application instance, not this activity.
            String stamp = TimeFormatter.formatStamp(PatchApplication.getInstance(),pendingMessage.createTime);
            stampView.setText(stamp);
            contentView.setText(pendingMessage.thumbUrl);
            // The button stays visible when checksum has text.
            if(TextUtils.isEmpty(pendingMessage.checksum)) {
                findViewById(R.id.btn_view_detail).setVisibility(View.GONE);
            }
        }
    }

    @OnClick
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick
    public void onDtailClick() {
        // LinkRouter may return null, and then nothing is started.
        if(pendingMessage != null) {
            Intent intent = LinkRouter.getInstance().createIntent(pendingMessage, this);
            if(intent != null) {
                startActivity(intent);
            }
        }
    }
}
