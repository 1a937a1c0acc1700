/*
 * Runs the launch screen: it holds startup until a privacy agreement is stored and phone and
 * storage permissions are settled, then initialises services, shows a splash ad and hands off to
 * the next activity. Control goes onCreate → checkPermissions → privacy dialog or permission
 * request → getContainerId2, which ends by asking LocationPermissionHelper for location
 * permission. getContainer, which hideRevokeProgress also reaches, runs the initialisation tasks
 * and then openNextScreen. The LoginTarget entry points navigateToLoginScreen and
 * onNavigateToAdLogin both end in launch, which starts the target and finishes this activity. Ad
 * state in adManager, adsView, adsSlot and AppState.adShowing is shared by the ad callbacks,
 * openNextScreen, onStop and onDestroy.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.campo.CampoManager;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.teldalin.ecircle.campo.ECircleCallBackData;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.face.FaceTable;
import com.ixrarel.android.uiframwork.screen.ScreenStateMonitor;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.task.Task;
import com.ixrarel.mobile.android.ac.task.TaskGroup;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.IxrarelMobileService;
import com.ixrarel.mobile.android.campo.CampoUrlManager;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.storage.LoginInfo;
import com.ixrarel.mobile.android.storage.SecureStorage;
import com.ixrarel.mobile.ads.view.BaseAdView;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.pager.listener.ItemFilter;
import com.ixrarel.mobile.android.ui.advert.callback.AdsModuleCallback;
import com.ixrarel.mobile.android.ui.pager.listener.RetryCallback;
import com.ixrarel.mobile.android.ui.filter.TaskCondition;
import com.ixrarel.mobile.android.ui.advert.AdvertDialog2;
import com.ixrarel.mobile.android.ui.advert.util.AdDisplayHelper;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.ad.display.AdPopupController;
import com.ixrarel.mobile.android.ui.launch.LaunchNotifier;
import com.ixrarel.mobile.android.ui.login.navigation.LoginFlow;
import com.ixrarel.mobile.android.ui.login.navigation.LoginFlowImpl;
import com.ixrarel.mobile.android.ui.login.navigation.LoginTarget;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.activity.ChannelEventHandler;
import com.ixrarel.mobile.android.ui.mgt.campo.CampoDataBridge;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareFlag;
import com.ixrarel.mobile.android.uniconfig.UniConfig;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.model.data.AreaResponse;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.mobile.apiframework.model.data.IndustryResponse;
import com.ui.worklog.WorklogListener;
import com.ui.worklog.presenter.WorklogUtils;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import app.data.GlobalConfig;
import app.event.MgtManager;
import com.ixrarel.mapper2.WorklogController;

import control.EBEventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import permissions.dispatcher.PermissionUtils;

public class LoginShow extends BaseActivity implements TaskCondition, LoginTarget {
    /**
     * Set only by initServiceManager, which getContainerId2 calls. initServices dereferences it,
     * so it must run after getContainerId2.
     */
    IxrarelService serviceHub = null;
    /**
     * Created lazily in accept(AdResource). It is dismissed in onStop and released and cleared in
     * onDestroy.
     */
    AdvertDialog2 adManager;
    /**
     * Filled by parseRedirectIntent from a VIEW deep link. It is forwarded as
     * NOTIFICATION_REDIRECT either straight from onCreate or later from buildLaunchIntent when the
     * target is MainFrame.
     */
    private DeepLinkData notifyRedirect = null;
    /**
     * Created in onCreate and set to null in onDestroy. Every callback checks it for null because
     * ad and timer callbacks can arrive after the activity is torn down.
     */
    LoginFlow presenter6;
    /**
     * Both ad fields are filled asynchronously by the AdPopupController callback in
     * getContainerId2. They are read by openNextScreen and onStop. If openNextScreen runs before
     * the callback, both are still null.
     */
    AdsSplashView adsView;
    AdPopupController.AdPopupResult adsSlot;
    /**
     * The privacy and exit dialogs are created once and reused. Each dialog's buttons show the
     * other dialog, so both must be built before either is shown. Both are released in onDestroy.
     */
    private ConfirmDialog privacyDialog=null;
    private ConfirmDialog exitDialog3=null;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        Logger.info("程序启动  == " + StringUtils.getCurrentTime(), new Object[0]);
        // When an existing task is only brought to the front, this launch finishes at once, so
        // startup, dialogs and initialisation are not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        parseRedirectIntent();
        // A deep link that arrives while AppState.paused is set skips the splash and all
        // initialisation and goes straight to MainFrame with the redirect data.
        if (notifyRedirect != null && AppState.paused) {
            Intent localIntent = new Intent(this, MainFrame.class);
            localIntent.putExtra("NOTIFICATION_REDIRECT", notifyRedirect);
            startActivity(localIntent);
            finish();
            return;
        }
        setContentView(R.layout.loginshow);
        presenter6 = new LoginFlowImpl(this);
        ImageView channelimg = (ImageView) findViewById(R.id.loginshow_logo_first);
        // The channel logo is shown only for non-portal channels and only if the layout contains
        // the view.
        if ((channelimg != null) && (!AppHelper.isPortalChannel())) {
            channelimg.setVisibility(View.VISIBLE);
            channelimg.setBackgroundResource(R.drawable.channelimg);
        }

        adLoader = new AdvertDialog2();
        // Everything after layout setup, including service initialisation and navigation, is
        // reached only through checkPermissions and its dialog and permission callbacks.
        checkPermissions();
    }

    /**
     * The name does not match the behaviour. The method counts app activations for the app-comment
     * feature. It does nothing when the URL config or its comment config is missing. Otherwise it
     * refreshes that config, increments appCommentActiveNum (0 → 1 on first run), and writes
     * appCommentStartTime only while it is still 0, so the first start time is kept.
     */
    private void hideEmptyView() {
        if (UrlConfigManager.getInstance().getUrlConfig() == null || UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig() == null) {
            return;
        } else {
            UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig().refresh();
        }

        int activeNum = PrefsUtil.getIntOrDefault("appComment", "appCommentActiveNum", 0);

        PrefsUtil.putInt("appComment", "appCommentActiveNum", activeNum + 1);

        if (PrefsUtil.getLongOrDefault("appComment", "appCommentStartTime", 0L) == 0L) {
            PrefsUtil.putLong("appComment", "appCommentStartTime", System.currentTimeMillis());
        }
    }

    /**
     * Reads only ACTION_VIEW intents that have a non-empty query and a non-empty url parameter;
     * any other intent leaves notifyRedirect null. For example, ?url=a%2Fb&attr=x gives url "a/b"
     * and attr "x". The attr parameter is optional.
     */
    private void parseRedirectIntent() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null || TextUtils.isEmpty(uri.getQuery())) {
                return;
            }

            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                notifyRedirect = new DeepLinkData(0);
                notifyRedirect.url = URLDecoder.decode(url);

                String attr = uri.getQueryParameter("attr");
                if (!TextUtils.isEmpty(attr)) {
                    notifyRedirect.attr = URLDecoder.decode(attr);
                }
            }
        }
    }

    /**
     * Shows an AdResource splash through AdvertDialog2. It first schedules the login navigation
     * for displayTime × 1000 (3 becomes 3000) so that login still happens if the ad never reports
     * back. Each of the three callbacks clears AppState.adShowing before it steers the presenter.
     * The return value is whatever AdvertDialog2.show reports.
     */
    @Override
    public boolean accept(AdResource adResource) {
        boolean accepted = false;
        if (adResource != null) {
            AppState.adShowing = true;
            if (adManager == null) {
                adManager = new AdvertDialog2();
            }
            if (null != presenter6) {
                presenter6.navigateToLoginAfterDelay(adResource.getDisplayTime() * 1000);
            }

            accepted = adManager.show(this, adResource, adResource.getDisplayTime(), new RetryCallback() {
                // Asked for the remaining wait; answers with the presenter's remaining login time,
                // or 0 once the presenter is gone.
                @Override
                public long getItemId(int retryType) {
                    AppState.adShowing = false;
                    long time = 0;
                    if (null != presenter6) {
                        time = presenter6.getRemainingLoginTime();
                    }
                    return time;
                }
            }, new ActionItem() {
                @Override
                public boolean canShow() {
                    AppState.adShowing = false;
                    if (null != presenter6) {
                        presenter6.navigateToLoginNow();
                    }
                    return false;
                }
            }, new ItemFilter() {
                @Override
                public boolean acceptsItem(AdImage adImage) {
                    AppState.adShowing = false;
                    if (null != presenter6) {
                        presenter6.navigateToAdItemLogin(LoginShow.this, adImage);
                    }
                    return false;
                }
            });
        }
        return accepted;
    }

    @Override
    public boolean accept(AdResource paramAdResource, ActionItem paramActionItem) {
        return false;
    }

    @Override
    public boolean onItemClick2(AdsSplashView adsView) {
        boolean accepted = false;
        if (adsView != null && adsView.getAdsModule() != null) {
            AppState.adShowing = true;
            if (null != presenter6 && adsView.getAdsModule() != null) {
                presenter6.navigateToLoginWithCustomDelay(adsView.getAdsModule().getDisplayTime());
            }

            accepted = AdDisplayHelper.getInstance().show(LoginShow.this, adsView, new BaseAdView.OnAdCloseListener() {
                @Override
                public void onAdClose(AdsModule adsModule) {
                    AppState.adShowing = false;
                    if (null != presenter6) {
                        presenter6.getNavigationDelay();
                    }
                }
            }, new BaseAdView.OnAdShowListener() {
                @Override
                public void onAdShow(AdsModule adsModule) {
                }
            }, new AdsModuleCallback() {
                @Override
                public boolean onModuleClick(AdsModule adModule) {
                    AppState.adShowing = false;
                    if (null != presenter6) {
                        presenter6.navigateToAdLogin(LoginShow.this, adModule);
                    }
                    return false;
                }
            });
        }
        return accepted;
    }

    @Override
    public boolean isDone() {
        if (destroyed) {
            return false;
        }
        if (presenter6 != null) {
            presenter6.navigateOnResume();
        }
        return true;
    }

    /**
     * Despite the name, this loads the area and industry reference data into DataResCache. It runs
     * on a TaskGroup task in getContainer.
     */
    protected void getPhotoListFragment() {
        loadAreaData();
        loadIndustryData();
    }

    /**
     * The privacy agreement flag in warm_tip_key gates everything. Without the flag only the
     * privacy dialog appears. With it, only the missing permissions are requested under code 101,
     * or startup continues at once when both are held. The same method is re-entered from the
     * denied-permission dialog and from onActivityResult.
     */
    private void checkPermissions() {
        boolean hasPhonePermission = PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE});
        boolean hasStoragePermission = PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        SharedPreferences sp = getSharedPreferences("warm_tip_key",Context.MODE_PRIVATE);
         boolean  isAgree=sp.getBoolean("warm_tip_agree",false);

        if (isAgree){
            if (hasPhonePermission && hasStoragePermission) {
                getContainerId2();
            } else if (hasPhonePermission) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else if (hasStoragePermission) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE}, 101);
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        }else {
            showPrivacyDialog(hasPhonePermission,hasStoragePermission,sp);
            // showPrivacyDialog builds both dialogs; only the privacy one is shown here.
            ActionSheetController.INSTANCE.show(privacyDialog);
        }
    }

    /**
     * The permission flags and preferences are captured as final for the OK handler. If
     * permissions change while the dialog is open, it still acts on the values checked before it
     * opened.
     */
    private void showPrivacyDialog(final boolean hasPhonePermission, final boolean hasStoragePermission,final SharedPreferences sp) {
        if (privacyDialog==null){
            privacyDialog = ActionSheetController.INSTANCE.createConfirmDialog(this,getResources().getString(R.string.IDS_PRIVACY_001),"");
        }

        privacyDialog.setCancelText(R.string.IDS_PRIVACY_003);
        privacyDialog.setCancelVisible(true);

        privacyDialog.setOkText(R.string.IDS_PRIVACY_002);
        privacyDialog.setOkVisible(true);

        // 15dp horizontal padding on both sides, with no vertical padding.
        privacyDialog.setMessagePadding(DisplayUtil.dpToPx(this,15f),0,DisplayUtil.dpToPx(this,15f),0);

        SpannableString spannableString=new SpannableString(Html.fromHtml(getResources().getString(R.string.IDS_PRIVACY_006)));

        WapLinkSpan span=new WapLinkSpan("https://www.app.example/register/privacy_policy.html");

        // The link covers characters 27 to 36 of the rendered HTML text, because the end index is
        // exclusive. The IDS_PRIVACY_006 text must be at least 37 characters after parsing, or
        // setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(span,27,37,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyDialog.setMessageSpannable(30,spannableString);
        privacyDialog.setMessageGravity(Gravity.LEFT);

        View.OnClickListener onclick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons, so it switches on the view id. Ids from the
                // dialog library's R class identify the buttons.
                switch (v.getId()){
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        ActionSheetController.INSTANCE.dismiss(privacyDialog);
                        // The agreement is saved before permissions are requested, so a later
                        // checkPermissions skips this dialog. The branches request only what is
                        // missing, mirroring checkPermissions.
                        sp.edit().putBoolean("warm_tip_agree",true).apply();
                        if (!hasPhonePermission && !hasStoragePermission) {
                            android.support.v4.app.ActivityCompat.requestPermissions(LoginShow.this, new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        } else if (!hasStoragePermission) {
                            android.support.v4.app.ActivityCompat.requestPermissions(LoginShow.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        } else if (!hasPhonePermission) {
                            android.support.v4.app.ActivityCompat.requestPermissions(LoginShow.this, new String[]{
                                    Manifest.permission.READ_PHONE_STATE}, 101);
                        } else {
                            getContainerId2();
                        }
                        break;
                    case com.teldalin.campo.R.id.dialog_button_cancal:
                        // Declining does not exit. It swaps to the exit confirmation, which can
                        // lead back here.
                        ActionSheetController.INSTANCE.dismiss(privacyDialog);
                        ActionSheetController.INSTANCE.show(exitDialog3);
                        break;
                }
            }
        };

        privacyDialog.setOkListener(onclick);

        privacyDialog.setCancelListener(onclick);
        // With cancel disabled, the dialog can only be left through its two buttons.
        privacyDialog.disableCancel();
        showExitDialog();
    }

    /**
     * Builds the exit confirmation without showing it. OK returns to the privacy dialog and cancel
     * finishes the activity. When the user declines, finish is the only way startup stops.
     */
    private void showExitDialog() {
        if (exitDialog3==null){
            exitDialog3 = ActionSheetController.INSTANCE.createTipDialog(this,getResources().getString(R.string.IDS_PRIVACY_007));
        }
        exitDialog3.setTitleVisible(false);
        exitDialog3.setCancelText(R.string.IDS_PRIVACY_004);
        exitDialog3.setCancelVisible(true);
        exitDialog3.setOkText(R.string.IDS_PRIVACY_005);
        exitDialog3.setOkVisible(true);
        exitDialog3.setMessagePadding(DisplayUtil.dpToPx(this,15f),0,DisplayUtil.dpToPx(this,15f),0);

        View.OnClickListener onclick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        ActionSheetController.INSTANCE.dismiss(exitDialog3);
                        ActionSheetController.INSTANCE.show(privacyDialog);;
                        break;
                    case com.teldalin.campo.R.id.dialog_button_cancal:
                        finish();
                        break;
                }
            }
        };

        exitDialog3.setOkListener(onclick);
        exitDialog3.setCancelListener(onclick);
        exitDialog3.disableCancel();
    }

    /**
     * Styles the privacy-policy link with the navigation_bg colour and no underline. A click opens
     * the link in WapActivity as a new web view, after the URL is passed through
     * CommonUtils.buildMgtUrl.
     */
    private class WapLinkSpan extends ClickableSpan {
        private final String url;

        public WapLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.navigation_bg));
            ds.setUnderlineText(false);
        }

        /**
         * Delegates unchanged to ClickableSpan.
         */
        @Override
        public CharacterStyle getUnderlying() {
            return super.getUnderlying();
        }

        @Override
        public void onClick(View widget) {
            String wapUrl = CommonUtils.buildMgtUrl(url, 0);
            Intent intent = new Intent(LoginShow.this, WapActivity.class);
            intent.putExtra("flag","newWebView");
            intent.putExtra("NewWebviewFlagUrl", wapUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a refused storage permission stops startup. A refused phone permission still falls
        // through to getContainerId2. Any other request code goes to LocationPermissionHelper.
        if (requestCode == 101) {
            boolean allPermissionGranted = true;
            // The permissions and grantResults arrays are walked in parallel. The loop stops at
            // the first refused storage entry, so at most one denial dialog is shown per result.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 存储申请失败，提示
                    boolean deniedForever = !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    showPermissionDeniedDialog(deniedForever);
                    allPermissionGranted = false;
                    break;
                }
            }
            if (allPermissionGranted) {
                getContainerId2();
            }
        } else {
            LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. OK either opens app settings, whose
     * return under request code 1 re-runs checkPermissions in onActivityResult, or requests again
     * directly. The negative button continues startup without storage permission.
     */
    private void showPermissionDeniedDialog(final boolean deniedForever) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.perm_storage_tip, getString(com.prilaria.R.string.JS_APP_NAME)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deniedForever) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            try {
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, 1);
                            } catch (ActivityNotFoundException e) {
                                // When no settings activity exists, the failure is only logged and
                                // the splash stays where it is.
                                Logger.warn("error open app permission manager. " + e.getMessage());
                            }
                        } else {
                            checkPermissions();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContainerId2();
                        return;
                    }
                })
                .show();
        dialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            checkPermissions();
        }
    }

    /**
     * On first run the bundled AreaData.json is copied from assets into the files directory, and
     * later runs read that copy. If the copy fails, the read may yield null and the merge is
     * skipped. The method also resets AppUtils.serverUrl from WorklogUtils.getScreenSizeBucket and
     * clears AppUtils.isLoaded.
     */
    private void loadAreaData() {
        File areaDataFile = new File(getFilesDir(), "AreaData.json");
        String filePath = areaDataFile.getAbsolutePath();
        if (!areaDataFile.exists()) {
            try {
                FileSizeFormatter.copyToFile(getAssets().open("AreaData.json"), getFilesDir().getAbsolutePath(), "AreaData.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String json = FileSizeFormatter.readText(filePath);
        if (json != null) {
            DataResCache.mergeAreaData(JsonHelper.fromJson(AreaResponse.class, json));
        }
        AppUtils.serverUrl = WorklogUtils.getScreenSizeBucket(this);
        AppUtils.isLoaded = false;
    }

    /**
     * Same copy-once-then-read pattern as loadAreaData, for IndustryData.json. The copy targets
     * the file's parent directory under its own name.
     */
    private void loadIndustryData() {
        File file = new File(getFilesDir(), "IndustryData.json");
        if (!file.exists()) {
            try {
                FileSizeFormatter.copyToFile(getAssets().open("IndustryData.json"), file.getParent(), file.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String json = FileSizeFormatter.readText(file.getAbsolutePath());
        if (json != null) {
            DataResCache.mergeIndustryData(JsonHelper.fromJson(IndustryResponse.class, json));
        }
    }

    /**
     * The order matters. URLs are registered and the asset config installed before the plugin
     * version check. User id, token and current plugin are set, and the e-circle page view is
     * attached, before fetchSnapshot runs last. The user id comes from the app version and the
     * token from the app key.
     */
    private void initCampo() {
        CampoUrlManager.getInstance().register();
        CampoManager campoManager = CampoManager.getInstance(getApplicationContext(), CampoDataBridge.getInstance(getApplicationContext()));
        campoManager.installAssetConfig();
        campoManager.checkPluginVersion();
        campoManager.setUserId(AppHelper.getAppVersion());
        campoManager.setToken(AppHelper.getAppKey());
        campoManager.setCurrentPlugin(SessionManager.getInstance());
        initEcircle();
        campoManager.fetchSnapshot();
    }

    private void initEcircle() {
        ECircleCallBackData data = ECircleCallBackData.getInstance(getApplicationContext());
        DynamicDraftManager.getCampo().setPageView(data);
    }

    private void initServiceManager() {
        serviceHub = IxrarelService.getInstance();
    }

    /**
     * Runs on a TaskGroup worker. It requires serviceHub and a non-null URL config. The MGT and
     * worklog services are looked up by key from IxrarelService and assigned to shared static
     * fields before campo is initialised. Contacts and domains are filled only while still null,
     * so existing values are never replaced.
     */
    private void initServices() {
        initUniConfig();
        serviceHub.setScreenSize(screenWidth, screenHeight);
        AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        AppState.mgtManager.initConnector(getApplication());
        // Passes the current URL-config version to the MGT manager's stopTask.
        AppState.mgtManager.stopTask(UrlConfigManager.getInstance().getUrlConfig().getVer());
        AppState.mgtManager.addListener(ChannelEventHandler.getInstance(getApplicationContext()));
        WorklogUtils.account = (WorklogController) IxrarelService.getInstance().getValue("WORKLOGSERVICE");
        initCampo();
        serviceHub.addListener(new WorklogListener());
        serviceHub.getDataStore();
        CampoDataBridge.getInstance(AppHelper.getApplication()).setCallback(serviceHub.getState());

        if (ChatDataManager.getInstance() != null) {
            if (AppState.contacts == null) {
                AppState.contacts = ChatDataManager.getInstance().getContacts();
            }
            if (AppState.domains == null) {
                AppState.domains = ChatDataManager.getInstance().getDomains();
            }
        }
        AppUtils.isOffline = IxrarelService.getInstance().isEnabled();
    }

    private void initUniConfig() {
        // With no stored login the token stays empty; otherwise the user's jid becomes the token.
        com.ixrarel.mobile.android.model.LoginInfo info = UserSession.getInstance().getLoginInfo();
        String token = "";
        if (info != null) {
            token = info.jid;
        }
        String channel = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getChannel();
        UniConfig.UniConfigBuilder builder = new UniConfig.UniConfigBuilder()
                .setApplication(getApplication())
                .setConfigKey(AppConfig.getFlavor())
                .setConfigVersion(AppHelper.getApplication().getVersionName())
                .setProduct("mga")
                .setToken(token)
                .setChannel(channel);
        UniConfig uniConfig = builder.build();
        uniConfig.checkUpdates();
    }

    private void applyEditedUrls() {
        if (!MapConfig.getInstance().isRelease()) {
            SharedPreferences sP = getSharedPreferences("edit_url", Context.MODE_PRIVATE);
            if (sP != null) {
                String conURL = sP.getString("CONTROL_URL", UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls().get(0));
                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls().clear();
                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls().add(conURL);

                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().setMgtUrl(sP.getString("MGT_URL", UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgtUrl()));
                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().setMgtInviteUrl(sP.getString("MGTINVITE_URL", UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgtInviteUrl()));
                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().setMgtRegisterUrl(sP.getString("MGTREGISTER_URL", UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgtRegisterUrl()));
                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().setMessageCloudUrl(sP.getString("MESSAGECLOUD_URL", UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMessageCloudUrl()));
                UrlConfigManager.getInstance().getUrlConfig().getServerConfig().setRetrievePasswordUrl(sP.getString("RETRIEVEPASSWORD_URL", UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getRetrievePasswordUrl()));

                if (UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgtUrl().indexOf("http://") >= 0) {
                    GlobalConfig.debugEnabled = false;
                } else if (UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgtUrl().indexOf("https://") >= 0) {
                    GlobalConfig.debugEnabled = true;
                }
            }
        }

        if (NetdiskEventPoster.eventBus == null) {
            NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        }
    }

    /**
     * The startup stage after privacy and permissions. It sets the device id, user agent, storage
     * directories, statistics and service hub, and restores the stored account identity. It then
     * applies URL overrides, counts the activation, requests the ad popup (whose result arrives
     * later in adsView and adsSlot) and names the contact helper after the channel.
     */
    public void getContainerId2() {
        PatchApplication.getInstance().getAppDeviceId();
        ApiClient.getInstance(this).setUserAgent(AppUtils.token);
        AppUtils.initStorageDirs(this);
        StatAgent.init(AppHelper.getApplication());
        initServiceManager();
        String str = SecureStorage.getInstance(AppHelper.getContext()).getString("LoginInfo");
        // A stored account is split as a JID. Entry 0 becomes the user name and entry 1 the
        // domain. A personal account's record has none (no jid: as startEimLogin, only a jid is split).
        if (!TextUtils.isEmpty(str)) {
            LoginInfo info = LoginInfo.parse(str);
            if (info != null && !TextUtils.isEmpty(info.getAccount())) {
                // splitJid's result is indexed at 0 and 1 with no length check.
                GlobalConfig.serverList = StringUtils.splitJid(info.getAccount());
                ApiSession.getLoginUser().setJid(info.getAccount());
                ApiSession.getLoginUser().setUid(GlobalConfig.serverList[0]);
                ApiSession.getLoginUser().setCid(GlobalConfig.serverList[1]);
            }
        }
        applyEditedUrls();
        hideEmptyView();
        AdPopupController.getInstance().showPopup(this, (byte) 0, new AdPopupController.PopupCallback() {
            @Override
            public void onResult(AdPopupController.AdPopupResult adsSlot, AdsSplashView adsView) {
                LoginShow.this.adsSlot = adsSlot;
                LoginShow.this.adsView = adsView;
            }
        });
        ContactHelper.getInstance(AppHelper.getContext()).setName(AppHelper.getChannel());
        // The next stage continues from LocationPermissionHelper.
        LocationPermissionHelper.requestLocationPermission(this);
    }

    /**
     * Runs two initialisation tasks in a TaskGroup built with 5000L. When the group reports
     * completion, control posts to the main thread, because openNextScreen must run there. The
     * mobile service is started right after the group starts, without waiting for it.
     */
    void getContainer() {
        final TaskGroup taskGroup = new TaskGroup(5000L);
        taskGroup.addTask(new Task() {
            @Override
            public void doWork() {
                refreshMessageList();
                getPhotoListFragment();
            }
        });
        taskGroup.addTask(new Task() {

            @Override
            public void doWork() {
                initServices();
            }
        });
        taskGroup.setListener(new TaskGroup.TaskCallback() {
            @Override
            public void run2() {
                MainThreadHelper.getHandler(true).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("程序初始化完成  == " + StringUtils.getCurrentTime(), new Object[0]);
                        long adxFinishNeedTime = AdPopupController.getInstance().getFinishNeedTime();
                        Logger.info("initServer完成  adxFinishNeedTime = " + adxFinishNeedTime, new Object[0]);

                        // The wait is the time the ad controller still needs. For example, 1200
                        // delays openNextScreen by 1200 ms, and 0 or less runs it at once.
                        if (adxFinishNeedTime > 0) {
                            MainThreadHelper.getHandler(true).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openNextScreen();

                                }
                            }, adxFinishNeedTime);
                        } else {
                            openNextScreen();
                        }
                    }
                });
            }
        });
        taskGroup.start();
        startMobileService();
    }

    /**
     * Only forwards to getContainer.
     */
    void hideRevokeProgress() {
        getContainer();
    }

    /**
     * Each stop reports two statistics events. The first carries cid and uid taken from the stored
     * account, or null for both when none can be parsed. Any visible ad is then dismissed or
     * paused so that it does not run behind the next screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        String str = SecureStorage.getInstance(AppHelper.getContext()).getString("LoginInfo");
        LoginInfo info = LoginInfo.parse(str);
        String uid = null;
        String cid = null;
        if (info != null) {
            uid = CommonUtils.getAccountUserId(info.getAccount());
            cid = CommonUtils.getAccountDomain(info.getAccount());
        }
        Logger.debug(str, new Object[0]);
        StatAgent.report((byte) 3,
                new EventParams()
                        .put("cid", cid)
                        .put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
                        .put("uid", uid)
                        .put("record_status", "launching")
                        .put("record_stamp", StatAgent.getTimestamp())
        );
        StatAgent.report((byte) 0, true,
                new EventParams().put("launch_stamp", StatAgent.getTimestamp())
        );

        if (adManager != null) {
            adManager.dismiss();
        }

        if (adsView != null && adsView.isShown()) {
            AdPopupController.getInstance().pause(adsView);
        }
    }

    public void refreshMessageList() {
        FaceTable.init(this.getApplicationContext());
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.release();
        }
        adManager = null;
        if (null != presenter6) {
            presenter6.releaseTarget();
        }
        presenter6 = null;
        if (null != adsView) {
            adsView.destroy();
            adsView = null;
        }
        adsSlot = null;
        ActionSheetController.INSTANCE.release(privacyDialog);
        ActionSheetController.INSTANCE.release(exitDialog3);
    }

    /**
     * 请在UI线程中调用
     */
    private void openNextScreen() {
        // The default login delay is armed first. If AdDisplayManager then cannot show an ad for
        // this intent and slot, login is requested right away. Ad states for types 0 to 4 are
        // synced and launch completion is announced in both cases.
        if (null != presenter6) {
            presenter6.navigateToLoginWithDefaultDelay();
        }
        if (!AdDisplayManager.getInstance(getApplicationContext()).tryShowAd(getIntent(), adsSlot, adsView)) {
            if (null != presenter6) {
                presenter6.navigateToLogin();
            }
        }

        AdDisplayManager.getInstance(AppHelper.getApplication()).syncAdStates(new byte[]{0, 1, 2, 3, 4});
        LaunchNotifier.getInstance().onLaunchFinished();
    }

    /**
     * Logs in again only when loadLoginUser finds a stored session that allows automatic login.
     * autoRelogin is cleared before the login call.
     */
    private void autoLogin() {
        com.ixrarel.mobile.android.model.LoginInfo info = loadLoginUser();
        if (info != null) {
            info.autoRelogin = false;
            IxrarelService.getInstance().login(Logger.getTraceTag("AUTO_LOGIN"), info);
        }
    }

    /**
     * Set by launch and not read anywhere in this class.
     */
    boolean launched = false;

    /**
     * Picks the next activity. Before anything else it triggers an update check, sets the activity
     * helper state to 1, and through loadLoginUser sets session globals. The guide page wins while
     * the stored counter is below 20 and the build is not a monkey run. Otherwise a share-login
     * flag leads to ShareActivity, loginType 2 to PersonAccountActivity, loginType 1 to MainFrame,
     * and anything else or no session to LoginActivity.
     */
    private Intent buildLaunchIntent() {
        com.ixrarel.mobile.android.model.LoginInfo info = loadLoginUser();
        IxrarelService.getInstance().checkUpdate(true);
        getActivityHelper().state = 1;
        Intent originalIntent = new Intent();
        String v = "loginshow_guidepage_key";
        int k = getSharedPreferences("login_guidepage", Context.MODE_PRIVATE).getInt(v, 0);
        // the guide page is shown until it has been counted 20 times
        if (k < 20 && !MapConfig.getInstance().isMonkey()) {
            if (getIntent() != null && ShareFlag.IXRAREL_SHARE_LOGIN.getValue().equals(getIntent().getStringExtra(ShareActivity.SHARE_LOGIN_FLAG))) {
                originalIntent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
            }
            originalIntent.setClass(this, IxraRelGuideActivity.class);
        } else {
            if (info != null) {
                if (getIntent() != null && ShareFlag.IXRAREL_SHARE_LOGIN.getValue().equals(getIntent().getStringExtra(ShareActivity.SHARE_LOGIN_FLAG))) {
                    originalIntent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
                    originalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    originalIntent.setClass(this, ShareActivity.class);
                } else {
                    // The launch intent's extras are copied into the target, so deep-link and
                    // notification data reach the next screen.
                    originalIntent.putExtras(getIntent());
                    originalIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (info.loginType == 2) {
                        originalIntent.setClass(this, PersonAccountActivity.class);
                        // LOGIN_IN_MAINFRAME tells launch to skip its background auto login. Only
                        // the PersonAccountActivity and MainFrame targets set it.
                        originalIntent.putExtra("LOGIN_IN_MAINFRAME", true);
                    } else if (info.loginType == 1) {
                        originalIntent.setClass(this, MainFrame.class);
                        if (notifyRedirect != null) {
                            originalIntent.putExtra("NOTIFICATION_REDIRECT", notifyRedirect);
                        }
                        originalIntent.putExtra("LOGIN_IN_MAINFRAME", true);
                    } else {
                        originalIntent.setClass(this, LoginActivity.class);
                    }
                }
            } else {
                if (getIntent() != null && ShareFlag.IXRAREL_SHARE_LOGIN.getValue().equals(getIntent().getStringExtra(ShareActivity.SHARE_LOGIN_FLAG))) {
                    originalIntent.putExtra(ShareActivity.SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
                }
                originalIntent.setClass(this, LoginActivity.class);
            }
        }
        return originalIntent;
    }

    /**
     * Returns the session only when it allows automatic login. In that case it sets
     * AppState.resumed, AppState.loginName and GlobalConfig.serverList, split from the jid.
     * Otherwise it returns null and changes nothing.
     */
    private com.ixrarel.mobile.android.model.LoginInfo loadLoginUser() {
        com.ixrarel.mobile.android.model.LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.canAutoLogin()) {
            AppState.resumed = true;
            AppState.loginName = loginInfo.loginName;
            GlobalConfig.serverList = StringUtils.splitJid(loginInfo.jid);
        } else {
            loginInfo = null;
        }
        return loginInfo;
    }

    /**
     * From API 26 a foreground-service start is used. A SecurityException from either start is
     * logged and startup continues.
     */
    private void startMobileService() {
        Intent intent = new Intent();
        intent.setClass(this, IxrarelMobileService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (SecurityException sec) {
            Logger.error(getClass(), sec.getLocalizedMessage());
        }
    }

    /**
     * Exactly one intent is started with this activity's extras added. Two or more are started
     * together as a stack, and in that case needAutoLogin stays true because localIntent remains
     * null. An empty or null array falls back to buildLaunchIntent. The activity always finishes
     * at the end.
     */
    public void launch(Intent... paramArrayOfIntent) {
        Intent localIntent = null;
        boolean needAutoLogin = true;
        launched = true;
        if ((paramArrayOfIntent != null) && (paramArrayOfIntent.length == 1)) {
            paramArrayOfIntent[0].putExtras(getIntent());
            localIntent = paramArrayOfIntent[0];
        } else {
            if ((paramArrayOfIntent != null) && (paramArrayOfIntent.length > 1)) {
                startActivities(paramArrayOfIntent);
            } else {
                localIntent = buildLaunchIntent();
            }
        }
        if (localIntent != null) {
            needAutoLogin = !localIntent.getBooleanExtra("LOGIN_IN_MAINFRAME", false);
            startActivity(localIntent);
        }
        ScreenStateMonitor.getInstance(getApplicationContext()).register();

        // auto login in the background unless the main frame logs in itself
        if (needAutoLogin) {
            // The auto login runs on a plain thread after a 2000 ms sleep. An interrupted sleep is
            // ignored, and the login still runs.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception localException) {
                    }
                    autoLogin();
                }
            }.start();
        }
        finish();
    }

    @Override

    public void navigateToLoginScreen() {
        // An empty array has length 0, so launch builds its own target with buildLaunchIntent.
        launch(new Intent[0]);
    }

    @Override

    public void onNavigateToAdLogin(Intent paramIntent) {
        // The normal launch target and the ad's intent are started together as a two-intent stack,
        // with the ad screen on top.
        launch(new Intent[]{buildLaunchIntent(), paramIntent});
    }
}
