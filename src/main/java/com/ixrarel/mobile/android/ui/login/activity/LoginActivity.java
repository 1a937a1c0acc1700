/*
 * Runs the login screen. It fills the account and password fields from saved accounts, lets the
 * user pick or delete a saved account, and sends a login through the service singleton. Two fields
 * track the password: storedPassword holds a saved value whose first 8 characters are shown as a
 * placeholder, and password holds what the user typed. The text watchers switch between the two,
 * and doLogin decides which one goes into currentAccount. Results come back as messages to
 * ActivityMessageHandler, which opens the next screen, shows errors and drives the upgrade
 * download dialogs. messageHandler shows start-up hints and runs the upgrade check.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBase_ResizeReLayout;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.logic.login2.RecordConverter;
import com.ixrarel.mobile.android.model.AuthToken;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.login.account.AccountListAdapter;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.option.activity.EditUrlActivity;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareFlag;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LanguageManager.LanguageListener {
	/**
	 * Boolean extra read in initViews; when it is true, the loading dialog is shown as soon as the
	 * views are built.
	 */
	public static String loadingExtraKey = "IS_SHOW_LOGIN_LOADING";
	// 注册成功后的key
	public static String regSuccessKey = "REG_SUCCESS";
	// 注册成功后的账号key
	public static String regAccountKey = "REG_ACCOUT";
	// 注册成功后的密码key
	public static String regPwdKey = "REG_PWD";

	/**
	 * Cleared to null when a successful login opens MainFrame.
	 */
	public static Intent savedIntent = null;

	private Button loginButton = null; // 登陆按钮
	private RelativeLayout pageLayout = null;
	private TextView registerView = null;
	private TextView urlView = null;
	private ImageView logoView = null;
	private ImageView selAccountView = null;
	private JVIEWTextView accountLabel = null;
	private EditText accountEdit = null;
	private EditText pwdEdit = null;
	private JUIBase_ResizeReLayout topLayout = null;
	private ListView accountList = null;
	private AccountListAdapter accountAdapter;
	private View accountListDivider = null;

	/**
	 * The LoginInfo that doLogin sends. It can be a clone of a saved entry, a new entry for an
	 * unknown name, or an entry rebuilt from the sync store. The login button nulls it so doLogin
	 * builds it afresh.
	 */
	private LoginInfo currentAccount = null;
	/**
	 * The saved account whose delete dialog is open; the adapter's account listener sets it and
	 * the dialog's OK button reads it.
	 */
	private LoginInfo selectedAccount = null;

	private MessageDialog loadingDialog = null;
	private ConfirmDialog confirmDialog6 = null;

	/**
	 * Read from the "ERRORCODE" extra; message 0 turns it into a hint, and 0 or any unlisted code
	 * shows nothing.
	 */
	private int errorCode2 = 0;
	/**
	 * Holds 30 and is also a case label in messageHandler, so a message whose what is 30 starts
	 * doLogin(false).
	 */
	private final int retryLimit = 30;
	/**
	 * Text the user typed. It is null while the field shows a saved placeholder or after the field
	 * is cleared from the account side.
	 */
	private String password = null;
	/**
	 * Saved value taken from pswdHash. When it is non-null and password is null, doLogin sends it
	 * in place of the visible text.
	 */
	private String storedPassword = null;
	/**
	 * Flipped by showAccountList and hideAccountList; decides whether the arrow opens or closes
	 * the list.
	 */
	private boolean accountListShown = false;
	private boolean rememberChecked = false;

	private Drawable moreNormalIcon = null;
	private Drawable moreLightIcon = null;
	/**
	 * Height of topLayout at its first size callback, used as the height without a keyboard;
	 * firstLayout makes the next callback record it again.
	 */
	private int baseHeight = 0;
	/**
	 * Top margin applied to pageLayout while the keyboard covers the button; it is negative when
	 * the page moves up and resetPageMargin sets it back to 0.
	 */
	private int layoutTopMargin = 0;
	private boolean firstLayout = true;
	private RelativeLayout.LayoutParams pageLayoutParams = null;
	private TextView pwdLabel;
	/**
	 * Holds the byte value from a download message first, then the same value divided by 1024 to
	 * give kilobytes.
	 */
	private long downloadedKb = 0;

	/**
	 * Distance in pixels from the login button's bottom to the window's bottom, plus 22dp;
	 * measured in updateKeyboardGap and compared with the keyboard height.
	 */
	private double buttonBottomGap;

	private ImageView cleanAccountButton;

	private ImageView cleanPwdButton;

	private CheckBox rememberCheckBox;
    /**
     * Saved value last dropped from the password field by a delete or an edit; set back to null
     * when the field again matches the saved placeholder.
     */
    private String removedPassword;

	@Override
	public JUIBaseActivity self() {
		// getContainerId2 returns this activity.
		return getContainerId2();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialogCancelable(false);
		// The language is applied before setContentView so the layout inflates with the current
		// strings.
		initLanguage();
		setContentView(R.layout.login);
		activityListener = new ActivityMessageHandler(this);
        initViews();
        loadAccountList();
        // Must follow loadAccountList, because setAccountSelectListener calls accountAdapter,
        // which is null until loadAccountList creates it.
        bindListeners();
        getPhotoListFragment();
		Intent intent = getIntent();
		if (intent != null) {
			// Stays 0 when the extra is absent, so message 0 then shows nothing.
			errorCode2 = intent.getIntExtra("ERRORCODE", 0);
		}		
		// Both messages run on a later pass of the main looper, after onCreate returns. 0 shows
		// the hint for errorCode2 and 6 runs refreshMessageList.
		messageHandler.sendEmptyMessage(0);
		messageHandler.sendEmptyMessage(6);
		LanguageManager.addListener(this);
		// Runs after loadAccountList, so a registered account replaces the first saved account
		// that updateSelectedAccount filled in.
		hideRevokeProgress();
		registerListener(activityListener);
	}

	@Override
	public boolean accept(AdResource adResource, ActionItem item) {
		if (isLoggedIn()) {
			return super.accept(adResource, item);
		}
		return false;
	}
	@Override
	public boolean onItemClick2(AdsSplashView splashAdvView) {
		if (isLoggedIn()) {
			return super.onItemClick2(splashAdvView);
		}
		return false;
	}

	private boolean isLoggedIn() {
		return UserSession.getInstance().getCurrentUser() != null;
	}

	// 注册成功后返回时，自动填充账号密码并登录
	private void hideRevokeProgress() {
		// Auto-login needs both the registration flag and a non-null "flag" extra; if either is
		// missing, the screen stays as loaded.
		boolean isRegSuccess = false;//标识是否注册成功
		String flag = null;
		Intent intent = getIntent(); //获取从其他Activity发送过来的Intent
		if(intent != null){
			isRegSuccess = intent.getBooleanExtra(regSuccessKey, false);
			flag = intent.getStringExtra("flag");
		}
		if (flag!=null&&isRegSuccess){	
			String account = intent.getStringExtra(regAccountKey);   //取得注册成功的号码
			String pwd = intent.getStringExtra(regPwdKey);		  //取得密码
			AppState.loginName = account;
			password = pwd;
			// The saved value is cleared so the registered password is the one doLogin uses.
			storedPassword = null;
			fillAccountFields();
			pwdEdit.setText(pwd);
			// A fresh LoginInfo with the registered name and plain password replaces whatever the
			// account watcher set while the fields were filled.
			currentAccount = new LoginInfo();
			currentAccount.loginName = account;
			currentAccount.pswd = pwd;

			// With loginType 1, only the loading dialog is shown and no login starts here; any
			// other type logs in at once.
			if (AppState.loginType == 1) {
				showLoadingDialog();
			} else {
				doLogin(false);
			}
		}
	}
	public void getPhotoListFragment(){
		// At start-up the must-upgrade dialog appears only for updateType 2; other types are left
		// to refreshMessageList.
		if(AppState.requestInfo != null
				&& AppState.requestInfo.updateType == 2){
			showMustDialog();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		getActivityHelper().state = 2;
	}
	private void refreshMessageList() {
		// Acts only while the app is resumed and a request exists. updateType 2 shows the
		// must-upgrade dialog unless a login has started, other non-zero types run the upgrade
		// check tagged "Login", and 0 does nothing.
		if(AppState.resumed && AppState.requestInfo!=null){
			if(AppState.requestInfo.updateType==2){
				if(!loginStarted){
					showMustDialog();
				}
			}else if(AppState.requestInfo.updateType!=0)
				checkUpgrade("Login");
		}
	}
	public class ActivityMessageHandler extends WeakActivityListener {

		public ActivityMessageHandler(Activity activity) { super(activity);}
		@Override
		public void onEvent2(WeakActivityListener source, Object o) {
			// Every object is cast to Message, so the sender must pass one; msg.what picks the
			// branch.
			Message msg = (Message)o;
			switch (msg.what) {
			case 4: {

				String activityname = getActivityHelper().getTopActivity().getComponentName().getClassName();
				// The error is shown only when the top activity's class name contains
				// TemplateActivity or activity.LoginActivity, but the loading dialog is dismissed
				// in every case.
				if(msg.obj != null
						&&(activityname.contains("TemplateActivity")
								||activityname.contains("activity.LoginActivity"))){
					if (msg.arg1 == 14) {// 显示强制升级提示
						showUpdateDialog();
					} else {
						showToast2(msg.obj.toString());
						// The password field is emptied only when the account has no non-empty
						// token and currentAccount holds no plain pswd; otherwise the text stays
						// for another try.
						if (currentAccount != null && !TextUtils.isEmpty(currentAccount.loginName)) {
							AuthToken userSession = UserSession.getInstance().getToken(currentAccount.loginName);
							if (userSession == null || userSession.isTokenEmpty()) {
								if (TextUtils.isEmpty(currentAccount.pswd)) {
									pwdEdit.setText("");
								}

							}
						}


					}
				}
				UiConfig.dialogFactory.dismissDialog(loadingDialog);
			}
			break;
			case 6: {
				refreshMessageList();
			}
			break;
			// 登录成功
			case 7:

				// Closed first, even when msg.obj is not a LoginInfo and nothing else happens.
				UiConfig.dialogFactory.dismissDialog(loadingDialog);
				if (msg.obj instanceof LoginInfo) {
					LoginInfo loginInfo = (LoginInfo) msg.obj;
					int loginType = loginInfo.loginType;
					// loginType 2 goes to PersonAccountActivity; every other type goes to the
					// share page or MainFrame.
					if (loginType == 2) {
						Intent i = new Intent(LoginActivity.this, PersonAccountActivity.class);
						startActivity(i);
						finish();
					} else {
						// size stays 0 when the manager has no stack, so the search below then
						// finishes nothing.
						Stack<Activity> activityStack = UiConfig.stackManager.getStack();
						int size = 0;
						if (activityStack != null){
							size = activityStack.size();
						}
						Intent shareIntent = getIntent();
						// 从分享入口登录时，登录后跳到分享页面
						if (shareIntent != null
								&& ShareFlag.IXRAREL_SHARE_LOGIN.getValue().equals(shareIntent.getStringExtra(ShareActivity.SHARE_LOGIN_FLAG))){
							Intent intent = new Intent(LoginActivity.this, ShareActivity.class);
							intent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
							startActivity(intent);
							// Only the first LoginActivity found from the bottom of the stack is
							// finished, and it need not be this instance.
							if (activityStack != null) {
								for (int i = 0; i < size; i++) {
									// 把LoginActivity销毁了
									if (activityStack.get(i) instanceof LoginActivity) {
										activityStack.get(i).finish();
										break;
									}
								}
							}
						}else {
							Intent startIntent = new Intent(LoginActivity.this,MainFrame.class);
							startActivity(startIntent);
							// savedIntent is cleared and tab 4 is selected before MainFrame takes
							// over and this screen finishes.
							savedIntent = null;
							AppState.setTabIndex(4);
							finish();
						}
					}
				}
				break;
			// 开始下载安装包
			case 163: {
				UiConfig.dialogFactory.dismissDialog(waitDialog);
				// Runs only while the app is resumed; a non-zero arg1 or arg2 shows the failure
				// message.
				if (AppState.resumed) {
					if (msg.arg1 == 0 && msg.arg2 == 0) {
						// msg.obj is a Long byte count used as the progress maximum, and it is
						// divided by 1024 after showDownloadProgress. For example, 5242880 bytes
						// gives a maximum of 5120 and progress 0.
						downloadedKb = (Long) msg.obj;
						showDownloadProgress();
						downloadedKb = downloadedKb / 1024L;
						if (downloadDialog != null) {
							downloadDialog.setProgressMax((int) downloadedKb);
						}
						updateProgress(0L, downloadedKb);
					} else {
						showMessage(R.string.IDS_OTHER_00123);
					}
				}
			}
			break;
			// 下载进度
			case 164: {
				if (AppState.resumed) {
					UiConfig.dialogFactory.dismissDialog(waitDialog);
					showDownloadProgress();
					if (msg.arg1 == 0 && msg.arg2 == 0) {
						// The maximum arrives as a decimal string under "data" and the bytes done
						// so far as a Long in msg.obj. Both are divided by 1024: "2048000" and
						// 1024000 give a maximum of 2000 and progress 1000.
						Bundle data = msg.getData();
						downloadedKb = Long.parseLong(data.getString("data"));
						long object = (Long) msg.obj;
						downloadedKb = downloadedKb / 1024L;
						showDownloadProgress();
						if (downloadDialog != null) {
							downloadDialog.setProgressMax((int) downloadedKb);
						}
						if (downloadDialog != null) {
							downloadDialog.setProgress((int) object / 1024);
						}

						updateProgress(object / 1024L, downloadedKb);
					} else {
						dismissDownloadProgress();
						showMessage(R.string.IDS_OTHER_00123);
					}
				}
				break;
			}
			// 下载失败
			case 165: {
				// Dialogs are dismissed only while resumed; otherwise the message has no effect.
				if (AppState.resumed) {
					UiConfig.dialogFactory.dismissDialog(waitDialog);
					dismissDownloadProgress();
				}
				break;
			}
			// 下载完成
			case 166: {
				UiConfig.dialogFactory.dismissDialog(waitDialog);
				dismissDownloadProgress();
				// msg.obj is the package path kept in apkPath before the install dialog opens.
				// Unlike 163 to 165, this branch does not check AppState.resumed.
				apkPath = msg.obj.toString();
				showInstallDialog();
			}
			break;
			// 更新加载框的提示文字
			case 180:
				// arg2 values 1 and 2 change the loading text only while the dialog shows. These
				// returns leave onEvent2 at once, so case 180 never reaches 769.
				switch (msg.arg2) {
					case 1:
						if (loadingDialog.isShowing()) {
							loadingDialog.setMessage(R.string.IDS_MESSAGE_00078);
						}
						return;
					case 2:
						if (loadingDialog.isShowing()) {
							loadingDialog.setMessage(R.string.IDS_OTHER_00034);
						}
						return;
					default:
						return;
				}
				case 769:

						// Runs only when this activity is on top. The LoginInfo's type, account
						// and id are passed to the page router with verifyType "weak", and the
						// page's result returns to onActivityResult as request 1001.
						if (PersonListCache.isTopActivity(getApplicationContext(), LoginActivity.this.getClass().getName())) {
							LoginInfo loginInfo = (LoginInfo) msg.obj;
							Map<String,String> pageRoutersParams = new HashMap<String, String>(4);
							pageRoutersParams.put("loginType", String.valueOf(loginInfo.loginType));
							pageRoutersParams.put("verifyType", "weak");
							pageRoutersParams.put("account", loginInfo.account);
							pageRoutersParams.put("loginId", loginInfo.loginId);
							Intent intent = PageRouter.openListPage(getApplicationContext(), pageRoutersParams);
							startActivityForResult(intent,1001);
						}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Bound to the looper of the thread that builds the activity. It handles the start-up hint
	 * (0), the upgrade check (6) and a login for what 30, and it also runs the delayed measurement
	 * posted by updateKeyboardGap.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// 根据传入的错误码给出提示
				switch (errorCode2) {
				// Codes 1, 2 and 7 show a toast built with the app name (7 uses it twice); codes 3
				// to 5 show a message dialog.
				case 1:
					showToast2(getString(R.string.IDS_OTHER_00072, getString(R.string.JS_APP_NAME)));
					break;
				case 2:
					showToast2(getString(R.string.IDS_OTHER_00073,getString(R.string.JS_APP_NAME)));
					break;
				case 3:
					showMessage(R.string.IDS_MULTI_00002);
					break;
				case 4:
					showMessage(R.string.IDS_OTHER_00075);
					break;
				case 5:
					showMessage(R.string.IDS_OTHER_00076);
					break;
				case 7: {
					String text = getString(R.string.IDS_MULTI_00007,getString(R.string.JS_APP_NAME),getString(R.string.JS_APP_NAME));
					showToast2(text);
					break;
				}
				default:
					break;
				}
			}
			break;
			case 6:
				refreshMessageList();
				break;
			// The label is the constant 30 from retryLimit.
			case retryLimit:
				doLogin(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick2(LanguageItem language) {
		// Rebuilds the layout for a new language. The typed name, both password values, the
		// current account and the login name are saved first, because initViews and
		// loadAccountList overwrite them.
		String typedName = accountEdit.getText().toString();
		String loginName = AppState.loginName;
		LoginInfo selected = currentAccount;
		String typedPassword = password;
		String savedPassword = storedPassword;
		// A new layout needs a new keyboard-free height, so the next size callback records
		// baseHeight again.
		this.firstLayout = true;
		initLanguage();
		setContentView(R.layout.login);
		initViews();
		updateKeyboardGap();
		// loadAccountList switches everything to the first saved account, which is why the saved
		// state is written back on the next lines.
		loadAccountList();
		currentAccount = selected;
		AppState.loginName = loginName;
		password = typedPassword;
		storedPassword = savedPassword;
		// These texts are set before bindListeners, so the new fields have no watchers yet and the
		// restored values stay as they are.
		accountEdit.setText(typedName);
		pwdEdit.setText(null);
		updateLoginButton();
		bindListeners();
		// After bindListeners, setting the text runs the password watcher. A typed password is
		// shown as is; otherwise a saved value of at least 8 characters shows its first 8 as the
		// placeholder.
		if(password!=null){
			pwdEdit.setText(password);
		}
		if (password == null && !TextUtils.isEmpty(storedPassword)
				&& storedPassword.length() >= 8) {
			pwdEdit.setText(storedPassword.substring(0, 8));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repositions the logo and measures the button gap again on every resume.
		updateKeyboardGap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page is moved back to margin 0 so a keyboard shift is not kept while paused.
		resetPageMargin();
	}

	private void initViews() {
		// Screen size comes as float metrics and is cut to int; updateKeyboardGap uses
		// screenHeight.
		float[] metrics = ContactHelper.getInstance(getApplicationContext()).getScreenMetrics();
		screenWidth = (int) metrics[0];
		screenHeight = (int) metrics[1];
		pageLayout = (RelativeLayout) findViewById(R.id.login_rl_page);
		// One LayoutParams object is reused for every margin change of pageLayout.
		pageLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		accountLabel = (JVIEWTextView) findViewById(R.id.login_textView_account);
		loginButton = (Button) findViewById(R.id.Login_Button_login);
		loginButton.setOnClickListener(this);
		// The button starts unclickable; updateLoginButton enables it once both fields hold text.
		loginButton.setClickable(false);
		selAccountView = (ImageView) findViewById(R.id.login_ImageView_selAccount);
		registerView = (TextView) findViewById(R.id.login_tv_register);
		pwdLabel = (TextView) findViewById(R.id.login_tv_pwd);
		logoView = (ImageView) findViewById(R.id.login_ImageView_Logo);
		pwdEdit = (EditText) findViewById(R.id.login_editView_pw);
		pwdEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		accountEdit = (EditText) findViewById(R.id.login_editView_account);
		cleanAccountButton = (ImageView) findViewById(R.id.login_ImageView_clean_account);
		cleanPwdButton = (ImageView) findViewById(R.id.login_ImageView_clean_pwd);
		topLayout = (JUIBase_ResizeReLayout) findViewById(R.id.login_LinearLayout_top);
		// 初始化dialog
		if (UiConfig.dialogFactory == null) {
			UiConfig.dialogFactory = new DefaultDialogFactory();
		}
		// A new loading dialog is made on every call, so a language change replaces the earlier
		// one.
		loadingDialog = UiConfig.dialogFactory.createConfirmDialog(
				this, R.string.IDS_OTHER_00034);
		moreNormalIcon = getResources().getDrawable(R.drawable.more_normal);
		moreLightIcon = getResources().getDrawable(R.drawable.more_light);

		// setupButtons and updateLoginButton read the field lengths, so they must run after the
		// views are found.
		setupStyles();
		setupTitle();
		setupButtons();
		updateLoginButton();

		urlView = (TextView) findViewById(R.id.login_tv_url);
		// The server-address link shows only when the map config allows address editing.
		if (!MapConfig.getInstance().isShowEditUrl()) {
			urlView.setVisibility(View.GONE);
		} else {
			urlView.setVisibility(View.VISIBLE);
		}
		urlView.setOnClickListener(this);
		// 是否显示登录中的加载框
		boolean loadingExtraFlag = this.getIntent().getBooleanExtra(loadingExtraKey, false);
		if(loadingExtraFlag) {
			UiConfig.dialogFactory.showDialog(loadingDialog);
		}
	}

	private void showSelect() {
		// The delete dialog is built once and reused. Later calls return at once, so the checkbox
		// and listeners belong to the first build.
		if (confirmDialog6 == null) {
			String title = getString(R.string.IDS_LOGIN_00001, getString(R.string.JS_APP_NAME));
			String checkText = getResources().getString(R.string.IDS_LOGIN_00014);
			String contentText = getResources().getString(R.string.IDS_LOGIN_00023);
			confirmDialog6 = UiConfig.dialogFactory.createFullTextMessageDialog(this, title, checkText, false, contentText);
			rememberCheckBox = (CheckBox) confirmDialog6
					.findViewById(R.id.dialog_checkbox_select);

			View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_button_cancal:
						UiConfig.dialogFactory.dismissDialog(confirmDialog6);
						break;

					case R.id.dialog_button_ok:
						// Only when the service reports success is the account removed from
						// accounts and the adapter and the selection reset; on failure the list
						// stays unchanged.
						UiConfig.dialogFactory.dismissDialog(confirmDialog6);
						if (IxrarelService.getInstance()
								.clearAccountData(selectedAccount, rememberCheckBox.isChecked())) {
							accounts.remove(selectedAccount);
							// Name and both passwords are cleared so updateSelectedAccount picks
							// the new first account, or empties the fields when none is left.
							AppState.loginName = null;
							storedPassword = null;
							password = null;
							updateSelectedAccount();
							setAccountSelectListener();
							accountAdapter.removeAccount(selectedAccount);
						}
						break;
					// Passes the flipped value. setRememberChecked flips the field itself and
					// gives the checkbox the passed value, so both end up equal.
					case R.id.dialog_rl_select:
						setRememberChecked(!rememberChecked);
						break;
					default:
						break;
					}
				}
			};

			confirmDialog6.setOkListener(dialogOnClickListener);
			confirmDialog6.setCancelListener(dialogOnClickListener);
		}
	}

	/**
	 * Saved logins from the session, handed to the adapter and searched by the account watcher.
	 */
	private ArrayList<LoginInfo> accounts = null;

	private void loadAccountList() {
		// The loop needs getLoginList to return a list rather than null.
		accounts = UserSession.getInstance().getLoginList();
		for (LoginInfo account : accounts) {
			AuthToken token = UserSession.getInstance().getToken(
					account.loginName);
			// Entries with a null or empty token lose pswdHash and savePswd, so no saved
			// placeholder is offered for them.
			if (token == null || token.isTokenEmpty()) {
				account.pswdHash = null;
				account.savePswd = false;
			}
		}
		accountList = (ListView) findViewById(R.id.login_lv_accounts);
		accountListDivider = findViewById(R.id.login_lv_accounts_de);
		accountAdapter = new AccountListAdapter(this, accounts, accountList);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(this);
		updateSelectedAccount();
	}

	private void updateSelectedAccount() {
		// With saved accounts, the first entry's clone becomes current and its pswdHash the stored
		// password. With none and no login name, both fields and both values are cleared. With
		// none but a name, the fields are refilled from that name.
		if (accounts != null) {
			int size = accounts.size();
			if (size > 0) {
				selAccountView.setVisibility(View.VISIBLE);
				currentAccount = (LoginInfo) accounts.get(0).clone();
				AppState.loginName = currentAccount.loginName;
				storedPassword = currentAccount.pswdHash;
				password = null;
				fillAccountFields();
			} else if (AppState.loginName == null) {
				selAccountView.setEnabled(false);
				accountEdit.setText(null);
				pwdEdit.setText(null);
				updateLoginButton();
				AppState.loginName = null;
				storedPassword = null;
				password = null;
			} else {
				fillAccountFields();
			}

			// An empty list hides and disables the account arrow.
			if (size == 0) {
				selAccountView.setVisibility(View.GONE);
				selAccountView.setEnabled(false);
			}
		}
	}

	@SuppressLint("NewApi")
	private void bindListeners() {
		// Needs accountAdapter, which loadAccountList creates.
		setAccountSelectListener();
		registerView.setOnClickListener(this);
		pwdLabel.setOnClickListener(this);
		cleanAccountButton.setOnClickListener(this);
		cleanPwdButton.setOnClickListener(this);
		
		bindEditListeners();

		selAccountView.setOnClickListener(this);
		// The loading dialog ignores outside touches, and its key listener consumes Back, so the
		// user cannot close it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return true;
				default:
					break;
				}
				return false;
			}

		});
		selAccountView.setOnClickListener(this);
		topLayout.setOnSizeChangeListener(new JUIBase_ResizeReLayout.OnSizeChangeListener() {
			@Override
			public void onKeyboardVisibilityChanged(boolean isKeyboardShow,
					int width, int height, int oldWidth, int oldHeight) {
				// The first reported height is kept as baseHeight, and baseHeight - height is
				// treated as the keyboard height.
				if (firstLayout) {
					baseHeight = height;
					firstLayout = false;
				}
				if (isKeyboardShow) {
					// When the keyboard is taller than the button gap, the page moves up by the
					// overlap plus 18dp. For example, a 300px gap, a 500px keyboard and 18dp =
					// 36px give a margin of 300 - 36 - 500 = -236. An exactly equal gap leaves the
					// margin alone.
					if (baseHeight != height
							&& buttonBottomGap < (baseHeight - height)) {
						// 键盘遮挡登录按钮时上移页面
						layoutTopMargin = (int) (buttonBottomGap
						- DisplayUtil.dpToPx(LoginActivity.this, 18.0F) - (baseHeight - height));
						pageLayoutParams.setMargins(0, layoutTopMargin, 0, 0);
						pageLayout.setLayoutParams(pageLayoutParams);
					} else if (baseHeight != height
							&& buttonBottomGap > (baseHeight - height)) {
						resetPageMargin();
					}
				}
				// Hiding the keyboard always puts the page back at margin 0.
				if (!isKeyboardShow) {
					resetPageMargin();
				}
			}
		});

	}

	private void bindEditListeners() {
    	pwdEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete on a saved placeholder wipes the field and both values, because the shown
				// characters are only a prefix. Delete on typed text removes the selection, or the
				// character before the cursor, from password and shows the result.
				boolean result = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!TextUtils.isEmpty(storedPassword)) {
						// 删除整个密码
						removedPassword = storedPassword;
						storedPassword = null;
						password = null;
						pwdEdit.setText(null);
					} else if (!TextUtils.isEmpty(password)) {
						// For example, password "abcd" with the cursor at 2 and no selection gives
						// start 1 and end 2, so the text becomes "acd" with the cursor at 1.
						int selStart = Math.min(pwdEdit.getSelectionStart(), pwdEdit.getSelectionEnd());
						int selEnd = Math.max(pwdEdit.getSelectionStart(), pwdEdit.getSelectionEnd());
						if (selStart == selEnd && selStart > 0) {
							selStart--;
						}
						password = password.substring(0, selStart) + password.substring(selEnd);
						pwdEdit.setText(password);
						pwdEdit.setSelection(selStart);
					}
					// Every Delete press is consumed on ACTION_DOWN, even with both values empty,
					// so the EditText's own delete never runs.
					result = true;
				}
				return result;
			}
		});
    	pwdEdit.addTextChangedListener(new TextWatcher() {
			// restoring marks an edit made to the saved placeholder; start, count and after record
			// that edit from beforeTextChanged.
			private boolean restoring = false;
			private int start = 0;
			private int count = 0;
			private int after = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cleanPwdButton
						.setVisibility(pwdEdit.hasFocus() && pwdEdit.length() > 0 ? View.VISIBLE
								: View.GONE);
				updateLoginButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String pwd = s.toString();
				// An edit counts as touching the placeholder when the text before it is a prefix
				// of storedPassword.
				if (!TextUtils.isEmpty(storedPassword) &&storedPassword.startsWith(pwd)) {
					restoring = true;
					this.start = start;
					this.count = count;
					this.after = after;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				// Eight characters that match the start of currentAccount.pswdHash mean the
				// placeholder is back, so the saved value is used again.
				if (pwd.length() == 8 &&currentAccount!=null&& !TextUtils.isEmpty(currentAccount.pswdHash) &&
						currentAccount.pswdHash.startsWith(pwd)) {
					// 显示的是已保存密码的前8位
					storedPassword = currentAccount.pswdHash;
					removedPassword = null;
					restoring = false;
					start = 0;
					after = 0;
					count = 0;
				} else {
					if (restoring) {
						// 修改了已保存的密码，只保留新输入的内容
						restoring = false;
						// Because restoring is already false, the setText calls below re-enter
						// this watcher through its last branch, which records the new text as
						// password.
						removedPassword = storedPassword;
						storedPassword = null;
						// Only newly inserted characters are kept. Typing "x" after an 8-character
						// placeholder gives start 8 and after 1, so the field becomes "x"; a pure
						// deletion (after 0) empties the field.
						if (after == 0) {
							pwdEdit.setText("");
						} else if (count > 0) {
							String str = pwd.substring(start, start + after);
							pwdEdit.setText(str);
							pwdEdit.setSelection(str.length());
							password = str;
						} else {
							String str = pwd.substring(start, start + after);
							pwdEdit.setText(str);
							pwdEdit.setSelection(str.length());
							password = str;
						}
						start = 0;
						after = 0;
						count = 0;
					} else {
						// The text is not derived from a saved password, so it is taken as typed
						// and later sent as currentAccount.pswd.
						password = pwd;
					}
				}
			}
		});
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cleanAccountButton
						.setVisibility(accountEdit.hasFocus() && accountEdit.length() > 0 ? View.VISIBLE
								: View.GONE);
				updateLoginButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				//帐号数据
				String userName = s.toString();
				// updatingText is set while the code writes the name itself, so those writes do
				// not look the account up again.
				if (updatingText) {
					return;
				} else {
					// An empty name clears the password field and both values.
					if (userName.length() == 0) {
						pwdEdit.setText("");
						password = null;
						storedPassword = null;
					} else {
						if (accounts != null) {
							int size = accounts.size();
							if (size > 0) {
								int i = 0;
								for (i = 0; i < size; i++) {
									// currentAccount is nulled at the start of each pass, so after
									// the loop it is non-null only if a name matched.
									currentAccount = null;
									LoginInfo account = accounts.get(i);
									if (account != null &&
											account.loginName.equals(userName)) {
										// 找到相应的登录账号
										currentAccount = (LoginInfo) account.clone();
										storedPassword = currentAccount.pswdHash;
										password = null;
										String pwdStr = !TextUtils.isEmpty(storedPassword)
												&& storedPassword.length() >= 8 ? storedPassword
												.substring(0, 8) : null;
										// A match shows the first 8 characters of its pswdHash, or
										// nothing when that value is empty or shorter than 8.
										pwdEdit.setText(pwdStr);
										break;
									}
								}
								if (currentAccount == null) {
									// 没有匹配的账号时新建登录信息
									currentAccount = new LoginInfo();
									currentAccount.loginName = userName;
									// AppState.loginName changes only for an unmatched name; a
									// match leaves it as it was.
									AppState.loginName = userName;
								}
							} else {
								// With no saved accounts, any name becomes a new entry; a null
								// accounts list changes nothing.
								currentAccount = new LoginInfo();
								AppState.loginName = userName;
								currentAccount.loginName = AppState.loginName;
							}
						}
					}
				}
			}
		});
		// 帐号输入框焦点监听
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the account field closes the saved-account list.
				if (hasFocus) {
					hideAccountList();
				}
				cleanAccountButton
						.setVisibility(hasFocus && accountEdit.length() > 0 ? View.VISIBLE
								: View.GONE);
				updateLoginButton();
			}
		});

		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				cleanPwdButton
						.setVisibility(hasFocus && pwdEdit.length() > 0 ? View.VISIBLE
								: View.GONE);
				updateLoginButton();
			}
		});
	}

	public void setRememberChecked(boolean checked) {
		// The field flips its own value whatever the argument is, while the checkbox takes the
		// argument; the one caller passes !rememberChecked, which keeps them equal.
		this.rememberChecked = !rememberChecked;
		rememberCheckBox.setChecked(checked);
	}

	private void updateKeyboardGap() {
		// The logo's top margin is 3/20 of the screen height, multiplied before dividing; 1920
		// gives 288.
		RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		logoLayoutParams.topMargin = screenHeight *3/ 20;
		logoView.setLayoutParams(logoLayoutParams);
		// 计算登录按钮底部到窗口底部的距离
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect localRect = new Rect();
				// Measured 100 ms later, after layout. The gap is window height minus the button's
				// bottom plus 22dp: a 1920 screen, a 60 status bar, a bottom at 1500 and 44px give
				// 1860 - 1500 + 44 = 404.
				buttonBottomGap = 0;
				getWindow().getDecorView().getWindowVisibleDisplayFrame(
						localRect);
				statusBarHeight = localRect.top;
				int[] loc = new int[2];
				loginButton.getLocationOnScreen(loc);
				int loginButtonBottom = loc[1] + loginButton.getHeight();
				double windowHeight = screenHeight - statusBarHeight;
				buttonBottomGap = windowHeight - loginButtonBottom + DisplayUtil.dpToPx(LoginActivity.this, 22.0F);
			}
		}, 100);
	}

	private void resetPageMargin() {
		// Skipped once destroyed is set, since onDestroy nulls pageLayout and pageLayoutParams.
		if (!destroyed) {
			// 重置页面的上边距
			pageLayoutParams.setMargins(0, 0, 0, 0);
			pageLayout.setLayoutParams(pageLayoutParams);
			layoutTopMargin = 0;
		}
	}

	private void fillAccountFields() {
		String str = null;
		// The placeholder is the first 8 characters of the saved password; it prefers
		// storedPassword and falls back to currentAccount.pswdHash.
		if (!TextUtils.isEmpty(storedPassword) && storedPassword.length() >= 8) {
			str = storedPassword.substring(0, 8);
		} else if (currentAccount != null
				&& !TextUtils.isEmpty(currentAccount.pswdHash)
				&& currentAccount.pswdHash.length() >= 8) {
			str = currentAccount.pswdHash.substring(0, 8);
		}
		// Once listeners are bound, setting the name runs the account watcher, which may change
		// the password text; the placeholder set next overrides that.
		accountEdit.setText(AppState.loginName);
		pwdEdit.setText(str);
		updateLoginButton();
	}

	/** The saved-accounts arrow starts in its normal look (moreLightIcon is its pressed one). */
	private void setupStyles() {
		selAccountView.setImageDrawable(moreNormalIcon);
	}

	/** The screen's title is the app's name. */
	private void setupTitle() {
		setTitle(getString(R.string.JS_APP_NAME));
	}

	/** The clean buttons show only while their field holds text (the text watchers keep them so). */
	private void setupButtons() {
		cleanAccountButton.setVisibility(accountEdit.length() > 0 ? View.VISIBLE : View.GONE);
		cleanPwdButton.setVisibility(pwdEdit.length() > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateLoginButton() {
		// Both fields need at least one character; the disabled branch changes only the text
		// colour.
		if (accountEdit.length() > 0 && pwdEdit.length() > 0) {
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
		// Dialog for msg arg1 14. Its cancel button is hidden and outside touches do nothing; OK
		// opens a fixed web address in a browser and closes it.
		final ConfirmDialog dialog = UiConfig.dialogFactory.createMessageDialog(this,
				R.string.IDS_OTHER_UPDATE_001,
				R.string.IDS_OTHER_UPDATE_002);
		dialog.setCancelText(R.string.IDS_APK_DOWNLOAD_NEW_DONT_UPDATE);	//"暂不升级"
		dialog.setCancelVisible(false);

		View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.dialog_button_cancal:
					break;

				case R.id.dialog_button_ok:

					Uri uri = Uri.parse("http://m.vendor.example");  
		            Intent intent= new Intent(Intent.ACTION_VIEW,uri);  
		            startActivity(intent);  
		            dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		dialog.setCanceledOnTouchOutside(false);
		dialog.setOkListener(dialogOnClickListener);
		dialog.setCancelListener(dialogOnClickListener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A dialog OK routed to this listener closes the saved-account list.
		case R.id.dialog_button_ok:
			hideAccountList();
			break;
		case R.id.login_tv_url:
			Intent editUrlIntent = new Intent(this, EditUrlActivity.class);
			startActivity(editUrlIntent);
			break;
		case R.id.login_ImageView_selAccount: {
			if (accountListShown) {
				hideAccountList();
			} else {
				showAccountList();
			}
			break;
		}
		case R.id.login_ImageView_clean_account: {
			if (accountEdit.length() > 0) {
				// Clearing the name runs the account watcher, which also empties the password
				// field and both values.
				accountEdit.setText(null);
				updateLoginButton();
			}
			break;

		}
		case R.id.login_ImageView_clean_pwd: {
			if (pwdEdit.length() > 0) {
				// Clearing a saved placeholder takes the watcher's restoring branch and drops
				// storedPassword; clearing typed text leaves password as an empty string.
				pwdEdit.setText(null);
				updateLoginButton();
			}
			break;
		}
		case R.id.Login_Button_login:
			// 点击登陆
			if (accountList.getVisibility() == View.VISIBLE) {
				hideAccountList();
			}
			hideKeyboard(accountEdit);

			if (!isNetworkAvailable(getApplicationContext())) {
				showMessage(R.string.IDS_LOGIN_00021);
			} else {
				// currentAccount is nulled so doLogin builds a fresh LoginInfo from password or
				// storedPassword.
				currentAccount = null;
				doLogin(true);
			}
			break;
		case R.id.login_tv_pwd:
			// When AppState.loginState is 4, a message is shown instead of opening the password
			// page.
			if(AppState.loginState == 4){
				showMessage(R.string.IDS_OTHER_00147);
				return;
			}
			Intent intent = new Intent(this,
					WapActivity.class);
			intent.putExtra("flag", "password");
			startActivity(intent);
			break;
		case R.id.login_tv_register:
			if(!isNetworkAvailable(getApplicationContext())) {
				showMessage(R.string.IDS_OTHER_00147);
			} else {
				startActivity(PageRouter.openMainPage());
				// Logs a register click from the login button; the id and extra parameters are
				// left null.
				StatAgent.onEvent((byte) 8, new EventParams()
						.put("aid", null)
						.put("cid", null)
						.put("uid", null)
						.put("event_stamp", StatAgent.getTimestamp())
						.put("product_tag", "register")
						.put("event_id", "register_user")
						.put("event_entrance", "login_btn")
						.put("action_tag", "click")
						.put("event_param1", null)
						.put("event_param2", null)
						.put("event_param3", null)
						.put("event_param_other", null));
			}
			break;
		default:
			break;
		}
	}

	private void showAccountList() {
		// Hides the keyboard, dims the texts, shows the list and makes the account field
		// unfocusable; hideAccountList undoes each step and requests focus.
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
		accountListShown = true;
		selAccountView.setBackgroundDrawable(moreLightIcon);
		accountLabel.setTextColor(getResources().getColor(R.color.edittext_light));
		accountEdit.setTextColor(getResources().getColor(R.color.edittext_light));
		pwdEdit.setTextColor(getResources().getColor(R.color.edittext_light));

		accountList.setVisibility(View.VISIBLE);
		accountListDivider.setVisibility(View.VISIBLE);

		accountEdit.setFocusable(false);
		accountEdit.setFocusableInTouchMode(false);
	}

	private  void hideAccountList(){
		accountListShown = false;
		selAccountView.setBackgroundDrawable(moreNormalIcon);
		accountLabel.setTextColor(getResources().getColor(R.color.edittext_normal));
		accountEdit.setTextColor(getResources().getColor(R.color.black));
		pwdEdit.setTextColor(getResources().getColor(R.color.black));

		accountList.setVisibility(View.GONE);
		accountListDivider.setVisibility(View.GONE);
		accountEdit.setFocusable(true);
		accountEdit.setFocusableInTouchMode(true);
		accountEdit.requestFocus();
	}

	/**
	 * Set when a login request is sent; from then on refreshMessageList does not show the
	 * must-upgrade dialog.
	 */
	private boolean loginStarted = false;
	private void doLogin(boolean fuzzy) {

		// The name is trimmed first; a name of only spaces counts as empty and shows a message.
		AppState.loginName = accountEdit.getText().toString().trim();
		if (AppState.loginName.length() <= 0) {
			showMessage(R.string.IDS_OTHER_00095);
		} else {
			if (currentAccount == null) {
				currentAccount = new LoginInfo();

			}
			// 使用已保存的密码
			if (password == null && storedPassword != null) {
				currentAccount.pswdHash = storedPassword;
				currentAccount.pswd = null;
			}
			// 使用新输入的密码
			if (password != null && storedPassword == null) {
				currentAccount.pswd = password;
			}
			int len = pwdEdit.getText().toString().length();
			// This check fails only when there is no stored, no typed and no visible password; the
			// trimmed check below still catches a field of spaces.
			if (storedPassword == null && password == null && len <= 0) {
				showMessage(R.string.IDS_OTHER_00096);
			} else {
				int length1 = pwdEdit.getText().toString().trim().length();
				// Fewer than 8 non-blank characters are refused with another message; "abc1234"
				// (7) is refused and "abc12345" passes.
				if (length1 <= 0) {
					showMessage(R.string.IDS_OTHER_00096);
				}else if (length1 < 8) {
					showMessage(R.string.IDS_OTHER_00097);
				} else {
					// When installAction equals actionMust, updateType is 2 and the service
					// reports a file load count of 1, a toast is shown and no login starts.
					if (installAction == actionMust &&
						AppState.requestInfo.updateType == 2 &&
						IxrarelService.getInstance().getFileLoadCount() == 1) {
						ToastUtil.show(getApplicationContext(), R.string.IDS_BASE_FORCE_DIALOG_LOADING);
						return;
					}

					// The account watcher is muted while the trimmed name is written back, so
					// currentAccount is not replaced.
					updatingText = true;
					currentAccount.loginName = AppState.loginName;
					accountEdit.setText(AppState.loginName);
					updateLoginButton();
					loginStarted = true;
					UiConfig.dialogFactory.showDialog(loadingDialog);
					AppState.taggedFlag.set(null);

					// The typed pswd is kept before currentAccount may be replaced by a sync-store
					// entry, so it can be put back below.
					String tempPwd = currentAccount.pswd;///密码
					LoginInfo entity1 = RecordConverter.toEntity(
							ServiceLocator.getSyncStore().findItemByKey(currentAccount.loginName));
					// A stored entry of loginType 1 is used whole. Any other type is copied into a
					// fresh LoginInfo with manage and loginId null, account set to loginName and
					// the current pswdHash kept.
					if (entity1 != null) {
						if (entity1.loginType == 1) {
							currentAccount = entity1;
						} else {
							LoginInfo entity2 = new LoginInfo();
							entity2.loginName = entity1.loginName;// 帐号name
							entity2.loginType = entity1.loginType;// 登录类型
							entity2.account = entity1.loginName;//帐号name
							entity2.manage = null;
							entity2.loginId = null;
							entity2.pswdHash = currentAccount.pswdHash;
							currentAccount = entity2;
						}
					}

					currentAccount.pswdEncrypted = false;
					// A typed password wins over a saved one (pswdHash is the password that the
					// login sends). pswdEncrypted=true marks a login that uses a typed password.
					if (!TextUtils.isEmpty(tempPwd)) {
						currentAccount.pswd = tempPwd;
						currentAccount.pswdHash = tempPwd;
						currentAccount.pswdEncrypted = true;
					}
					// longLogin is set on every request, whichever password is used.
					currentAccount.longLogin = true;
					IxrarelService.getInstance().login(Logger.get("StartLogin"), currentAccount);
					// Reset only on the path that sends a login; the earlier returns never set it.
					updatingText = false;
				}
			}

		}
	}

	private void showLoadingDialog() {
		// Shows the name and the loading dialog with the watcher muted, without starting a login.
		updatingText = true;
		accountEdit.setText(AppState.loginName);
		updateLoginButton();
		UiConfig.dialogFactory.showDialog(loadingDialog);
		updatingText = false;
	}

	public BaseActivity getContainerId2() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the list and shows the exit dialog, which ensureExitDialog creates first;
		// every key returns super.onKeyUp's result.
		case KeyEvent.KEYCODE_BACK:
			hideAccountList();
			ensureExitDialog();
			UiConfig.dialogFactory.showDialog(exitDialog);
			break;
        }
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A touch-down that reaches the activity hides the keyboard for the focused view, and the
		// event still goes on to the base handler.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped entry is cloned into currentAccount, and password is reset so a saved value
		// is used.
		LoginInfo item = (LoginInfo) parent.getItemAtPosition(position);
		currentAccount = (LoginInfo) item.clone();
		// Uses the clone's pwd as the saved password only when a different account is picked.
		// AppState.loginName must not be null here.
		if (!AppState.loginName.equals(item.loginName)) {
			storedPassword = currentAccount.pswd;
		}
		AppState.loginName = currentAccount.loginName;
		password = null;
		if (accountAdapter != null) {
			accountEdit.setFocusable(true);
			accountEdit.setFocusableInTouchMode(true);
			accountEdit.requestFocus();
		}
		// When the name is in accounts, the account watcher then sets storedPassword from that
		// entry's pswdHash and shows its placeholder.
		fillAccountFields();
		hideAccountList();
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops language callbacks, cancels the delete dialog, recycles images and drops view and
		// account references; resetPageMargin checks destroyed because of these nulls.
		LanguageManager.removeListener(this);
		UiConfig.dialogFactory.cancelDialog(confirmDialog6);
		BitmapHelper.recycleView(loginButton);
		BitmapHelper.recycleView(logoView);
		BitmapHelper.recycleView(selAccountView);
		BitmapHelper.recycleBitmapAndDrawable(null, moreNormalIcon);
		BitmapHelper.recycleBitmapAndDrawable(null, moreLightIcon);
		if (accountAdapter != null){
			accountAdapter.clear();
			accountAdapter = null;
		}
		accountList = null;
		accountListDivider = null;
		
		if (topLayout != null) {
			topLayout.removeAllViews();
			topLayout = null;
		}
		if (pageLayout != null) {
			pageLayout.removeAllViews();
			pageLayout = null;
		}
		pwdEdit = null;
		accountEdit = null;
		accountLabel = null;
		pageLayoutParams = null;
		rememberCheckBox = null;
		loadingDialog = null;
		selectedAccount = null;
		currentAccount = null;
	}
	

	@Override
	public void onBeforeLayout() {
		
	}

	// 长按账号列表项时弹出删除账号的对话框
	private void setAccountSelectListener() {
		AccountListAdapter.OnAccountClickListener accountClickListener = new AccountListAdapter.OnAccountClickListener() {
			// showSelect must run first, since it creates confirmDialog6 and rememberCheckBox.
			// Each opening sets the title to the account's name and unchecks remember, so an
			// earlier choice is not carried over.
			@Override
			public void onAccountClick(int position, Object object) {
				hideAccountList();
				selectedAccount = (LoginInfo) object;
				showSelect();
				confirmDialog6.setTitle((CharSequence) selectedAccount.loginName);
				rememberChecked = false;
				rememberCheckBox.setChecked(false);
				UiConfig.dialogFactory.showDialog(confirmDialog6);
			}
		};
		accountAdapter.setOnAccountClickListener(accountClickListener);
	}

	@Override
	public String getPageTag() {
		return "LOGIN";
	}

	/**
	 * True only while the code writes the account field itself; the account watcher returns at
	 * once while it is set.
	 */
	boolean updatingText = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isRegSuccess = false;
		// Request 1001 comes from the page opened for message 769. The loading dialog is dismissed
		// and shown again unless the result is RESULT_CANCELED (0).
		if (requestCode == 1001) {
			UiConfig.dialogFactory.dismissDialog(loadingDialog);
			if(0!=resultCode)
			UiConfig.dialogFactory.showDialog(loadingDialog);
		} else {
			// A null data intent leaves isRegSuccess false, so nothing is filled in.
			if(data!=null)
				isRegSuccess = data.getBooleanExtra(regSuccessKey, false);
			// 注册跳转
			if (requestCode ==1000 && isRegSuccess) {
				String account = data.getStringExtra(regAccountKey);
				String pwd = data.getStringExtra(regPwdKey);
				AppState.loginName = account;
				password = pwd;
				// Unlike hideRevokeProgress, storedPassword is not cleared here and the password
				// field is not set to pwd.
				fillAccountFields();
				currentAccount = new LoginInfo();
				currentAccount.loginName = account;
				currentAccount.pswd = pwd;
				
				if (AppState.loginType == 1) {
					showLoadingDialog();
				} else {
					doLogin(false);
				}
			}
		}
		
	}
}
