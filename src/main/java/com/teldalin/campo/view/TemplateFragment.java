package com.teldalin.campo.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.R;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CampoLocationInfo;
import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.DialogInfo;
import com.teldalin.campo.jsobject.FullScreenInfo;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.jsobject.TelContactInfo;
import com.teldalin.campo.jsobject.TelContactSaveInfo;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.util.LocationHelper;
import com.teldalin.campo.util.NativeNotifier;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.campo.view.handler.MessageSender;
import com.teldalin.campo.view.handler.message.JsRequest;
import com.teldalin.campo.view.handler.message.PendingCall;
import com.teldalin.campo.webview.DBInterface;
import com.teldalin.campo.webview.plugin.NavigationbarPlugin;
import com.teldalin.campo.webview.plugin.utils.VideoPlayerManager;
import com.ixrarel.track.aspect.TrackAspect;

import java.io.File;

import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page of a TemplateActivity: a title bar over the activity's Cordova web view. It loads the
 * page that the activity was opened with, installs the navigation bar's listener, and runs on the
 * main thread what the plug-ins send through its MessageSender (eventDispatcher); image work goes
 * to the module's page view (WebModule.getPageView, the e-circle's ECircleCallBackData).
 */
public class TemplateFragment extends Fragment implements Handler.Callback
{
    /** The text that KeyboardActivity sent last. */
    public static String lastInputText = null;

    /** Request code of the camera and album screens. */
    private static final int REQUEST_IMAGE = 101;

    protected CampoActivity activity;
    protected WebView contentView;
    protected InputMethodManager inputMethodManager;
    public MessageSender eventDispatcher;
    /** The favicon of the page that loads now. */
    public Bitmap snapshot;

    private WebModule campo;
    private TextView titleText;
    private ImageInfo pendingImage;
    private File captureFile;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = (CampoActivity) getActivity();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        eventDispatcher = new MessageSender(new Handler(Looper.getMainLooper(), this));
        if (!TextUtils.isEmpty(activity.moduleId))
        {
            campo = WebModuleRegistry.getModule(activity.moduleId);
            eventDispatcher.setListener(campo.getPageView());
        }
        CampoManager.peekInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy()
    {
        CampoManager.peekInstance().unregisterSubscriber(this);
        super.onDestroy();
    }

    /**
     * The app's notices for the pages (JsResponses.postCallbackJson: a post sent, praised or deleted, new
     * comments) reach the page's nativeHandle.
     */
    @Subcriber(tag = "callback_webviev", threadMode = ThreadMode.MainThread)
    public void onEventPageNotice(JSONObject notice)
    {
        NativeNotifier.callNativeHandle(contentView, notice.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.campo_template_fragment, container, false);
        titleText = (TextView) view.findViewById(R.id.campo_title_text);
        // TITLE is kept in backUrl and ISHIDE in noAnimation (TemplateActivity.initJoinPoints).
        if (!TextUtils.isEmpty(activity.backUrl))
        {
            titleText.setText(activity.backUrl);
        }
        if (activity.noAnimation)
        {
            view.findViewById(R.id.title_notice_nomal).setVisibility(View.GONE);
        }
        view.findViewById(R.id.campo_title_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleBack(false);
            }
        });

        CordovaWebView appView = activity.getAppView();
        contentView = (WebView) appView.getView();
        if (contentView.getParent() != null)
        {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (campo != null)
        {
            campo.setWebView(contentView);
        }
        ((ViewGroup) view.findViewById(R.id.campo_web_container)).addView(contentView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        NavigationbarPlugin navigation = (NavigationbarPlugin) appView.getPluginManager().getPlugin("CPNavigationBar");
        if (navigation != null)
        {
            navigation.setListener(new PageNavigation());
        }
        if (!TextUtils.isEmpty(activity.pageUrl))
        {
            activity.loadUrl(activity.pageUrl);
        }
        return view;
    }

    public WebModule getCampo()
    {
        return campo;
    }

    /**
     * Back goes back in the page's history first; with none left, the screen closes.
     */
    public void handleBack(boolean fromKey)
    {
        if (contentView != null && contentView.canGoBack())
        {
            contentView.goBack();
        } else
        {
            activity.finishWithAnimation();
        }
    }

    /**
     * A page title (type 1) shows only where the screen was opened without a title of its own.
     */
    public void applyTitle(int type, String title)
    {
        if (titleText == null || title == null)
        {
            return;
        }
        if (type != 1 || TextUtils.isEmpty(activity.backUrl))
        {
            titleText.setText(title);
        }
    }

    /**
     * An alert (ok and cancel) or an action sheet (its list); the page gets the chosen button's
     * callbackId.
     */
    public void showDialog(final DialogInfo dialog)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(dialog.title))
        {
            builder.setTitle(dialog.title);
        }
        if (dialog.type == DialogInfo.type_list)
        {
            final DialogButtonAdapter adapter = new DialogButtonAdapter(activity);
            adapter.setButtons(dialog.listItems);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    answerButton(dialog, dialog.listItems.get(which));
                }
            });
        } else if (!TextUtils.isEmpty(dialog.message))
        {
            builder.setMessage(dialog.message);
        }
        if (dialog.ok != null)
        {
            builder.setPositiveButton(dialog.ok.title, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    answerButton(dialog, dialog.ok);
                }
            });
        }
        if (dialog.cancel != null)
        {
            builder.setNegativeButton(dialog.cancel.title, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    answerButton(dialog, dialog.cancel);
                }
            });
        }
        builder.show();
    }

    private static void answerButton(DialogInfo dialog, DialogInfo.dialogButton button)
    {
        if (dialog.callbackContext != null)
        {
            dialog.callbackContext.success(button.callbackId);
        }
    }

    /**
     * Opens the camera onto a file of the cache; the picture's path answers the page.
     */
    public void capturePhoto(ImageInfo info)
    {
        pendingImage = info;
        captureFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "campo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(captureFile);
        Intent intent = activity.createImageCaptureIntent(uri);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void pickPhoto(ImageInfo info)
    {
        pendingImage = info;
        captureFile = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE || pendingImage == null)
        {
            return;
        }
        ImageInfo info = pendingImage;
        pendingImage = null;
        String path = null;
        if (resultCode == android.app.Activity.RESULT_OK)
        {
            path = captureFile != null ? captureFile.getAbsolutePath()
                    : (data != null && data.getData() != null ? data.getData().toString() : null);
        }
        if (path == null)
        {
            info.callbackContext.error("canceled");
            return;
        }
        try
        {
            JsResponses.respondWithImageInfo(info, new JSONObject().put("path", path).toString());
        } catch (JSONException e)
        {
            info.callbackContext.error(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        ImagePermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Asks the location device for a position; without a network the page gets error 10003 at once.
     */
    public void getLocation(final CampoLocationInfo locationInfo, boolean netConnect)
    {
        if (!netConnect)
        {
            answerLocation(locationInfo, 10003);
            return;
        }
        LocationHelper.requestLocation(activity, locationInfo, new LocationHelper.LocationCallback()
        {
            @Override
            public void onLocationResult(CampoLocationInfo info, int errorCode)
            {
                answerLocation(info, errorCode);
            }
        });
    }

    private static void answerLocation(CampoLocationInfo info, int errorCode)
    {
        info.errorCode = errorCode;
        try
        {
            JSONObject result = new JSONObject();
            result.put("code", errorCode);
            if (errorCode == 0 && info.locationData != null)
            {
                result.put("rel", new JSONObject(new com.google.gson.Gson().toJson(info.locationData)));
            }
            info.callbackContext.success(result);
        } catch (JSONException e)
        {
            info.callbackContext.error(e.getMessage());
        }
    }

    /**
     * The phone contacts that match the page's keys, found through the app.
     */
    public void sendContactsByKeys(TelContactInfo info)
    {
        JSONObject request = new JSONObject();
        try
        {
            request.put("page", info.page);
            request.put("count", info.count);
            request.put("keys", info.keys);
        } catch (JSONException e)
        {
            info.callbackContext.error(e.getMessage());
            return;
        }
        JSONObject result = CampoManager.peekInstance().responseListener.searchTelContactFromIxrarel(request.toString());
        info.sendData = result;
        info.callbackContext.success(result == null ? new JSONObject() : result);
    }

    /**
     * A page of the phone contacts.
     */
    public void sendContacts(TelContactInfo info)
    {
        info.keys = null;
        sendContactsByKeys(info);
    }

    /**
     * Saves the page's contacts to the phone book, one new contact each.
     */
    public void saveContacts(TelContactSaveInfo info)
    {
        int saved = 0;
        if (info.saveInfos != null)
        {
            com.ixrarel.mobile.android.ac.contact.ContactHelper helper =
                    com.ixrarel.mobile.android.ac.contact.ContactHelper.getInstance(activity);
            for (com.teldalin.campo.jsobject.ContactSaveInfo contact : info.saveInfos)
            {
                if (helper.createContact(contact.userName, contact.phoneNumber, contact.emailAddresses, contact.phoneNumberWork))
                {
                    saved++;
                }
            }
        }
        info.sendData = saved;
        info.callbackContext.success(saved);
    }

    /**
     * Opens the video player over the options that the page gave (VideoPlayerManager).
     */
    public void requestVideoPlayback()
    {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("MODULE_ID", activity.moduleId);
        startActivity(intent);
    }

    /**
     * The page ended a video: the player shows its end tips.
     */
    public void requestVideoEnd()
    {
        if (VideoPlayerManager.getInstance().getVideoEndTips() != null)
        {
            requestVideoPlayback();
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 10:
                // the input bar: KeyboardActivity reads its parameters and answers the callback
                // the native input bar takes the typing: the attached page's own soft keyboard goes
                if (eventDispatcher.getWebView() != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(eventDispatcher.getWebView().getWindowToken(), 0);
                }
                KeyboardActivity.pendingParams = (JsRequest) msg.obj;
                startActivity(new Intent(activity, KeyboardActivity.class));
                break;
            case 11:
                ((CallbackContext) msg.obj).success(lastInputText == null ? "" : lastInputText);
                break;
            case 12:
                runDatabaseCall((PendingCall) msg.obj);
                break;
            case 13:
                // a photo taken or picked for the module's own view; a module without one takes or picks it here
                ImageInfo imageInfo = (ImageInfo) msg.obj;
                if (pageView() != null)
                {
                    pageView().onImageInfoResult(imageInfo, imageInfo.obj);
                } else if (imageInfo.type == 0)
                {
                    ImagePermissionHelper.openCamera(this, imageInfo);
                } else
                {
                    pickPhoto(imageInfo);
                }
                break;
            case 14:
                if (pageView() != null)
                {
                    pageView().onCacheImage((CacheImgInfo) msg.obj);
                }
                break;
            case 15:
                if (pageView() != null)
                {
                    pageView().onCacheImageRemoved((CacheImgInfo) msg.obj);
                }
                break;
            case 16:
                if (pageView() != null)
                {
                    pageView().onCompanyThumbnail((CompanyThumbnailData) msg.obj);
                }
                break;
            case 17:
                if (pageView() != null)
                {
                    // the page previews the images of its module's draft (previewCacheImage)
                    ImageInfo info = (ImageInfo) msg.obj;
                    info.arr = campo.getImageArr();
                    pageView().onImageInfo(info);
                }
                break;
            case 18:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, (String) msg.obj));
                break;
            case 19:
                if (pageView() != null)
                {
                    pageView().onCompanyIcon((CompanyIconData) msg.obj);
                }
                break;
            case 20:
                if (pageView() != null)
                {
                    pageView().onUploadCacheImage((UploadCacheImage) msg.obj);
                }
                break;
            case 22:
                FullScreenInfo fullScreen = (FullScreenInfo) msg.obj;
                activity.fullscreen = fullScreen.mode == 1;
                View title = getView() == null ? null : getView().findViewById(R.id.title_notice_nomal);
                if (title != null)
                {
                    title.setVisibility(activity.fullscreen ? View.GONE : View.VISIBLE);
                }
                fullScreen.callbackContext.success();
                break;
            default:
                return false;
        }
        return true;
    }

    /** The module's page view (its image and notification listener), if the app set one. */
    private ImageResultListener pageView()
    {
        return campo == null ? null : campo.getPageView();
    }

    /**
     * A page's SQL runs on its module's database (CommonDBPlugin): 1 a query, 2 a list of
     * statements, 3 one statement.
     */
    private void runDatabaseCall(PendingCall call)
    {
        CallbackContext callback = (CallbackContext) call.callback;
        DBInterface db = campo == null ? null : campo.getDbInterface();
        if (db == null)
        {
            callback.error(activity.getString(R.string.campo_no_database));
            return;
        }
        switch (call.status)
        {
            case 1:
                JSONObject rows = db.executeSqlQuery(call.callbackId);
                if (rows != null)
                {
                    callback.success(rows);
                } else
                {
                    callback.error(call.callbackId);
                }
                break;
            case 2:
                answer(callback, db.executeArrNonQuery(call.args));
                break;
            default:
                answer(callback, call.result instanceof String
                        ? db.executeSqlNonQuery((String) call.result) : db.executeSqlWithArr(call.result));
                break;
        }
    }

    private static void answer(CallbackContext callback, boolean done)
    {
        if (done)
        {
            callback.success();
        } else
        {
            callback.error(0);
        }
    }

    private void callSuperOnResume()
    {
        super.onResume();
    }

    // The resume body runs through the tracking aspect's around advice, as CampoActivity's does.
    @Override
    public void onResume()
    {
        JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
        try
        {
            TrackAspect.aspectOf().aroundOnResume(new TemplateFragmentInvocation(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException | Error e)
        {
            throw e;
        } catch (Throwable throwable)
        {
            throw new IllegalStateException(throwable);
        }
    }

    static final void invokeAdvice(TemplateFragment fragment, JoinPoint joinPoint)
    {
        fragment.callSuperOnResume();
    }

    private static JoinPoint.StaticPart resumeStaticPart;

    static
    {
        Factory factory = new Factory("TemplateFragment.java", TemplateFragment.class);
        resumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.teldalin.campo.view.TemplateFragment", "", "", "", "void"), 0);
    }

    /**
     * The navigation bar's calls for this page: its title, going back, and opening other pages of
     * the module.
     */
    private class PageNavigation extends NavigationbarPlugin.SimpleNavigationListener
    {
        @Override
        public void setTitle(String title, String subtitle, Boolean isShowAnimation)
        {
            applyTitle(0, title);
        }

        @Override
        public void returnPreviousPage()
        {
            handleBack(false);
        }

        @Override
        public void redirect(String surl, boolean isForward, String behaviour, String js, String isClosePage,
                String transFlag, String shareFlag, String landscapeFlag, CallbackContext callbackContext)
        {
            if (campo == null)
            {
                return;
            }
            campo.openPage(activity, surl);
            NavigationbarPlugin.startActivityAnim(activity, transFlag);
            if (TextUtils.equals(isClosePage, "1"))
            {
                activity.finishWithAnimation();
            }
        }
    }
}
