/*
 * Routes scanned QR text to the right screen. One app-wide instance owns a shared QrCodeManager
 * aimed at the configured QR gateway and listens on the local broadcast bus for ScanActivity
 * results, which go to handleScanResult. That method either opens a login or result screen itself
 * or asks the manager to resolve the code with the server. Server answers come back as event-bus
 * events on the main thread, and the two @Subcriber methods pick a screen from the reported mode
 * and type. Most screen starts go through launchResultActivity, which also closes the scanner;
 * getInstance must run before any result is received, and destroy clears the shared state.
 */
package com.ixrarel.mobile.android.ui.qrcode.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.login.activity.QRCodeLoginActivity;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeResultActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.VcardInfoCompanyActivity;
import com.ixrarel.mobile.apiframework.model.group.ContactInfo;
import com.ixrarel.mobile.apiframework.model.group.GroupInfo;
import com.ixrarel.mobile.apiframework.model.group.QrCodeDetail;
import com.ixrarel.qrcode.QrCodeManager;
import com.ixrarel.qrcode.ResultCallback;
import com.ixrarel.qrcode.model.QrCodeResult;
import com.ixrarel.qrcode.model.QrUrlResult;

import control.annotation.Subcriber;

import network.NetworkInfo2;

import eb.eventbus.ThreadMode;

public class QRCodeService {

    /**
     * Lazily built single instance; destroy sets it back to null so the next getInstance call
     * builds a fresh service and receiver.
     */
    private static QRCodeService instance;
    /**
     * Static and shared across instances; created only when a new instance is built and no manager
     * exists yet, and released and nulled in destroy.
     */
    private static QrCodeManager qrManager;

    /**
     * Holds the application context taken in the constructor, so the singleton keeps no activity
     * alive; destroy sets it to null.
     */
    private Context context;
    private BroadcastReceiver scanReceiver;

    private static String logTag = "QRCodeService";

    public static QRCodeService getInstance(Context context) {
        if (instance == null) {
            instance = new QRCodeService(context);

            if (qrManager == null) {
                qrManager = QrCodeManager.getInstance(context);
                // Points the manager at the QR gateway base URL from the server config, the same
                // base that handleScanResult later compares scanned content against.
                qrManager.setCurrentUrl(UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getQrGw());
                qrManager.loadFilterUrls();
            }

            QrCodeManager.registerEvent(instance);
        }
        return instance;
    }

    /**
     * Never creates anything: returns null before the first getInstance call or after destroy.
     */
    public static QRCodeService currentInstance() {
        return instance;
    }

    private QRCodeService(final Context context) {
        super();

        this.context = context.getApplicationContext();

        // Reacts only to ScanActivity's result action and reads the scanned text plus the request
        // id and type the scanner attached, so replies can be matched to the request.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ScanActivity.scanResultAction.equals(intent.getAction())) {
                    String result = intent.getStringExtra("code");
                    String reqID = intent.getStringExtra("scan_req_id");
                    String type = intent.getStringExtra("scan_req_type");
                    onScanCode(result, reqID, type);
                }
            }
        };
        // Registered on the in-process local broadcast bus; the receiver stays active until
        // destroy unregisters it.
        registerReceiver(scanReceiver, ScanActivity.scanResultAction);
    }

    public QrCodeManager getQrManager() {
        return qrManager;
    }

    public void destroy() {
        // Must run before context is nulled below, because unregisterReceiver looks up the
        // LocalBroadcastManager through context.
        unregisterReceiver(scanReceiver);

        if (qrManager != null) {
            qrManager.release();
            qrManager = null;
        }
        context = null;
        instance = null;
    }

    public void registerReceiver(BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Picks a path for non-empty content: gateway login codes go to QRCodeLoginActivity after a
     * server lookup, other gateway codes are sent to the server, filtered URLs are shown or
     * cancelled, and anything else opens QRCodeResultActivity. The dispatched flag decides whether
     * the scanner gets an empty reply at the end.
     */
    public void handleScanResult(String qrContentFromServer, String requestId, String type) {
        Logger.d(logTag, "QRCode = " + qrContentFromServer);

        String qrContent = qrContentFromServer;
        boolean dispatched = false;

        if (!TextUtils.isEmpty(qrContent)) {
            if (RegexMatcher.matches2(qrContent, "")) {
                // isUnderBaseUrl needs the content to start with the gateway base and then end or
                // continue at a path, query or fragment boundary.
                if (isUnderBaseUrl(qrContent, UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getQrGw())) {
                    // Login codes take their own path: the manager requests the detail, and the
                    // callback fills the intent and starts the login screen.
                    if (qrContent.contains("/qr/user/login/")) {
                        final Intent intent = new Intent(context, QRCodeLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResultCallback<QrCodeDetail> cb = new ResultCallback<QrCodeDetail>() {
                            @Override
                            public void onSuccess(QrCodeDetail qrCodeUserLoginRes) {
                                // LOGIN_CODE 0 carries the client and key from the server; 1 marks
                                // a missing qrInfo. Failures below also use 1, so the login screen
                                // always opens.
                                if (qrCodeUserLoginRes.getQrInfo() != null) {
                                    intent.putExtra("LOGIN_CODE", 0);
                                    intent.putExtra("LOGIN_FROM", qrCodeUserLoginRes.getQrInfo().getClient());
                                    intent.putExtra("LOGIN_KEY", qrCodeUserLoginRes.getQrInfo().getKey());
                                } else {
                                    Logger.error("QrCodeUserLoginRes exceptional situation qrInfo is null, response: %s", qrCodeUserLoginRes);
                                    intent.putExtra("LOGIN_CODE", 1);
                                }
                                launchResultActivity(intent);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                Logger.error("QrCodeUserLoginRes failed: %s", e);
                                intent.putExtra("LOGIN_CODE", 1);
                                launchResultActivity(intent);
                            }
                        };

                        qrManager.requestWithCallback(qrContent, cb);
                        // Returns early, so the final scanner reply is skipped for login codes.
                        return;
                    }

                    // When the network status field equals 2 or no manager exists, the content is
                    // shown as-is with QR_TYPE 1 instead of being sent to the server.
                    if (NetworkInfo2.status == 2 || qrManager == null) {
                        Intent intent = new Intent(context, QRCodeResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("QR_CONTENT", qrContent);
                        intent.putExtra("QR_TYPE", 1);
                        launchResultActivity(intent);
                        dispatched = false;
                    } else {
                        // The server answer arrives later as a QrCodeResult event handled by
                        // onEventHandQRCodeBusiness.
                        qrManager.sendRequest(qrContent, requestId, type);
                        dispatched = true;
                    }
                } else {
                    boolean isfilterUrl = false;

                    // Each filter URL is used as a regex that has to match the whole content, not
                    // just a prefix.
                    for (String url : qrManager.getFilterUrls()) {
                        if (RegexMatcher.matches2(qrContent, url)) {
                            isfilterUrl = true;
                            break;
                        }
                    }
                    if (isfilterUrl) {
                        if (NetworkInfo2.status == 2 || qrManager == null) {
                            Intent intent = new Intent(context, QRCodeResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("QR_CONTENT", qrContent);
                            intent.putExtra("QR_TYPE", 1);
                            launchResultActivity(intent);
                            dispatched = true;
                        } else {
                            // With the network available, a filtered code cancels any pending
                            // manager request for the same content and opens no screen.
                            qrManager.cancelRequest(qrContent);
                        }
                    } else {
                        // Content outside the gateway that matches no filter opens in the result
                        // screen as a link (QR_TYPE 1).
                        Intent intent = new Intent(context, QRCodeResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("QR_CONTENT", qrContent);
                        intent.putExtra("QR_TYPE", 1);
                        launchResultActivity(intent);
                        dispatched = true;
                    }
                }
            } else {
                // Content that fails the first check is handed to the result screen with QR_TYPE 0
                // rather than 1.
                Intent intent = new Intent(context, QRCodeResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("QR_CONTENT", qrContent);
                intent.putExtra("QR_TYPE", 0);
                launchResultActivity(intent);
                dispatched = false;
            }
        }

        // Report back to the scanner when the code was not passed on
        if (!dispatched) {
            // The reply carries empty strings for both result fields.
            ScanActivity.broadcastScanResult(context, requestId, type, "", "");
        }
    }

    /**
     * Handles URL-check answers on the main thread. A success picks a screen from mode: native
     * passes the URL with QR_TYPE 4, and embed passes a link with QR_TYPE 1. Any other mode on
     * success does nothing. A failure with sourceUrl falls back to showing that URL, and a null
     * event or a failure without sourceUrl shows an error toast.
     */
    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventHandChekUrl(QrUrlResult eventData) {
        if (eventData != null && eventData.errorCode == 0) {
            if ("native".equals(eventData.mode)) {

                Intent intent = new Intent(context, QRCodeResultActivity.class);
                intent.putExtra("QR_CONTENT", eventData.url);
                intent.putExtra("QR_TYPE", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchResultActivity(intent);
            } else if ("embed".equals(eventData.mode)) {

                String linkContent = null;

                // qrAuth 0 uses handleUrl unchanged, 1 has the manager build a request URL from
                // it, and any other value leaves the content null.
                if (eventData.qrAuth == 0) {
                    linkContent = eventData.handleUrl;
                } else if (eventData.qrAuth == 1) {
                    linkContent = qrManager.buildRequestUrl(eventData.handleUrl, null);
                }

                Intent intent = new Intent(context, QRCodeResultActivity.class);
                intent.putExtra("QR_CONTENT", linkContent);
                intent.putExtra("QR_TYPE", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchResultActivity(intent);
            }
        } else if (eventData != null && eventData.sourceUrl != null) {
            String originUrl = eventData.sourceUrl;
            Intent intent = new Intent(context, QRCodeResultActivity.class);
            intent.putExtra("QR_CONTENT", originUrl);
            intent.putExtra("QR_TYPE", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchResultActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.IDS_OTHER_00148),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles resolved-code answers on the main thread. On success, embed opens a link, and native
     * branches on qrType for a user card, a company card, a group or a fallback link. On error,
     * one code gets its own result screen, otherwise the source URL or a toast. Hybrid codes are
     * then tried through handleHybridQr.
     */
    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventHandQRCodeBusiness(QrCodeResult eventData) {
        boolean dispatched = false;

        if (eventData != null && eventData.errorCode == 0) {
            if ("embed".equals(eventData.qrMode)) {
                if (!TextUtils.isEmpty(eventData.qrUrl)) {
                    String linkContent = null;

                    if (eventData.qrAuth == 0) {
                        linkContent = eventData.qrUrl;
                    } else if (eventData.qrAuth == 1) {
                        linkContent = qrManager.buildRequestUrl(eventData.qrUrl, null);
                    }

                    Intent intent = new Intent(context, QRCodeResultActivity.class);
                    intent.putExtra("QR_CONTENT", linkContent);
                    intent.putExtra("QR_TYPE", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchResultActivity(intent);
                }
            } else if ("native".equals(eventData.qrMode)) {
                if ("user_vcard".equals(eventData.qrType)) {
                    // The runtime type of qrInfo follows qrType: ContactInfo for user and company
                    // cards, GroupInfo for group cards.
                    ContactInfo info = (ContactInfo) eventData.qrInfo;

                    Intent intent = new Intent();
                    // The user key joins user and company ids, e.g. userId "u1" and companyId "c9"
                    // give "u1@c9".
                    intent.putExtra("USERINFO", info.userId + "@" + info.companyId);
                    intent.putExtra("COMPANYINFO", info.companyId);
                    intent.putExtra("FRIENDSTATUS", info.personalFriend);
                    intent.putExtra("KEYQRINFO", info);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, MyVcardInfoActivity.class);
                    switch (info.personalFriend) {
                        default:
                            launchResultActivity(intent);
                            break;
                    }
                } else if ("corp_vcard".equals(eventData.qrType)) {
                    ContactInfo info = (ContactInfo) eventData.qrInfo;

                    // A company card scanned for a request with an id goes back to the scanner as
                    // JSON together with its source URL instead of opening a screen.
                    if (!TextUtils.isEmpty(eventData.reqID)
                            && "corp_vcard".equals(eventData.qrType)) {
                        ScanActivity.broadcastScanResult(context, eventData.reqID, eventData.qrType, eventData.sourceUrl, JsonHelper.getMapper().toJson(info));
                        dispatched = true;
                    } else {
                        Intent intent = new Intent(context, VcardInfoCompanyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ImSettings imsetting = UserSession.getInstance().getImSettings();
                        if (imsetting == null || imsetting.code == null
                                || !imsetting.code.equals(info.companyId)) {
                            intent.putExtra("COMPANYINFO", info.companyId);
                            intent.putExtra("FRIENDSTATUS", info.friendStatus);
                            intent.putExtra("QRINFO", info);
                        } else {
                            intent.putExtra("COMPANYINFO", info.companyId);
                            intent.putExtra("FRIENDSTATUS", info.friendStatus);
                            intent.putExtra("QRINFO", info);
                        }
                        launchResultActivity(intent);
                        dispatched = false;
                    }
                } else if ("group_vcard".equals(eventData.qrType)) {
                    // Copies the group fields into a GroupSearchResult so the group search screen
                    // can open; this path starts it through JGGroupLauncher rather than
                    // launchResultActivity.
                    GroupInfo groupInfo = (GroupInfo) eventData.qrInfo;
                    GroupSearchResult groupSearchResult = new GroupSearchResult();

                    groupSearchResult.id = groupInfo.getId();
                    groupSearchResult.name = groupInfo.getName();
                    groupSearchResult.code = groupInfo.getCode();
                    groupSearchResult.title = groupInfo.getTitle();
                    groupSearchResult.notice = groupInfo.getNotice();
                    groupSearchResult.ownerName = groupInfo.getOwnerName();
                    groupSearchResult.ownerJid = groupInfo.getOwnerJid();
                    groupSearchResult.createTime = groupInfo.getCreateTime();
                    groupSearchResult.memberCount = groupInfo.getMemberCount();
                    groupSearchResult.memberLimit = groupInfo.getMemberLimit();
                    groupSearchResult.optAuth = groupInfo.getOptAuth();
                    groupSearchResult.optList = groupInfo.getOptList();

                    JGGroupLauncher.launchSearchResult(AppHelper.getContext(), groupSearchResult);
                } else {
                    // Unknown native types show a toast and then fall back to qrUrl, else
                    // sourceUrl; with both empty no screen opens.
                    Toast.makeText(context, context.getResources().getString(R.string.IDS_OTHER_00221),
                            Toast.LENGTH_LONG).show();

                    String linkContent = "";

                    if (!TextUtils.isEmpty(eventData.qrUrl)) {
                        linkContent = eventData.qrUrl;
                    } else if (!TextUtils.isEmpty(eventData.sourceUrl)) {
                        linkContent = eventData.sourceUrl;
                    }

                    if (!TextUtils.isEmpty(linkContent)) {
                        Intent intent = new Intent(context, QRCodeResultActivity.class);
                        intent.putExtra("QR_CONTENT", linkContent);
                        intent.putExtra("QR_TYPE", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchResultActivity(intent);
                    }
                }
            }
        } else if (eventData != null && eventData.errorCode != 0) {
            // Error code 12002 opens the result screen with the code itself as QR_TYPE and no
            // content.
            if (eventData.errorCode == 12002) {
                Intent intent = new Intent(context, QRCodeResultActivity.class);
                intent.putExtra("QR_TYPE", eventData.errorCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchResultActivity(intent);
            } else if (eventData.sourceUrl != null) {
                String originUrl = eventData.sourceUrl;
                Intent intent = new Intent(context, QRCodeResultActivity.class);
                intent.putExtra("QR_CONTENT", originUrl);
                intent.putExtra("QR_TYPE", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchResultActivity(intent);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.IDS_OTHER_00148),
                        Toast.LENGTH_LONG).show();
            }

        }

        // Hybrid codes are routed after the branches above, and their outcome becomes the
        // dispatched flag.
        if (!("native".equals(eventData.qrMode) && "corp_vcard".equals(eventData.qrType))) {
            if ("hybrid".equals(eventData.qrMode)) {
                dispatched = handleHybridQr(eventData);
            }
        }

        // Only company-card requests with an id get the empty reply, and only when nothing else
        // was sent to the scanner.
        if (!dispatched && !TextUtils.isEmpty(eventData.reqID)
                && "corp_vcard".equals(eventData.qrType)) {
            ScanActivity.broadcastScanResult(context, eventData.reqID, eventData.qrType, "", "");
        }
    }

    // Opens hybrid calendar_conference and redirect_url codes through the link router;
    // returns whether an activity was started.
    private boolean handleHybridQr(QrCodeResult eventData) {
        boolean isDispatched = false;
        if ("hybrid".equals(eventData.qrMode)) {
            Logger.d(logTag, "Hybird :%s", eventData.qrType);

            if ("calendar_conference".equals(eventData.qrType)
                    || "redirect_url".equals(eventData.qrType)) {
                if (!TextUtils.isEmpty(eventData.qrUrl)) {
                    // The link router builds the intent from the deep-link data; qrAuth 1 adds the
                    // "auth=1" attribute so the target treats the URL as needing auth.
                    DeepLinkData data = new DeepLinkData(0);
                    data.url = eventData.qrUrl;
                    if (eventData.qrAuth == 1) {
                        data.attr = "auth=1";
                    }
                    Intent intent = LinkRouter.getInstance().buildIntent(data, context);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchResultActivity(intent);
                    isDispatched = true;
                } else {
                    Logger.d(logTag, "Not url");
                }
            }
        } else {
            Logger.d(logTag, "not hybird type: %s", eventData.qrMode);
        }
        return isDispatched;
    }

    private static boolean isUnderBaseUrl(String content, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl) || !content.startsWith(baseUrl)) {
            return false;
        }
        if (baseUrl.endsWith("/") || content.length() == baseUrl.length()) {
            return true;
        }
        char next = content.charAt(baseUrl.length());
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * Starts the given intent and then asks ActivityController to finish ScanActivity, so the
     * scanner closes once a result screen opens.
     */
    private void launchResultActivity(Intent intent) {
        context.startActivity(intent);
        ActivityController.getInstance(context).finishMatching(ScanActivity.class);
    }

    /**
     * Entry point from the broadcast receiver; empty scan text is dropped and no reply is sent for
     * it.
     */
    void onScanCode(String scanResult, String reqID, String type) {
        if (!TextUtils.isEmpty(scanResult)) {
            handleScanResult(scanResult, reqID, type);
        }
    }
}
