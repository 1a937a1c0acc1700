/*
 * Shows a four-page swipe guide whose last page holds the action buttons, then routes the user to
 * login, the main screen or back out. onCreate runs getPhotoListFragment, which inflates the pages
 * and calls refreshMessageList to wire the buttons before any visibility is changed. The source
 * field is set once from the launch intent and decides every later branch: when it is set, the
 * guide acts as a viewer that closes with an animation. When it is null, stored login info is read
 * on an io thread and handled on the main thread, both to pick the buttons and, in
 * getContainerId2, to choose auto-login into MainFrame or LoginActivity. GuideMessageHandler
 * reacts to event messages with what 7 (route after login) or 4 (toast).
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.sdk.WeChatShare;
import com.ixrarel.android.uiframwork.sdk.WeiboShare;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareFlag;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;

import app.data.GlobalConfig;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

public class IxraRelGuideActivity extends BaseActivity implements View.OnClickListener {
    private View pageOne;
    private View pageTwo;
    private View pageThree;
    /**
     * Last guide page; every action button and the info text are looked up inside it.
     */
    private View pageFive;
    private GuidePageIndicator indicator;
    private Button closeButton;
    private Button registerButton;
    private Button loginButton;
    private Button startButton;
    private TextView infoText;
    private View enterAppButton;
    /**
     * Non-null only when the launch intent carried the About.aboutFlagKey extra; onClick and
     * onKeyDown then finish with an animation instead of routing to login.
     */
    private String source;
    private ShareDialog loadingDialog;

    public IxraRelGuideActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatShare.init(getApplicationContext());
        WeiboShare.getInstance().init(getApplicationContext());
        setContentView(R.layout.ixrarel_guide);
        // The pages and button fields must exist before the handler is created, since its events
        // start activities that rely on the launch intent state set here.
        getPhotoListFragment();
        getContainer();
        activityListener = new GuideMessageHandler(this);
        onItemClick2(activityListener);
    }

    @Override
    public boolean accept(AdResource adsState, ActionItem item) {
        return false;
    }

    @Override
    public boolean onItemClick2(AdsSplashView adView) {
        return false;
    }

    private void getContainer() {
    }

    // Builds the guide pages and shows the buttons that fit how the guide was opened.
    protected void getPhotoListFragment() {
        ViewPager vpViewPager = (ViewPager) findViewById(R.id.ixrarel_viewPager_lib);
        vpViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        indicator = new GuidePageIndicator(this, null);
        indicator.setShape(GuidePageIndicator.IndicatorShape.OVAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        pageOne = inflater.inflate(R.layout.ixrarel_guide_pager_one, null);
        pageTwo = inflater.inflate(R.layout.ixrarel_guide_pager_two, null);
        pageThree = inflater.inflate(R.layout.ixrarel_guide_pager_three, null);
        pageFive = inflater.inflate(R.layout.ixrarel_guide_view_five, null);
        // Must run after the four inflates, because it looks views up inside them, and before the
        // visibility calls below, which would otherwise hit null button fields.
        refreshMessageList();
        Intent src = getIntent();
        if (null != src) {
            source = src.getStringExtra(About.aboutFlagKey);
            // Opened with the about flag: only the start button is shown on the last page;
            // register, login and info are hidden.
            if (null != source) {
                pageOne.findViewById(R.id.jingoalguide_tv_one).setVisibility(View.VISIBLE);
                pageTwo.findViewById(R.id.jingoalguide_tv_two).setVisibility(View.VISIBLE);
                pageThree.findViewById(R.id.jingoalguide_tv_three).setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            } else {
                pageOne.findViewById(R.id.jingoalguide_tv_one).setVisibility(View.VISIBLE);
                pageTwo.findViewById(R.id.jingoalguide_tv_two).setVisibility(View.VISIBLE);
                pageThree.findViewById(R.id.jingoalguide_tv_three).setVisibility(View.VISIBLE);

                // Shows the default register/login layout at once, so the last page is usable
                // while the stored login info is still loading.
                hideRevokeProgress();

                // The session read runs on the io scheduler and its result is delivered on the
                // main thread, where the views may be changed.
                Observable.fromCallable(new Callable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Object call() throws Exception {
                        return loadLoginInfo();
                    }

                    public LoginInfo loadLoginInfo() throws Exception {
                        return UserSession.getInstance().getLoginInfo();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SuccessSubscriber() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected void onSuccess(Object res) {
                        handleInfo((LoginInfo) res);
                    }

                    protected void handleInfo(LoginInfo loginInfo) {
                        // Example: savePswd true and lastLoginResult 1 give a single enter-app
                        // button; any other value, or no stored info, keeps the register/login
                        // layout.
                        if (loginInfo != null && loginInfo.savePswd && loginInfo.lastLoginResult == 1) {
                            enterAppButton.setVisibility(View.VISIBLE);
                            registerButton.setVisibility(View.INVISIBLE);
                            loginButton.setVisibility(View.INVISIBLE);
                            infoText.setVisibility(View.INVISIBLE);
                        } else {
                            hideRevokeProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the trace is only printed, so the layout set by
                        // hideRevokeProgress stays.
                        e.printStackTrace();
                    }
                });

            }
        }
        // The list order sets the swipe order: the pageThree layout comes first and the button
        // page is always last.
        List<View> imgList = new ArrayList<View>();
        imgList.add(pageThree);
        imgList.add(pageOne);
        imgList.add(pageTwo);
        imgList.add(pageFive);
        // Dot size is 7dp converted to pixels for the current screen density.
        indicator.setDotWidth(DensityUtil.dpToPx(7.0f));
        indicator.setDotHeight(DensityUtil.dpToPx(7.0f));
        indicator.setPages(imgList);

    }

    /**
     * Default last-page state for users without a saved login: register, login and info visible,
     * enter-app and start gone.
     */
    private void hideRevokeProgress() {
        enterAppButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets this activity as the click listener on one text view per page and on the last-page
     * buttons; the info text gets no listener. The enter-app button starts hidden until the login
     * check shows it.
     */
    private void refreshMessageList() {
        TextView imageOne = (TextView) pageOne.findViewById(R.id.jingoalguide_tv_one);
        TextView imageTwo = (TextView) pageTwo.findViewById(R.id.jingoalguide_tv_two);
        TextView imageThree = (TextView) pageThree.findViewById(R.id.jingoalguide_tv_three);

        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);

        startButton = (Button) pageFive.findViewById(R.id.btn_ixrarel_about_start);
        startButton.setOnClickListener(this);
        registerButton = (Button) pageFive.findViewById(R.id.btn_ixrarel_view5_register);
        registerButton.setOnClickListener(this);
        loginButton = (Button) pageFive.findViewById(R.id.btn_ixrarel_view5_login);
        loginButton.setOnClickListener(this);
        infoText = (TextView) pageFive.findViewById(R.id.tv_ixrarel_view5_info);
        enterAppButton = pageFive.findViewById(R.id.btn_ixrarel_view5_enterapp);
        enterAppButton.setVisibility(View.GONE);
        enterAppButton.setOnClickListener(this);
    }

    /**
     * Reads the stored login info again off the main thread and then routes once on the main
     * thread; this guide finishes after either route.
     */
    protected void getContainerId2() {
        Observable.fromCallable(new Callable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Object call() throws Exception {
                return loadLoginInfo();
            }

            public LoginInfo loadLoginInfo() throws Exception {
                return UserSession.getInstance().getLoginInfo();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SuccessSubscriber() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected void onSuccess(Object res) {
                handleInfo((LoginInfo) res);
            }

            protected void handleInfo(LoginInfo loginInfo) {
                Intent intent = new Intent();
                // Auto-login needs all three: a non-empty jid, a saved password and a last login
                // result of 1.
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.jid) && loginInfo.savePswd
                        && loginInfo.lastLoginResult == 1) {
                    AppState.resumed = true;
                    AppState.loginName = loginInfo.loginName;
                    // The server list is parsed from the stored jid before login is started, so
                    // the login call sees it.
                    GlobalConfig.serverList = StringUtils.parseServerList(loginInfo.jid);
                    AppState.loginName = loginInfo.loginName;
                    loginInfo.autoRelogin = true;
                    LogContext logger = Logger.getLogger("GuideActivity");
                    IxrarelService.getInstance().login(logger, loginInfo);
                    // SINGLE_TOP keeps an existing MainFrame at the top of the stack from being
                    // created again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(IxraRelGuideActivity.this, MainFrame.class);
                    startActivity(intent);
                } else {
                    // A share-login launch flag is passed on to LoginActivity so that screen can
                    // keep the share flow going.
                    if (getIntent() != null
                            && ShareFlag.IXRAREL_SHARE_LOGIN.getValue().equals(
                            getIntent().getStringExtra(ShareActivity.SHARE_LOGIN_FLAG))) {
                        intent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
                    }
                    intent.setClass(IxraRelGuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On error nothing is started and the guide stays open.
                Logger.error(IxraRelGuideActivity.this.getClass().getSimpleName(), e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jingoalguide_tv_one:
            case R.id.jingoalguide_tv_three:
            case R.id.jingoalguide_tv_two:
            case R.id.btn_ixrarel_view5_login:
                // With source set these just close the viewer; otherwise they run the same login
                // routing as the enter-app button.
                if (null != source) {
                    finishAnimated();
                } else {
                    getContainerId2();
                }
                break;
            case R.id.btn_ixrarel_view5_register:
                // While AppState.loginState is 4 a message is shown and the page is not opened.
                if (AppState.loginState == 4) {
                    showMessage(R.string.IDS_OTHER_00147);
                    break;
                }
                startActivity(PageRouter.openMainPage());
                break;
            case R.id.btn_ixrarel_view5_enterapp:
                getContainerId2();
                break;
            case R.id.btn_ixrarel_about_start:
                //退出引导页
                if (null != source) {
                    finishAnimated();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;
        // Without source, back is consumed and does nothing, so this guide can only be left
        // through its buttons. With source, the animated finish runs before the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != source) {
                finishAnimated();
                consume = super.onKeyDown(keyCode, event);
            } else {
                consume = true;
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (indicator != null) {
            indicator.clear();
            indicator = null;
        }

        if (closeButton != null) {
            BitmapHelper.recycleView(closeButton);
            closeButton = null;
        }
        pageOne = null;
        pageTwo = null;

        BitmapHelper.recycleView(enterAppButton);
        System.gc();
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

    /**
     * Event listener tied to this guide through WeakActivityListener; every event must be an
     * android Message, since it is cast without a check.
     */
    public class GuideMessageHandler extends WeakActivityListener {
        public GuideMessageHandler(Activity owner) {
            super(owner);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener self, Object event) {
            Message message = (Message) event;
            switch (message.what) {
                // Login result: a LoginInfo with loginType 2 goes to PersonAccountActivity; other
                // types go to ShareActivity or MainFrame, depending on the launch flag.
                case 7:
                    if (null != message.obj && message.obj instanceof LoginInfo) {
                        LoginInfo loginInfo = (LoginInfo) message.obj;
                        if (loginInfo.loginType == 2) {
                            Intent actionName = new Intent(IxraRelGuideActivity.this, PersonAccountActivity.class);
                            startActivity(actionName);
                            finish();
                        } else {


                            Stack<Activity> stack = IxraRelGuideActivity.this.getActivityHelper().getActivityStack();
                            // Zero when the stack is null, so the search loop below does not run.
                            int count = stack != null ? stack.size() : 0;

                            Intent intent = getIntent();
                            if (intent != null
                                    && ShareFlag.IXRAREL_SHARE_LOGIN.getValue()
                                    .equals(intent.getStringExtra(ShareActivity.SHARE_LOGIN_FLAG))) {
                                Intent shareIntent = new Intent(IxraRelGuideActivity.this, ShareActivity.class);
                                shareIntent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
                                startActivity(shareIntent);
                                // Finishes only the first LoginActivity found, counting from the
                                // bottom of the stack; this guide itself is not finished in the
                                // share branch.
                                if (stack != null) {
                                    for (int i = 0; i < count; ++i) {
                                        if (stack.get(i) instanceof LoginActivity) {
                                            stack.get(i).finish();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Normal route: opens MainFrame, drops LoginActivity's saved
                                // intent, selects tab index 4 and closes the guide.
                                Intent intentLogin = new Intent(IxraRelGuideActivity.this, MainFrame.class);
                                startActivity(intentLogin);
                                LoginActivity.savedIntent = null;
                                AppState.setTabIndex(4);
                                finish();
                            }

                        }
                    }
                    break;
                case 4: {
                    // The toast is shown only when the top activity's class name contains
                    // TemplateActivity or IxraRelGuideActivity and the message has an object, so
                    // other screens get no toast.
                    String className = IxraRelGuideActivity.this.getActivityHelper().getTopActivity().getComponentName()
                            .getClassName();
                    if (null != message.obj && (className.contains("TemplateActivity")
                            || className.contains("IxraRelGuideActivity"))) {
                        showToast2(message.obj.toString());
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }
}
