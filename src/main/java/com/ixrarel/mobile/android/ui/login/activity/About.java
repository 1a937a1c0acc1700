/*
 * Runs the about screen: a version label, the app name, clickable service and privacy agreement
 * links, rows for the welcome guide, news, update check and store rating, and a new-version tip.
 * onCreate registers messageListener and the event bus, binds views, then getPhotoListFragment
 * builds the screen and attaches listeners. A tap on the update row either installs a local apk
 * whose length and md5 match the server info, or asks IxrarelService for a check. Check results
 * and download events return through messageListener to handleMessage, which sets
 * AppState.upgradeRequired, drives the progress and install dialogs, and calls getContainer to
 * redraw the tip. onDestroy undoes both registrations and drops the dialogs.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.ToastUtil;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.option.activity.ProductDynamicInfoActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;

/**
 * The activity itself listens for clicks only from the title return button and the two
 * service-phone dialog buttons; the about rows use the separate listener built in initBaseEvents.
 */
public class About extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, which overwrites the null initializer, so it must
     * not be used before that call.
     */
    @BindView(R.id.about_text_jin)
    TextView version = null;

    /**
     * Holds the text dialog that shows the service phone number; it is built in initBaseViews and
     * released in onDestroy.
     */
    ConfirmDialog loadingDialog = null;

    JVIEWTextView titleView = null;
    /**
     * Null until getPhotoListFragment looks it up, which is why getContainer checks it before use.
     */
    private ImageView newTipView = null;
    private Button returnButton = null;

    private TextView pendingView;

    /**
     * Extra key that the welcome row puts on the guide intent, with the value "flag".
     */
    public static String aboutFlagKey = "aboutflag";
    /**
     * Set by a tap on the update row just before checkUpdate is called. It is cleared at once when
     * an upgrade is already known, or by handleMessage case 9 after the result is shown.
     */
    private boolean updatePending;
    /** True until the user asks for a version check here (the checks before were the app's own). */
    private boolean autoCheck = true;
    /**
     * Reused for download sizes: it briefly holds bytes, then kilobytes after division by 1024,
     * and is passed on as the progress maximum.
     */
    private long downloadedSize = 0;

    @BindView(R.id.about_textView_copyright)
    TextView mTvAppName;

    @BindView(R.id.about_tv_dynamic)
    TextView mCheckUpdate;

    /**
     * Holds the activity through WeakActivityListener and forwards every event unchanged to
     * handleMessage; it is registered in onCreate via onItemClick2 and removed in onDestroy.
     */
    WeakActivityListener messageListener = new WeakActivityListener(this) {
        @Override
        public void onEvent2(WeakActivityListener what, Object msg) {
            handleMessage(msg);
        }
    };

    /**
     * Wait dialog for an update check the user asked for. hideRevokeProgress creates it lazily, a
     * check result or download start dismisses it, and onDestroy nulls it so a later call would
     * rebuild it.
     */
    MessageDialog updateDialog = null;

    /**
     * Each event must be an android.os.Message or the cast throws ClassCastException. The switch
     * on what selects the update-check, download and install steps, and unknown codes fall to
     * default and are ignored.
     */
    protected void handleMessage(Object msg) {
        Message message = (Message) msg;
        switch (message.what) {

            // result of the update check
            case 9: {
                // Dismissed before anything else, whether or not the result is used, so the wait
                // dialog never outlives the check.
                UiConfig.dialogFactory.dismissDialog(updateDialog);

                // The check result is ignored while a file download is running. A null obj leaves
                // AppState.upgradeRequired unchanged.
                if (!IxrarelService.getInstance().isFileLoading()) {
                    if (message.obj != null) {
                        // updatePending is set only by a tap on about_tv_update, so only a check
                        // the user asked for shows a message or the recommend dialog. Otherwise
                        // only upgradeRequired is recorded (false: no new version, true: a new version).
                        if (updatePending) {
                            updatePending = false;
                            if (AppState.requestInfo.updateType == 0) {
                                AppState.upgradeRequired = false;
                                showMessage(R.string.IDS_OTHER_00111);
                            } else {
                                AppState.upgradeRequired = true;
                                currentScreen = "About";
                                showRecommendDialog();
                            }
                            getContainer();
                        } else {
                            if (AppState.requestInfo.updateType == 0) {
                                AppState.upgradeRequired = false;
                            } else {
                                AppState.upgradeRequired = true;
                            }
                        }
                    }
                    // Runs whenever no file is loading, even for a null result, so the tip matches
                    // the current upgradeRequired.
                    getContainer();
                }
                break;
            }
            // download started; obj holds the total size
            case 163: {
                UiConfig.dialogFactory.dismissDialog(waitDialog);
                UiConfig.dialogFactory.dismissDialog(updateDialog);
                // Both args 0 mean success; any other value shows the failure message without
                // opening the progress dialog.
                if (message.arg1 == 0 && message.arg2 == 0) {
                    // obj must be a Long here, or the unboxing cast throws.
                    downloadedSize = (Long) message.obj;
                    showDownloadProgress();
                    // Converted to kilobytes; for example 10,485,760 bytes gives a progress
                    // maximum of 10240 and a starting display of 0 of 10240.
                    downloadedSize = downloadedSize / 1024;
                    // Null-checked before use; updateDownloadProgress still runs when there is no
                    // dialog.
                    if (downloadDialog != null) {
                        downloadDialog.setProgressMax((int) downloadedSize);
                    }
                    updateDownloadProgress(0L, downloadedSize);

                } else {
                    showMessage(R.string.IDS_OTHER_00123);
                }
                break;
            }

            // download progress
            case 164: {

                UiConfig.dialogFactory.dismissDialog(waitDialog);

                if (message.arg1 == 0 && message.arg2 == 0) {

                    // The decimal string under "data" becomes the progress maximum and obj the
                    // current progress, both in bytes before division. For example "20971520" and
                    // 10485760 give a max of 20480 and a progress of 10240. A missing or
                    // non-numeric string throws NumberFormatException.
                    downloadedSize = Long.parseLong(message.getData().getString("data"));
                    long contentLength = (Long) message.obj;
                    downloadedSize = downloadedSize / 1024;
                    showDownloadProgress();
                    if (downloadDialog != null)
                        downloadDialog.setProgressMax((int) downloadedSize);
                    if (downloadDialog != null)
                        downloadDialog.setProgress((int) contentLength / 1024);
                    updateDownloadProgress(contentLength / 1024, downloadedSize);

                    // Once a download is reporting progress, the new-version tip is hidden.
                    AppState.upgradeRequired = false;
                    getContainer();

                } else {
                    // A failed progress report closes the progress dialog before the failure
                    // message, unlike a failed start in case 163.
                    dismissDownloadProgress();
                    showMessage(R.string.IDS_OTHER_00123);

                }

                break;
            }

            case 165: {
                UiConfig.dialogFactory.dismissDialog(waitDialog);
                dismissDownloadProgress();
                break;
            }

            // download finished; obj holds the apk path
            case 166: {

                UiConfig.dialogFactory.dismissDialog(waitDialog);
                dismissDownloadProgress();

                // Stored for showInstallDialog, which reads apkPath; obj must be non-null or
                // toString throws.
                apkPath = message.obj.toString();
                showInstallDialog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists; the null check on newTipView in getContainer covers
        // events that arrive before getPhotoListFragment runs.
        onItemClick2(messageListener);

        setContentView(R.layout.about);

        // Must come before getPhotoListFragment, which calls setText on the bound version and
        // mTvAppName fields.
        ButterKnife.bind(this);
        getPhotoListFragment();
        // Subscribes onEventMainThread; the matching unregister is in onDestroy.
        NetdiskEventPoster.eventBus.register(this);

    }


    /**
     * Sets up the whole screen: version text, title bar, agreement links, new-version tip, phone
     * dialog and row listeners. It then hides the news row when the RECENT_NEWS function is off.
     */
    public void getPhotoListFragment() {

        version.setText(String.format("V%s", PatchApplication.getInstance().getVersionName()));
        newTipView = (ImageView) findViewById(R.id.hset_textview_new);
        titleView = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleView.setText(getResources().getString(R.string.IDS_OTHER_00007));
        View oper = findViewById(R.id.title_button_oper);
        // INVISIBLE rather than GONE, so the hidden title button still keeps its space.
        oper.setVisibility(View.INVISIBLE);
        returnButton = (Button) findViewById(R.id.title_button_return);
        returnButton.setOnClickListener(this);

        String nm = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00006, getString(com.prilaria.R.string.JS_APP_NAME));
        mTvAppName.setText(nm);
        TextView tv = (TextView) findViewById(R.id.about_auto_link);
        // Without LinkMovementMethod, taps on the ClickableSpan ranges below would not reach
        // UrlSpan.onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each span covers exactly the text appended since start, so the separator stays
        // unclickable. The service agreement gets serveType 1 and the privacy agreement 0.
        int start = builder.length();
        builder.append(getText(R.string.service_agreement));
        builder.setSpan(new UrlSpan(UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getServeTreaty(), (byte) 1), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("   |   ");
        start = builder.length();
        builder.append(getText(R.string.privacy_agreement));
        builder.setSpan(new UrlSpan(UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getSecrecyTreaty(), (byte) 0), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        tv.setTextColor(getResources().getColor(R.color.ixrarel_blue));
        getContainer();
        initBaseViews();
        initBaseEvents();
        initBaseData();
        // Only the visibility of the news row changes; initBaseEvents still attaches its click
        // listener.
        if (!AppConfig.getFunction(AppConfig.FunctionType.RECENT_NEWS, Boolean.class)) {
            mCheckUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public JUIBaseActivity getUiFramework() {

        // Returns this activity through getContainerId2.
        return getContainerId2();
    }

    @Override
    public String getSubTitle() {

        return null;
    }

    public BaseActivity getContainerId2() {

        return this;
    }

    @Override
    public void onDataRefresh() {


    }

    /**
     * Builds the update wait dialog only when none exists; later calls keep the same instance
     * until onDestroy nulls it.
     */
    private void hideRevokeProgress() {
        if (updateDialog == null) {
            updateDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.IDS_OTHER_00014);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {

                    // the back key must not close the dialog
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:

                            // Returning true consumes the key, so back cannot dismiss the dialog;
                            // other keys return false and get default handling.
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    /** The service phone's dialog: its OK (call the phone) and cancel buttons come to onClick. */
    private void initBaseViews() {
        // The number shown is read here, while onClick reads it again when placing the call.
        loadingDialog = UiConfig.dialogFactory.createTextMessageDialog(this,
                UrlConfigManager.getInstance().getUrlConfig().getOther().getTel());
        loadingDialog.setOkListener(this);
        loadingDialog.setCancelListener(this);
    }

    /** No update is asked for yet: only a tap on the update row makes its answer shown. */
    private void initBaseData() {
        updatePending = false;
        autoCheck = true;
    }

    /** The about rows (welcome pages, news, update check, rating) go to handleViewClick. */
    private void initBaseEvents() {
        View.OnClickListener rowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewClick(v);
            }
        };
        // The news row is about_tv_dynamic, the same view bound to mCheckUpdate.
        int[] rows = {R.id.about_tv_welcome, R.id.about_tv_dynamic, R.id.about_tv_update, R.id.about_tv_vote};
        for (int row : rows) {
            findViewById(row).setOnClickListener(rowListener);
        }
    }

    /**
     * Each row starts its screen or action and records a click with StatAgent. The events share
     * product_tag "about" and entrance "me_label" and differ in event_id.
     */
    public void handleViewClick(View v) {
        switch (v.getId()) {
            case R.id.about_tv_welcome: {
                Intent welcome = new Intent(About.this, IxraRelGuideActivity.class);
                welcome.putExtra(aboutFlagKey, "flag");
                startActivityAnimated(welcome);
                StatAgent.track((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid",
                                CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "about").put(
                                "event_id", "welcome").put("event_entrance", "me_label").put("action_tag", "click").put("event_param1", AppState.tabName).put(
                                "event_param2", null).put("event_param3", null).put("event_param_other", null));

            }
            break;
            case R.id.about_tv_dynamic:
                Intent intent = new Intent(this, ProductDynamicInfoActivity.class);
                intent.putExtra("from", true);
                startActivityAnimated(intent);
                StatAgent.track((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid",
                                CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "about").put(
                                "event_id", "news_info").put("event_entrance", "me_label").put("action_tag", "click").put("event_param1", AppState.tabName).put(
                                "event_param2", null).put("event_param3", null).put("event_param_other", null));
                break;
            case R.id.about_tv_update: {

                StatAgent.track((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid",
                                CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "about").put(
                                "event_id", "app_upgrade").put("event_entrance", "me_label").put("action_tag", "click").put("event_param1", AppState.tabName).put(
                                "event_param2", null).put("event_param3", null).put("event_param_other", null));
                if (AppState.loginState != 4) {
                    boolean isFileLoading = IxrarelService.getInstance().isFileLoading();
                    // The service's file-load count is checked first. A count of 1 shows a toast
                    // when not loading or unpauses when loading, and counts 2 and 4 cancel the
                    // load. Each of these returns before the local apk check.
                    if (IxrarelService.getInstance().getFileLoadCount() == 1 && !isFileLoading) {
                        ToastUtil.show(this, getResources().getString(R.string.IDS_APK_DOWNLOAD_LOADING));
                        return;
                    } else if (IxrarelService.getInstance().getFileLoadCount() == 1 && isFileLoading) {
                        IxrarelService.getInstance().setFileLoadPaused(false);
                        return;
                    }

                    if (IxrarelService.getInstance().getFileLoadCount() == 4
                            || IxrarelService.getInstance().getFileLoadCount() == 2) {
                        IxrarelService.getInstance().cancelFileLoad();
                        return;
                    }
                    // A local apk matching the server's length and md5 goes straight to the
                    // install dialog, with no network check.
                    if (!refreshMessageList()) {

                        updatePending = true;
                        autoCheck = false;
                        // A known upgrade shows the recommend dialog at once. Otherwise the wait
                        // dialog is shown and checkUpdate(false) answers later through
                        // handleMessage case 9.
                        if (AppState.upgradeRequired) {
                            updatePending = false;
                            getContainer();
                            showRecommendDialog();
                        } else {
                            hideRevokeProgress();
                            UiConfig.dialogFactory.showDialogCancelable(updateDialog, true);
                            IxrarelService.getInstance().checkUpdate(false);
                        }

                    }
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
            }
            break;

            case R.id.about_tv_vote: {
                // Opens the store page for this app's own package through the market scheme. If
                // starting it throws, a toast is shown, and the click is tracked either way.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityAnimated(it);
                } catch (Exception e) {
                    ToastUtil.show(this, getResources().getString(R.string.IDS_OTHER_00206));
                }
                StatAgent.track((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid",
                                CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "about").put(
                                "event_id", "app_score").put("event_entrance", "me_label").put("action_tag", "click").put("event_param1", AppState.tabName).put(
                                "event_param2", null).put("event_param3", null).put("event_param_other", null));
                break;
            }
        }
    }

    /**
     * Looks for an already downloaded apk in AppUtils.baseDir. It returns true and shows the
     * install dialog only when the file's length equals requestInfo.endTime and its md5 matches
     * requestInfo.md5 ignoring case; otherwise it returns false and the caller checks online.
     */
    private boolean refreshMessageList() {

        String appPath = AppUtils.baseDir;
        File destDir = new File(appPath);
        // Makes the base directory, with its parents, when it is absent.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File file = new File(appPath + "/Ixrarel-Android.apk");

        long serverFileLenth = AppState.requestInfo != null ? AppState.requestInfo.endTime : 0; // 服务器上的apk文件长度和md5
        long localFileLength = file.length();
        // The md5 is computed only for an existing, non-empty file with a nonzero expected length;
        // for example endTime 0 returns false at once.
        if (AppState.requestInfo != null && AppState.requestInfo.endTime != 0 && localFileLength > 0 && file.exists()) {
            String filePath = file.getPath();
            String fileMd5 = StringUtils.getFileMd5(file.getAbsolutePath());

            // requestInfo.md5 must be non-null here, because equalsIgnoreCase is called on it.
            if (localFileLength == serverFileLenth && AppState.requestInfo.md5.equalsIgnoreCase(fileMd5)) {
                UiConfig.dialogFactory.dismissDialog(waitDialog);
                apkPath = file.getPath();
                showInstallDialog();
                return true;
            }
        }
        return false;
    }


    /**
     * OK dismisses the phone dialog before dialing, and cancel only dismisses it; the return
     * button finishes with the animation.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_button_return: {
                finishAnimated();
            }
            break;
            case com.teldalin.campo.R.id.dialog_button_cancal:
                UiConfig.dialogFactory.dismissDialog(loadingDialog);
                break;

            case com.teldalin.campo.R.id.dialog_button_ok:
                UiConfig.dialogFactory.dismissDialog(loadingDialog);
                callPhone(UrlConfigManager.getInstance().getUrlConfig().getOther().getTel());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the tip on every resume, since AppState.upgradeRequired is static and can
        // change while another screen is in front.
        getContainer();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Both event routes are removed. loadingDialog is released, while updateDialog is only
        // dismissed and nulled.
        removeObserver(messageListener);
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }
        UiConfig.dialogFactory.releaseDialog(loadingDialog);
        UiConfig.dialogFactory.dismissDialog(updateDialog);
        updateDialog = null;

        BitmapHelper.recycleButton(returnButton);
        pendingView = null;
    }

    @Subcriber(tag = "default_tag", threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Object origin) {
        String id = origin.toString();
        if (id.equals(AppState.versionKey)) {
            getContainer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the animation and still passes the key on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finishAnimated();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The new-version tip shows only when upgradeRequired is set. Before views are looked up, this does
     * nothing.
     */
    public void getContainer() {
        if (newTipView != null) {
            if (AppState.upgradeRequired) {
                newTipView.setVisibility(View.VISIBLE);
            } else
                newTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Clickable agreement link drawn in the navigation_bg color without an underline. A tap tracks
     * serve_treaty for serveType 1 or secrecy_treaty otherwise, then opens the link in
     * WapActivity.
     */
    private class UrlSpan extends ClickableSpan {

        private byte serveType = 0;

        /**
         * serveType arrives as a boxed Byte and is unboxed into the field, so a null argument
         * throws NullPointerException; the callers here pass byte literals.
         */
        public UrlSpan(String url, Byte serveType) {
            this.targetUrl = url;
            this.serveType = serveType;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {

            textPaint.setColor(getResources().getColor(R.color.navigation_bg));
            textPaint.setUnderlineText(false);
        }

        @Override
        public android.text.style.CharacterStyle getUnderlying() {

            return super.getUnderlying();
        }

        private final String targetUrl;

        @Override
        public void onClick(View widget) {
            StatAgent.track((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid",
                            CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "about").put("event_id",
                            serveType == 1 ? "serve_treaty" : "secrecy_treaty").put("event_entrance", "me_label").put("action_tag", "click").put("event_param1",
                            AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null));
            // The configured address goes through CommonUtils.buildMgtUrl with 0. It is then
            // started with plain startActivity, not startActivityAnimated as the rows use.
            String url = CommonUtils.buildMgtUrl(targetUrl, 0);
            Intent it = new Intent(About.this, WapActivity.class);
            it.putExtra("flag", "newWebView");
            it.putExtra("NewWebviewFlagUrl", url);
            About.this.startActivity(it);
        }

    }
}
