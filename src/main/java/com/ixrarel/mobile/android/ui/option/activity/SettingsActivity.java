/*
 * Runs the settings screen: a title bar, rows that open other settings screens, a notice-status
 * text, an update badge and a logout confirm dialog. onCreate inflates and binds the views, then
 * registers the activity with LanguageManager and the shared netdisk event bus; onDestroy removes
 * both. onResume goes through TrackManager's aroundResume, and the resume body in onResumeAdvice
 * refreshes the status text and the badge. handleViewClick sends a stat event for most rows and
 * starts the matching activity. The logout row instead shows a dialog that is built once and
 * reused.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.lanage.LanguageManager.LanguageListener;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.push.jingoalpush.IxrarelPushMessageManager;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.login.activity.About;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @see 设置
 */
public class SettingsActivity extends BaseActivity implements LanguageListener {

    // Static join point of the woven onResume()
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    /**
     * Built on the first logout click by refreshMessageList and reused afterwards, so its
     * listeners are attached only once.
     */
    private ConfirmDialog logoutDialog;

    /**
     * Looked up in getContainerId2 and rewritten on every resume from AppUtils.mediaType.
     */
    private TextView noticeStatusView;
    /**
     * Shown only while AppState.updateChoice is 2; getPhotoListFragment looks it up again if it is
     * still null.
     */
    private TextView newBadgeView;

    /**
     * Filled by ButterKnife.bind through SettingsActivity_ViewBinding; it stays null until bind
     * has run.
     */
    @BindView(R.id.fl_setting_private)
    FrameLayout fl_setting_private;

    @BindView(R.id.setting_chatlog)
    TextView tv_setting_chatlog;

    /**
     * Starts as "" but is overwritten by the intent extra, which is null when the extra is absent,
     * so every check on it uses TextUtils.isEmpty.
     */
    private String personAccountTag = "";

    static {
        // Runs once at class load, so onResumeStaticPart is set before any onResume call builds a
        // join point from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        // The "4" passed below is the modifier mask for protected, which matches how onResume is
        // declared.
        Factory factory = new Factory("SettingsActivity.java", SettingsActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.option.activity.SettingsActivity", "", "", "",
                "void"), 122);
    }

    public SettingsActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ButterKnife.bind(this);

        // When the launching intent carries a personAccountTag extra, the screen is in
        // person-account mode and getContainer hides two rows.
        Intent data = getIntent();
        if (data != null) {
            personAccountTag = data.getStringExtra("personAccountTag");
        }
        // Registers for language changes, which arrive in onItemClick2; onDestroy removes the
        // listener.
        LanguageManager.addListener(this);
        getContainerId2();
        // The netdisk event bus is a shared static and is created lazily by whichever screen needs
        // it first, so this screen works even if no other screen has made it.
        if (NetdiskEventPoster.eventBus == null) {
            NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        }
        // Registration lets onEventMainThread receive posted events; onDestroy unregisters the
        // activity.
        NetdiskEventPoster.eventBus.register(this);
    }


    /**
     * @see 定位view并初始化
     */
    private void getContainerId2() {
        ((JVIEWTextView) findViewById(R.id.title_textview_name))
                .setText(getResources().getString(R.string.IDS_ME_000006));
        // INVISIBLE rather than GONE, so the unused title button still takes up its space in the
        // title bar.
        findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);

        findViewById(R.id.title_button_return).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View arg0) {
                finishAnimated();
            }
        });
        // The two status views are looked up here; onResume later fills them through
        // hideRevokeProgress.
        noticeStatusView = (TextView)findViewById(R.id.notice_status);
        newBadgeView = (TextView) findViewById(R.id.hset_textview_new);
        // Must run after ButterKnife.bind, because it reads the bound tv_setting_chatlog and
        // fl_setting_private fields.
        getContainer();
    }

    private void getContainer(){
        // Both rows are hidden whenever a tag was passed; with no extra (null) or an empty tag,
        // they stay as inflated.
        if(!TextUtils.isEmpty(personAccountTag)){
            tv_setting_chatlog.setVisibility(View.GONE);
            fl_setting_private.setVisibility(View.GONE);
        }
    }

    private void hideRevokeProgress() {
        // A mediaType of 1 shows the "open" text, and any other value, for example 0, shows
        // "closed".
        noticeStatusView.setText(
                getString(
                        AppUtils.mediaType == 1 ? R.string.notice_status_open : R.string.notice_status_closed));
        // Refreshes the update badge as well, so one resume updates both the status text and the
        // badge.
        getPhotoListFragment();
    }

    // Original onResume() body, run through the tracking aspect
    static final void onResumeAdvice(SettingsActivity activity, JoinPoint joinPoint) {
        // A static method cannot call super.onResume() directly, so it goes through the private
        // helper. This call comes first because Android requires super.onResume before the
        // activity does its own resume work.
        activity.super$onResume();
        activity.hideRevokeProgress();
    }

    @Override
    protected void onResume() {
        try {
            // Binds the static part built in initStaticParts to this instance, which is both the
            // this and the target of the join point.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            // Puts the activity at index 0 and the join point at index 1, the same layout the
            // advice closures in this package read back.
            Object[] state = {this, joinPoint};
            trackManager.aroundResume(new SettingsResumeCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow$ passes on any Throwable from the aspect unchanged, including checked ones,
            // without wrapping it; the throw keyword here only satisfies the compiler.
            throw rethrow$(thrown);
        }
    }

    /**
     * @see 创建注销确认对话框
     */
    private void refreshMessageList() {
        // Builds the dialog only once; handleViewClick calls this method right before showing it,
        // so it is never null at show time.
        if (logoutDialog == null) {
            logoutDialog = UiConfig.dialogFactory.createMessageDialog(this,
                    R.string.dialog_title_notify, R.string.exit_confirm_text);
            logoutDialog.setOkListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Confirming logout closes the dialog, sets reconnectMode to 4, unregisters
                    // push, calls showDialogDelayed with zero delay and a flag that is true unless
                    // ConnectionState.pendingOp is 2, and then logs the click.
                    UiConfig.dialogFactory.dismissDialog(logoutDialog);
                    AppState.reconnectMode = 4;
                    IxrarelPushMessageManager.unregistPushServer();
                    showDialogDelayed(0, ConnectionState.pendingOp != 2);
                    StatAgent.sendEvent((byte) 0x8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "setting")
                            .put("event_id", "logout")
                            .put("event_entrance", "me_label")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                }
            });
            logoutDialog.setOkText(R.string.IDS_LOGIN_00006);
            // The user can back out with the back key, by touching outside, or with the cancel
            // button below.
            logoutDialog.setCancelable(true);
            logoutDialog.setCanceledOnTouchOutside(true);
            logoutDialog.setCancelListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View arg0) {
                    // Cancel only dismisses the dialog; none of the logout steps run.
                    logoutDialog.dismiss();
                }
            });
        }
    }


    public void getPhotoListFragment() {
        // Looks the view up again when the field is still null, because this method can be called
        // from the event bus as well as from resume.
        if (newBadgeView == null) {
            newBadgeView = (TextView) findViewById(R.id.hset_textview_new);
        }
        // An updateChoice of 2 shows the badge; every other value hides it with GONE.
        if (AppState.updateChoice == 2) {
            newBadgeView.setVisibility(View.VISIBLE);
        } else {
            newBadgeView.setVisibility(View.GONE);
        }
    }

    public void handleViewClick(View view) {
        // Each case sets intent, sends a stat event, or both. An id that matches no case leaves
        // intent null, so nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.setting_editpwd:
                // The intent comes from PersonAccountCache; if it returns null, the null check at
                // the end skips starting an activity.
                intent = PersonAccountCache.buildEditPwdIntent(false);
                break;
            case R.id.setting_notice:
                intent = new Intent(this, NoticeSettingActivity.class);
                if (!TextUtils.isEmpty(personAccountTag)) {
                    // The value passed on is the literal "personaccount", not the tag read from
                    // the intent; it is added only in person-account mode.
                    intent.putExtra("personAccountTag", "personaccount");
                }
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "setting")
                        .put("event_id", "msg_notify")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.setting_chatlog:
                intent = new Intent(this, ChatRoamSettingActivity.class);
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "setting")
                        .put("event_id", "chat_record")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.tv_settings_common:
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "setting")
                        .put("event_id", "general")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                intent = new Intent(this, SettingsCommonActivity.class);
                break;
            // The privacy row opens its screen without sending any stat event.
            case R.id.setting_private:
                intent = new Intent(this, PrivateSettingActivity.class);
                break;
            case R.id.setting_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "setting")
                        .put("event_id", "feedback")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.setting_about:
                intent = new Intent(this, About.class);
                StatAgent.sendEvent((byte) 0x8, new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "setting")
                        .put("event_id", "about")
                        .put("event_entrance", "me_label")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.setting_logout:
                // Must come before show, so that the first logout click creates the dialog instead
                // of passing null.
                refreshMessageList();
                UiConfig.dialogFactory.show(logoutDialog);
                break;
        }
        if (intent != null) {
            startActivityAnimated(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onItemClick2(LanguageItem item) {
        initLanguage();
        setContentView(R.layout.settings);
        ButterKnife.bind(this);
        getContainerId2();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // The back key finishes the screen with the animation, and the event is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnimated();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives events posted to "default_tag" on the main thread. It expects a non-null event,
     * because it calls toString on it.
     */
    @Subcriber(tag = "default_tag", threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final Object paramObject) {
        // Only an event whose text equals AppState.versionKey refreshes the badge; every other
        // event is ignored.
        if (paramObject.toString().equals(AppState.versionKey)) {
            getPhotoListFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LanguageManager.removeListener(this);
        // Checked for null because the bus is a shared static that this activity does not own.
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable is thrown as it is. The method never
        // returns, even though it declares a RuntimeException result.
        throw (T) thrown;
    }

    private void super$onResume() {
        // Lets the static onResumeAdvice reach the base class's onResume.
        super.onResume();
    }

}
