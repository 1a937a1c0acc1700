/*
 * Shows a full-screen dialog with a four-column grid of share targets and sends the chosen content
 * to a WeChat, QQ or Weibo wrapper, an SMS or email app, or the clipboard. The constructor encodes
 * a default thumbnail, setShareData replaces the content fields and thumbnail, and onCreate
 * inflates the layout, builds the target list from app config and wires the listeners. The static
 * shareType picks the content for every target: 0 uses fixed string resources, 1 uses text built
 * from the logged-in user's session, and 2 to 5 use the fields passed to setShareData. Nearly
 * every share path ends in dismiss, which nulls activity and the view references that the share
 * and builder methods read.
 */
package com.ixrarel.android.uiframwork.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.sdk.QqShare;
import com.ixrarel.android.uiframwork.sdk.ShareCallback;
import com.ixrarel.android.uiframwork.sdk.WeiboShare;
import com.ixrarel.android.uiframwork.sdk.WeChatShare;
import com.ixrarel.android.uiframwork.adapter.ShareAdapter2;
import com.ixrarel.android.uiframwork.model.ShareItem;
import com.ixrarel.android.uiframwork.widget.DisplayUtils;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareAdapter2.ShareItemListener, IWeiboHandler.Response {
    /**
     * Static, so one value is shared by every instance; each share method switches on it. Values 0
     * to 5 have cases, and any other value shares nothing in most paths, though the dialog is
     * still dismissed.
     */
    public static int shareType = 0;
    public static String SHARE_TEXT_KEY = "sharestr";
    /**
     * Base64 form of thumbnailBitmap, set in loadThumbnail and passed to the QQ and WeChat
     * wrappers for shareType 2 to 5.
     */
    public String thumbnailData;
    /**
     * Passed as the Weibo image for shareType 4 and 5; setShareData and dismiss clear it.
     */
    public Bitmap thumbnailBitmap;
    public String shareUrl;
    public String shareTitle;
    public String shareDesc;
    public String shareImageUrl;
    private LinearLayout shareLayout;
    private RelativeLayout shareRoot;
    private Button cancelButton;
    private RecyclerView shareList;
    private ShareAdapter2 shareAdapter;
    private List<ShareItem> shareItems = new ArrayList<ShareItem>();
    private ShareItem weixinItem;
    private ShareItem pyqItem;
    private ShareItem qqItem;
    private ShareItem weiboItem;
    private ShareItem smsItem;
    private ShareItem emailItem;
    private ShareItem copyUrlItem;
    /**
     * Fetched again from the WeiboShare singleton on each Weibo share, so it does not have to be
     * set up here.
     */
    private IWeiboShareAPI weiboApi = null;
    public ShareDialog self;
    /**
     * Starts as 60 dp and is converted to pixels once in the constructor; setShareData treats it
     * as the maximum thumbnail edge in pixels.
     */
    public int thumbnailSize = 60;
    private GridLayoutManager layoutManager;
    private View rootView;

    Activity activity;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Needs the activity field set on the line above, because it decodes a drawable through
        // activity.getResources(); isLaunch true selects share_icon.
        loadThumbnail(null, true);

        self = this;
        // Runs only once per instance, so the value is not converted twice.
        thumbnailSize = DensityUtil.dpToPx(thumbnailSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK wrappers are set up here, before any grid item can be tapped.
        WeChatShare.init(activity);
        WeiboShare.getInstance().init(activity);

        // Android requires window features to be requested before content is set, so this has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        rootView = activity.getLayoutInflater().inflate(R.layout.share_showactivity_new_layout, null);
        rootView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom));
        setContentView(rootView);
        // Set after setContentView so the window fills the screen; the root layout covers the area
        // around the sheet and dismisses on touch.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Has to run before initList and setListeners, which use shareList, shareLayout,
        // cancelButton and shareRoot.
        findViews();

        initList();
        setListeners();
    }

    private void initList() {
        // Fills shareItems without clearing it first, so it relies on onCreate running once per
        // instance.
        initItems();
        shareAdapter = new ShareAdapter2(activity, shareItems);
        shareAdapter.setListener(this);
        shareList.setAdapter(shareAdapter);
        // The sheet height follows the number of targets that survived the config filter.
        updateListHeight(shareItems.size());
    }

    /**
     * Public so a caller can resize the sheet: the width becomes the screen width and the height
     * becomes rows times 122 dp. A count of zero gives a height of zero.
     */
    public void updateListHeight(int itemCount) {
        // A partial row counts as a full row: 7 items in the 4-column grid set in findViews give
        // 2 rows.
        int row = (int) Math.ceil(itemCount / 4.0);
        int shareShowWidth = DisplayUtils.getScreenWidth(activity.getApplication());
        // Each grid row is 122 dp, so 7 items take 2 rows and a height of 244 dp converted to
        // pixels.
        int shwreShowHeight = row * DisplayUtils.dpToPx(122, activity.getApplication());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
        params.width = shareShowWidth;
        params.height = shwreShowHeight;
        shareLayout.setLayoutParams(params);
    }


    /**
     * Builds all seven items every time; the third argument is the key that addItemByType and
     * onItemSelected switch on, so the three sets of strings must stay identical.
     */
    private void initItems() {
        weixinItem = new ShareItem(activity.getResources().getString(R.string.IDS_SHARE_00014), R.drawable.icon_share_chat, "weixin");
        pyqItem = new ShareItem(activity.getResources().getString(R.string.IDS_SHARE_00015), R.drawable.icon_share_pyq, "pyq");
        qqItem = new ShareItem(activity.getResources().getString(R.string.j_share_00), R.drawable.icon_share_qq, "qq");
        weiboItem = new ShareItem(activity.getResources().getString(R.string.IDS_SHARE_00016), R.drawable.icon_share_weibo, "weibo");
        smsItem = new ShareItem(activity.getResources().getString(R.string.IDS_SHARE_00017), R.drawable.icon_share_mesage, "sms");
        emailItem = new ShareItem(activity.getResources().getString(R.string.IDS_SHARE_00018), R.drawable.icon_share_email, "email");
        copyUrlItem = new ShareItem(activity.getResources().getString(R.string.IDS_SHARE_00019), R.drawable.icon_share_copy, "copyurl");

        // The config value is a comma-separated list of keys whose order becomes the grid order.
        // For example "qq,weixin,foo" gives QQ then WeChat; "foo" is ignored.
        String sharingApps = AppConfig.getFunction(AppConfig.FunctionType.SHARING_APPS, String.class);
        if (TextUtils.isEmpty(sharingApps)) {
            addAllItems();
        } else {
            // The pieces are not trimmed, so " qq" matches no key. A key listed twice is added
            // twice.
            String[] shareArrays = sharingApps.split(",");
            for (String key : shareArrays) {
                addItemByType(key);
            }
        }

        // If no listed key matched, the sheet falls back to all seven targets, so it is never
        // empty.
        if (shareItems.size() == 0) {
            addAllItems();
        }
    }

    /**
     * Fixed default order, used when the config is empty or matches nothing.
     */
    private void addAllItems() {
        shareItems.add(weixinItem);
        shareItems.add(pyqItem);
        shareItems.add(qqItem);
        shareItems.add(weiboItem);
        shareItems.add(smsItem);
        shareItems.add(emailItem);
        shareItems.add(copyUrlItem);
    }

    private void addItemByType(String key) {
        switch (key) {
            case "weixin":
                shareItems.add(weixinItem);
                break;
            case "pyq":
                shareItems.add(pyqItem);
                break;
            case "qq":
                shareItems.add(qqItem);
                break;
            case "weibo":
                shareItems.add(weiboItem);
                break;
            case "sms":
                shareItems.add(smsItem);
                break;
            case "email":
                shareItems.add(emailItem);
                break;
            case "copyurl":
                shareItems.add(copyUrlItem);
                break;
        }
    }

    private void findViews() {
        shareLayout = (LinearLayout) findViewById(R.id.ll_share_layout);
        shareRoot = (RelativeLayout) findViewById(R.id.rl_shareshow);
        cancelButton = (Button) findViewById(R.id.btn_share_cancel);
        shareList = (RecyclerView) findViewById(R.id.rv_share);
        // Four columns, matching the 4.0 divisor in updateListHeight; if one changes, the other
        // has to change with it.
        layoutManager = new GridLayoutManager(activity, 4);
        shareList.setLayoutManager(layoutManager);
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        // Any touch delivered to the root layout dismisses the dialog. Returning false leaves the
        // event unconsumed.
        shareRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void onItemSelected(ShareItem shareItem) {
        if (shareItem.getDescription() != null) {
            switch (shareItem.getDescription()) {
                case "weixin":
                    shareToWeixin();
                    break;
                case "pyq":
                    shareToPyq();
                    break;
                case "qq":
                    shareToQq();
                    break;
                case "weibo":
                    shareToWeibo();
                    break;
                case "sms":
                    shareBySms();
                    break;
                case "email":
                    shareByEmail();
                    break;
                case "copyurl":
                    copyToClipboard();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener. The slide-out animation is set
        // on the root view before dismiss clears it.
        if (view.getId() == R.id.btn_share_cancel) {
            if(rootView != null)
                rootView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_from_bottom));
            dismiss();
        }
    }

    /**
     * Uses the same WeChatShare install and API checks as shareToWeixin. When they fail, a toast
     * is shown and the dialog stays open. Any exception is logged, and dismiss is skipped if the
     * exception comes before it.
     */
    private void shareToQq() {
        try {
            if (WeChatShare.getInstance().isInstalled() && WeChatShare.getInstance().isSupportApi()) {
                QqShare shareClient = QqShare.getInstance();

                shareClient.initWithCallback(activity, new ShareCallback() {
                    @Override
                    public void onSeccuss() {
                    }

                    @Override
                    public void onFaild() {
                    }
                });

                switch (shareType) {
                    case 0:
                        // The argument order differs between cases. Cases 4 and 5 pass shareUrl
                        // twice in different positions, so each call has to be read against the
                        // wrapper's parameter list.
                        shareClient.shareToQq(false, activity.getResources().getString(R.string.IDS_SHARE_00100), " ", "http://m.workspace.example", " ");
                        break;
                    case 1:
                        shareClient.shareToQq(false, "", buildShareText(), "http://m.workspace.example", null);
                        break;
                    case 2:
                    case 3:
                        if (!TextUtils.isEmpty(shareUrl)) {
                            // Appends to the shareUrl field itself, so the changed URL is what
                            // later reads of the field see.
                            shareUrl += "&pf=wechat";
                        }
                        shareClient.shareToQq(false, shareUrl, shareTitle, shareDesc, thumbnailData);
                        break;
                    case 4:
                        shareClient.shareToQq(false, shareUrl, shareTitle, shareUrl, thumbnailData);
                        break;
                    case 5:
                        shareClient.shareToQq(false, shareDesc, shareTitle, shareUrl, thumbnailData);
                        break;
                }
                dismiss();
            } else {
                Toast.makeText(activity, R.string.IDS_SHARE_00013, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        activity = null;
        thumbnailBitmap = null;
        thumbnailData = null;

        if (shareLayout != null) {
            shareLayout.removeAllViews();
            shareLayout = null;
        }
        if (shareRoot != null) {
            shareRoot.removeAllViews();
            shareRoot = null;
        }
        if(rootView != null){
            rootView = null;
        }
    }

    @SuppressLint("NewApi")
    private void copyToClipboard() {
        String url;
        switch (shareType) {
            case 0:
                url = activity.getResources().getString(R.string.IDS_SHARE_00101);
                break;
            case 1:
                url = buildCopyUrl();
                break;
            case 2:
            case 3:
                if (!TextUtils.isEmpty(shareUrl)) {
                    url = shareUrl;
                } else {
                    url = "";
                }
                break;
            case 4:
            case 5:
                url = shareUrl;
                break;
            default:
                url = "";
                break;
        }
        // This is the android.content clipboard class, whose setText takes plain text.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(url);
        Toast.makeText(activity, R.string.IDS_SHARE_00028, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * Needs WeChat installed with a supported API; otherwise a toast is shown and the dialog stays
     * open.
     */
    private void shareToWeixin() {
        if (WeChatShare.getInstance().isInstalled() && WeChatShare.getInstance().isSupportApi()) {
            switch (shareType) {
                case 0:
                    String[] weixinContent = buildWeixinContent();
                    // buildWeixinContent returns {title, description, url}, so the URL, title and
                    // description are passed here in that order. Cases 0 and 1 make the same call.
                    WeChatShare.getInstance().shareWebpageWithResId(getContext(), weixinContent[2],
                            weixinContent[0], weixinContent[1], 0, R.drawable.share_icon);
                    break;
                case 1:
                    String[] weixinContent1 = buildWeixinContent();
                    WeChatShare.getInstance().shareWebpageWithResId(getContext(), weixinContent1[2],
                            weixinContent1[0], weixinContent1[1], 0, R.drawable.share_icon);
                    break;
                case 2:
                case 3:
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // Adds "&pf=wechat" to the shareUrl field before it is sent.
                        shareUrl += "&pf=wechat";
                    }
                    WeChatShare.getInstance().shareWebpageWithImageData(activity, shareUrl, shareTitle, shareDesc, 0, thumbnailData);
                    break;
                case 4:
                    WeChatShare.getInstance().shareWebpageWithImageData(activity, shareUrl, shareTitle, shareUrl, 0, thumbnailData);
                    break;
                case 5:
                    WeChatShare.getInstance().shareWebpageWithImageData(activity, shareUrl, shareTitle, shareDesc, 0, thumbnailData);
                    break;
            }
            dismiss();
        } else {
            Toast.makeText(activity, R.string.IDS_SHARE_00013, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToPyq() {
        // Only the timeline support check guards this target. The calls below mirror shareToWeixin
        // with a scene argument of 1 instead of 0.
        if (!WeChatShare.getInstance().isTimelineSupported()) {
            Toast.makeText(activity, R.string.IDS_SHARE_00013, Toast.LENGTH_SHORT).show();
        } else {
            switch (shareType) {
                case 0:
                    String text = activity.getResources().getString(R.string.IDS_SHARE_00100);
                    WeChatShare.getInstance().shareText(text, 1);
                    break;
                case 1:
                    String[] weixinContent = buildWeixinContent();
                    WeChatShare.getInstance().shareWebpageWithResId(getContext(), weixinContent[2],
                            weixinContent[0], weixinContent[1], 1, R.drawable.share_icon);
                    break;
                case 2:
                case 3:
                    // If shareUrl is empty nothing is shared, but the dialog is still dismissed
                    // below.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        shareUrl += "&pf=wechat-friends";
                        WeChatShare.getInstance().shareWebpageWithImageData(activity, shareUrl, shareTitle, shareDesc, 1, thumbnailData);
                    }
                    break;
                case 4:
                    WeChatShare.getInstance().shareWebpageWithImageData(activity, shareUrl, shareTitle, shareUrl, 1, thumbnailData);
                    break;
                case 5:
                    WeChatShare.getInstance().shareWebpageWithImageData(activity, shareUrl, shareTitle, shareDesc, 1, thumbnailData);
                    break;
            }
            dismiss();
        }
    }

    /**
     * Returns the ActivityController singleton for the application context, which sendSms uses to
     * toggle its notification state.
     */
    public ActivityController getShareTracker(Activity activity) {
        return ActivityController.getInstance(activity.getApplicationContext());
    }

    /**
     * When checkMobile is true, an empty phoneNo returns without doing anything. shareBySms passes
     * an empty number with checkMobile false, so the SMS app opens with no recipient.
     */
    public void sendSms(Activity activity, String phoneNo, String content, boolean checkMobile) {
        if (checkMobile) {
            if (TextUtils.isEmpty(phoneNo)) {
                return;
            }
        }

        try {
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("address", phoneNo);
            intent.putExtra("sms_body", content);
            // Intent.setType clears the data URI that the constructor set, so the intent resolves
            // by this MIME type.
            intent.setType("vnd.android-dir/mms-sms");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            activity.startActivity(intent);
            // The notification flag is enabled only after startActivity returns. If startActivity
            // throws, for example when no activity handles the intent, a toast is shown and the
            // flag is reset.
            getShareTracker(activity).enableNotification();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.no_sms, Toast.LENGTH_LONG).show();
            getShareTracker(activity).resetNotifyFlag();
        }
    }

    /**
     * Builds the message body from shareType. For 2 and 3, a title of "News" and a URL of
     * "page?id=7" give "News,page?id=7&pf=sms", and the body stays empty if either field is empty.
     * For 4 and 5, the title and URL are joined with a space, and a null field appears as the text
     * "null".
     */
    private void shareBySms() {
        String content = "";
        switch (shareType) {
            case 0:
                content = activity.getResources().getString(R.string.IDS_SHARE_00100);
                break;
            case 1:
                content = buildShareText();
                break;
            case 2:
            case 3:
                if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl)) {
                    content = shareTitle + "," + shareUrl + "&pf=sms";
                }
                break;
            case 4:
            case 5:
                content = shareTitle + " " + shareUrl;
                break;
        }
        sendSms(activity, "", content, false);
        dismiss();
    }

    /**
     * For shareType 2 and 3, the subject is "title,url&pf=email" from buildEmailBody and the body
     * is the raw shareUrl. For 1, the subject is the share text and the body is the value from
     * buildCopyUrl.
     */
    private void shareByEmail() {
        String subject = "";
        String content = "";
        switch (shareType) {
            case 0:
                subject = activity.getResources().getString(R.string.IDS_SHARE_00101);
                content = activity.getResources().getString(R.string.IDS_SHARE_00100);
                break;
            case 1:
                subject = buildShareText();
                content = buildCopyUrl();
                break;
            case 2:
            case 3:
                content = shareUrl;
                subject = buildEmailBody(content);
                break;
            case 4:
            case 5:
                subject = shareTitle;
                content = shareUrl;
                break;
        }
        sendEmail(subject, content);
        dismiss();
    }

    /**
     * The ACTION_SENDTO intent with a mailto: URI is wrapped in a chooser titled from a string
     * resource. The CC list holds one empty string. Failure shows a toast, and dismissal is left
     * to the caller.
     */
    public void sendEmail(String subject, String text) {
        try {
            Uri uri = Uri.parse("mailto:");
            String[] emailReciver = new String[]{""};

            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_CC, emailReciver);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);

            String theTitle = activity.getResources().getString(R.string.IDS_SHARE_00029);
            activity.startActivity(Intent.createChooser(intent, theTitle));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.no_email, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * urlDefault holds the app name, which is appended after "@" in the post text: a title of
     * "News" gives "News@" plus the app name. The dialog is dismissed after the switch whatever
     * shareType is.
     */
    private void shareToWeibo() {
        Resources resources = activity.getResources();
        String urlDefault = resources.getString(R.string.JS_APP_NAME);

        switch (shareType) {
            case 0:
                shareToWeiboApi(false, activity.getResources().getString(R.string.IDS_SHARE_00100), "", "", "", null);
                break;
            case 1:
                shareToWeiboApi(false,  buildShareText(), "", "", "", null);
                break;
            case 2:
            case 3:
                if (!TextUtils.isEmpty(shareUrl)) {
                    // Cases 2 and 3 send a bitmap decoded from a bundled drawable rather than
                    // thumbnailBitmap, and add "&pf=sina-weibo" only to the URL argument, leaving
                    // the field unchanged.
                    shareToWeiboApi(true, shareTitle + "@" + urlDefault, shareTitle, shareDesc, shareUrl + "&pf=sina-weibo", BitmapFactory.decodeResource(activity.getResources(), R.drawable.icontemp));
                } else {
                    shareToWeiboApi(true, "", "", "", "", null);
                }
                break;
            case 4:
                shareToWeiboApi(true, shareUrl, shareTitle, "", shareUrl, thumbnailBitmap);
                break;
            case 5:
                shareToWeiboApi(true, shareTitle + "@" + urlDefault, shareTitle, shareDesc, shareUrl, thumbnailBitmap);
                break;
        }
        dismiss();
    }

    /**
     * Sets the static WeiboShare.shareMode to 1 only when the Weibo app is installed and supports
     * the API; otherwise it sets 2. The single-message call is used only when the app is installed
     * and reports an API level below 10351. Every other case sends a multi-message.
     */
    private void shareToWeiboApi(boolean isAppSend, String dialogTitle, String fileName, String description, String targetUrl, Bitmap picUrl) {
        weiboApi = WeiboShare.getInstance().getWeiboApi();
        if (weiboApi.isWeiboAppInstalled()) {
            if (weiboApi.isWeiboAppSupportAPI()) {
                WeiboShare.shareMode = 1;
                if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
                    WeiboShare.getInstance().shareMultiMessage(true, isAppSend, dialogTitle, fileName, description, targetUrl, picUrl, activity);
                } else {
                    WeiboShare.getInstance().shareSingleMessage(true, isAppSend, dialogTitle, fileName, description, targetUrl, picUrl, activity);
                }
            } else {
                WeiboShare.shareMode = 2;
                WeiboShare.getInstance().shareMultiMessage(true, isAppSend, dialogTitle, fileName, description, targetUrl, picUrl, activity);
            }
        } else {
            WeiboShare.shareMode = 2;
            WeiboShare.getInstance().shareMultiMessage(true, isAppSend, dialogTitle, fileName, description, targetUrl, picUrl, activity);
        }
    }

    /**
     * For loginType 2, the app name is formatted with loginId, or the NOID string is used if
     * loginId is empty. For other login types, the text names uid, or the jid prefix, then appends
     * account and a closing string resource.
     */
    private String buildShareText() {
        LoginInfo info = UserSession.getInstance().getLoginInfo();
        String content;

        if (info.loginType == 2) {
            if (TextUtils.isEmpty(info.loginId)) {
                content = activity.getApplicationContext().getResources()
                        .getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHARE_NOID, activity.getApplicationContext().getResources().getString(R.string.JS_APP_NAME));
            } else {
                content = activity.getApplicationContext().getResources()
                        .getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHARE, activity.getApplicationContext().getResources().getString(R.string.JS_APP_NAME), info.loginId);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            String memberName = info.uid;

            // fall back to the part of the jid before '@'
            if (TextUtils.isEmpty(info.uid) && !TextUtils.isEmpty(info.jid)) {
                String[] jids = info.jid.split("@");
                // The guard is needed because "@".split("@") returns an empty array; then
                // memberName stays the empty uid and the NOUID text is used.
                if (jids.length > 0) {
                    memberName = jids[0];
                }
            }
            if (!TextUtils.isEmpty(memberName)) {
                sb.append(activity.getApplicationContext().getResources()
                        .getString(R.string.IDS_PERSON_ACCOUNT_COMPANY_SHARE, activity.getApplicationContext().getResources().getString(R.string.JS_APP_NAME), memberName));
            } else {
                sb.append(activity.getApplicationContext().getResources()
                        .getString(R.string.IDS_PERSON_ACCOUNT_COMPANY_SHARE_NOUID, activity.getApplicationContext().getResources().getString(R.string.JS_APP_NAME)));
            }
            sb.append(info.account);
            sb.append(activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_COMPANY_SHARE_ADD));
            content = sb.toString();
        }
        return content;
    }

    private String[] buildWeixinContent() {
        String[] results = new String[3];
        String name = activity.getApplicationContext().getResources().getString(R.string.JS_APP_NAME);
        LoginInfo info = UserSession.getInstance().getLoginInfo();
        if (info.loginType == 2) {
            if (TextUtils.isEmpty(info.loginId)) {
                results[0] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_TITLE_NOID);
                results[1] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_NOID);
                results[2] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_URL_NOID);
            } else {
                results[0] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_TITLE, info.name);
                results[1] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX, info.name);
                results[2] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_COMPANY_SHARE_URL, info.loginId);
            }

        } else {
            StringBuilder sb = new StringBuilder();
            String memberName = info.uid;
            if (TextUtils.isEmpty(info.uid) && !TextUtils.isEmpty(info.jid)) {
                String[] jids = info.jid.split("@");
                if (jids.length > 0) {
                    memberName = jids[0];
                }
            }
            if (!TextUtils.isEmpty(memberName)) {
                results[0] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_TITLE, info.name);
                results[1] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_2);
                results[2] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_COMPANY_SHARE_URL, memberName);
            } else {
                results[0] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_TITLE_NOID);
                results[1] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_NOID);
                results[2] = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_PERSON_SHAR_WX_URL_NOID);
            }
        }
        return results;
    }

    /**
     * Unlike the two builders above, this ignores loginType. It uses a non-empty uid or jid prefix
     * first, then loginId, then the NOID string. For example, an empty uid with a jid of
     * "abc@host" formats the URL with "abc".
     */
    private String buildCopyUrl() {
        String url = "";
        LoginInfo info = UserSession.getInstance().getLoginInfo();
        String memberName = info.uid;

        if (TextUtils.isEmpty(info.uid) && !TextUtils.isEmpty(info.jid)) {
            String[] jids = info.jid.split("@");
            if (jids.length > 0) {
                memberName = jids[0];
            }
        }

        if (!TextUtils.isEmpty(memberName)) {
            url = activity.getApplicationContext().getResources().getString(R.string.IDS_PERSON_ACCOUNT_COMPANY_SHARE_URL, memberName);
        } else {
            if (TextUtils.isEmpty(info.loginId)) {
                url = activity.getApplicationContext().getResources().getString(R.string.IDS_SHARE_00101_NOID);
            } else {
                url = activity.getApplicationContext().getResources().getString(R.string.IDS_SHARE_00101, info.loginId);
            }
        }
        return url;
    }

    /**
     * Reads the shareUrl field rather than the argument. The argument is returned only when
     * shareUrl is empty, so a title of "News" and a URL of "page?id=7" give
     * "News,page?id=7&pf=email".
     */
    private String buildEmailBody(String url) {
        String emailBody = url;
        if (!TextUtils.isEmpty(shareUrl)) {
            emailBody = shareTitle + "," + shareUrl + "&pf=email";
        }
        return emailBody;
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
    }

    /**
     * A null resBitmap selects a bundled drawable: share_icon when isLaunch is true,
     * share_web_icon otherwise. Exceptions are swallowed. If decoding works but encoding throws,
     * thumbnailBitmap is set while thumbnailData keeps its old value, which is null when called
     * from setShareData.
     */
    private void loadThumbnail(Bitmap resBitmap, boolean isLaunch) {
        Bitmap bitmap = null;
        try {
            if (resBitmap == null) {
                bitmap =
                        BitmapFactory.decodeResource(activity.getResources(), isLaunch ? R.drawable.share_icon : R.drawable.share_web_icon);
            } else {
                bitmap = resBitmap;
            }
            thumbnailBitmap = bitmap;
            thumbnailData = Base64Codec.encodeBitmap(thumbnailBitmap);

        } catch (Exception e) {
        }
    }

    public void setShareData(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl, Bitmap thumbnailBitmap, boolean isLaunch) {
        // The old thumbnails are cleared first, so a failed load leaves nulls rather than the
        // previous image.
        this.thumbnailBitmap = null;
        this.thumbnailData = null;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareImageUrl = shareImageUrl;

        // A bitmap larger than thumbnailSize on either edge is scaled to a square of that size,
        // without keeping its proportions. If dpToPx returns 180, a 400x200 bitmap becomes
        // 180x180, while a 150x150 bitmap is kept as is. This reassigns the parameter, which
        // shadows the field; the field is set inside loadThumbnail.
        if (thumbnailBitmap != null
                && (thumbnailBitmap.getWidth() > thumbnailSize || thumbnailBitmap.getHeight() > thumbnailSize)) {
            thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, thumbnailSize, thumbnailSize, true);
        }

        loadThumbnail(thumbnailBitmap, isLaunch);
    }

}
