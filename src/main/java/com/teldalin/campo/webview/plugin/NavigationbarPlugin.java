/*
 * Turns navigation-bar requests from the page into calls on a NavigationListener that the hosting
 * screen supplies. execute first offers each action to executeAction with this class's declared
 * methods, among them the annotated setTitle and setTitleBtn. Actions that call does not handle go
 * through a switch, which unpacks the JSON arguments into config objects or plain values and calls
 * the matching listener method. Contexts that must answer later, such as for button taps or
 * redirects, travel to the listener inside those config objects. popToView is handled here by
 * finishing activities directly, and two static helpers choose transition animations from a flag
 * string.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;
import android.content.Context;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.BackIntercepter;
import com.teldalin.campo.jsobject.ButtonEnable;
import com.teldalin.campo.jsobject.LeftButtonItem;
import com.teldalin.campo.jsobject.PreviousPageReturnData;
import com.teldalin.campo.jsobject.RightButtonConfig;
import com.teldalin.campo.jsobject.RightButtonItem;
import com.teldalin.campo.view.CampoActivity;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.json.JsonHelper;

import java.util.Collections;
import java.util.Stack;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationbarPlugin extends CampoPlugin {
    /**
     * 设置右上角按钮
     */
    private static final String SETRIGHTBUTTONS           = "setRightButtons";
    /**
     * 设置导航栏按钮
     */
    private static final String SETBUTTON                 = "setNavigationBar";
    /**
     * 导航栏跳转
     */
    private static final String REDIRECT                  = "redirect";
    /**
     * 返回上一界面
     */
    private static final String RETURNPREPAGE             = "returnPreviousPage";
    /**
     * 回到指定界面
     */
    private static final String POPTOVIEW                 = "popToView";
    /**
     * 设置返回界面数据刷新
     */
    private static final String SETPREDATA                = "setPreviousPageReturnStringData";

    private static final String GETCAMPOVERSION           = "getCampoVersion";
    /**
     * 设置返回按钮
     */
    private static final String SETLEFTBUTTON             = "setLeftButton";

    // 右上角按钮是否可以点击
    private static final String SETBUTTONENABLE           = "setButtonEnable";

    // 是否允许后退
    private static final String SETWEBVIEWCANGOBACK       = "setWebViewCanGoBack";
    // 重写后退键
    private static final String SETGOBACKINTERCEPTER      = "setGoBackHandler";  
    // 导航栏帮助按钮
    private static final String SETTITLEHELPBTN           = "setTitleHelpBtn";
    // 跳转到深度链接
    private static final String GO_TO_DEEP_LINK           = "goToDeepLink";

    /**
     * Supplied by the host through setListener; while it is null, execute returns false for every
     * action.
     */
    private NavigationListener mListener;
    /**
     * Updated on each execute when the cordova activity is a CampoActivity; otherwise the value
     * from an earlier call remains. Only popToView reads it.
     */
    private CampoActivity      tActivity                  = null;

    public void setListener(NavigationListener mListener) {
        this.mListener = mListener;
    }

    public NavigationListener getListener() {
        return mListener;
    }

    /**
     * web js 调用 native接口
     *
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        boolean onrefresh = true;
        // Apart from this check, goToDeepLink without arguments and a thrown JSONException,
        // execute returns true, even for actions no branch knows.
        if (action == null || mListener == null) {
            return false;
        }
        log("NavigationbarPlugin", action, data);

        // 判断参数使用可用
        int len = data.length();

        // Must run before the switch, because popToView compares stacked activities against
        // tActivity.
        if (cordova.getActivity() instanceof CampoActivity) {
            tActivity = (CampoActivity) cordova.getActivity();
        }

        // executeAction receives every method declared in this class; when it reports the action
        // handled, the switch is skipped.
        boolean isHandled = executeAction(NavigationbarPlugin.class.getDeclaredMethods(), action, data, callbackContext);
        if (isHandled) {
            return true;
        }

        switch (action) {
            case SETBUTTON:
                // Needs two arguments: the icon path and a JSON array string of RightButtonItem.
                // With fewer, the action is ignored but still reported as handled.
                if (len < 2) {
                    break;
                }
                String buttonicon = data.get(0).toString();
                String content = data.get(1).toString();
                // If the string does not parse, items is null and the config is still sent, with
                // items and orientation left as RightButtonConfig sets them. Parsed items get
                // orientation 0 for this navigation-bar variant.
                RightButtonItem[] items = JsonHelper.fromJson(RightButtonItem[].class, content);
                RightButtonConfig rightButtonConfig = new RightButtonConfig();
                if (items != null) {
                    Collections.addAll(rightButtonConfig.items, items);
                    rightButtonConfig.orientation = 0;
                }

                rightButtonConfig.rightBtnIconPath = buttonicon;
                rightButtonConfig.callbackContext = callbackContext;
                mListener.setNavigationBar(rightButtonConfig);
                break;
            case SETRIGHTBUTTONS:
                // Takes only the JSON item array; parsed items get orientation 1, which separates
                // these buttons from the setNavigationBar variant.
                if (len < 1) {
                    break;
                }
                String content_ok = data.get(0).toString();
                RightButtonItem[] items_ok = JsonHelper.fromJson(RightButtonItem[].class, content_ok);
                RightButtonConfig rightButtonConfig_ok = new RightButtonConfig();
                if (items_ok != null) {
                    Collections.addAll(rightButtonConfig_ok.items, items_ok);
                    rightButtonConfig_ok.orientation = 1;
                }
                rightButtonConfig_ok.callbackContext = callbackContext;
                mListener.setRightButtons(rightButtonConfig_ok);
                break;
            case REDIRECT:
                // Argument 0, the URL, is required, and data.get throws JSONException when it is
                // missing. js, isForward, behaviour and the options object are optional and
                // default to null, false, null and an empty object.
                String surl = data.get(0).toString();
                Logger.i("NavigationbarPlugin:url:" + surl);
                String js = data.optString(1, null);
                boolean isForward = data.optBoolean(2);
                String behaviour = data.optString(3, null);
                JSONObject jsonObject = data.optJSONObject(4);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // Each option flag stays a string and defaults to "0"; for example, options
                // {"isClosePage":"1"} give isClosePage "1" and "0" for the other three flags.
                String isClosePage = jsonObject.optString("isClosePage", "0");
                String transFlag = jsonObject.optString("transFlag", "0");
                String shareFlag = jsonObject.optString("shareFlag", "0");
                String landscapeFlag = jsonObject.optString("landscapeFlag", "0");

                mListener.redirect(surl, isForward, behaviour, js, isClosePage, transFlag, shareFlag, landscapeFlag, callbackContext);
                break;
            case GETCAMPOVERSION:
                String campoVersion = mListener.getCampoVersion();
                // Answers at once with the listener's version string; the SimpleNavigationListener
                // default returns "3.2".
                callbackContext.success(campoVersion);
                break;

            case RETURNPREPAGE:
                mListener.returnPreviousPage();
                break;

            case SETPREDATA:
                // With no arguments, returnData is null rather than an error.
                String R_url = len > 0 ? data.getString(0) : null;
                PreviousPageReturnData prd = new PreviousPageReturnData();
                prd.callbackContext = callbackContext;
                prd.returnData = R_url;
                mListener.setPreviousPageReturnStringData(prd);
                break;
            case SETLEFTBUTTON:
                // With arguments, argument 0 is the required title and argument 1 the optional
                // icon path, an empty string when absent. With none, the listener receives null.
                if (len > 0) {
                    LeftButtonItem item = new LeftButtonItem();
                    item.title = data.getString(0);
                    item.iconPath = data.optString(1);
                    item.callbackContext = callbackContext;
                    mListener.setLeftButton(item);
                } else {
                    mListener.setLeftButton(null);
                }
                break;
            case POPTOVIEW:
                // Closes the template pages stacked above the calling one, and optionally the
                // calling one as well; nothing happens unless both the activity and its controller
                // are known.
                if (tActivity != null) {
                    if (tActivity.getController() != null) {
                        Stack<Activity> acs = tActivity.getController().getActivityStack();
                        if (acs != null) {
                            int size = acs.size();
                            Stack<Activity> tempActivitys = new Stack<Activity>();

                            // 从栈顶收集当前页面之上的模板页面
                            for (int i = size - 1; i >= 0; i--) {
                                // Walks down from the top of the stack and stops at the calling
                                // activity or at the first activity that is not a CampoActivity.
                                // For a stack [Home, A, B, C, D] with D on top, B calling and A to
                                // D all CampoActivity, D and C are collected and B ends the walk.
                                // If C were not a CampoActivity, only D would be collected.
                                Activity at = acs.get(i);
                                if (at instanceof CampoActivity) {
                                    if (tActivity == at) {
                                        break;
                                    } else {
                                        tempActivitys.add(at);
                                    }
                                } else {
                                    break;
                                }

                            }

                            for (Activity at : tempActivitys) {
                                // Activities are finished in the order they were collected,
                                // topmost first.
                                at.finish();
                            }
                        }

                        boolean isClose = false;
                        if (len > 0) {
                            // Argument 0 must be a JSON object when present, or getJSONObject
                            // throws. isClosePage accepts true or the string "true", and when it
                            // is absent or null the calling page stays open.
                            JSONObject json = data.getJSONObject(0);
                            if (json != null && !json.isNull("isClosePage")) {
                                isClose = json.getBoolean("isClosePage");
                            }
                        }

                        if (isClose) {
                            tActivity.finish();
                        }
                    }

                }
                break;
            case SETBUTTONENABLE:
                ButtonEnable enable = new ButtonEnable();
                // Both arguments are required; a missing or mistyped value throws JSONException
                // out of execute.
                enable.leftOrRight = data.getString(0);
                enable.enble = data.getBoolean(1);
                mListener.setButtonEnable(enable);
                break;
            case SETWEBVIEWCANGOBACK:
                // Argument 0 is required and must be a boolean or "true"/"false".
                mListener.setWebViewCanGoBack(data.getBoolean(0));
                break;
            case SETGOBACKINTERCEPTER:
                BackIntercepter backIntercepter = new BackIntercepter();
                backIntercepter.isIntercept = data.getBoolean(0);
                backIntercepter.callbackContext = callbackContext;
                // The listener receives the intercept flag from argument 0 along with both the
                // context and its callback id.
                backIntercepter.goBackHandlerID = callbackContext.getCallbackId();
                mListener.setGoBackHandler(backIntercepter);
                break;
                
            case SETTITLEHELPBTN:
                // optBoolean gives false when argument 0 is missing.
                mListener.setTitleHelpBtn(data.optBoolean(0), callbackContext);
                break;
                
            case GO_TO_DEEP_LINK:
                // The only return false inside the switch.
                if (len == 0) return false;
                
                JSONObject json = data.optJSONObject(0);
                Logger.i(String.format("h5跳转 %s", json));
                
                DeepLinkData deepLinkData = null;
                // When argument 0 is not an object, the listener is still called, with null.
                if (json != null) {
                    deepLinkData = new DeepLinkData(1);
                    deepLinkData.url = json.optString("url");
                    deepLinkData.attr = json.optString("attr");
                }
                mListener.goToDeepLink(deepLinkData);
                break;
                
            default:
                // onrefresh is never set to false in this method, so unknown actions are reported
                // as handled.
                onrefresh = true;
                break;
        }

        return onrefresh;
    }

    @IActionProcess(action = "setTitle")
    public boolean setTitle(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Argument 0 is required and the subtitle defaults to null. isShowAnimation stays null
        // unless a third argument exists, which lets the listener tell an absent flag from false.
        // For example, ["Home"] passes ("Home", null, null) and ["Home","x",true] passes ("Home",
        // "x", true).
        String title = args.get(0).toString();
        String title_right = args.optString(1, null);
        Boolean isShowAnimation = null;
        isShowAnimation = args.length() > 2 ? args.optBoolean(2) : null;
        mListener.setTitle(title, title_right, isShowAnimation);
        return true;
    }

    @IActionProcess(action = "setTitleBtn")
    public boolean setTitleBtn(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The button is set only when exactly one argument is given; other lengths are ignored but
        // still reported as handled.
        if (args.length() == 1) {
            String title = args.get(0).toString();
            mListener.setTitleBtn(title, callbackContext);
        }
        return true;
    }

    /**
     * Listener whose methods do nothing, except setPreviousPageReturnStringData and
     * getCampoVersion.
     */
    public static class SimpleNavigationListener implements NavigationListener {

        @Override
        public void setTitle(String title, String subtitle, Boolean isShowAnimation) {

        }

        @Override
        public void setTitleBtn(String title, CallbackContext context) {

        }

        @Override
        public void setNavigationBar(RightButtonConfig config) {

        }

        @Override
        public void setRightButtons(RightButtonConfig config) {

        }

        @Override
        public void redirect(String surl, boolean isForward, String behaviour, String js, String isClosePage, 
                String transFlag, String shareFlag, String landscapeFlag, CallbackContext callbackContext) {

        }

        @Override
        public void returnPreviousPage() {
        }

        @Override
        public void setPreviousPageReturnStringData(PreviousPageReturnData data) {
            // Forwards the data over the CampoManager event bus under the tag callback_returndata
            // instead of handling it here.
            CampoManager.peekInstance().getEventBus().post(data, "callback_returndata");
        }

        @Override
        public String getCampoVersion() {
            return "3.2";
        }

        // 设置返回按钮的标题或图标
        @Override
        public void setLeftButton(LeftButtonItem leftButtonItem) {

        }

        // 设置按钮是否可以点击
        @Override
        public void setButtonEnable(ButtonEnable enable) {

        }

        @Override
        public void setWebViewCanGoBack(boolean canGoBack) {

        }

        @Override
        public void setGoBackHandler(BackIntercepter intercepter) {

        }

        @Override
        public void setTitleHelpBtn(boolean show, CallbackContext context) {
            
        }

        @Override
        public void goToDeepLink(DeepLinkData deepLinkData) {
            
        }
    }

    /**
     * Each method matches one case in execute or one annotated action method; the contexts passed
     * in let the implementation answer the page later.
     */
    public interface NavigationListener {
        void setTitle(String title, String subtitle, Boolean isShowAnimation);

        void setTitleBtn(String title, CallbackContext context);

        void setNavigationBar(RightButtonConfig config);

        void setRightButtons(RightButtonConfig config);

        void redirect(String surl, boolean isForward, String behaviour, String js, String isClosePage, 
        		String transFlag, String shareFlag, String landscapeFlag, CallbackContext callbackContext);

        void returnPreviousPage();

        void setPreviousPageReturnStringData(PreviousPageReturnData data);

        String getCampoVersion();

        // 设置返回按钮的标题或图标
        void setLeftButton(LeftButtonItem leftButtonItem);

        // 设置按钮是否可以点击
        void setButtonEnable(ButtonEnable enable);
        
        // 硬件后退拦截标志 设置
        void setWebViewCanGoBack(boolean canGoBack);
        
        // 重写回退键
        void setGoBackHandler(BackIntercepter intercepter);
        
        void setTitleHelpBtn(boolean show, CallbackContext context);
        
        void goToDeepLink(DeepLinkData deepLinkData);
    }

    /**
     * Only "1" selects the slide-down exit; "0", null and every other value give no animation.
     */
    public static void closeActivityAnim(Activity activity, String obj) {
        if ("0".equals(obj)) {
            ActivityTransitions.noAnimation(activity);
        } else if ("1".equals(obj)) {
            ActivityTransitions.slideDown(activity);
        } else {
            ActivityTransitions.noAnimation(activity);
        }
    }

    /**
     * Counterpart of closeActivityAnim for opening a page: only "1" slides up, and every other
     * value, null included, gives no animation.
     */
    public static void startActivityAnim(Activity activity, String obj) {
        if ("0".equals(obj)) {
            ActivityTransitions.noAnimation((Context) activity);
        } else if ("1".equals(obj)) {
            ActivityTransitions.slideUp((Context) activity);
        } else {
            ActivityTransitions.noAnimation((Context) activity);
        }
    }

}
