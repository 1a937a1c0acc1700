/*
 * Runs the login screen. It fills the account and password fields from the saved accounts in
 * AccountRepository, lets the user pick or delete a saved account from a drop-down list, and
 * passes the chosen account to LoginManager. The password field holds either typed text, kept in
 * pendingPwd, or the first 8 characters of a stored token, kept in pendingToken; the key listener
 * and text watchers keep these two values and currentAccount in step. onCreate builds the views,
 * loads the accounts and binds listeners, then queues handler messages 0 and 6 to show any error
 * passed in the intent and to check the global session. MessageHandler reacts to incoming messages
 * by closing the loading dialog and opening MainFrame, ShareActivity, PersonAccountActivity or a
 * verification page, or by showing errors, update prompts and cache results.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBase_ResizeReLayout;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.UIContext;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.LoadingDialog;
import com.ixrarel.android.uiframwork.handler.ActivityMessageHandler;
import com.ixrarel.android.uiframwork.manager.UIManagers;
import com.ixrarel.android.uiframwork.manager.impl.DefaultDialogManager;
import com.ixrarel.android.uiframwork.toast.ToastHelper;
import com.ixrarel.mobile.ads.view.AdItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.core.LoginManager;
import com.ixrarel.mobile.android.db.model.message.MessageRecord;
import com.ixrarel.mobile.android.entity.LoginAccount;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.Language;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.pub.AppGlobals;
import com.ixrarel.mobile.android.pub.intent.IntentFactory;
import com.ixrarel.mobile.android.support.device.ScreenInfo;
import com.ixrarel.mobile.android.support.trace.TraceRecord;
import com.ixrarel.mobile.android.ui.login.adapter.AccountListAdapter;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.notice.model.NoticeAction;
import com.ixrarel.mobile.android.ui.option.activity.EditUrlActivity;
import com.ixrarel.mobile.android.ui.person.util.AccountVerifier;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareType;
import com.ixrarel.mobile.android.util.AppConfig;
import com.ixrarel.mobile.android.util.account.AccountRepository;
import com.ixrarel.mobile.android.util.ui.DensityUtil;
import com.ixrarel.mobile.android.util.ui.ViewReleaser;
import com.talrabex.core.StatAgent;
import com.talrabex.model.StatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 登录界面
 */
public class Login extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        LanguageManager.OnLanguageChangeListener {
    /** 参数：是否展示loading. */
    public static String SHOW_LOADING_EXTRA = "IS_SHOW_LOGIN_LOADING";
    /** 参数：是否注册成功的标识. */
    public static String REG_SUCCESS_EXTRA = "REG_SUCCESS";
    /** 参数：注册账户名称. */
    public static String REG_ACCOUNT_EXTRA = "REG_ACCOUT";
    /** 参数：注册密码. */
    public static String REG_PWD_EXTRA = "REG_PWD";
    public static Intent pendingIntent = null;

    private TextView pwdLabel;
    /** 登录按钮. */
    private Button loginButton = null;
    /** 登录界面布局. */
    private RelativeLayout pageLayout = null;
    /** 注册账户textview. */
    private TextView registerView = null;
    /** textview设置url. */
    private TextView urlView = null;
    /** logo图标. */
    private ImageView logoView = null;

    /** 下拉箭头 多账户选择. */
    private ImageView accountArrow = null;
    /** 多账户切换 文字提示. */
    private JVIEWTextView accountLabel = null;

    /** 账户数据. */
    private EditText accountInput = null;
    /** 密码数据. */
    private EditText pwdInput = null;
    /** 监听尺寸变化的布局. */
    private JUIBase_ResizeReLayout resizeLayout = null;

    // account and pwd data structure
    /** 账户listview. */
    private ListView accountList = null;
    /** 分割线. */
    private View accountListDivider = null;
    /** 多账户显示adapter. */
    private AccountListAdapter accountAdapter;
    /** 删除确认框中的复选框. */
    private CheckBox selectCheckBox;
    /** 多账户list. */
    private ArrayList<LoginAccount> accounts;
    /** 当前登录账号. */
    private LoginAccount currentAccount = null;
    /** 选择账户. */
    private LoginAccount selectedAccount = null;

    /** loading对话框. */
    private LoadingDialog loadingDialog = null;

    /** 确认dialog box. */
    private ConfirmDialog confirmDialog = null;
    /** 登录按钮下方剩余空间. */
    private double bottomSpace;
    /** 登录错误代码. */
    private int errorCode = 0;
    private final int timeoutSeconds = 30;
    /** editview清理按钮. */
    private ImageView cleanAccountButton, cleanPwdButton;
    /** 登录密码. */
    private String pendingPwd = null;
    /** 登录token. */
    private String pendingToken = null;
    /** 账户list open. */
    private boolean accountListOpen = false;
    /** 复选框选中状态. */
    private boolean rememberChecked = false;

    // 箭头相关
    private Drawable arrowNormal = null;
    /**
     * Shown on the account arrow while the account list is open; openAccountList and
     * closeAccountList swap between this and arrowNormal, and onDestroy releases both.
     */
    private Drawable arrowLight = null;
    /** 键盘高度. */
    private int keyboardTop = 0;
    /** 页面上边距. */
    private int pageMarginTop = 0;
    /** 是否首次尺寸变化. */
    private boolean firstResize = true;
    /** 设置页面高度. */
    private RelativeLayout.LayoutParams pageLayoutParams = null;
    /** cache大小. */
    private long cacheSizeKb = 0;
    /** 处理登录. */
    private boolean loginInProgress = false;

    /** 返回指定view. */
    @Override
    public UIContext getUIContext() {

        // Returns the activity itself as its UI context.
        return asBaseActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowTitleBar(false);
        applyTheme();

        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.login);
        // Created here and passed to registerHandler further down, so that messages sent to this
        // screen reach MessageHandler.onMessage.
        messageHandler = new MessageHandler(this);

        // initViews must come first: it creates loadingDialog and finds the inputs and the arrow,
        // which refreshAccountState (through initAccountList) and bindListeners both use.
        initViews();

        // Loads the saved accounts and fills the inputs from the first one, if there is one.
        initAccountList();

        // bindListeners needs accountAdapter from initAccountList, because it attaches the delete
        // listener to that adapter.
        bindListeners();

        checkSession();

        // 获取登录意图
        Intent intent = this.getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent; handler message 0 turns the code into a
            // message or toast, and 0 shows nothing.
            errorCode = intent.getIntExtra("ERRORCODE", 0);
        }

        // Both messages go to the main-thread handler, so they run after onCreate returns: 0
        // reports errorCode and 6 runs checkPendingSession.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(6);

        // Makes onLanguageChanged rebuild the screen; onDestroy unregisters the listener again.
        LanguageManager.register(this);

        // 处理登录
        handleLoginIntent();

        if (!registerHandler(messageHandler)) {

        }
    }

    @Override
    public boolean showMessageNotice(MessageRecord incomingMsg, NoticeAction action) {

        // Message notices are suppressed until AccountRepository holds a session.
        if (hasSession()) {
            return super.showMessageNotice(incomingMsg, action);
        }
        return false;
    }

    @Override
    public boolean showAdNotice(AdItem incomingPushInfo) {

        // Ad notices follow the same rule: with no session, nothing is shown and false is
        // returned.
        if (hasSession()) {
            return super.showAdNotice(incomingPushInfo);
        }
        return false;
    }

    /** 判断是否存在sesstion. */
    private boolean hasSession() {

        return AccountRepository.getInstance().getSession() != null;
    }

    /** 处理登录. */
    private void handleLoginIntent() {

        // Acts only on a launch intent that carries both REG_SUCCESS_EXTRA=true and a "flag"
        // extra; for example, REG_SUCCESS alone with no flag returns at once and leaves the fields
        // as refreshAccountState set them.
        Intent intent = getIntent();
        boolean fromRegister = false;
        String src = null;
        if (intent != null) {
            fromRegister = intent.getBooleanExtra(REG_SUCCESS_EXTRA, false);
            src = intent.getStringExtra("flag");
        }

        if ((src == null) || !fromRegister) {
            return;
        }

        String account = intent.getStringExtra(REG_ACCOUNT_EXTRA);
        String pwd = intent.getStringExtra(REG_PWD_EXTRA);
        AppGlobals.currentAccountName = account;
        // The new password goes into pendingPwd and the token is cleared, so that doLogin copies
        // the password, not a token, into currentAccount.
        pendingPwd = pwd;
        pendingToken = null;

        // fillInputs writes the account name but only shows token previews; the field still needs
        // the explicit setText of the password below.
        fillInputs();

        currentAccount = new LoginAccount();
        currentAccount.loginName = account;
        currentAccount.password = pwd;
        // Fires the password watchers; because the new currentAccount has no token,
        // afterTextChanged stores this text as pendingPwd.
        pwdInput.setText(pwd);

        // autoLogin only writes the name and shows the loading dialog, without calling
        // LoginManager; doLogin runs the full checks and starts the login.
        if (AppGlobals.autoLoginMode == 1) {
            autoLogin();
        } else {
            doLogin();
        }
    }

    public void checkSession() {

        // Only sessionInfo.state 2 triggers onSessionActive; a null sessionInfo or any other state
        // does nothing here.
        if ((AppGlobals.sessionInfo != null) && (AppGlobals.sessionInfo.state == 2)) {
            onSessionActive();
        }
    }

    /** 检查session. */
    private void checkPendingSession() {

        // Does nothing unless the app is active and a session record exists. State 2 calls
        // onSessionActive unless a login started from this screen is in progress
        // (loginInProgress). Any other non-zero state calls onSessionInvalid, and state 0 is
        // ignored.
        if (AppGlobals.appActive && (AppGlobals.sessionInfo != null)) {
            if (AppGlobals.sessionInfo.state == 2) {
                if (!loginInProgress) {
                    onSessionActive();
                }
            } else if (AppGlobals.sessionInfo.state != 0) {
                onSessionInvalid("Login");
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        getActivityTracker().setState(2);
    }

    @Override
    public void onLanguageChanged(Language listener) {

        // Makes the resize listener capture a new baseline, because the layout is about to be
        // replaced.
        firstResize = true;

        applyTheme();

        // The whole view tree is rebuilt from the layout, so every view reference must be fetched
        // again by initViews and every listener must be bound again.
        setContentView(R.layout.login);

        initViews();

        // Recomputes the logo margin and bottomSpace for the new views.
        adjustLogoPosition();

        // refreshAccountState (inside initAccountList) sets pendingPwd to null when saved accounts
        // exist, so the typed password is saved first and restored afterwards.
        String typedPwd = pendingPwd;
        initAccountList();
        pendingPwd = typedPwd;

        bindListeners();

        // A typed password is put back as it was; otherwise the field shows the first 8 characters
        // of pendingToken, if the token has at least 8.
        if (pendingPwd != null) {
            pwdInput.setText(pendingPwd);
        }

        if (pendingPwd == null) {
            if (!TextUtils.isEmpty(pendingToken) && (pendingToken.length() >= 8)) {
                pwdInput.setText(pendingToken.substring(0, 8));
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-measures the space below the login button each time the screen comes back, because
        // the keyboard offset logic depends on bottomSpace.
        adjustLogoPosition();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Drops any upward keyboard shift when the screen leaves the foreground, unless
        // keepPageMargin is set.
        resetPageMargin();
    }

    private void initViews() {

        // 设置界面高度
        final float[] widthHeightPixels = ScreenInfo.getInstance(this.getApplicationContext()).getScreenSize();
        // Screen width and height are cached here; adjustLogoPosition and the bottomSpace
        // measurement use screenHeight.
        screenWidth = (int) widthHeightPixels[0];
        screenHeight = (int) widthHeightPixels[1];

        pageLayout = (RelativeLayout) this.findViewById(R.id.login_rl_page);
        // A fresh MATCH_PARENT × WRAP_CONTENT parameter object; the resize listener and
        // resetPageMargin change only its top margin and apply it to pageLayout.
        pageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // edittext label account
        accountLabel = (JVIEWTextView) findViewById(R.id.login_textView_account);

        loginButton = (Button) findViewById(R.id.Login_Button_login);
        loginButton.setOnClickListener(this);

        // The button starts disabled; updateLoginButton enables it once both fields hold text.
        loginButton.setClickable(false);

        accountArrow = (ImageView) findViewById(R.id.login_ImageView_selAccount);
        registerView = (TextView) findViewById(R.id.login_tv_register);

        pwdLabel = (TextView) findViewById(R.id.login_tv_pwd);

        logoView = (ImageView) findViewById(R.id.login_ImageView_Logo);

        pwdInput = (EditText) findViewById(R.id.login_editView_pw);
        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        accountInput = (EditText) findViewById(R.id.login_editView_account);
        cleanAccountButton = (ImageView) findViewById(R.id.login_ImageView_clean_account);
        cleanPwdButton = (ImageView) findViewById(R.id.login_ImageView_clean_pwd);

        resizeLayout = (JUIBase_ResizeReLayout) findViewById(R.id.login_LinearLayout_top);

        // Creates the shared dialog manager on first use; every dialog call in this class goes
        // through it.
        if (UIManagers.dialogManager == null) {
            UIManagers.dialogManager = new DefaultDialogManager();
        }

        // When the views are rebuilt while loading is showing (for example on a language change),
        // the old dialog is dismissed, a new one is made with the current string resources, and
        // the new one is shown again.
        boolean loadingShown = (this.loadingDialog != null) && this.loadingDialog.isShowing();
        if (loadingShown) {
            UIManagers.dialogManager.dismissDialog(this.loadingDialog);
        }
        this.loadingDialog = UIManagers.dialogManager.createLoadingDialog(this, R.string.IDS_OTHER_00034);
        if (loadingShown) {
            UIManagers.dialogManager.showDialog(this.loadingDialog);
        }

        arrowNormal = getResources().getDrawable(R.drawable.more_normal);
        arrowLight = getResources().getDrawable(R.drawable.more_light);

        initStatusBar();
        initTitleBar();
        initNavigationBar();

        updateLoginButton();

        urlView = (TextView) this.findViewById(R.id.login_tv_url);
        // The URL editing link is visible only when AppConfig allows URL editing; tapping it opens
        // EditUrlActivity.
        if (!AppConfig.getInstance().isUrlEditable()) {
            urlView.setVisibility(View.GONE);
        } else {
            urlView.setVisibility(View.VISIBLE);
        }
        urlView.setOnClickListener(this);

        // A caller can ask for the loading dialog to be shown at start with
        // SHOW_LOADING_EXTRA=true.
        if (this.getIntent().getBooleanExtra(SHOW_LOADING_EXTRA, false)) {
            UIManagers.dialogManager.showDialog(loadingDialog);
        }
    }

    /** 删除账户确认对话框. */
    private void showConfirmDialog() {

        // The delete-confirmation dialog is built once and reused; each use sets its message and
        // resets its checkbox in bindAccountAdapter's delete listener.
        if (confirmDialog == null) {
            String title = getString(R.string.IDS_LOGIN_00001, getString(R.string.JS_APP_NAME));
            String text3 = getResources().getString(R.string.IDS_LOGIN_00014);
            String text4 = getResources().getString(R.string.IDS_LOGIN_00023);
            confirmDialog = UIManagers.dialogManager.createConfirmDialog(this, title, text3, false, text4);
            // Read at OK time: its checked state is the second argument to deleteAccount.
            selectCheckBox = (CheckBox) confirmDialog.findViewById(R.id.dialog_checkbox_select);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    switch (view.getId()) {
                    case R.id.dialog_rl_select:

                        // Tapping the row flips the checkbox through setRememberChecked.
                        setRememberChecked(!rememberChecked);
                        break;
                    case R.id.dialog_button_cancal:
                        UIManagers.dialogManager.dismissDialog(confirmDialog);
                        break;
                    case R.id.dialog_button_ok:
                        UIManagers.dialogManager.dismissDialog(confirmDialog);
                        // Deletes selectedAccount, which the adapter's delete listener set before
                        // showing the dialog.
                        boolean ret = LoginManager.getInstance().deleteAccount(selectedAccount,
                                selectCheckBox.isChecked());

                        // Only a successful delete changes local state. The account is removed
                        // from the list, the current name and pending values are cleared, and
                        // refreshAccountState either refills the fields from the new first account
                        // or empties them. The delete listener is then bound again and the row is
                        // removed from the adapter.
                        if (ret) {
                            accounts.remove(selectedAccount);
                            AppGlobals.currentAccountName = null;
                            pendingToken = pendingPwd = null;
                            refreshAccountState();
                            bindAccountAdapter();
                            accountAdapter.removeAccount(selectedAccount);
                        }
                        break;
                    }
                }
            };

            // The same listener serves both buttons and the checkbox row, and tells them apart by
            // view id.
            confirmDialog.setPositiveListener(onClickListener);
            confirmDialog.setNegativeListener(onClickListener);
        }
    }

    private void initAccountList() {

        // The list is handed to the adapter and also kept here; refreshAccountState and the name
        // watcher search it.
        accounts = AccountRepository.getInstance().getAccounts();

        accountList = (ListView) findViewById(R.id.login_lv_accounts);
        accountListDivider = findViewById(R.id.login_lv_accounts_de);

        accountAdapter = new AccountListAdapter(this, accounts, accountList);

        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(this);
        refreshAccountState();
    }

    /**
     * Sets the screen from the saved-account list. With entries, a clone of the first account
     * becomes currentAccount, its token becomes pendingToken, and fillInputs shows the name and
     * the first 8 characters of the token. With no entries and no current name, both fields and
     * all pending values are cleared. With no entries but a current name, only that name is
     * refilled.
     */
    private void refreshAccountState() {

        if (accounts != null) {
            int size = accounts.size();
            if (size > 0) {
                accountArrow.setVisibility(View.VISIBLE);

                currentAccount = (LoginAccount) accounts.get(0).clone();
                AppGlobals.currentAccountName = currentAccount.loginName;
                pendingToken = currentAccount.token;
                pendingPwd = null;
                fillInputs();
            } else {
                if (AppGlobals.currentAccountName == null) {
                    accountArrow.setEnabled(false);
                    // Clearing the account field fires its watcher, which also clears the password
                    // field and both pending values.
                    accountInput.setText(null);
                    pwdInput.setText(null);
                    updateLoginButton();
                    AppGlobals.currentAccountName = pendingToken = pendingPwd = null;
                } else {
                    fillInputs();
                }
            }
            // An empty list hides and disables the arrow, so the drop-down cannot be opened.
            if (size == 0) {
                accountArrow.setVisibility(View.GONE);
                accountArrow.setEnabled(false);
            }
        }
    }

    @SuppressLint("NewApi")
    private void bindListeners() {

        bindAccountAdapter();

        registerView.setOnClickListener(this);

        this.pwdLabel.setOnClickListener(this);

        cleanAccountButton.setOnClickListener(this);

        cleanPwdButton.setOnClickListener(this);

        bindTextWatchers();

        accountArrow.setOnClickListener(this);

        // The loading dialog cannot be closed by an outside touch, and its key listener consumes
        // BACK, so only code can dismiss it.
        this.loadingDialog.setCanceledOnTouchOutside(false);

        this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                boolean backEven = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    backEven = true;
                }
                }

                return backEven;
            }
        });

        accountArrow.setOnClickListener(this);
        // Shifts the page up when the keyboard covers the login button. The first oldw value seen
        // is kept in keyboardTop as a baseline. While w is true and oldw differs from it, the
        // shrink is keyboardTop - oldw. If bottomSpace is smaller than the shrink, the top margin
        // becomes bottomSpace - 18dp - shrink: with baseline 1800, oldw 1000, bottomSpace 200 and
        // density 3, that is 200 - 54 - 800 = -654. If bottomSpace is larger, the margin is reset;
        // if they are equal, nothing changes.
        resizeLayout.setOnSizeChangeListener(new JUIBase_ResizeReLayout.OnSizeChangeListener() {

            @Override
            public void onSizeChanged(boolean w, int h, int oldw, int oldh, int sizechanged) {

                if (firstResize) {
                    keyboardTop = oldw;
                    firstResize = false;
                }
                if (w) {
                    if (keyboardTop != oldw && (bottomSpace < (keyboardTop - oldw))) {
                        pageMarginTop = (int) (bottomSpace
                                - DensityUtil.dip2px(Login.this, 18f) - (keyboardTop - oldw));
                        pageLayoutParams.setMargins(0, pageMarginTop, 0, 0);
                        pageLayout.setLayoutParams(pageLayoutParams);
                        // Returns so that the margin just applied is not reset by the code below.
                        return;
                    } else if (keyboardTop != oldw && (bottomSpace > (keyboardTop - oldw))) {
                        resetPageMargin();
                    }
                }
                // When w is false, the page always returns to its normal position.
                if (!w) {
                    resetPageMargin();
                }
            }
        });

    }

    private void bindTextWatchers() {

        pwdInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean retval = false;
                /* 监听删除按键： */
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        retval = true;

                        // 逻辑删除
                        if (!TextUtils.isEmpty(pendingToken)) {
                            pendingToken = pendingPwd = null;
                            pwdInput.setText(null);
                        } else if (!TextUtils.isEmpty(pendingPwd)) {
                            // Otherwise the edit is made on pendingPwd itself. A selection is
                            // removed whole; with no selection, the character before the caret is
                            // removed. For example, "abcd" with the caret at 2 becomes "acd" with
                            // the caret at 1. With the caret at 0 and no selection, nothing is
                            // removed.
                            int selStart = Math.min(pwdInput.getSelectionStart(), pwdInput.getSelectionEnd());
                            int selEnd = Math.max(pwdInput.getSelectionStart(), pwdInput.getSelectionEnd());
                            if (selStart == selEnd && selStart > 0) {
                                selStart--;
                            }
                            pendingPwd = pendingPwd.substring(0, selStart) + pendingPwd.substring(selEnd);
                            pwdInput.setText(pendingPwd);
                            pwdInput.setSelection(selStart);
                        }
                    }
                }

                return retval;
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs before afterTextChanged for the same edit. The clear button shows only
                // while the field has focus and holds text.
                cleanPwdButton.setVisibility(pwdInput.hasFocus()
                        && (pwdInput.length() > 0) ? View.VISIBLE : View.GONE);

                updateLoginButton();

                // When no typed password is pending and a token is, any text that is not a prefix
                // of pendingToken puts "-1" in front of it. For example, with token
                // "abcdefgh1234", typing "x" after the preview gives "abcdefghx", so pendingToken
                // becomes "-1abcdefgh1234". When pendingToken is null, neither branch changes
                // anything.
                String inputString = s.toString();
                if ((pendingToken != null) && (inputString != null)) {
                    if (!pendingToken.startsWith(inputString)) {
                        if (pendingPwd == null) {
                            if (pendingToken != null) {
                                pendingToken = "-1" + pendingToken;
                            }
                        }
                    }
                } else {
                    if (pendingPwd == null) {
                        if (pendingToken != null) {
                            pendingToken = "-1" + pendingToken;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Decides whether the field still stands for the stored token. If currentAccount
                // has a token and the text has at least 8 characters and begins with the first 8
                // characters of that token, the token is kept (restored from currentAccount if
                // null) and pendingPwd is cleared. Any other text becomes pendingPwd and drops the
                // token. For example, with token "abcdefgh1234", "abcdefgh" keeps the token, while
                // "abcdefg" sets pendingPwd to "abcdefg".
                String inputString = editable.toString();

                // 输入与token前8位一致时沿用token
                if ((currentAccount != null) && (currentAccount.token != null)) {
                    if ((inputString.length() >= 8) && (currentAccount.token.length() >= 8)
                            && inputString.startsWith(currentAccount.token.substring(0, 8))) {
                        if (pendingToken == null) {
                            pendingToken = currentAccount.token;
                        }
                        pendingPwd = null;
                    } else {
                        pendingPwd = inputString;
                        // Each change puts the caret at the end of the text, including after the
                        // delete handler has placed it.
                        pwdInput.setSelection(pendingPwd.length());
                        pendingToken = null;
                    }
                } else {
                    pendingPwd = inputString;
                    pwdInput.setSelection(pendingPwd.length());
                    pendingToken = null;
                }
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                cleanAccountButton.setVisibility(accountInput.hasFocus() && (accountInput.length() > 0) ? View.VISIBLE : View.GONE);

                updateLoginButton();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String inputUser = s.toString();
                // Skipped while autoFilling is set, so that doLogin and autoLogin can write the
                // name without resetting the password state.
                if (!autoFilling) {
                    // Emptying the account field also empties the password field and forgets both
                    // pending values.
                    if (s.length() == 0) {
                        pwdInput.setText("");
                        pendingToken = pendingPwd = null;
                    } else if (accounts != null) {
                        int size = accounts.size();
                        if (size > 0) {
                            // currentAccount is set to null at the start of each pass, so after
                            // the loop it is non-null only when a name matched and the loop broke
                            // out.
                            for (int i = 0; i < size; i++) {
                                currentAccount = null;
                                LoginAccount account = accounts.get(i);
                                if (account != null) {
                                    if (account.loginName.equals(inputUser)) {
                                        // A matched account is cloned, its token becomes
                                        // pendingToken, and the first 8 characters of the token
                                        // are shown. A token shorter than 8 shows an empty field,
                                        // and the password watcher then makes pendingPwd "" and
                                        // drops the token. A match does not update
                                        // AppGlobals.currentAccountName.
                                        currentAccount = (LoginAccount) account.clone();
                                        pendingToken = currentAccount.token;
                                        pendingPwd = null;
                                        String pwd = !TextUtils.isEmpty(pendingToken)
                                                && (pendingToken.length() >= 8) ? pendingToken.substring(0, 8)
                                                : null;
                                        pwdInput.setText(pwd);
                                        break;
                                    }
                                }
                            }
                            // An unknown name starts a fresh account carrying only that name; the
                            // password field is left as it is.
                            if (currentAccount == null) {
                                currentAccount = new LoginAccount();
                                currentAccount.loginName = inputUser;
                                AppGlobals.currentAccountName = inputUser;
                            }
                        } else {
                            // With no saved accounts, every non-empty name becomes a fresh
                            // account.
                            currentAccount = new LoginAccount();
                            AppGlobals.currentAccountName = inputUser;
                            currentAccount.loginName = AppGlobals.currentAccountName;
                        }
                    }
                }
            }
        });

        this.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focusing the account field closes the drop-down list.
                if (hasFocus) {
                    closeAccountList();
                }
                cleanAccountButton.setVisibility(hasFocus && (accountInput.length() > 0) ? View.VISIBLE : View.GONE);

                updateLoginButton();
            }
        });

        this.pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                cleanPwdButton.setVisibility(hasFocus && (pwdInput.length() > 0) ? View.VISIBLE : View.GONE);
                updateLoginButton();
            }
        });

    }

    public void setRememberChecked(boolean check) {

        // Flips the field instead of setting it from check; the only caller passes
        // !rememberChecked, so the field and the box end up with the same value.
        rememberChecked = !rememberChecked;
        selectCheckBox.setChecked(check);
    }

    public BaseActivity asBaseActivity() {

        return this;
    }

    /**
     * Set by doLogin and autoLogin while they write the account name, so that the account watcher
     * ignores their own change.
     */
    boolean autoFilling = false;

    /** 根据界面大小定位logo位置. */
    private void adjustLogoPosition() {

        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        // Integer arithmetic: on a screen 1920 pixels high the logo sits 1920*3/20 = 288 pixels
        // from the top.
        int topMargin = screenHeight * 3 / 20;
        logoParams.topMargin = topMargin;

        logoView.setLayoutParams(logoParams);
        // Measured 100 ms later so that the layout has placed the button. bottomSpace =
        // (screenHeight - statusBarHeight) - button bottom + 22dp; for example, (1920 - 72) - 1300
        // + 66 = 614 at density 3.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Rect vr = new Rect();
                bottomSpace = 0d;
                getWindow().getDecorView().getWindowVisibleDisplayFrame(vr);
                // The top of the visible frame is taken as the status bar height.
                statusBarHeight = vr.top;

                int loc[] = new int[2];
                loginButton.getLocationOnScreen(loc);
                int btnBottom = loc[1] + loginButton.getHeight();

                double contentHeight = screenHeight - statusBarHeight;

                double bSpace = contentHeight - btnBottom;
                bSpace = bSpace + DensityUtil.dip2px(Login.this, 22f);
                bottomSpace = bSpace;

            }
        }, 100);
    }

    private void resetPageMargin() {

        // Skipped while keepPageMargin is set; otherwise the page returns to margin 0 and the
        // recorded shift is cleared.
        if (!keepPageMargin) {
            pageLayoutParams.setMargins(0, 0, 0, 0);
            pageLayout.setLayoutParams(pageLayoutParams);
            pageMarginTop = 0;
        }
    }

    /** 填充账户和密码. */
    private void fillInputs() {

        // The preview is taken from pendingToken first, then from currentAccount.token, and needs
        // at least 8 characters; otherwise null empties the field. It is computed before the name
        // is written, because the name watcher can change both pending values and the password
        // field.
        String pwd = null;
        if (!TextUtils.isEmpty(pendingToken) && (pendingToken.length() >= 8)) {
            pwd = pendingToken.substring(0, 8);
        } else if ((currentAccount != null) && !TextUtils.isEmpty(currentAccount.token)
                && (currentAccount.token.length() >= 8)) {
            pwd = currentAccount.token.substring(0, 8);
        }
        accountInput.setText(AppGlobals.currentAccountName);
        // Written after the name, so it replaces anything the name watcher put in the password
        // field.
        pwdInput.setText(pwd);
        updateLoginButton();
    }

    /** 更新登录按钮状态. */
    private void updateLoginButton() {

        // Enabled only when both fields hold at least one character. The disabled branch changes
        // only the text colour and leaves the background as it was.
        if (accountInput.length() > 0 && pwdInput.length() > 0) {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.login_bt_selecter);
            loginButton.setTextColor(loginButton.getResources().getColor(R.color.white));
        } else {
            loginButton.setClickable(false);
            loginButton.setTextColor(loginButton.getResources().getColor(R.color.ixrarel_login_btn_enable));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    private void showUpdateDialog() {

        // The dialog stays open after a button click (setDismissOnClick(false)) and ignores
        // outside touches; this listener handles only the OK button, which opens the download page
        // in a browser and then dismisses the dialog.
        final ConfirmDialog dialog = UIManagers.dialogManager.createMessageDialog(this, R.string.IDS_OTHER_UPDATE_001,
                R.string.IDS_OTHER_UPDATE_002);
        dialog.setNegativeText(R.string.IDS_APK_DOWNLOAD_NEW_DONT_UPDATE);
        dialog.setDismissOnClick(false);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                case R.id.dialog_button_ok:
                    Uri uri = Uri.parse("http://m.download.example");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                }
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveListener(onClickListener);
        dialog.setNegativeListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id for every view that registered this activity as its click
        // listener.
        switch (view.getId()) {

        case R.id.dialog_button_ok:
            closeAccountList();
            break;
        case R.id.login_tv_url:

            Intent intent = new Intent(this, EditUrlActivity.class);
            startActivity(intent);

            break;
        case R.id.login_ImageView_selAccount:

            // The arrow toggles the drop-down using accountListOpen.
            if (!accountListOpen) {
                openAccountList();
            } else {
                closeAccountList();
            }

            break;

        case R.id.login_ImageView_clean_account:

            if (accountInput.length() > 0) {
                accountInput.setText(null);
                updateLoginButton();
            }
            break;
        case R.id.login_ImageView_clean_pwd:
            if (pwdInput.length() > 0) {
                pwdInput.setText(null);
                updateLoginButton();
            }
            break;
        case R.id.Login_Button_login:

            // Before logging in, the list is closed, the keyboard is hidden and the network is
            // checked; with no network, only a toast is shown.
            if (accountList.getVisibility() == View.VISIBLE) {
                closeAccountList();
            }

            hideKeyboard(accountInput);

            if (isNetworkAvailable(getApplicationContext())) {

                // 开启登陆流程
                doLogin();
            } else {
                showToast(R.string.IDS_LOGIN_00021);
            }

            break;
        case R.id.login_tv_register:

            if (isNetworkAvailable(getApplicationContext())) {
                startActivity(IntentFactory.createRegisterIntent());
                // The statistics event is sent only when the register page is actually opened.
                StatAgent.onEvent((byte) 8, new StatEvent().put("aid", null).put("cid", null).put("uid", null)
                        .put("event_stamp", StatAgent.currentTimestamp()).put("product_tag", "register")
                        .put("event_id", "register_user").put("event_entrance", "login_btn")
                        .put("action_tag", "click").put("event_param1", null)
                        .put("event_param2", null).put("event_param3", null).put("event_param_other", null));
            } else {
                showToast(R.string.IDS_OTHER_00147);
            }
            break;
        case R.id.login_tv_pwd:
            // When networkState is 4 a toast is shown; otherwise the password page opens in
            // WapActivity with flag "password".
            if (AppGlobals.networkState == 4) {
                showToast(R.string.IDS_OTHER_00147);
                break;
            }
            Intent loginActivity = new Intent(this, WapActivity.class);
            loginActivity.putExtra("flag", "password");
            startActivity(loginActivity);
            break;
        }
    }

    private void openAccountList() {
        // 隐藏软键盘

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden and the account field is made unfocusable while the list is open,
        // so taps go to the list; closeAccountList reverses both and takes focus again.
        imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);

        accountListOpen = true;
        accountArrow.setBackgroundDrawable(arrowLight);
        accountLabel.setTextColor(getResources().getColor(R.color.edittext_light));
        accountInput.setTextColor(getResources().getColor(R.color.edittext_light));

        pwdInput.setTextColor(getResources().getColor(R.color.edittext_light));
        accountList.setVisibility(View.VISIBLE);
        accountListDivider.setVisibility(View.VISIBLE);
        accountInput.setFocusable(false);
        accountInput.setFocusableInTouchMode(false);
    }

    private void closeAccountList() {

        accountListOpen = false;
        accountArrow.setBackgroundDrawable(arrowNormal);
        accountLabel.setTextColor(getResources().getColor(R.color.edittext_normal));
        accountInput.setTextColor(getResources().getColor(R.color.black));
        pwdInput.setTextColor(getResources().getColor(R.color.black));
        accountList.setVisibility(View.GONE);
        accountListDivider.setVisibility(View.GONE);
        accountInput.setFocusable(true);
        accountInput.setFocusableInTouchMode(true);
        accountInput.requestFocus();
    }

    private void doLogin() {

        // The trimmed field text becomes the global current name; an empty name stops with toast
        // 00095.
        AppGlobals.currentAccountName = accountInput.getText().toString().trim();
        boolean succ = true;
        if (AppGlobals.currentAccountName.length() > 0) {
            if (currentAccount == null) {
                currentAccount = new LoginAccount();
            }

            // Only one of the two values is copied into currentAccount: a token when no typed
            // password is pending, or a password when no token is pending. If both or neither are
            // set, currentAccount keeps what it had.
            if (pendingPwd == null && pendingToken != null) {
                currentAccount.token = pendingToken;
                currentAccount.password = null;
            }

            if (pendingPwd != null && pendingToken == null) {
                currentAccount.password = pendingPwd;
            }
        } else {
            succ = false;
            showToast(R.string.IDS_OTHER_00095);
        }

        if (succ) {
            int len = pwdInput.getText().toString().length();
            // Input checks in order: nothing pending and an empty field → toast 00096; trimmed
            // text empty → toast 00096; trimmed text shorter than 8 characters → toast 00097. For
            // example, "  abc123  " trims to 6 characters and fails. A token preview always has 8
            // characters, so it passes.
            if (pendingToken == null && pendingPwd == null && len <= 0) {
                showToast(R.string.IDS_OTHER_00096);
            } else {
                len = pwdInput.getText().toString().trim().length();
                if (len > 0) {
                    if (len >= 8) {
                        // When dialogState equals forceDialogState, the session is in state 2 and
                        // the login mode is 1, only a toast is shown and no login starts.
                        if ((dialogState == forceDialogState) && (AppGlobals.sessionInfo.state == 2)
                                && (LoginManager.getInstance().getLoginMode() == 1)) {
                            ToastHelper.show(this.getApplicationContext(), R.string.IDS_BASE_FORCE_DIALOG_LOADING);
                        } else {
                            // The trimmed name is written back under the autoFilling guard, so the
                            // account watcher does not reset currentAccount or the pending values.
                            autoFilling = true;
                            currentAccount.loginName = AppGlobals.currentAccountName;
                            accountInput.setText(AppGlobals.currentAccountName);
                            updateLoginButton();

                            // Marks a login started here; checkPendingSession then skips
                            // onSessionActive until this flag is cleared.
                            loginInProgress = true;
                            UIManagers.dialogManager.showDialog(loadingDialog);

                            currentAccount.manualLogin = true;
                            AppGlobals.notifier.setCallback(null);
                            // Sends currentAccount, marked as a manual login, to LoginManager; the
                            // loading dialog stays up until a message handler dismisses it.
                            LoginManager.getInstance().login(TraceRecord.start("StartLogin"), currentAccount);
                            autoFilling = false;
                        }
                    } else {
                        showToast(R.string.IDS_OTHER_00097);
                    }
                } else {
                    showToast(R.string.IDS_OTHER_00096);
                }
            }
        }

    }

    private void autoLogin() {

        // Writes the stored name under the autoFilling guard and shows the loading dialog; it does
        // not call LoginManager.
        autoFilling = true;
        accountInput.setText(AppGlobals.currentAccountName);
        updateLoginButton();
        UIManagers.dialogManager.showDialog(loadingDialog);
        autoFilling = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // BACK closes the account list and shows the exit dialog prepared by prepareExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 折叠帐号列表
            closeAccountList();
            prepareExit();
            UIManagers.dialogManager.showDialog(exitDialog);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch that no child view consumed hides the keyboard, if any view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A clone of the tapped account becomes currentAccount. When its name differs from the
        // current name, its password field goes into pendingToken; when the name is the same, the
        // old pendingToken is kept.
        LoginAccount clickedAccount = (LoginAccount) parent.getItemAtPosition(position);
        currentAccount = (LoginAccount) clickedAccount.clone();
        if (!AppGlobals.currentAccountName.equals(clickedAccount.loginName)) {
            pendingToken = currentAccount.password;
        }
        AppGlobals.currentAccountName = currentAccount.loginName;
        pendingPwd = null;
        if (accountAdapter != null) {
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();
        }
        // fillInputs writes the name, whose watcher matches the saved account again, then writes
        // the preview that was computed before that change.
        fillInputs();
        closeAccountList();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Ends the language-change callbacks before the view references are released.
        LanguageManager.unregister(this);

        // Releases the dialogs, views and drawables and drops the references, so that nothing
        // outlives the activity through these fields.
        UIManagers.dialogManager.releaseDialog(confirmDialog);
        ViewReleaser.releaseView(loginButton);
        ViewReleaser.releaseView(logoView);
        ViewReleaser.releaseView(accountArrow);
        ViewReleaser.releaseDrawable(null, arrowNormal);
        ViewReleaser.releaseDrawable(null, arrowLight);

        if (accountAdapter != null) {
            accountAdapter.release();
            accountAdapter = null;
        }

        accountList = null;
        accountListDivider = null;

        if (resizeLayout != null) {
            resizeLayout.removeAllViews();
            resizeLayout = null;
        }

        if (pageLayout != null) {
            pageLayout.removeAllViews();
            pageLayout = null;
        }

        pwdInput = null;
        accountInput = null;
        accountLabel = null;

        pageLayoutParams = null;

        selectCheckBox = null;

        loadingDialog = null;

        selectedAccount = null;
        currentAccount = null;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public String getPageTag() {

        return "LOGIN";
    }

    private void bindAccountAdapter() {

        // The adapter reports a delete request with the account as an Object.
        AccountListAdapter.OnDeleteListener acountListener = new AccountListAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int type, Object o) {

                closeAccountList();
                selectedAccount = (LoginAccount) o;
                // showConfirmDialog must run first: it creates confirmDialog and finds
                // selectCheckBox on first use.
                showConfirmDialog();
                confirmDialog.setMessage((CharSequence) selectedAccount.loginName);
                // Each delete request starts with the checkbox unchecked and rememberChecked
                // false.
                rememberChecked = false;
                selectCheckBox.setChecked(rememberChecked);
                UIManagers.dialogManager.showDialog(confirmDialog);
            }
        };
        accountAdapter.setOnDeleteListener(acountListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {

        super.onActivityResult(requestCode, resultCode, paramIntent);
        switch (requestCode) {
        // Result of the verification page started for message 769. The loading dialog is dismissed
        // and shown again unless the user cancelled.
        case 1001:

            UIManagers.dialogManager.dismissDialog(loadingDialog);
            if (resultCode == RESULT_CANCELED) {
            } else {
                UIManagers.dialogManager.showDialog(loadingDialog);
            }
            break;
        default:

            // Stays false when no result intent was returned.
            boolean regSuccess = false;
            if (paramIntent != null) {
                regSuccess = paramIntent.getBooleanExtra(REG_SUCCESS_EXTRA, false);
            }
            // Registration result 1000 follows the same fill-then-login path as handleLoginIntent.
            // pendingToken is cleared here as well.
            if ((requestCode == 1000) && regSuccess) {

                // Unlike handleLoginIntent, no "flag" extra is needed; request code 1000 with
                // REG_SUCCESS_EXTRA=true is enough.
                String account = paramIntent.getStringExtra(REG_ACCOUNT_EXTRA);
                String pwd = paramIntent.getStringExtra(REG_PWD_EXTRA);
                AppGlobals.currentAccountName = account;
                pendingPwd = pwd;
                pendingToken = null;
                fillInputs();

                currentAccount = new LoginAccount();
                currentAccount.loginName = account;
                currentAccount.password = pwd;
                pwdInput.setText(pwd);

                if (AppGlobals.autoLoginMode == 1) {
                    autoLogin();
                } else {
                    doLogin();
                }

            }
            break;
        }

    }

    /** 消息分发处理. */
    public class MessageHandler extends ActivityMessageHandler {

        public MessageHandler(Activity activity) {

            super(activity);
        }

        /**
         * msg is always cast to an android.os.Message and dispatched on its what code.
         */
        @Override
        public void onMessage(ActivityMessageHandler activity, Object msg) {

            Message msgType = (Message) msg;
            switch (msgType.what) {

            case 4: {
                String activityName = getActivityTracker().getTopActivity().getComponentName().getClassName();
                if (msgType.obj != null) {
                    // Text is shown only when the top activity's class name contains
                    // "TemplateActivity" or "activity.Login"; arg1 14 shows the update dialog
                    // instead of the text. The loading dialog is dismissed in every case.
                    if (activityName.contains("TemplateActivity") || activityName.contains("activity.Login")) {

                        // 需要更新版本
                        if (msgType.arg1 == 14) {
                            showUpdateDialog();
                        } else {
                            Login.this.showMessage(msgType.obj.toString());
                        }
                    }
                }
                UIManagers.dialogManager.dismissDialog(loadingDialog);
            }
                break;
            case 163: {
                UIManagers.dialogManager.dismissDialog(Login.this.cacheDialog);
                if (AppGlobals.appActive) {
                    // Success requires arg1 and arg2 both 0. The value in obj is divided by 1024
                    // before it is shown; for example, 5242880 becomes 5120. refreshCacheView runs
                    // before the division.
                    if ((msgType.arg1 == 0) && (msgType.arg2 == 0)) {
                        Login.this.cacheSizeKb = (Long) msgType.obj;
                        Login.this.refreshCacheView();
                        Login.this.cacheSizeKb = Login.this.cacheSizeKb / 1024;
                        if (Login.this.cacheView != null) {
                            Login.this.cacheView.setTotalSize((int) Login.this.cacheSizeKb);
                        }
                        Login.this.showCacheSize(0, Login.this.cacheSizeKb);

                    } else {
                        Login.this.showToast(R.string.IDS_OTHER_00123);
                    }
                }
            }
                break;
            case 164: {
                if (AppGlobals.appActive) {
                    UIManagers.dialogManager.dismissDialog(Login.this.cacheDialog);
                    Login.this.refreshCacheView();
                    if ((msgType.arg1 == 0) && (msgType.arg2 == 0)) {
                        Bundle b = msgType.getData();
                        // The total comes from the "data" string in the bundle and the cleared
                        // amount from obj, and both are divided by 1024. (int) clearKb is cast
                        // before dividing, so 2097152 becomes 2048.
                        Login.this.cacheSizeKb = Long.parseLong(b.getString("data"));
                        long clearKb = (Long) msgType.obj;
                        Login.this.cacheSizeKb = Login.this.cacheSizeKb / 1024;
                        Login.this.refreshCacheView();

                        if (Login.this.cacheView != null) {
                            Login.this.cacheView.setTotalSize((int) Login.this.cacheSizeKb);
                        }
                        if (Login.this.cacheView != null) {
                            Login.this.cacheView.setClearedSize((int) clearKb / 1024);
                        }

                        Login.this.showCacheSize(clearKb / 1024, Login.this.cacheSizeKb);

                    } else {
                        Login.this.dismissCacheProgress();
                        Login.this.showToast(R.string.IDS_OTHER_00123);
                    }
                }
            }
                break;
            case 165: {
                if (AppGlobals.appActive) {
                    UIManagers.dialogManager.dismissDialog(Login.this.cacheDialog);
                    Login.this.dismissCacheProgress();
                }
            }
                break;
            case 166: {
                // Unlike cases 164 and 165, this error path runs even when the app is not active.
                UIManagers.dialogManager.dismissDialog(Login.this.cacheDialog);
                Login.this.dismissCacheProgress();
                Login.this.errorMessage = msgType.obj.toString();
                Login.this.showErrorDialog();
            }
                break;
            case 180: {
                // Changes the loading text only while the dialog is showing: arg2 1 and 2 pick one
                // of two strings, and other values are ignored.
                switch (msgType.arg2) {
                case 1:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.setMessage(R.string.IDS_MESSAGE_00078);
                    }
                    break;
                case 2:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.setMessage(R.string.IDS_OTHER_00034);
                    }
                    break;
                default:
                    break;
                }
            }
                break;
            case 6: {
                Login.this.checkPendingSession();
            }
                break;
            case 7: {
                // Login result. The loading dialog is always dismissed; when obj is not a
                // LoginAccount, nothing else happens.
                UIManagers.dialogManager.dismissDialog(loadingDialog);
                if (msgType.obj != null && msgType.obj instanceof LoginAccount) {
                    LoginAccount loginedAccount = (LoginAccount) msgType.obj;
                    // An account with loginType 2 goes to PersonAccountActivity and this screen
                    // closes.
                    if (loginedAccount != null && loginedAccount.loginType == 2) {
                        Intent dialogIntent = new Intent(Login.this, PersonAccountActivity.class);
                        startActivity(dialogIntent);
                        Login.this.finish();
                        break;
                    }
                    Stack<Activity> activities = UIManagers.activityManager.getActivityStack();
                    int actCount = 0;
                    if (activities != null) {
                        actCount = activities.size();
                    }
                    Intent dIntent = getIntent();
                    if (dIntent != null) {
                        String action = dIntent.getStringExtra(ShareActivity.EXTRA_SHARE_TYPE);
                        // When the screen was opened for a login share, ShareActivity is opened
                        // and the first Login found in the activity stack, searching up from index
                        // 0, is finished.
                        if (ShareType.IXRAREL_SHARE_LOGIN.getValue().equals(action)) {
                            // 直接跳转分享
                            Intent shareintent = new Intent(Login.this, ShareActivity.class);
                            shareintent.putExtra(ShareActivity.EXTRA_SHARE_TYPE, ShareType.IXRAREL_SHARE_LOGIN.getValue());
                            startActivity(shareintent);
                            int index = 0;
                            if (activities != null) {
                                while (index < actCount) {
                                    if (activities.get(index) instanceof Login) {
                                        activities.get(index).finish();
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                            }
                            break;
                        }
                    }

                    // Default route: MainFrame opens, pending data is cleared, appState is set to
                    // 4 and this screen closes.
                    Intent intent = new Intent(Login.this, MainFrame.class);
                    startActivity(intent);

                    AppGlobals.pendingData = null;
                    AppGlobals.appState = 4;
                    Login.this.finish();
                }
            }
                break;
            case 769: {
                // Opens the weak-verification page only when AccountVerifier asks for it for this
                // class. Its result comes back to onActivityResult with request code 1001.
                if (AccountVerifier.needVerify(Login.this.getApplicationContext(), Login.this.getClass().getName())) {
                    LoginAccount lastLoginAccount = (LoginAccount) msgType.obj;
                    Map<String, String> params = new HashMap<String, String>(4);
                    params.put("loginType", String.valueOf(lastLoginAccount.loginType));
                    params.put("verifyType", "weak");
                    params.put("account", lastLoginAccount.account);
                    params.put("loginId", lastLoginAccount.loginId);
                    Intent intent = IntentFactory.createVerifyIntent(Login.this.getApplicationContext(), params);
                    Login.this.startActivityForResult(intent, 1001);
                }
            }
                break;
            default:
                break;
            }
        }

    }

    /** handler登录判断处理. */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Handles the messages queued from this class: 0 after onCreate, 6 for the session
            // check, and 30, which runs doLogin again.
            switch (msg.what) {
            case 0: {
                // Codes 1, 2 and 7 show a message dialog with the app name; 3, 4 and 5 show a
                // toast; any other code, including the default 0, shows nothing.
                switch (errorCode) {
                case 1:
                    Login.this.showMessage(getString(R.string.IDS_OTHER_00072,
                            getString(R.string.JS_APP_NAME)));
                    break;
                case 2:
                    Login.this.showMessage(getString(R.string.IDS_OTHER_00073,
                            getString(R.string.JS_APP_NAME)));
                    break;
                case 3:
                    Login.this.showToast(R.string.IDS_MULTI_00002);
                    break;

                case 4:
                    Login.this.showToast(R.string.IDS_OTHER_00075);
                    break;
                case 5:
                    Login.this.showToast(R.string.IDS_OTHER_00076);
                    break;
                case 7:
                    String repeat = getString(R.string.IDS_MULTI_00007, getString(R.string.JS_APP_NAME),
                            getString(R.string.JS_APP_NAME));
                    Login.this.showMessage(repeat);
                    break;
                default:
                    break;
                }

            }
                break;
            case 30:
                // 重新登陆一次
                doLogin();

                break;

            case 6: // 判断是否存在session
                checkPendingSession();
                break;
            default:
                break;

            }
        }
    };

}
