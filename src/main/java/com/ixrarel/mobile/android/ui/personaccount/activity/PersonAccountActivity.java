/*
 * Hosts PersonAccountFragment in a frame layout and rebuilds the screen when the language changes.
 * It reacts to connection messages with what 4 by showing toasts and a reconnect dialog. When
 * started with the LOGIN_IN_MAINFRAME extra, it restores the saved login from UserSession on a
 * background thread and starts an automatic login. The message handler and the language listener
 * are each added in onCreate and removed in onDestroy. The back key sends the task to the
 * background instead of finishing.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ui.worklog.ToastUtil;

import app.data.GlobalConfig;

public class PersonAccountActivity extends BaseActivity implements LanguageManager.LanguageListener {
    @BindView(R.id.fl_psaccount_content)
    FrameLayout mFrameLayout;

    /**
     * Kept in a field so onDestroy can remove the same instance that onCreate added as an
     * observer.
     */
    private PersonAccountMessageHandler messageHandler;
    private FragmentManager fragmentManager;
    /**
     * Null until showAccountFragment first adds it; set back to null on a language change so that
     * a fresh fragment is created.
     */
    private PersonAccountFragment accountFragment;

    public PersonAccountActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personaccount_layout);
        // Binding must come after setContentView so the lookup can find fl_psaccount_content.
        ButterKnife.bind(this);
        LanguageManager.addListener(this);
        fragmentManager = getSupportFragmentManager();

        showAccountFragment();

        this.messageHandler = new PersonAccountMessageHandler(this);
        addObserver(this.messageHandler);

        // The extra defaults to false, so without it no automatic login is started.
        if (getIntent().getBooleanExtra("LOGIN_IN_MAINFRAME", false)) {
            // Log in again in the background with the saved login info
            new Thread() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    LoginInfo loginInfo = getSavedLoginInfo();
                    if (loginInfo != null) {
                        // Marks the login as not manual and sets login mode 2 before handing it to
                        // the service; the AUTO_LOGIN_MF tag labels this path in the log.
                        loginInfo.isManual = false;
                        loginInfo.loginMode = 2;
                        IxrarelService.getInstance().login(Logger.tag("AUTO_LOGIN_MF"), loginInfo);
                    }
                }
            }.start();
        }

    }

    /**
     * Returns the session's stored login only if it exists and has a server configured, and null
     * otherwise. On success it also marks AppState as logged in under that account and replaces
     * GlobalConfig.serverList with the parsed serverAddresses, so a caller that gets a non-null
     * result logs in against those servers.
     */
    private LoginInfo getSavedLoginInfo() {
        UserSession userSession = UserSession.getInstance();
        LoginInfo loginInfo = userSession.getLoginInfo();
        if (loginInfo == null || !loginInfo.isServerConfigured()) {
            loginInfo = null;
        } else {
            AppState.loggedIn = true;
            AppState.loginName = loginInfo.account;
            GlobalConfig.serverList = StringUtils.parseServerList(loginInfo.serverAddresses);
        }
        return loginInfo;
    }

    public class PersonAccountMessageHandler extends WeakActivityListener {

        public PersonAccountMessageHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivityListener, Object object) {
            // Every event is cast to Message without a check, so only Message objects may be
            // delivered to this listener.
            Message message = (Message) object;
            // Only what 4 is handled. arg1 picks the case: 1 and 11 go straight to the offline
            // handling, 7 also clears PersonAccountCache first, 5, 6 and 15 show a toast first,
            // and any other value is ignored.
            if (message.what == 4) {
                switch (message.arg1) {
                    case 11:
                    case 1:
                        handleOfflineMessage(message);
                        break;
                    case 7:
                        PersonAccountCache.clear();
                        handleOfflineMessage(message);
                        break;
                    case 5: {
                        ToastUtil.show(getApplicationContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_COMPANY);
                        handleOfflineMessage(message);
                    }
                    break;

                    case 6: {
                        ToastUtil.show(getApplicationContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_PERSON);
                        handleOfflineMessage(message);
                    }
                    break;

                    case 15:
                        ToastUtil.show(getApplicationContext(), R.string.IDS_LOGIN_AUTHEN_EXPIRATION);
                        PersonAccountActivity.this.handleOfflineMessage(message);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when obj is null. Otherwise it sets reconnectMode to 1 and calls
     * showDialogDelayed with 0 and a flag that is false only when pendingOp is 2; for example,
     * pendingOp 0 gives true.
     */
    private void handleOfflineMessage(Message message) {
        if (message.obj != null) {
            AppState.reconnectMode = 1;
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adds the fragment on the first call and only shows the existing one after that. commit is
     * asynchronous, so the fragment is attached on a later pass of the main loop.
     */
    private void showAccountFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (accountFragment == null) {
            accountFragment = new PersonAccountFragment();
            transaction.add(R.id.fl_psaccount_content, accountFragment);
        } else {
            transaction.show(accountFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Rebuilds the screen after a language choice. initLanguage applies the choice, then the
     * layout is inflated and bound again. The old fragment is removed and the field is nulled, so
     * showAccountFragment adds a new fragment instead of showing the removed one.
     */
    @Override
    public void onItemClick2(LanguageItem item) {
        this.initLanguage();
        setContentView(R.layout.personaccount_layout);
        ButterKnife.bind(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(accountFragment);
        transaction.commit();
        accountFragment = null;
        showAccountFragment();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing this activity, so the
        // screen and its observers stay alive; other keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? this.moveTaskToBack(true) : super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // The observer is removed before super.onDestroy so that status messages stop reaching the
        // closing activity; the language listener is removed afterwards.
        this.removeObserver(this.messageHandler);
        super.onDestroy();
        LanguageManager.removeListener(this);
    }
}
