/*
 * Carries out the utility calls a Cordova web page makes on the native app. The JSONArray form of
 * execute compares the action name with the constants below. It copies the positional arguments
 * into a request object and passes that to the page's TemplateFragment, its event dispatcher, or
 * the hosting CampoActivity. Most requests carry the caller's CallbackContext so the native side
 * can answer later, while device info and contact search answer within the call. The string and
 * CordovaArgs forms of execute defer to CampoPlugin, and a call that ends without an exception
 * returns true, even for an unknown action.
 */
package com.teldalin.campo.webview.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.dalderel.nuwa.Hack;

import network.NetworkInfo2;
import com.teldalin.campo.CampoManager;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CampoLocationInfo;
import com.teldalin.campo.jsobject.ContactSaveInfo;
import com.teldalin.campo.jsobject.DeviceInfo;
import com.teldalin.campo.jsobject.DialogInfo;
import com.teldalin.campo.jsobject.FullScreenInfo;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.jsobject.MultiData;
import com.teldalin.campo.jsobject.ScanQRInfo;
import com.teldalin.campo.jsobject.TelContactInfo;
import com.teldalin.campo.jsobject.TelContactSaveInfo;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.TemplateFragment;
import com.teldalin.campo.view.handler.MessageSender;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.json.JsonHelper;

import java.util.Collections;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsPlugin extends CampoPlugin {
    /**
     * Also used as the tag of the event posted on the netdisk event bus, and the action match for
     * it ignores case.
     */
    public static final String NETWORK_NOT_REACHABLE_PROMPT = "networkNotReachablePrompt";

    /**
     * Holds the callback of the most recent call. Each execute overwrites it before building its
     * request, so the requests that copy it get that call's callback.
     */
    CallbackContext g_callbackContext = null;

    /**
     * Action names sent by the web page, each choosing one branch of execute. All matches are
     * case-sensitive except fetchDeviceInfo and networkNotReachablePrompt, which use
     * equalsIgnoreCase.
     */
    private final static String SHOWDIAL = "showDial";
    private final static String SHOWSMS = "showSMS";
    private final static String SHOWEMAIL = "showEmail";
    private final static String CAMERA = "callCamera";
    private final static String ALBUM = "callAlbum";
    private final static String CACHEIMAGE = "previewCacheImage";
    private final static String CLEARCACHEIMAGE = "clearCacheImage";
    private final static String GETTHUMBNAIL = "getThumbnail";
    private final static String CLIPBOARDSETTEXT = "clipboardSetText";
    private final static String SCANQR = "scanQR";
    private final static String SCANQREX = "scanQREx";
    private final static String MULTIDATAPICKER = "multiDataPicker";
    private final static String GETLOCATIONINFO = "getLocationInfo";
    private final static String SaveTelContacts = "saveTelContacts";
    private final static String GetTelContacts = "getTelContacts";
    private final static String GetTelContactsByKeys = "getTelContactsByKeys";
    private final static String SearchTelContacts = "searchTelContacts";
    private final static String SetFullScreenMode = "setFullScreenMode";
    private final static String UPLOADCACHEIMAGE = "uploadCacheImage";
    private final static String FETCH_DEVICE_INFO = "fetchDeviceInfo";
    private final static String ACTIONSHEET = "showActionSheet";
    private final static String ALERTVIEW = "showAlertView";

    public UtilsPlugin() {
        // Never runs; only keeps a reference to the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, String data,
                           CallbackContext callbackContext) throws JSONException {
        // String-form arguments are left to CampoPlugin.
        return super.execute(action, data, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           final CallbackContext callbackContext)
            throws JSONException {
        log("UtilsPlugin", action, args);
        int len = args.length();
        // Stored before any branch runs so the request objects below can take it from the field.
        g_callbackContext = callbackContext;
        TemplateFragment templateFragment = null;

        Activity activity = cordova.getActivity();
        MessageSender messager = null;
        WebModule campo = null;
        CampoActivity campoActivity = null;
        // Only a CampoActivity supplies the fragment, dispatcher and module. On any other activity
        // they stay null, and the branches that use them expect the CampoActivity case.
        if (activity instanceof CampoActivity) {
            campoActivity = (CampoActivity) activity;
            templateFragment = (TemplateFragment) campoActivity.supportFragment;
            messager = templateFragment.eventDispatcher;
            campo = templateFragment.getCampo();
            // Sets the current page view as the dispatcher's listener before any branch sends
            // through it.
            messager.setListener(campo.getPageView());
        }
        // Action sheet arguments by position: 0 is the title, 1 is the cancel button as JSON, and
        // 2 is a JSON array of list buttons. A failure on any of them returns at once, so no
        // dialog is shown and no callback is made.
        if (ACTIONSHEET.equals(action)) {
            DialogInfo dialog = new DialogInfo(DialogInfo.type_list);
            dialog.callbackContext = g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        try {
                            dialog.title = args.getString(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 1:
                        try {
                            dialog.cancel = JsonHelper
                                    .getMapper()
                                    .fromJson(args.getString(i),
                                            DialogInfo.dialogButton.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 2:
                        try {
                            DialogInfo.dialogButton[] btns = JsonHelper
                                    .getMapper()
                                    .fromJson(args.getString(i),
                                            DialogInfo.dialogButton[].class);
                            // Appends the parsed buttons in their JSON order to the dialog's list.
                            Collections.addAll(dialog.listItems, btns);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }

                        break;
                }
            }

            // Errors from showing the dialog are only printed, including the one thrown when the
            // host is not a CampoActivity.
            try {
                Logger.i(dialog.toString());
                ((TemplateFragment)campoActivity.supportFragment).showDialog(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ALERTVIEW.equals(action)) {
            // Alert arguments by position: 0 is the title, 1 the message, 2 the cancel button JSON
            // and 3 the ok button JSON. Trailing arguments that are left out keep their fields
            // unset, and a parse failure returns with nothing shown.
            DialogInfo dialog = new DialogInfo(DialogInfo.type_normal);
            dialog.callbackContext = g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        try {
                            dialog.title = args.getString(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 1:
                        try {
                            dialog.message = args.getString(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 2:
                        try {
                            dialog.cancel = JsonHelper
                                    .getMapper()
                                    .fromJson(args.getString(i),
                                            DialogInfo.dialogButton.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 3:
                        try {
                            dialog.ok = JsonHelper
                                    .getMapper()
                                    .fromJson(args.getString(i),
                                            DialogInfo.dialogButton.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                }
            }
            try {
                Logger.i(dialog.toString());
                ((TemplateFragment) campoActivity.supportFragment).showDialog(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (CAMERA.equals(action)) {
            // Type 0 marks a camera request, against type 1 for the album below. Only argument 0
            // is read, and if it is not a JSON array the error is printed and the request is still
            // sent with obj unset.
            ImageInfo iminfo = new ImageInfo();
            iminfo.type = 0;
            iminfo.callbackContext = g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        try {
                            iminfo.obj = args.getJSONArray(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // Camera requests go through sendImageInfoToView together with the module, while the
            // album path uses sendImageInfoAsync.
            messager.sendImageInfoToView(campo, iminfo);
        } else if (ALBUM.equals(action)) {
            // Album arguments: 0 is a JSON array, 1 is the selection limit as a numeric string,
            // and 2 is the select flag as a numeric string.
            ImageInfo iminfo = new ImageInfo();
            iminfo.type = 1;
            iminfo.callbackContext = g_callbackContext;
            // The first argument that fails to parse stops reading the rest.
            argsLoop:
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        try {
                            iminfo.obj = args.getJSONArray(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break argsLoop;
                        }
                        break;
                    case 1:
                        try {
                            iminfo.limit = Integer.parseInt(args.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            break argsLoop;
                        }
                        break;

                    case 2:
                        try {
                            iminfo.selectFlag = Integer.parseInt(args.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            break argsLoop;
                        }

                        break;
                }
            }
            // Sent even after a failed parse ended the loop, with the later fields left at their
            // defaults. For example, args [[...], "9", "x"] send limit 9 and leave selectFlag
            // unset.
            messager.sendImageInfoAsync(campo, iminfo);
        } else if (CACHEIMAGE.equals(action)) {
            // Position 0 is skipped. Position 1 is the index as a numeric string and position 2 is
            // the raw payload. Parse errors here are not caught and propagate out of execute.
            ImageInfo iminfo = new ImageInfo();
            iminfo.callbackContext = callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 1:
                        iminfo.pos = Integer.parseInt(args.getString(i));
                        break;
                    case 2:
                        iminfo.obj = args.get(i);
                        break;
                }
            }
            messager.sendImageInfo(iminfo);
        } else if (CLEARCACHEIMAGE.equals(action)) {
            // No callback is attached. Argument 0 is the image list as a string and argument 1 is
            // passed through as a raw value.
            CacheImgInfo cimg = new CacheImgInfo();
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        cimg.imgs = args.getString(i);
                        break;
                    case 1:
                        cimg.in = args.get(i);
                        break;
                }
            }

            messager.sendCacheImage(cimg);
        } else if (SHOWDIAL.equals(action)) {
            // Only the first argument is used, and with no arguments dialPhone receives null.
            String sdialNumber = null;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        sdialNumber = args.getString(i);
                        break;
                }

            }
            campoActivity.dialPhone(sdialNumber);
        } else if (SHOWSMS.equals(action)) {
            // Argument 0 is the receiver and argument 1 is the body. Either one stays null when it
            // is left out.
            String receiver = null;
            String content = null;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        receiver = args.getString(i);
                        break;
                    case 1:
                        content = args.getString(i);
                        break;
                }
            }
            campoActivity.sendSms(receiver, content);
        } else if (SHOWEMAIL.equals(action)) {
            // Positions 0 to 4 are receiver, subject, body, cc and bcc. Any left out stay null and
            // are passed on as null.
            String receiver = null;
            String subject = null;
            String content = null;
            String cc = null;
            String bcc = null;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        receiver = args.getString(i);
                        break;
                    case 1:
                        subject = args.getString(i);
                        break;
                    case 2:
                        content = args.getString(i);
                        break;
                    case 3:
                        cc = args.getString(i);
                        break;
                    case 4:
                        bcc = args.getString(i);
                        break;
                }
            }
            campoActivity.sendEmail(receiver, subject, content, cc, bcc);
        } else if (GETTHUMBNAIL.equals(action)) {
            // Arguments: 0 is the request id, 1 the image type and 2 the count, both as numeric
            // strings, and 3 is the raw input value. A non-numeric type or count throws out of
            // execute.
            CacheImgInfo cacheImgInfo = new CacheImgInfo();
            cacheImgInfo.callbackContext = g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        cacheImgInfo.reqid = args.getString(i);
                        break;
                    case 1:
                        cacheImgInfo.imgType = Integer.parseInt(args
                                .getString(i));
                        break;
                    case 2:
                        cacheImgInfo.count = Integer
                                .parseInt(args.getString(i));
                        break;
                    case 3:
                        cacheImgInfo.in = args.get(i);
                        break;
                }
            }
            messager.sendCacheImageUpdate(cacheImgInfo);
        } else if (CLIPBOARDSETTEXT.equals(action)) {
            // Reads argument 0 without checking the length, so an empty argument list throws
            // JSONException out of execute.
            messager.sendText(args.get(0).toString());
        } else if (MULTIDATAPICKER.equals(action)) {
            // Arguments: 0 is the data type as a numeric string, 1 is raw data, and 2 is an array
            // whose items are appended to dataPos as strings. The data type also serves as the
            // event id given to dispatchEvent, so ["3", {...}, ["a","b"]] dispatches event 3 with
            // positions a and b.
            MultiData multiData = new MultiData();
            multiData.callbackContext = g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        multiData.dataType = Integer.parseInt(args.getString(i));
                        break;
                    case 1:
                        multiData.dataInfo = args.get(i);
                        break;
                    case 2:
                        JSONArray array = args.getJSONArray(i);
                        for (int j = 0; j < array.length(); j++) {
                            multiData.dataPos.add(array.getString(j));
                        }
                        break;
                }
            }
            messager.dispatchEvent(multiData.dataType, multiData);
        } else if (GETLOCATIONINFO.equals(action)) {
            // Arguments: 0 is the location mode and 1 the timeout, both as numeric strings. A
            // parse failure returns without asking for a location.
            CampoLocationInfo campoLocationInfo = new CampoLocationInfo();
            campoLocationInfo.callbackContext = g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        try {
                            campoLocationInfo.getLocationMode = Integer
                                    .parseInt(args.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 1:
                        try {
                            campoLocationInfo.timeout = Integer
                                    .parseInt(args.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                }
            }
            try {
                // Passes the network connection object from the CampoManager instance along with
                // the request. Any error here is only printed, including the one thrown when there
                // is no fragment.
                templateFragment.getLocation(campoLocationInfo, CampoManager.peekInstance().responseListener.getNetConnect());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (SaveTelContacts.equals(action)) {
            // Argument 0 is a JSON array of ContactSaveInfo. With no arguments, a null content
            // string is given to parseJson.
            TelContactSaveInfo telContactSaveInfo = new TelContactSaveInfo();
            telContactSaveInfo.callbackContext = g_callbackContext;
            String content = null;
            if (args.length() != 0) {
                content = args.getString(0);
            }
            telContactSaveInfo.saveInfos = JsonHelper.parseJson(
                    ContactSaveInfo[].class, content);
            templateFragment.saveContacts(telContactSaveInfo);

        } else if (GetTelContacts.equals(action)) {
            // Arguments: 0 is the page and 1 the count, as numeric strings. Any failure, including
            // in sendContacts, goes back to the page through error with the exception text.
            TelContactInfo telContactInfo = new TelContactInfo();
            telContactInfo.callbackContext = g_callbackContext;
            try {
                for (int i = 0; i < args.length(); ++i) {
                    switch (i) {
                        case 0:
                            telContactInfo.page = Integer.parseInt(args
                                    .getString(i));
                            break;
                        case 1:
                            telContactInfo.count = Integer.parseInt(args
                                    .getString(i));
                            break;
                    }
                }
                templateFragment.sendContacts(telContactInfo);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.toString());
            }
        } else if (GetTelContactsByKeys.equals(action)) {
            // Same as getTelContacts plus a key string at position 2, with failures reported
            // through error in the same way.
            TelContactInfo telContactInfo = new TelContactInfo();
            telContactInfo.callbackContext = g_callbackContext;
            try {
                for (int i = 0; i < args.length(); ++i) {
                    switch (i) {
                        case 0:
                            telContactInfo.page = Integer.parseInt(args
                                    .getString(i));
                            break;
                        case 1:
                            telContactInfo.count = Integer.parseInt(args
                                    .getString(i));
                            break;
                        case 2:
                            telContactInfo.keys = args.getString(i);
                            break;
                    }
                }
                templateFragment.sendContactsByKeys(telContactInfo);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.toString());
            }
        } else if (SearchTelContacts.equals(action)) {
            // Answers within the call. The search result goes back through success only when
            // READ_CONTACTS is already granted, and otherwise a fixed error text is sent.
            // Permission is not requested here, and exceptions are printed without any callback.
            String searchkey = null;
            try {

                for (int i = 0; i < args.length(); ++i) {
                    switch (i) {
                        case 0:
                            searchkey = args.getString(i);
                            break;
                    }
                }

                if (ContextCompat.checkSelfPermission(this.webView.getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    callbackContext.success(CampoManager.peekInstance().responseListener.searchTelContactFromIxrarel(searchkey));
                } else {
                    callbackContext.error("permission denied");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (UPLOADCACHEIMAGE.equals(action)) {
            // Arguments: 0 is the task id string and 1 a raw input value. A failure reading either
            // returns before anything is sent.
            UploadCacheImage uploadCacheImage = new UploadCacheImage();
            uploadCacheImage.callbackContext = this.g_callbackContext;
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        try {
                            uploadCacheImage.taskID = args.getString(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                    case 1:
                        try {
                            uploadCacheImage.inparam = args.get(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        break;
                }
            }
            try {
                messager.sendUploadCacheImage(uploadCacheImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (SCANQR.equals(action)) {
            // Takes no arguments and sends a scan request that carries only the callback.
            ScanQRInfo scanQRInfo = new ScanQRInfo();
            scanQRInfo.callbackContext = g_callbackContext;
            messager.sendScanQR(scanQRInfo);
        } else if (SCANQREX.equals(action)) {
            // Same as scanQR, with an optional scan type read from argument 0.
            ScanQRInfo scanQRInfo = new ScanQRInfo();
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        scanQRInfo.type = args.getString(i);
                        break;
                }
            }
            scanQRInfo.callbackContext = g_callbackContext;
            messager.sendScanQR(scanQRInfo);
        } else if (SetFullScreenMode.equals(action)) {
            // getInt accepts a JSON number or a numeric string for the mode at position 0, and a
            // non-numeric value throws out of execute. Position 1 is an optional video URL.
            FullScreenInfo fullScreenInfo = new FullScreenInfo();
            fullScreenInfo.callbackContext = g_callbackContext;

            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        fullScreenInfo.mode = args.getInt(i);
                        break;
                    case 1:
                        fullScreenInfo.videoURL = args.getString(i);
                        break;
                }
            }

            messager.sendFullScreen(fullScreenInfo);
        } else if (FETCH_DEVICE_INFO.equalsIgnoreCase(action)) {
            // Fills a DeviceInfo from ContactHelper and the web view context, then replies through
            // success with {"rel": {"appVersion": ..., "device": {...}}}.
            JSONObject res = new JSONObject();
            DeviceInfo deviceInfo = new DeviceInfo();
            ContactHelper contactHelper = ContactHelper.getInstance(this.webView.getContext());
            int carrier = contactHelper.getCarrierType();
            // Carrier type 1 maps to the first label and 2 to the second. Any other value,
            // including 0, falls to the third.
            deviceInfo.setCarrier(carrier == 1 ? "CMCC" : (carrier == 2 ? "CUCC" : "CTCC"));

            deviceInfo.setConnType(contactHelper.getConnType());
            deviceInfo.setDeviceType(contactHelper.getDeviceType());
            deviceInfo.setDid(contactHelper.getDeviceId());
            // Uses the primary value of the first IMSI entry, so the list must hold at least one
            // entry.
            deviceInfo.setImsi(contactHelper.getImsiList().get(0).getPrimary());
            deviceInfo.setLanguage(contactHelper.getLanguage());
            deviceInfo.setVendor(contactHelper.getVendor());
            deviceInfo.setModel(contactHelper.getModel());
            deviceInfo.setOsv(contactHelper.getOsVersion());
            deviceInfo.setMac(contactHelper.getMac());
            deviceInfo.setAndroidId(contactHelper.getAndroidId());

            // The two geo values come from the first two slots of AppUtils.floatBuffer.
            deviceInfo.setGeo(new DeviceInfo.GeoInfo(AppUtils.floatBuffer[0], AppUtils.floatBuffer[1]));
            deviceInfo.setOst("android");
            deviceInfo.setGpid("");
            // If the user agent cannot be read, the error is logged and the field stays unset, and
            // the reply is still sent.
            try {
                deviceInfo.setUa(NetworkInfo2.getUserAgent(this.webView.getContext()));
            } catch (Exception e) {
                Logger.error("获取UA: " + e.getMessage());
            }

            // Serialized with the JsonHelper mapper and parsed again, so the device data can nest
            // inside the org.json reply object.
            String deviceStr = JsonHelper.getMapper().toJson(deviceInfo);
            JSONObject deviceJson = new JSONObject(deviceStr);
            JSONObject relJson = new JSONObject();

            relJson.put("appVersion", AppUtils.emptyText);
            relJson.put("device", deviceJson);
            res.put("rel", relJson);

            callbackContext.success(res);
        } else if (NETWORK_NOT_REACHABLE_PROMPT.equalsIgnoreCase(action)) {
            // Posts true under this action's name only when the event bus exists. No callback is
            // answered.
            if (NetdiskEventPoster.eventBus != null) {
                NetdiskEventPoster.eventBus.post(true, NETWORK_NOT_REACHABLE_PROMPT);
            }
        }


        // Reached by every branch that does not throw, so unknown actions also count as handled.
        return true;
    }

    @Override
    public boolean execute(String action, CordovaArgs args,
                           CallbackContext callbackContext) throws JSONException {
        // CordovaArgs-form arguments are left to CampoPlugin.
        return super.execute(action, args, callbackContext);
    }

}
