/*
 * Receives Base64-encoded JSON messages from page script through webDataCallback, decodes them and
 * hands the bytes to the parser field, whose node handler routes each JSON object by its "ns" and
 * "type" strings. Each recognised pair is read into a protocol object from the mobileweb package.
 * Some branches copy fields into a LocationRequest or a fresh protocol object first. The result is
 * posted as an android.os.Message with a fixed what code to EventBusHolder.listener, where the
 * rest of the app acts on it. The Context and PermissionHandler passed to the constructor are used
 * only by the contact-list branch.
 */
package com.teldalin.campo.webview;

import android.Manifest;
import android.content.Context;
import android.os.Message;
import android.webkit.JavascriptInterface;

import app.event.EventBusHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.json.JsonNodeHandler;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentDownload_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentSupportType_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentUpload_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebCancelMyLocation_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebContactList;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebContactList_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebGoToNativeMain_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebInvalideToken;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebJumpExplorer_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebLocationStatus_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebMyLocation_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebNavigation_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebNetworkType_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebRegisterSuccess_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebSIMInfo;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebSIMInfo_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebSetNativeTitle_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebShare_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebShowNewWebView;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPSendSMSReponse_RT;

import java.io.ByteArrayInputStream;

import permissions.dispatcher.PermissionUtils;

public class IxrarelWebJavaScriptInterface {
    /**
     为了可扩展,不同的控制逻辑由向webview注册的javascript提供
     静态名，回调 与webview中调用的统一
     */
    public static final String INTERFACENAME = "IxrarelWebJavaScriptInterface";

    /**
     * Implemented by the host to ask for a runtime permission. perName is the permission to
     * request and msg is the fully built Message that was not sent to EventBusHolder.listener.
     * What happens to that Message afterwards is up to the implementation.
     */
    public interface PermissionHandler {
        public void requestPermission(String perName,Message msg);
    }

    /**
     * Used only to check READ_CONTACTS when a contact list is requested.
     */
    private Context mContext;

    /**
     * May be null; in that case a contact-list request is sent to the listener even without the
     * permission.
     */
    private PermissionHandler mPermissionHandler;


    /**
     *　构造
     */
    public IxrarelWebJavaScriptInterface(Context c,PermissionHandler pHandler){
        mContext = c;
        mPermissionHandler = pHandler;
    }

    /**
     给webview js用做数据通信回调的方法
     @JavascriptInterface 注解表明此方法向javascript提供，
     参数为从前台传递的base64编码的数据
     */

    @JavascriptInterface
    public void webDataCallback(String base64data) {
        // Any exception reaching here, from decoding, from parsing or from the handler below, is
        // only printed, so the page script gets nothing back on failure.
        try {
            Logger.debug("----------- webDataCallbace " + base64data);
            // The whole argument is decoded at once, and the resulting bytes are read as JSON from
            // an in-memory stream.
            byte[] bodyBin = Base64Codec.decode(base64data);
            ByteArrayInputStream byin = new ByteArrayInputStream(bodyBin);
            // Passes null as the extra object; the handler below never reads its second argument.
            parser.parseStream(byin, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     json返回的结果解析
     */
    JsonHelper parser = new JsonHelper(new JsonNodeHandler() {
        // Called by the parser with a parsed node. The node must be a JSON object, or
        // getAsJsonObject throws IllegalStateException, which ends in the catch of
        // webDataCallback.
        @Override
        public void handleJsonNode(JsonElement jsonNode, Object o) {
            Logger.debug("webDataCallback Parser :" + jsonNode.toString());
            JsonObject nso = jsonNode.getAsJsonObject();
            //解析ns描述符
            JsonElement ns = nso.get("ns");
            // type is read again inside each namespace branch. A known namespace with no "type"
            // key does nothing, and an unknown or missing ns is ignored.
            JsonElement type = null;
            //解析协议
            if (ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.pub")==true) {
                type = nso.get("type");
                if(type!=null) {
                    //判断是否是Token失效返回结果
                    if(type.getAsString().compareToIgnoreCase("common/InvalidToken")==0){
                        //若在js中原生页面形式的打开，在token失效返回原生登陆界面友好处理
                        JsonElement code =  nso.get("code");
                        // Only code 600 is forwarded; any other code, or a missing code, drops the
                        // message without notice.
                        if(code!=null) {
                            int response_code = code.getAsInt();
                            if(response_code==600) {
                                // The whole object nso is read into the class named by package and
                                // class name, but only its type field goes on, in obj, with the
                                // response code in arg1.
                                JMPMWebInvalideToken invalidToken = (JMPMWebInvalideToken)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebInvalideToken", nso);

                                Message msg = new Message();
                                // Each namespace and type pair sends its own what value, from
                                // 16385 up to 16405, and the listener tells the requests apart by
                                // that number alone.
                                msg.what = 16385;
                                msg.arg1 = response_code;
                                msg.obj = invalidToken.type;
                                EventBusHolder.listener.sendMessage(msg);
                            }
                        }
                    }
                    //设置原生webview Title
                    if(type.getAsString().compareToIgnoreCase("setNativeTitle")==0){
                        // Only the title string is sent as obj, not the parsed object.
                        JMPMWebSetNativeTitle_RT setNativeTitle=(JMPMWebSetNativeTitle_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebSetNativeTitle_RT", nso);

                        Message msg = new Message();
                        msg.what = 16392;
                        msg.obj = setNativeTitle.title;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //页面跳转
                    if(type.getAsString().compareToIgnoreCase("gotoNativeMainScreen")==0){
                        // Only login_account is sent as obj.
                        JMPMWebGoToNativeMain_RT goToPage=(JMPMWebGoToNativeMain_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebGoToNativeMain_RT", nso);

                        Message msg = new Message();
                        msg.what = 16393;
                        msg.obj = goToPage.login_account;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //设置左右导航
                    if(type.getAsString().compareToIgnoreCase("navigation")==0){
                        // Unlike the title case, the whole parsed navigation object is sent.
                        JMPMWebNavigation_RT navigation=(JMPMWebNavigation_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebNavigation_RT", nso);

                        Message msg = new Message();
                        msg.what = 16394;
                        msg.obj = navigation;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //获得当前网络类型
                    if(type.getAsString().compareToIgnoreCase("NetworkTypeRequest")==0){
                        JMPMWebNetworkType_RT networkType = (JMPMWebNetworkType_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebNetworkType_RT", nso);

                        // This message carries no obj; the listener receives only the code.
                        Message msg = new Message();
                        msg.what = 16395;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //跳转外部浏览器
                    if(type.getAsString().compareToIgnoreCase("OpenAloneBrowserRequest")==0){
                        // The parsed object is sent whole, so the listener reads its fields
                        // itself.
                        JMPMWebJumpExplorer_RT jumpExplorer = (JMPMWebJumpExplorer_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebJumpExplorer_RT", nso);

                        Message msg = new Message();
                        msg.what = 16396;
                        msg.obj = jumpExplorer;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //invoke新页面
                    if(type.getAsString().compareToIgnoreCase("showNewWebview")==0){
                        // The parsed object is passed on as obj unchanged.
                        JMPMWebShowNewWebView show = (JMPMWebShowNewWebView)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebShowNewWebView", nso);

                        Message msg = new Message();
                        msg.what = 16397;
                        msg.obj = show;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                }
            }else if (ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.location")==true) {
                type = nso.get("type");
                if(type!=null) {
                    //处理,获取我的位置请求
                    if(type.getAsString().compareToIgnoreCase("MyLocationRequest")==0){
                        JMPMWebMyLocation_RT myLocationRequest = (JMPMWebMyLocation_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebMyLocation_RT", nso);
                        //组装参数
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.locationType = myLocationRequest.moduleid + "";
                        locationRequest.errorInfo = myLocationRequest.reqid+"";
                        locationRequest.intervalSeconds = myLocationRequest.timeout;
                        locationRequest.lastTime = System.currentTimeMillis();
                        locationRequest.status = myLocationRequest.request_location_type;

                        Message msg = new Message();
                        msg.what = 16386;
                        msg.obj = locationRequest;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //处理取消位置服务请求
                    if(type.getAsString().compareToIgnoreCase("CancelMyLocationRequest")==0){
                        JMPMWebCancelMyLocation_RT cancelLocation = (JMPMWebCancelMyLocation_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebCancelMyLocation_RT", nso);

                        //组装参数
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.locationType = cancelLocation.moduleid+"";
                        locationRequest.errorInfo = cancelLocation.reqid+"";
                        locationRequest.lastTime = System.currentTimeMillis();

                        Message msg = new Message();
                        msg.what = 16387;
                        msg.obj = locationRequest;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //获取当前定位模块工作状态
                    if(type.getAsString().compareToIgnoreCase("LocationStatusRequest")==0){
                        JMPMWebLocationStatus_RT locationStatusRequest = (JMPMWebLocationStatus_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebLocationStatus_RT", nso);

                        //组装参数
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.locationType = locationStatusRequest.moduleid + "";

                        Message msg = new Message();
                        msg.what = 16388;
                        msg.obj = locationRequest;

                        EventBusHolder.listener.sendMessage(msg);

                    }
                }
            }else if (ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.sim")==true) {
                type = nso.get("type");
                if(type!=null) {
                    //处理,获取sim卡信息
                    if (type.getAsString().compareToIgnoreCase("SIMInfoRequest") == 0) {
                        JMPMWebSIMInfo_RT sim = (JMPMWebSIMInfo_RT) JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebSIMInfo_RT", nso);
                        //组装参数
                        JMPMWebSIMInfo simInfo = new JMPMWebSIMInfo();
                        simInfo.moduleid = sim.moduleid;
                        simInfo.reqid = sim.reqid;

                        Message msg = new Message();
                        msg.what = 16389;
                        msg.obj = simInfo;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                }
            }else if (ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.contact")==true) {
                type = nso.get("type");
                if(type!=null) {
                    if(type.getAsString().compareToIgnoreCase("contactListRequest")==0){
                        // The permission is checked against mContext on every contact-list
                        // request, before the body is read.
                        boolean bPermission = PermissionUtils.checkPermissions(mContext,new String []{Manifest.permission.READ_CONTACTS});
                        //获取通讯录信息
                        JMPMWebContactList_RT clr = (JMPMWebContactList_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebContactList_RT", nso);
                        // A new JMPMWebContactList carries the ids plus the paging fields
                        // page_number and count_perpage.
                        JMPMWebContactList cl = new JMPMWebContactList();
                        cl.moduleid = clr.moduleid;
                        cl.reqid = clr.reqid;
                        cl.page_number = clr.page_number;
                        cl.count_perpage = clr.count_perpage;

                        Message msg = Message.obtain();
                        msg.what = 16390;
                        msg.obj = cl;

                        // When the permission is missing and a handler exists, the message goes
                        // only to the handler and not to the listener. When no handler was given,
                        // the message is sent anyway.
                        if (!bPermission && mPermissionHandler != null) {
                            mPermissionHandler.requestPermission(Manifest.permission.READ_CONTACTS, msg);
                        } else {
                            EventBusHolder.listener.sendMessage(msg);
                        }
                    }

                }
            }else if (ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.register")==true) {
                type = nso.get("type");
                if(type!=null) {
                    //成功
                    if(type.getAsString().compareToIgnoreCase("registerSuccess")==0) {
                        // The whole parsed object is sent as obj.
                        JMPMWebRegisterSuccess_RT registerSuccess = (JMPMWebRegisterSuccess_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebRegisterSuccess_RT", nso);
                        Message msg = new Message();
                        msg.what = 16391;
                        msg.obj = registerSuccess;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                }
            }else if (ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.attachment")==true) {
                type = nso.get("type");
                if(type!=null) {
                    //查询资源类型支持状态
                    if(type.getAsString().compareToIgnoreCase("QuerySupportResTypeRequest")==0) {
                        // The attachment types are read with the readBody overload that takes a
                        // Class, rather than a package and class name string.
                        JMPMWebAttachmentSupportType_RT support = JsonHelper.readBody(JMPMWebAttachmentSupportType_RT.class, nso);
                        Message msg = new Message();
                        msg.what = 16398;
                        msg.obj = support;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //上传附件
                    if(type.getAsString().compareToIgnoreCase("UploadAttachmentRequest")==0) {
                        JMPMWebAttachmentUpload_RT upload = JsonHelper.readBody(JMPMWebAttachmentUpload_RT.class, nso);
                        Message msg = new Message();
                        msg.what = 16399;
                        msg.obj = upload;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                    //下载附件
                    if(type.getAsString().compareToIgnoreCase("DownloadAttachmentRequest")==0) {
                        // Upload and download follow the same pattern: the typed body is sent
                        // whole with its own what code.
                        JMPMWebAttachmentDownload_RT download = JsonHelper.readBody(JMPMWebAttachmentDownload_RT.class, nso);
                        Message msg = new Message();
                        msg.what = 16400;
                        msg.obj = download;
                        EventBusHolder.listener.sendMessage(msg);
                    }
                }
            }else if(ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.sms")==true) {
                type = nso.get("type");
                if(type!=null) {
                    //发送短信
                    if(type.getAsString().compareToIgnoreCase("SendSMSRequest")==0){
                        // The parsed object is passed on as obj without copying.
                        JMPSendSMSReponse_RT sendSMS = (JMPSendSMSReponse_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPSendSMSReponse_RT", nso);

                        Message msg = new Message();
                        msg.what = 16401;
                        msg.obj = sendSMS;
                        EventBusHolder.listener.sendMessage(msg);
                    }

                }
            }else if(ns != null && ns.getAsString().equals("ixrarel.mobile.mgt.webjs.share")==true) {
                type = nso.get("type");
                if(type!=null){
                    //分享
                    JMPMWebShare_RT share = (JMPMWebShare_RT)JsonHelper.readBodyObject("com.ixrarel.protocol.mobile.mgt.mobileweb", "JMPMWebShare_RT", nso);

                    // One share object and one message are built for any type in this namespace,
                    // and only what changes between types. A type matching none of the four names
                    // leaves what at 0, and the message is still sent.
                    Message msg = new Message();
                    msg.obj = share;
                    //type为ShareWeiboRequest
                    if(type.getAsString().compareToIgnoreCase("ShareWeiboRequest")==0){
                        msg.what = 16402;
                    }
                    //type为ShareWeixinRequest
                    if(type.getAsString().compareToIgnoreCase("ShareWeixinRequest")==0){
                        msg.what = 16403;
                    }
                    //type为ShareQQRequest
                    if(type.getAsString().compareToIgnoreCase("ShareQQRequest")==0) {
                        msg.what = 16404;
                    }
                    // type为ShowCorpQR
                    if(type.getAsString().compareToIgnoreCase("ShowCorpQR")==0) {
                        msg.what = 16405;
                    }
                    // Sent once, after all four checks.
                    EventBusHolder.listener.sendMessage(msg);
                }
            }
        }
    });
}
