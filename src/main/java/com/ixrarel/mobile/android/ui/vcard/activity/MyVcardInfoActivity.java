package com.ixrarel.mobile.android.ui.vcard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;

/**
 * A user's card, opened with the user's jid ("USERINFO", uid@cid or uid) and, where known, the company ("COMPANYINFO"):
 * avatar, name, account, phones, email and signature, a button that opens the chat with the user and, when the card
 * shows a mobile number, a button that calls it; on the user's own card the signature row opens its editor.
 * "PERSONALFRIEND" marks a card opened from the friends' screens.
 */
public class MyVcardInfoActivity extends BaseActivity {

    private static org.aspectj.lang.JoinPoint.StaticPart onResumeStaticPart;

    static {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MyVcardInfoActivity.java", MyVcardInfoActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity", "", "", "", "void"), 1);
    }

    @BindView(R.id.vcard_mail_imageview)
    ImageView memailImageView;

    private String userJid;
    private String companyId;
    private boolean personalFriend;
    private MessageBase user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvcardinfo);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        userJid = intent.getStringExtra("USERINFO");
        companyId = intent.getStringExtra("COMPANYINFO");
        personalFriend = intent.getBooleanExtra("PERSONALFRIEND", false);

        ((TextView) findViewById(R.id.title_textview_name)).setText(R.string.IDS_VCARD_00002);
        findViewById(R.id.title_button_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.vcard_chat_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        findViewById(R.id.vcard_tel_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMobile();
            }
        });
        findViewById(R.id.vcard_signature_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSignature();
            }
        });
    }

    /** The card is read again each time the screen shows, so an edited card is seen at once. */
    static final void invokeAroundBody(MyVcardInfoActivity activity, JoinPoint joinPoint) {
        activity.super$onResume();
        activity.showCard();
    }

    @Override
    protected void onResume() {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onResumeStaticPart, this, this);
        Object[] state = {this, joinPoint};
        try {
            TrackManager.aspectOf().aroundResume(new MyVcardInfoAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
        }
    }

    private void super$onResume() {
        super.onResume();
    }

    /** Loads the user of the card and fills its rows; a row whose value is unknown says so. */
    void showCard() {
        if (TextUtils.isEmpty(userJid)) {
            return;
        }
        String[] parts = StringUtils.splitJid(userJid);
        String uid = parts[0];
        String domain = parts.length > 1 && !TextUtils.isEmpty(parts[1]) ? parts[1] : companyId;
        user = ChatDataManager.getInstance().loadUser(uid, domain, null, personalFriend);
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().loadPhoto((ImageView) findViewById(R.id.vard_photo_imageview), user, false, 4);
        setRow(R.id.vard_name_textview, user.name);
        setRow(R.id.vard_account_textview, user.jid);
        setRow(R.id.vcard_tel_textview, user.mobile);
        setRow(R.id.vcard_phone_textview, user.phone);
        setRow(R.id.vcard_mail_textview, user.email);
        setRow(R.id.vcard_signature_textview, user.note);
        memailImageView.setVisibility(TextUtils.isEmpty(user.email) ? View.GONE : View.VISIBLE);
    }

    private void setRow(int id, String value) {
        TextView view = (TextView) findViewById(id);
        if (TextUtils.isEmpty(value)) {
            view.setText(R.string.vcard_unsetting);
        } else {
            view.setText(value);
        }
    }

    private void openChat() {
        if (user == null || TextUtils.isEmpty(user.jid)) {
            return;
        }
        Intent chat = new Intent(this, ChatActivity.class);
        chat.putExtra("JID", user.jid);
        chat.putExtra("CHAT", "SUC");
        startActivity(chat);
    }

    /** The user's own card: its signature row opens the signature's editor. */
    private void editSignature() {
        ImLocContact own = UserSession.getInstance().getCurrentContact();
        if (own != null && userJid != null && userJid.equals(own.title)) {
            startActivity(new Intent(this, EditSingatureActivity.class));
        }
    }

    private void callMobile() {
        if (user == null || TextUtils.isEmpty(user.mobile)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.mobile)));
    }
}
