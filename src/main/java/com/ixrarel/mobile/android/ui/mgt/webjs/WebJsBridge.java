/*
 * Turns native events raised for a web page's script calls into replies, forwarded messages,
 * activity launches or background lookups. BridgeHandler.onEvent2 receives each event as a Message
 * and switches on its what code. Some events are answered at once by casting the hosting context
 * to ResponseSender and calling sendResponse. Others are copied or passed to replyHandler, or
 * start a share, an SMS, a token request or a contact or SIM query whose result is later posted to
 * replyHandler. The context must be an Activity that also implements ResponseSender, and some
 * cases also need it to be a BaseActivity. The loading flag, shareCallback and static AppState and
 * ChannelEventHandler fields carry state between calls.
 */
package com.ixrarel.mobile.android.ui.mgt.webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.sdk.QqShare;
import com.ixrarel.android.uiframwork.sdk.ShareCallback;
import com.ixrarel.android.uiframwork.sdk.WeChatShare;
import com.ixrarel.android.uiframwork.sdk.WeiboShare;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.ac.contact.model.ContactCard;
import com.ixrarel.mobile.android.ac.contact.model.ContactExtras;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.map.LocationManager2;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.mgt.activity.ChannelEventHandler;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeActivity;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentDownload;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentDownload_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentSupportType;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentSupportType_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentUpload;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebContactList;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebJumpExplorer_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebLocationStatus;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebMyLocation;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebNetworkType;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebSIMInfo;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebShareBack;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebShare_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebShowNewWebView;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebValideToken;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPSendSMSReponse_RT;
import com.ixrarel.protocol.mobile.pub.JMPPubMContact;
import com.ixrarel.protocol.mobile.pub.JMPPubMSIMInfo;
import com.ixrarel.protocol.mobile.pub.JMPPubPhoneNumber;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import app.data.GlobalConfig;
import network.NetworkInfo2;

import java.util.ArrayList;

/**
 * Holds the hosting context and reply handler, and owns the share callback and the event handler
 * that all requests pass through.
 */
public class WebJsBridge {
    /**
     * Share singletons, fetched from getInstance by the matching shareVia method just before each
     * share starts.
     */
    WeChatShare weixinShare;
    QqShare qqShare;
    WeiboShare weiboShare;
    
    /**
     * One callback serves all three share paths. Each shareVia method calls updateParam with a
     * platform index and the request before it starts sharing, and both callbacks read that state
     * back as type and obj.
     */
    ShareCallback shareCallback = new ShareCallback(){
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSeccuss() {
            Logger.i("分享成功");
            // If no request is pending (type is -1 or obj is null), a success is only logged and
            // the page gets no response.
            if(type != -1 && obj != null){
                String responseType = null;
                JMPMWebShareBack responsePO = new JMPMWebShareBack();
                // Maps the platform index to the response type name: 0 is set by shareViaWeibo, 1
                // by shareViaWeixin and 2 by shareViaQq. Any other value falls back to the Weibo
                // name.
                switch (type) {
                    case 0:
                        responseType="ShareWeiboRequest";
                        break;
                    case 1:
                        responseType="ShareWeixinRequest";
                        break;
                    case 2:
                        responseType="ShareQQRequest";
                        break;
                    default:
                        responseType="ShareWeiboRequest";
                }
                // Only a JMPMWebShare_RT request supplies moduleid and reqid, which let the page
                // match this reply to its call. Otherwise the back object keeps its default ids.
                if (obj != null && obj instanceof JMPMWebShare_RT) {
                    responsePO.moduleid = ((JMPMWebShare_RT)obj).moduleid;
                    responsePO.reqid = ((JMPMWebShare_RT)obj).reqid;
                }
                ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.share", 0, responsePO, responseType);
                // release runs only after a response has been sent for the pending request.
                release();
            }
        }

        @Override
        public void onFaild() {
            Logger.i("分享失败");
            // Same steps as onSeccuss, except that the response carries status code -1 instead of
            // 0.
            if(type != -1 && obj != null){
                String responseType = null;
                JMPMWebShareBack responsePO = new JMPMWebShareBack();
                switch (type) {
                    case 0:
                        responseType="ShareWeiboRequest";
                        break;
                    case 1:
                        responseType="ShareWeixinRequest";
                        break;
                    case 2:
                        responseType="ShareQQRequest";
                        break;
                    default:
                        responseType="ShareWeiboRequest";
                }
                if (obj != null && obj instanceof JMPMWebShare_RT) {
                    responsePO.moduleid = ((JMPMWebShare_RT)obj).moduleid;
                    responsePO.reqid = ((JMPMWebShare_RT)obj).reqid;
                }
                ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.share", -1, responsePO, responseType);
                release();
            }
        }
    };

    /**
     * Implemented by the context passed to the constructor. Every direct reply to the page is sent
     * by casting context to this interface, so a context that does not implement it throws
     * ClassCastException at its first reply.
     */
    public interface ResponseSender {
        void sendResponse(String module, int statuscode, Object jsonconstants, String type);
    }

    /**
     * Must be an Activity, because the constructor and getBridgeHandler cast it. The SMS case and
     * case 86 also cast it to BaseActivity.
     */
    Context context;
    /**
     * Receives the forwarded events and short status codes (0, 2, 3, 4, 6). It also receives the
     * SIM and contact results that are posted from background threads.
     */
    Handler replyHandler;
    BridgeHandler bridgeHandler;
    /**
     * True while a token request started by startMgtActivity is outstanding. It is cleared when
     * the 2232578 result arrives or when the host lookup fails.
     */
    boolean loading = false;

    /**
     * The constructor already builds the handler, so the lazy branch only runs if the field has
     * since been set to null.
     */
    public BridgeHandler getBridgeHandler() {
        if (bridgeHandler == null) {
            bridgeHandler = new BridgeHandler((Activity) context);
        }
        return bridgeHandler;
    }

    /**
     * Listener that receives bridge events. onEvent2 handles each event on its own, and each one
     * ends in a reply, a forwarded message or an action.
     */
    public class BridgeHandler extends WeakActivityListener {
        public BridgeHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener paramWeakActivityListener, Object paramEventWhat) {
            // The event object must be a Message. Any other type throws ClassCastException here.
            Message msg = (Message) paramEventWhat;

            switch (msg.what) {
                // 获取 token 的结果
                case 2232578:
                    // Cleared first so that a retry through startMgtActivity further down gets
                    // past its loading guard.
                    loading = false;
                    // arg2 selects the reply path. Type 0 answers the page with validToken. Any
                    // other type only signals replyHandler.
                    int type = msg.arg2;
                    // arg1 of 0 means success and resets the shared retry counter, so later
                    // failures start counting from zero again.
                    if (msg.arg1 == 0) {
                        AppState.loadRetryCount = 0;
                        if (type == 0) {
                            replyHandler.sendEmptyMessage(2);
                            JMPMWebValideToken ba = new JMPMWebValideToken();
                            ba.token = GlobalConfig.account.token;
                            ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.pub", 0, ba, "validToken");
                        } else {
                            replyHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // The counter is a static AppState field, so every bridge shares it.
                        // Starting from 0, failures one to four raise it to 1 through 4. Each of
                        // these either retries (arg1 below 10000) or posts message 6. The fifth
                        // failure in a row reaches 5 and gives up: it posts 2, then either sends a
                        // 10001 validToken reply (type 0) or posts 3 and clears the global token.
                        AppState.loadRetryCount++;
                        if (AppState.loadRetryCount >= 5) {
                            replyHandler.sendEmptyMessage(2);
                            if (type == 0)
                                ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.pub", 10001, null, "validToken");
                            else {
                                replyHandler.sendEmptyMessage(3);
                                // 请求新token失败情况
                                GlobalConfig.account.token = null;
                            }
                        } else if (msg.arg1 < 10000)
                            startMgtActivity(type);
                        else {
                            // Failure codes of 10000 or more are not retried. The code is boxed
                            // into obj of message 6, so for example arg1 10002 arrives as Integer
                            // 10002.
                            Message m = new Message();
                            m.what = 6;
                            m.obj = msg.arg1;
                            replyHandler.sendMessage(m);
                        }

                    }
                    break;
                // Forwards a new Message that copies what, arg1, arg2 and obj, so the incoming
                // message itself is not re-sent.
                case 4098: {
                    Message m = new Message();
                    m.what = msg.what;
                    m.arg1 = msg.arg1;
                    m.arg2 = msg.arg2;
                    m.obj = msg.obj;
                    replyHandler.sendMessage(m);
                    break;
                }
                // Case 7 resets the token request state: state 2, no pending request and a zero
                // count. Case 4 only sets the state to 3.
                case 7:
                    AppState.tokenState = 2;
                    AppState.tokenRequest = null;
                    AppState.tokenRequestCount = 0;
                    break;
                case 4:
                    AppState.tokenState = 3;
                    break;
                // Only acts when arg1 is 1. It then posts 2 and shows the channel message, which
                // needs a BaseActivity context.
                case 86:
                    if (msg.arg1 == 1) {
                        replyHandler.sendEmptyMessage(2);
                        ((BaseActivity) context).showMessage(R.string.IDS_CHANNEL_00001);
                    }
                    break;
                case 16386:
                    // The request's errorInfo holds the reqid and locationType holds the moduleid,
                    // both as decimal strings. parseInt throws NumberFormatException on anything
                    // else. When loginState is 4, the page gets code 10001 with no address.
                    // Otherwise the request goes to replyHandler as message 4.
                    if (msg.obj instanceof LocationRequest) {
                        LocationRequest request = (LocationRequest) msg.obj;
                        if (AppState.loginState == 4) {
                            JMPMWebMyLocation responsePO = new JMPMWebMyLocation();
                            responsePO.reqid = Integer.parseInt(request.errorInfo);
                            responsePO.moduleid = Integer.parseInt(request.locationType);
                            responsePO.request_location_type = request.status;
                            responsePO.address = null;
                            responsePO.info = null;
                            ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.location", 10001, responsePO, "MyLocationResponse");
                        } else {
                            Message m = new Message();
                            m.obj = request;
                            m.what = 4;
                            replyHandler.sendMessage(m);
                        }
                    }
                    break;
                case 16385: {
                    Message m = new Message();
                    m.what = msg.what;
                    m.arg1 = msg.arg1;
                    m.arg2 = msg.arg2;
                    m.obj = msg.obj;
                    replyHandler.sendMessage(m);
                    break;
                }
                // Replies with only moduleid set. The code is 10001 when loginState is 4 and 0
                // otherwise.
                case 16388:
                    if (msg.obj instanceof LocationRequest) {
                        LocationRequest request = (LocationRequest) msg.obj;
                        JMPMWebLocationStatus responsePO = new JMPMWebLocationStatus();
                        responsePO.moduleid = Integer.parseInt(request.locationType);
                        if (AppState.loginState == 4)
                            ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.location", 10001, responsePO, "LocationStatusResponse");
                        else
                            ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.location", 0, responsePO, "LocationStatusResponse");
                    }
                    break;
                // Marks the request as once, then cancels its location task using errorInfo and
                // locationType as the keys.
                case 16387:
                    if (msg.obj instanceof LocationRequest) {
                        LocationRequest request = (LocationRequest) msg.obj;
                        request.once = true;
                        LocationManager2.getInstance().cancelTask(request.errorInfo, request.locationType);
                    }
                    break;
                case 16395:
                    sendNetworkType();
                    break;
                // The obj casts are unchecked. The query runs in the background and posts the
                // filled object back under the same what code.
                case 16389:
                    JMPMWebSIMInfo simInfo = (JMPMWebSIMInfo) msg.obj;
                    querySimInfo(simInfo);
                    break;
                case 16390:
                    JMPMWebContactList contactList = (JMPMWebContactList) msg.obj;
                    queryContacts(contactList);
                    break;
                // Cases 16391, 16392, 16394, 16399 and 16400 pass the same Message on unchanged.
                // Case 16393 sends a bare message with no args or obj.
                case 16391:
                    replyHandler.sendMessage(msg);
                    break;
                case 16392:
                    replyHandler.sendMessage(msg);
                    break;
                case 16393:
                    replyHandler.sendEmptyMessage(16393);
                    break;
                case 16394:
                    replyHandler.sendMessage(msg);
                    break;
                case 16396:
                    // Opens the page-supplied URL through a system chooser whose title comes from
                    // a string resource. Uri.parse throws if url is null.
                    JMPMWebJumpExplorer_RT jumpExplorerRequest = (JMPMWebJumpExplorer_RT) msg.obj;
                    Uri uri = Uri.parse(jumpExplorerRequest.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.IDS_PHOTO_0011)));
                    break;
                case 16397:
                    // Opens a new WapActivity. The URL is built from the request's url and auth,
                    // and the flag extra marks it as a new web view.
                    JMPMWebShowNewWebView webPO = (JMPMWebShowNewWebView) msg.obj;
                    Intent it = new Intent(context, WapActivity.class);
                    it.putExtra("NewWebviewFlagUrl", CommonUtils.buildMgtUrl(webPO.url, webPO.auth));
                    it.putExtra("flag", "newWebView");
                    context.startActivity(it);
                    break;
                case 16398:
                    // Answers the support-type query with a fixed list string, echoing the
                    // request's moduleid and reqid.
                    if (msg.obj instanceof JMPMWebAttachmentSupportType_RT) {
                        JMPMWebAttachmentSupportType_RT request = (JMPMWebAttachmentSupportType_RT) msg.obj;
                        JMPMWebAttachmentSupportType responsePO = new JMPMWebAttachmentSupportType();
                        responsePO.moduleid = request.moduleid;
                        responsePO.reqid = request.reqid;
                        responsePO.support_res_list = "1,2,3,4";
                        ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.attachment",
                                0,
                                responsePO,
                                "QuerySupportResTypeResponse");
                    }
                    break;
                case 16399:
                    replyHandler.sendMessage(msg);
                    break;
                case 16400:
                    replyHandler.sendMessage(msg);
                    break;
                case 16401:
                    // Sends the SMS through the BaseActivity, then records a click event. An empty
                    // fromLabel is reported as product_tag "default".
                    JMPSendSMSReponse_RT request = (JMPSendSMSReponse_RT) msg.obj;
                    ((BaseActivity) context).sendSms(request.sendTo, request.sendBody, false);
                    String productTag1 = TextUtils.isEmpty(request.fromLabel) ? "default" : request.fromLabel;
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", productTag1)
                            .put("event_id", "by_sms")
                            .put("event_entrance", "add")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    break;
                case 16402:
                    // Each share case starts its share and then records an analytics event at
                    // once, before the share callback reports any result. Only event_id differs
                    // between platforms.
                    JMPMWebShare_RT shareWeibo = (JMPMWebShare_RT) msg.obj;
                    shareViaWeibo(shareWeibo);
                    String productTag2 = TextUtils.isEmpty(shareWeibo.fromLabel) ? "default" : shareWeibo.fromLabel;
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", productTag2)
                            .put("event_id", "by_weibo")
                            .put("event_entrance", "add")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    break;
                case 16403:
                    JMPMWebShare_RT shareWeixin = (JMPMWebShare_RT) msg.obj;
                    shareViaWeixin(shareWeixin);
                    String productTag3 = TextUtils.isEmpty(shareWeixin.fromLabel) ? "default" : shareWeixin.fromLabel;
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", productTag3)
                            .put("event_id", "by_weixin")
                            .put("event_entrance", "add")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    break;
                case 16404:
                    JMPMWebShare_RT shareQQ = (JMPMWebShare_RT) msg.obj;
                    shareViaQq(shareQQ);
                    String productTag4 = TextUtils.isEmpty(shareQQ.fromLabel) ? "default" : shareQQ.fromLabel;
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", productTag4)
                            .put("event_id", "by_qq")
                            .put("event_entrance", "add")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    break;
                case 16405:
                    // Opens the QR code screen with type corp_vcard. No reply is sent to the page.
                    Intent ittt = new Intent(context, QRCodeActivity.class);
                    ittt.putExtra("qr_code_type", "corp_vcard");
                    context.startActivity(ittt);
                    break;
                // Unknown what codes are ignored.
                default:
                    break;
            }

        }
    }

    /**
     * @description 创建 WebView 桥接类
     */
    public WebJsBridge(Context context, Handler replyHandler) {
        // context is cast to Activity at once, so a non-Activity context fails here in the
        // constructor.
        this.context = context;
        this.replyHandler = replyHandler;
        bridgeHandler = new BridgeHandler((Activity) context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Uses platform index 2. The callback is registered before the share starts, so an immediate
     * result can still be reported.
     */
    private void shareViaQq(JMPMWebShare_RT request) {
        Activity myActivity = (Activity) context;
        // The cast leaves myActivity null only when context was null, so this check only returns
        // early for a null context.
        if (null == myActivity) {
            return;
        }
        qqShare = QqShare.getInstance();
        shareCallback.updateParam(2, request);
        qqShare.initWithCallback(myActivity, shareCallback);
        // iconData stays null when the message or its icon is missing, and the share is then sent
        // without icon data.
        String iconData = null;
        if (request.messageObject != null && request.messageObject.iconObj != null) {
            iconData = request.messageObject.iconObj.binval;
        }
        qqShare.shareToQq(request.messageObject.content.hasWebpage, request.messageObject.content.text,
                request.messageObject.title, request.messageObject.url, iconData);
    }

    /**
     * Uses platform index 0. Unlike the other two paths, it initialises with the application
     * context.
     */
    private void shareViaWeibo(JMPMWebShare_RT request) {
        Activity myActivity = (Activity) context;
        if (null == myActivity) {
            return;
        }
        weiboShare = WeiboShare.getInstance();
        shareCallback.updateParam(0, request);
        weiboShare.initWithCallback(myActivity.getApplicationContext(), shareCallback);
        String iconData = null;
        if (request.messageObject != null && request.messageObject.iconObj != null) {
            iconData = request.messageObject.iconObj.binval;
        }
        // Three outcomes follow. With the Weibo app installed and its API supported, shareMode is
        // 1. If the app is installed without API support, or not installed, shareMode is 2 and
        // shareSingleMessage is always used.
        IWeiboShareAPI api = WeiboShare.getInstance().getWeiboApi();
        if (api.isWeiboAppInstalled()) { // 判断已安装微博客户端
            if (api.isWeiboAppSupportAPI()) { // 微博客户端有三方支持接口
                WeiboShare.shareMode = 1;
                // With API support, versions of 10351 or above use shareSingleMessage and lower
                // versions use shareWithBytes. For example, 10350 takes the shareWithBytes branch.
                if (api.getWeiboAppSupportAPI() >= 10351) { // 判断三方支持接口版本
                    weiboShare.shareSingleMessage(true, request.messageObject.content.hasWebpage,
                            request.messageObject.content.text, request.messageObject.title,
                            request.messageObject.summary, request.messageObject.url, iconData, myActivity);
                } else {
                    weiboShare.shareWithBytes(true, request.messageObject.content.hasWebpage,
                            request.messageObject.content.text, request.messageObject.title,
                            request.messageObject.summary, request.messageObject.url, iconData, myActivity);
                }
            } else { // 微博客户端不支持三方接口
                WeiboShare.shareMode = 2;
                weiboShare.shareSingleMessage(true, request.messageObject.content.hasWebpage,
                        request.messageObject.content.text, request.messageObject.title,
                        request.messageObject.summary, request.messageObject.url, iconData, myActivity);
            }
        } else { // 未安装微博客户端
            WeiboShare.shareMode = 2;
            weiboShare.shareSingleMessage(true, request.messageObject.content.hasWebpage,
                    request.messageObject.content.text, request.messageObject.title,
                    request.messageObject.summary, request.messageObject.url, iconData, myActivity);
        }
    }

    /**
     * Uses platform index 1 and calls the static initWithCallback before sharing the web page.
     */
    private void shareViaWeixin(JMPMWebShare_RT request) {
        Activity myActivity = (Activity) context;
        if (null == myActivity) {
            return;
        }
        weixinShare = WeChatShare.getInstance();
        shareCallback.updateParam(1, request);
        WeChatShare.initWithCallback(myActivity, shareCallback);
        // messageScene 2 maps to scene 1 and any other value maps to scene 0. For example,
        // messageScene 1 or 0 both give scene 0.
        int scene = 0;
        if (2 == request.messageScene) {
            scene = 1;
        }
        String iconData = null;
        if (request.messageObject != null && request.messageObject.iconObj != null) {
            iconData = request.messageObject.iconObj.binval;
        }
        weixinShare.shareWebpageWithImageData(myActivity, request.messageObject.url,
                request.messageObject.title, request.messageObject.content.text, scene, iconData);
    }

    /**
     * Maps NetworkInfo2.networkType to a reply. 2 gives code 10001 with no type, 1 gives "wifi"
     * and 0 gives "mobile". Any other value gives code 0 with a null type. The moduleid comes from
     * AnalyticsHelper.moduleInfo, not from a request.
     */
    private void sendNetworkType() {
        String netType = null;
        int code = 0;
        if (NetworkInfo2.networkType == 2) {
            code = 10001;
        } else if (NetworkInfo2.networkType == 1) {
            netType = "wifi";
        } else if (NetworkInfo2.networkType == 0) {
            netType = "mobile";
        }
        JMPMWebNetworkType responsePO = new JMPMWebNetworkType();
        responsePO.moduleid = AnalyticsHelper.moduleInfo.moduleID;
        responsePO.network_type = netType;
        ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.pub", code, responsePO, "NetworkTypeResponse");
    }

    /**
     * 请求 token，结果以 2232578 消息返回
     */
    public void startMgtActivity(int type) {
        // Only one token request may be outstanding at a time. Further calls return at once until
        // loading is cleared.
        if (!loading) {
            loading = true;
        } else {
            return;
        }
        // A WapActivity host uses the configured management server URL, and any other host uses
        // the module URL. If either lookup throws, loading is reset and the method returns without
        // sending anything to the page.
        String host = "";
        try {
            if (context instanceof WapActivity) {
                host = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgtUrl();
            } else {
                host = AnalyticsHelper.moduleInfo.url;
            }
        } catch (Exception e) {
            Logger.d("MgtViewModel.getToken()   %s", e);
            loading = false;
            return;
        }
        // The request's parameters go through static ChannelEventHandler fields set before
        // syncMgtService. pendingWhat makes the result arrive as 2232578, and maxCount carries the
        // type.
        ChannelEventHandler.url = host;
        ChannelEventHandler.pendingWhat = 2232578;
        ChannelEventHandler.moduleType = 545;
        ChannelEventHandler.maxCount = type;
        SessionManager.getInstance().syncMgtService();
    }

    /**
     * Runs on a background thread via AsyncTaskRunner. Each SIM entry maps primary to imei,
     * secondary to imsi and tertiary to number. The filled request is posted to replyHandler as
     * 16389.
     */
    private void querySimInfo(final JMPMWebSIMInfo simInfo) {
        AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void runInTryCatch() {
                ArrayList<ContactExtras> simInfos = ContactHelper.getInstance(context).getSimInfos();
                ArrayList<JMPPubMSIMInfo> sim = new ArrayList<JMPPubMSIMInfo>();
                JMPPubMSIMInfo tempSimInfo;
                for (ContactExtras extras : simInfos) {
                    tempSimInfo = new JMPPubMSIMInfo();
                    tempSimInfo.imei = extras.getPrimary();
                    tempSimInfo.imsi = extras.getSecondary();
                    tempSimInfo.number = extras.getTertiary();
                    sim.add(tempSimInfo);
                }
                simInfo.sim = sim;
                Message m = new Message();
                m.what = 16389;
                m.obj = simInfo;
                replyHandler.sendMessage(m);
                // Clearing the source list after sending does not affect the reply, because the
                // reply holds its own list of new objects.
                simInfos.clear();
            }
        });
    }

    /**
     * Reads one page of contacts, sized by count_perpage and numbered by page_number, on a
     * background thread. Each card becomes a name plus label and number pairs, and a card with
     * null entries gets an empty list.
     */
    private void queryContacts(final JMPMWebContactList contactList) {
        AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void runInTryCatch() {
                ArrayList<ContactCard> contactCards = ContactHelper.getInstance(context).getContactPage(contactList.count_perpage,
                        contactList.page_number);
                ArrayList<JMPPubMContact> contacts = new ArrayList<JMPPubMContact>();
                JMPPubMContact mc = null;
                JMPPubPhoneNumber tempPhoneNumber;
                for (ContactCard card : contactCards) {
                    mc = new JMPPubMContact();
                    mc.name = card.getName();
                    ArrayList<ContactItem> items = card.getEntries();
                    ArrayList<JMPPubPhoneNumber> phone_number = new ArrayList<JMPPubPhoneNumber>();
                    if (null != items) {
                        for (ContactItem item : items) {
                            tempPhoneNumber = new JMPPubPhoneNumber();
                            tempPhoneNumber.label = item.getLabel();
                            tempPhoneNumber.number = item.getValue();
                            phone_number.add(tempPhoneNumber);
                        }
                    }
                    mc.phone_number = phone_number;
                    contacts.add(mc);
                    // The card's entries are cleared only after they have been copied into the
                    // reply objects.
                    if (null != items) {
                        items.clear();
                    }
                }
                contactList.contact_list = contacts;
                // total is a separate count of all contacts, not the size of this page. For
                // example, a page of 20 out of 350 contacts reports total 350.
                contactList.total = ContactHelper.getInstance(context).countContacts();
                Message m = new Message();
                m.what = 16390;
                m.obj = contactList;
                replyHandler.sendMessage(m);
                contactCards.clear();
            }
        });
    }

    /**
     * Echoes the given upload details back to the page with status 0. If context is null, nothing
     * is sent and no error is raised.
     */
    public void uploadAttachment(int moduleid, int reqid, int resource_type, String mgt_fileid, String fsid, String token,
                                 String file_name, long file_size) {
        JMPMWebAttachmentUpload responsePO = new JMPMWebAttachmentUpload();
        responsePO.moduleid = moduleid;
        responsePO.reqid = reqid;
        responsePO.resource_type = resource_type;
        responsePO.mgt_fileid = mgt_fileid;
        responsePO.fsid = fsid;
        responsePO.token = token;
        responsePO.file_name = file_name;
        responsePO.file_size = file_size;
        if (context != null) {
            ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.attachment",
                    0,
                    responsePO,
                    "UploadAttachmentResponse");
        }
    }

    /**
     * Echoes moduleid, reqid and mgt_fileid from the request. The reply type string is
     * "DownloadAttachmentRequest", and nothing is sent when context is null.
     */
    public void downloadAttachment(JMPMWebAttachmentDownload_RT requestPO) {
        JMPMWebAttachmentDownload responsePO = new JMPMWebAttachmentDownload();
        responsePO.moduleid = requestPO.moduleid;
        responsePO.reqid = requestPO.reqid;
        responsePO.mgt_fileid = requestPO.mgt_fileid;
        if (context != null) {
            ((ResponseSender) context).sendResponse("ixrarel.mobile.mgt.webjs.attachment",
                    0,
                    responsePO,
                    "DownloadAttachmentRequest");
        }
    }

}
