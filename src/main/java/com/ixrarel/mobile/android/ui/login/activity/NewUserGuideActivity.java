/*
 * Post-login guide screen with four entries, each opening WapActivity on a URL from the server URL
 * config, plus a close action. onCreate binds the views with ButterKnife, clears the first-login
 * flag for the current login name and puts the app name into three texts. Each click handler
 * starts its page and then records a statistics event through StatAgent. All events carry the same
 * fields and differ only in event_id.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

public class NewUserGuideActivity extends BaseActivity {
    @BindView(R.id.newguide_text)
    TextView mTvGuideText;
    @BindView(R.id.guide_rl_three)
    RelativeLayout mRlAdmin;
    @BindView(R.id.tv_guide_eff)
    TextView mTvGuideEff;
    @BindView(R.id.guide_rl_one)
    RelativeLayout mRlManage;
    @BindView(R.id.newguide_video)
    TextView mTvGuideVideo;
    @BindView(R.id.guide_rl_two)
    RelativeLayout mRlPerson;

    public NewUserGuideActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuserguide);
        ButterKnife.bind(this);

        // TextUtils.isEmpty is true for null or "", so no flag is written when there is no login
        // name; otherwise false is stored under ixrarel_first_login for that name.
        if (!TextUtils.isEmpty(UserSession.getInstance().getLoginInfo().loginName)) {
            PrefsUtil.putBoolean("ixrarel_first_login", UserSession.getInstance().getLoginInfo().loginName, false);
        }

        // The shared app-name string fills the placeholder in each of the three format strings.
        mTvGuideText.setText(getString(R.string.IDS_GUIDE_TITLE_01, getString(com.prilaria.R.string.JS_APP_NAME)));
        mTvGuideEff.setText(getString(R.string.IDS_GUIDE_MANAGEMENT_02, getString(com.prilaria.R.string.JS_APP_NAME)));
        mTvGuideVideo.setText(getString(R.string.IDS_GUIDE_VIDEO, getString(com.prilaria.R.string.JS_APP_NAME)));
    }

    /**
     * Opens WapActivity with the "newRegisterGuide" flag and the management guide URL, then logs
     * event_id "senior_management". cid and uid are both derived from the session token,
     * event_param1 is the current AppState.tabName, and the other params are null.
     */
    @OnClick
    void goManagePage() {
        Intent goManage = new Intent(this, WapActivity.class);
        goManage.putExtra("flag", "newRegisterGuide");
        goManage.putExtra("NewWebviewFlagUrl",
                UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getManagementGuide());
        startActivity(goManage);

        StatAgent.record((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "app_station")
                        .put("event_id", "senior_management")
                        .put("event_entrance", "station")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Same flow as goManagePage, but with the personnel guide URL and event_id "employee".
     */
    @OnClick
    void goPersonPage() {
        Intent goManage = new Intent(this, WapActivity.class);
        goManage.putExtra("flag", "newRegisterGuide");
        goManage.putExtra("NewWebviewFlagUrl",
                UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getPersonnelGuide());
        startActivity(goManage);

        StatAgent.record((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "app_station")
                        .put("event_id", "employee")
                        .put("event_entrance", "station")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Same flow as goManagePage, but with the admin guide URL and event_id "admin".
     */
    @OnClick
    void goAdminPage() {
        Intent goManage = new Intent(this, WapActivity.class);
        goManage.putExtra("flag", "newRegisterGuide");
        goManage.putExtra("NewWebviewFlagUrl",
                UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getAdminGuide());
        startActivity(goManage);

        StatAgent.record((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "app_station")
                        .put("event_id", "admin")
                        .put("event_entrance", "station")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    /**
     * Same flow as goManagePage, but with the video-learning URL and event_id "video_learning".
     */
    @OnClick
    void goVideo() {
        Intent goManage = new Intent(this, WapActivity.class);
        goManage.putExtra("flag", "newRegisterGuide");
        goManage.putExtra("NewWebviewFlagUrl",
                UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getVideoLearn());
        startActivity(goManage);

        StatAgent.record((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "app_station")
                        .put("event_id", "video_learning")
                        .put("event_entrance", "station")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    @OnClick
    void cancle() {
        finish();

        StatAgent.record((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "app_station")
                        .put("event_id", "close")
                        .put("event_entrance", "station")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

}
