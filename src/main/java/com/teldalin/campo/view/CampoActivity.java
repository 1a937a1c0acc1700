/*
 * Hosts Cordova pages in an activity whose config.xml is a file obtained from UniConfig, parsed
 * with Cordova's parser into the preferences, launch URL and plugin entries that Cordova reads. On
 * create it may tint the status bar through a reflected window call when the version code read
 * from build.prop is 4 or higher. Every intent it launches is stamped with the module id and name,
 * and the SMS, dial, mail and camera helpers build such intents. Lifecycle callbacks are reported
 * to the ActivityController, with onResume routed through the tracking aspect's around advice and
 * a CampoResumeInvocation closure. A pending plugin's name is saved across recreation so that
 * permission results still reach that plugin.
 */
package com.teldalin.campo.view;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.util.Xml;
import android.widget.Toast;

import com.teldalin.campo.webview.plugin.NavigationbarPlugin;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.uniconfig.UniConfig;
import com.ixrarel.mobile.android.uniconfig.data.ConfigRequestData;
import com.ixrarel.mobile.util.IoUtils;
import com.ixrarel.track.aspect.TrackAspect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CampoActivity extends CordovaActivity
{
    /**
     * Log tag for the permission-result messages.
     */
    public static String tag = "CampoActivity";
    /**
     * Values for finishState; in this class only finishWithAnimation changes it, to
     * STATE_FINISHED.
     */
    private static int STATE_DEFAULT = 0;
    private static int STATE_RUNNING = 1;
    private static int STATE_FINISHED = 2;
    /**
     * The window's reflected setExtraFlags method; null after resolution means the window lacks
     * it, and setStatusBarDarkMode then returns false at once.
     */
    private Method setExtraFlagsMethod;
    /**
     * Set before the lookup is tried, so a lookup that fails is never repeated.
     */
    private boolean extraFlagsResolved;
    /**
     * Dark-mode flag read by reflection; null means not read yet, and 0 is stored when reading it
     * fails.
     */
    private Integer darkModeFlag;
    public boolean interrupted = false;
    public String moduleId = null;
    public String moduleName = null;
    // Cordova 10 hosts its pages in an androidx activity, so the page fragment is an androidx one.
    public androidx.fragment.app.Fragment supportFragment = null;
    public boolean noAnimation = false;
    public String closeAnimation = "0";
    public boolean firstStart = true;
    public boolean paused = false;
    public boolean launchingActivity = false;
    public boolean enabled = true;
    public int retryCount = 0;
    public boolean fullscreen = false;
    public String title = null;
    public boolean visible = false;
    public int requestCount = 0;
    public String sessionId = null;
    public String backUrl = null;
    public String pageUrl;
    public String pageTitle;
    private String callbackClass;
    private int finishState = STATE_DEFAULT;
    /**
     * Plugin awaiting a permission result, held only in memory, while callbackClass keeps its
     * service name for a recreated activity.
     */
    private CordovaPlugin pendingPlugin;
    /**
     * Shared by all instances; -1 means not read yet, and because a failed read also yields -1 the
     * read is tried again on each onCreate.
     */
    protected static int miuiVersionCode = -1;
    public boolean destroyed = false;

    public CampoActivity()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        init();
        destroyed = false;

        if (miuiVersionCode < 0)
        {
            miuiVersionCode = getMiuiUiVersionCode();
        }

        // Tinting needs all three conditions: version code 4 or higher, shouldTintStatusBar
        // returning true, and API 21 or later, where Window.setStatusBarColor exists. With a code
        // of 3, or the default -1, the bar is left alone.
        if (miuiVersionCode >= 4 && shouldTintStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarDarkMode(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white_necta));
        }

        // Restores the plugin name saved by onSaveInstanceState so onRequestPermissionsResult can
        // find the plugin after the activity was recreated.
        if (savedInstanceState != null) {
            callbackClass = savedInstanceState.getString("callbackClass");
        }
    }

    /**
     * Replaces Cordova's own config loading: the file is requested from UniConfig keyed by the
     * build flavor, this app's version name, the fixed product "mga", the logged-in jid as token
     * and the server channel. The three fields assigned at the end are the ones Cordova reads, so
     * all of them must be set here.
     */
    @Override
    protected void loadConfig()
    {

        /*
         * 获取当前的Uid
         */
        LoginInfo mLi = UserSession.getInstance().getLoginInfo();
        // The token stays empty when no user is logged in; the config request is still made.
        String uid = "";
        if (null != mLi)
            uid = mLi.jid;

        /*
         * 获取用户当前的域名
         */
        String domain = UrlConfigManager.getInstance()
                .getUrlConfig()
                .getServerConfig()
                .getChannel();

        UniConfig uniConfig = new UniConfig.UniConfigBuilder()
                .setApplication(this.getApplication())
                .setConfigKey(AppConfig.getFlavor())
                .setConfigVersion(this.getVersionName())
                .setProduct("mga")
                .setToken(uid)
                .setChannel(domain)
                .build();

        ConfigRequestData configRequestData = new ConfigRequestData("config.xml");
        configRequestData.setFromType(2);

        File configFile = uniConfig.getFile(configRequestData);

        ConfigXmlParser parser = new ConfigXmlParser();
        // openConfig throws IllegalStateException when the file can't be read, which aborts the
        // activity's creation.
        parser.parse(openConfig(configFile));
        preferences = parser.getPreferences();
        // Attaches the launching intent's extras to the preferences, as Cordova's own loadConfig
        // does.
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    /**
     * Cordova's parser reads a pull parser; this one runs over the fetched config file. (Cordova 10
     * keeps Config.parser to its own package, and nothing here reads Config.)
     */
    private static XmlPullParser openConfig(File configFile)
    {
        try
        {
            XmlPullParser xml = Xml.newPullParser();
            StringBuilder content = new StringBuilder();
            // The whole file is read into memory and the reader is closed before parsing, so the
            // returned parser holds no open file.
            try (FileReader reader = new FileReader(configFile))
            {
                char[] buffer = new char[4096];
                int count;
                while ((count = reader.read(buffer)) != -1)
                {
                    content.append(buffer, 0, count);
                }
            }
            xml.setInput(new StringReader(content.toString()));
            return xml;
        } catch (IOException | XmlPullParserException e)
        {
            // I/O and parser setup failures both become one unchecked exception that names the
            // file and keeps the cause.
            throw new IllegalStateException("config.xml can't be read: " + configFile, e);
        }
    }

    /**
     * Returns null when the package manager can't find this app's own package, after printing the
     * stack trace.
     */
    private PackageInfo getPackageInfo()
    {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try
        {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 获取当前客户端的版本号
     */
    public String getVersionName()
    {
        // Falls back to an empty version name, which loadConfig then passes to UniConfig as the
        // config version.
        String version = "";
        PackageInfo pi = getPackageInfo();
        if (pi != null)
            version = pi.versionName;


        return version;
    }


    /**
     * Hook for subclasses; returning false skips the status bar tint in onCreate.
     */
    protected boolean shouldTintStatusBar()
    {
        return true;
    }

    /**
     * Loads build.prop under the system root directory as a properties file. A value made only of
     * digits, such as "8", gives 8; a missing, empty or non-numeric value such as "V8" gives -1,
     * as does an I/O error. The stream is closed in every case.
     */
    private int getMiuiUiVersionCode()
    {
        InputStream is = null;

        try
        {
            int i = -1;

            Properties properties = new Properties();
            is = new FileInputStream(Environment.getRootDirectory() + "/build.prop");
            properties.load(is);

            String versionCode = properties.getProperty("ro.miui.ui.version.code");
            if (!TextUtils.isEmpty(versionCode) && TextUtils.isDigitsOnly(versionCode))
            {
                i = Integer.parseInt(versionCode);
            }

            return i;
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            IoUtils.closeQuietly(is);
        }

        return -1;
    }

    /**
     * Calls the window's setExtraFlags(value, mask) with the dark-mode flag as the mask, so true
     * sets that flag and false clears it. Returns true only when the reflected call completed
     * without throwing.
     */
    protected boolean setStatusBarDarkMode(boolean darkmode)
    {

        if (extraFlagsResolved && setExtraFlagsMethod == null) {
            return false;
        }

        try {
            //make sure the darkModeFlag resolved.
            if (darkModeFlag == null)
            {
                Class clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(clazz);
            }

            //make sure the setExtraFlagsMethod resolved.
            if (!extraFlagsResolved)
            {
                extraFlagsResolved = true;
                setExtraFlagsMethod = getWindow().getClass().getMethod("setExtraFlags", int.class, int.class);
            }

            setExtraFlagsMethod.invoke(getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // When the class or field is missing, the flag becomes 0, so later calls skip the
            // class lookup; the method lookup is still made once.
            if (darkModeFlag == null) {
                // resolve failed, so fallback to 0
                darkModeFlag = 0;
            }
            Logger.logMessage(e.getMessage());
        }

        return false;

    }

    /**
     * Created on first request and reused for the activity's lifetime.
     */
    private LayoutInflater layoutInflater;

    /**
     * AppCompat's layouts in this app name the support library's widgets; this androidx host reads
     * them through AndroidxWidgetInflater.
     */
    @Override
    public Object getSystemService(String name)
    {
        // Only the layout inflater is wrapped: the wrapper is built once from the framework
        // inflater and every later request gets that same instance; other services pass straight
        // through.
        if (LAYOUT_INFLATER_SERVICE.equals(name))
        {
            if (layoutInflater == null)
            {
                layoutInflater = AndroidxWidgetInflater.wrap((LayoutInflater) super.getSystemService(name), this);
            }
            return layoutInflater;
        }
        return super.getSystemService(name);
    }

    public CordovaWebView getAppView()
    {
        return appView;
    }

    public ActivityController getController()
    {
        return ActivityController.getInstance(this.getApplicationContext());
    }

    public void unregisterActivity()
    {
        getController().finishAllOfType(CampoActivity.class);
    }

    /**
     * STATE_FINISHED is recorded before finishing; closeAnimation, "0" unless changed, goes to
     * NavigationbarPlugin only after finish has been called.
     */
    public void finishWithAnimation()
    {
        finishState = STATE_FINISHED;
        super.finish();
        NavigationbarPlugin.closeActivityAnim(this, this.closeAnimation);
    }

    /**
     * Every launch from this activity passes here, including those made by sendSms, dialPhone and
     * sendEmail, and carries MODULEID and MODULENAME, either of which may be null. A null intent
     * skips the extras and still goes to the framework.
     */
    @Override
    public void startActivity(Intent intent)
    {
        this.launchingActivity = true;
        if (intent != null)
        {
            intent.putExtra("MODULEID", this.moduleId);
            intent.putExtra("MODULENAME", this.moduleName);
        }
        super.startActivity(intent);
    }

    /**
     * Same module tagging as startActivity, for launches that expect a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        this.launchingActivity = true;
        if (intent != null)
        {
            intent.putExtra("MODULEID", this.moduleId);
            intent.putExtra("MODULENAME", this.moduleName);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * A null or empty number does nothing. If starting the intent throws, for example when no app
     * can take it, a toast is shown and the controller's notify flag is reset; enableNotification
     * runs only after a launch that did not throw.
     */
    public void sendSms(String number, String sms_body)
    {
        if (null != number && !number.equals(""))
        {
            try
            {
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("address", number);
                it.putExtra("sms_body", sms_body);
                it.setType("vnd.android-dir/mms-sms");
                startActivity(it);
                this.getController().enableNotification();
            } catch (Exception e)
            {
                Toast.makeText(this, com.teldalin.campo.R.string.no_sms, Toast.LENGTH_LONG).show();
                this.getController().resetNotifyFlag();
            }
        }
    }

    /**
     * Opens the dialer with the number filled in instead of placing the call; empty numbers and
     * failures are handled as in sendSms.
     */
    public void dialPhone(String number)
    {
        if (null != number && !number.equals(""))
        {
            try
            {
                Uri uri = Uri.parse("tel:" + number);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                this.getController().enableNotification();
            } catch (Exception e)
            {
                Toast.makeText(this, com.teldalin.campo.R.string.no_calling, Toast.LENGTH_LONG).show();
                this.getController().resetNotifyFlag();
            }
        }
    }

    /**
     * hidden goes to BCC and hidden2 to CC, each as a one-element array or null. With an empty
     * address no mailto data is set. The chooser wrapper, not the inner intent, is the one
     * startActivity tags with the module extras.
     */
    public void sendEmail(String email, String titlee, String contents, String hidden, String hidden2)
    {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        if (!TextUtils.isEmpty(email))
            data.setData(Uri.parse("mailto:" + email));
        data.putExtra(Intent.EXTRA_CC, hidden2 == null ? null : new String[]{hidden2});
        data.putExtra(Intent.EXTRA_BCC, hidden == null ? null : new String[]{hidden});
        data.putExtra(Intent.EXTRA_TEXT, contents);
        data.putExtra(Intent.EXTRA_SUBJECT, titlee);
        startActivity(Intent.createChooser(data, getResources().getString(com.teldalin.campo.R.string.campo_sendmail)));
    }

    /**
     * Passing null clears both the plugin and its saved name.
     */
    public void setPendingPlugin(CordovaPlugin plugin)
    {
        this.pendingPlugin = plugin;
        this.callbackClass = plugin != null ? plugin.getServiceName() : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (this.callbackClass != null)
        {
            outState.putString("callbackClass", this.callbackClass);
        }
    }

    /**
     * Delivers a permission result to at most one plugin: the one held in memory or, after
     * recreation, the one registered under the saved name. Both records are cleared before
     * dispatch, so a second result finds no callback and only logs a warning. A JSONException from
     * the plugin is logged, and the framework's handler runs afterwards in every case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        CordovaPlugin callback = this.pendingPlugin;

        if (callback == null && this.callbackClass != null)
        {
            // The application was restarted, but had defined a pending call
            // Lets reinitialize the plugin
            if (this.appView != null && this.appView.getPluginManager() != null)
            {
                callback = this.appView.getPluginManager().getPlugin(this.callbackClass);
            }
        }

        this.callbackClass = null;
        this.pendingPlugin = null;
        if (callback != null)
        {
            LOG.i(tag, "We have a callback to send this result to");
            try
            {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e)
            {
                Logger.logException(e);
            }
        } else
        {
            LOG.w(tag, "Got permissions result, but no plugin was registered to receive it.");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected static boolean imageCaptureStarted = false;

    /**
     * Builds a capture intent whose target may write to uri. On API 21 and later only the grant
     * flags are added; on API 16 to 20 the uri is also attached as clip data so the flags cover
     * it; below 16 each activity that can handle capture is granted access to the uri directly.
     * The uri is not put into the intent's extras here.
     */
    public Intent createImageCaptureIntent(Uri uri)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            intent.setClipData(ClipData.newUri(this.getContentResolver(), "A photo", uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else
        {
            List<ResolveInfo> resInfoList = this.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        imageCaptureStarted = true;

        return intent;
    }

    /**
     * The lifecycle callbacks below forward to the controller after the framework's own handling.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        getController().onActivityResumed(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getController().onPause();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getController().onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        getController().onBackground();
        // firstStart stays true until the activity first comes back from being stopped.
        firstStart = false;
    }


    /**
     * Gives the static resumeAdvice a way to reach super.onResume, which a static method can't
     * call directly.
     */
    private void callSuperOnResume()
    {
        super.onResume();
    }

    // The resume body runs through the tracking aspect's around advice.
    @Override
    protected void onResume()
    {
        try
        {
            // The static part is built once at class load; each resume creates a join point bound
            // to this instance.
            JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
            TrackAspect trackAspect = TrackAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // The closure carries this activity and the join point; the resume work runs only when
            // the aspect calls the closure's run.
            trackAspect.aroundOnResume(new CampoResumeInvocation(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable)
        {
            // Any throwable from the advice propagates unchanged, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of onResume, reached through the closure: the framework resume runs first, then the
     * controller is told the app is in the foreground.
     */
    static final void resumeAdvice(CampoActivity activity, JoinPoint joinPoint)
    {
        activity.callSuperOnResume();
        activity.getController().onForeground();

    }

    private static void initStaticJoinPoints()
    {
        Factory factory = new Factory("CampoActivity.java", CampoActivity.class);
        resumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.teldalin.campo.view.CampoActivity", "", "", "", "void"), 467);
    }

    @Override
    public void onDestroy()
    {
        // Errors from teardown or from the controller are logged and swallowed; destroyed is set
        // only when the framework teardown returned normally.
        try
        {
            super.onDestroy();
            destroyed = true;
            if (getController() != null)
            {
                getController().onActivityDestroyed(this);
            }
        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so it does nothing at run time; the RuntimeException return
        // type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * Assigned by the static block below; the field has no initializer of its own, so the value
     * the block stores stands.
     */
    private static JoinPoint.StaticPart resumeStaticPart;


    static
    {
        initStaticJoinPoints();
    }
}
