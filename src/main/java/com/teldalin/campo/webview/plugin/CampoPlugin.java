/*
 * Base class of the web-view plugins. It provides a logging helper and a reflection dispatcher
 * that maps action names to methods marked with IActionProcess. It also overrides Cordova's four
 * URL access hooks, all of which go through one static host list shared by every subclass.
 */
package com.teldalin.campo.webview.plugin;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class CampoPlugin extends CordovaPlugin {

    public static final String TAG = "CampoPlugin";
    private static final boolean IS_ACCESS = true;

    /**
     * Retained at runtime so executeAction can read it through reflection; action defaults to an
     * empty string.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface IActionProcess {
        String action() default "";
    }

    public CampoPlugin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Scans methods in the given order and invokes the first annotated one whose action equals the
     * requested one, passing (args, callbackContext). The method must accept exactly those two
     * parameters, or invoke throws. Any exception, including one thrown inside the invoked method,
     * is logged and the scan continues, so false can come back even after a method ran.
     */
    public boolean executeAction(Method[] methods, String action, JSONArray args, CallbackContext callbackContext) {
        for (Method method : methods) {
            if (method.isAnnotationPresent(IActionProcess.class)) {
                IActionProcess process = method.getAnnotation(IActionProcess.class);

                try {
                    process.action();
                    if (TextUtils.equals(action, process.action())) {
                        method.invoke(this, args, callbackContext);
                        return true;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
        return false;
    }

    /**
     * Writes one debug line with the action and the arguments' JSON text.
     */
    protected static void log(String tag, String action, JSONArray args) {
        Logger.d(tag, "H5 execute action: " + action + ", args=" + args);
    }

    // 无论是否命中白名单，都允许访问
    private static boolean isWhiteList(String url) {
        // A host counts as matched if it appears as a substring anywhere in the URL.
        for (String host : whitelist) {
            if (url.contains(host)) {
                return IS_ACCESS;
            }
        }
        return IS_ACCESS;
    }

    /**
     * Public, static and mutable, so every plugin instance reads the same list; the static block
     * below fills it once, at class load.
     */
    public static final ArrayList<String> whitelist = new ArrayList<>(5);
    static {
        whitelist.add("test.com");
        whitelist.add("enterprise.example");
        whitelist.add("localhost");
    }

    /**
     * All four access hooks delegate to isWhiteList and so give one shared answer for a URL.
     */
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return isWhiteList(url);
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return isWhiteList(url);
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return isWhiteList(url);
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        return isWhiteList(url);
    }
}
