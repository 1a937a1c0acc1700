/*
 * Abstract base activity that gives subclasses shared lifecycle bookkeeping, MIUI status bar
 * styling, enter and exit transitions, and helper intents. Each lifecycle callback logs its name
 * and reports to the ActivityController singleton, which onCreate initialises. onResume is routed
 * through TrackManager with an AspectJ join point, and the superclass resume runs inside the
 * closure that leads to dispatchOnResume. The animated and reversed start methods put an animation
 * type in the intent; the started activity reads it in onCreate, and finish uses it to pick the
 * exit transition.
 */
package com.ixrarel.android.uiframwork;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.observer.EventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;
import com.ixrarel.track.aspect.TrackManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

public abstract class JUIBaseActivity extends android.support.v7.app.AppCompatActivity {

  /**
   * Read from the startAnimTypeWhat extra: 1 means no exit animation, 2 means slide down, and any
   * other value, including the default 0, adds nothing in finish.
   */
  private int animType;

  /**
   * Reflection results cached per instance: the MIUI dark-mode flag value, the window's
   * setExtraFlags method, and whether that method lookup has already been tried.
   */
  private Integer statusBarDarkModeFlag;
  private Method setExtraFlagsMethod;
  private boolean extraFlagsResolved;
  /**
   * Static, so build.prop is read once per process and the value is shared by all activities.
   */
  protected static Integer miuiUiVersion;
  public int[] screenSize = null;
  public float density = 0.0f;
  public int transitionFlags = 0;
  // 标记Activity是否已销毁
  public boolean destroyed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // -1 when the property is missing or not numeric, or when the file can't be read.
    if (miuiUiVersion == null) {
      miuiUiVersion = getPhotoListFragment();
    }
    // Dark icons and the white_necta status bar color are applied only with a MIUI UI version code
    // of 4 or more and API 21+, where Window.setStatusBarColor exists; subclasses can opt out
    // through supportsDarkStatusBar.
    if (miuiUiVersion >= 4 && supportsDarkStatusBar() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setStatusBarDarkMode(true);
      getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white_necta));
    }
    destroyed = false;
    // Initialises the shared controller with the application context before any lifecycle
    // reporting.
    getActivityHelper().init(getApplicationContext());
    // Also sets density as a side effect.
    screenSize = computeScreenSize();
    Logger.log(getLocalClassName(), "onCreate");
    animType = getIntent().getIntExtra("startAnimTypeWhat", 0);

  }

  /**
   * Change the color of the statusBar icons to dark via the MIUI window extra flags.
   *
   * @param darkmode true if you would like to set darkmode, false if you would like to revert back to normal.
   * @return true if the flag was applied, false if an error occurred or the flag is not available.
   */
  protected boolean setStatusBarDarkMode(boolean darkmode) {
    boolean success = false;
    // Runs while the method lookup is untried or has succeeded. Once getMethod fails,
    // extraFlagsResolved is true with a null method, so every later call returns false without
    // reflection.
    if (!extraFlagsResolved || setExtraFlagsMethod != null) {
      try {
        if (statusBarDarkModeFlag == null) {
          Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
          statusBarDarkModeFlag = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazz);
        }
        if (!extraFlagsResolved) {
          // Set before getMethod so that a failed lookup is not retried.
          extraFlagsResolved = true;
          setExtraFlagsMethod = getWindow().getClass().getMethod("setExtraFlags", int.class, int.class);
        }
        // The flag is always the mask; the value is the flag for dark mode and 0 otherwise.
        setExtraFlagsMethod.invoke(getWindow(), darkmode ? statusBarDarkModeFlag : 0, statusBarDarkModeFlag);
        success = true;
      } catch (Exception e) {
        // If the MIUI class or field is missing, the flag is cached as 0 so the class lookup is
        // not repeated.
        if (statusBarDarkModeFlag == null) {
          statusBarDarkModeFlag = 0;
        }
        Logger.logError(e.getMessage());
      }
    }
    return success;
  }

  /**
   * @return true if the tool can support dark statusbar
   */
  protected boolean supportsDarkStatusBar() {
    return true;
  }

  /**
   * Looked up on every call rather than stored; each lifecycle hook below goes through this.
   */
  public ActivityController getActivityHelper() {
    return ActivityController.getInstance(getApplicationContext());
  }

  /**
   * Loads build.prop from the system root directory and parses ro.miui.ui.version.code. An empty
   * or non-digit value or an IOException gives -1, while a digit string too large for int makes
   * parseInt throw an uncaught NumberFormatException. The finally block passes the stream to
   * IoUtils.closeQuietly on every path, even when it is still null.
   */
  private int getPhotoListFragment() {
    Properties properties = new Properties();
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(Environment.getRootDirectory() + "/build.prop");
      properties.load(fileInputStream);
      String miuiVersionCodeString = properties.getProperty("ro.miui.ui.version.code");
      if (!TextUtils.isEmpty(miuiVersionCodeString) && TextUtils.isDigitsOnly(miuiVersionCodeString)) {
        return Integer.parseInt(miuiVersionCodeString);
      }
      return -1;
    } catch (IOException e) {
      e.printStackTrace();
      return -1;
    } finally {
      IoUtils.closeQuietly(fileInputStream);
    }
  }

  /**
   * Set by createImageCaptureIntent; static, so every activity in the process shares it.
   */
  protected static boolean cameraResultPending = false;

  /**
   * Builds a camera intent that grants the camera app read/write access to the target uri.
   */
  public Intent createImageCaptureIntent(Uri photoUri) {
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // From API 21 only the grant flags are added. On API 16 to 20 the uri also travels as ClipData
    // so the flags cover it. Older versions grant the uri explicitly to each package that resolves
    // the camera intent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      ClipData clip = ClipData.newUri(getContentResolver(), "A photo", photoUri);
      cameraIntent.setClipData(clip);
      cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
      for (ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        grantUriPermission(packageName, photoUri,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
    }

    // Set before the intent is returned, whether or not the caller starts it.
    cameraResultPending = true;
    return cameraIntent;
  }

  public JUIBaseActivity() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Registers the observer with the EventBus singleton, logs the elapsed time when registration
   * takes over a second, and always returns true.
   */
  public boolean onItemClick2(WeakActivityListener observer) {
    long s = System.currentTimeMillis();
    EventBus.getInstance().register(observer);
    long e = System.currentTimeMillis();
    if (e - s > 1000) {
      Logger.log("JUIBaseActivity_Observer", "addObserver using time: %d  (%d - %d)", (e - s), e, s);
    }
    return true;
  }

  public void removeObserver(WeakActivityListener observer) {
    if (observer != null) {
      EventBus.getInstance().unregister(observer);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.log(getLocalClassName(), "onStart");
    // Controller calls made by the lifecycle hooks: onStart calls onActivityResumed, onPause calls
    // onStop, onStop calls onPause, onRestart calls onBackground and the resume dispatch calls
    // onForeground; follow these calls, not the names, when tracing controller state.
    getActivityHelper().onActivityResumed(self());
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.log(getLocalClassName(), "onStop");
    getActivityHelper().onPause();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.log(getLocalClassName(), "onPause");
    getActivityHelper().onStop();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Logger.log(getLocalClassName(), "onRestart");
    getActivityHelper().onBackground();
  }

  @Override
  protected void onResume() {
    try {
      // The superclass onResume, the log and onForeground run only when TrackManager runs this
      // closure, through OnResumeClosure.run and dispatchOnResume.
      org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onResumeJoinPoint, this, this);
      TrackManager.getInstance().trackMethodExecution(new OnResumeClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      // Any throwable from tracking or from the resume work is rethrown as it is.
      throw sneakyThrow(throwable);
    }
  }

  /**
   * The null initializer runs before the static block below because it comes first in source
   * order; moving that block above this field would leave the join point null.
   */
  private static org.aspectj.lang.JoinPoint.StaticPart onResumeJoinPoint = null;

  /**
   * Describes onResume to the tracker as a method-execution join point with this class and the
   * method's signature.
   */
  private static void getContainerId2() {
    org.aspectj.runtime.reflect.Factory jpf = new org.aspectj.runtime.reflect.Factory("JUIBaseActivity.java", JUIBaseActivity.class);
    onResumeJoinPoint = jpf.makeSJP("method-execution", jpf.makeMethodSig("4", "onResume", "com.ixrarel.android.uiframwork.JUIBaseActivity", "", "", "", "void"), 212);
  }

  // Prepares the onResume join point used by the tracking aspect.
  static {
    getContainerId2();
  }

  /**
   * super.onResume has to run here, or Android throws SuperNotCalledException; logging and the
   * foreground report follow it.
   */
  static final void dispatchOnResume(JUIBaseActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
    activity.callSuperOnResume();
    Logger.log(activity.getLocalClassName(), "onResume");
    activity.getActivityHelper().onForeground();
  }

  // Lets the static resume dispatcher reach the superclass onResume().
  private void callSuperOnResume() {
    super.onResume();
  }

  // Rethrows checked exceptions from the tracking aspect unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    // The cast to an erased type parameter is not checked at run time, so nothing is wrapped; the
    // return type only lets callers write throw, and the method never returns.
    throw (T) throwable;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.log(getLocalClassName(), "onDestroy");
    // Lets code that holds this activity see that it is gone; onCreate sets it back to false.
    destroyed = true;
    if (getActivityHelper() != null) {
      getActivityHelper().onActivityDestroyed(this.self());
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Logger.log(getLocalClassName(), "onSaveInstanceState");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onUserLeaveHint() {
    // Called before super. Starts through the overridden startActivity and startActivityForResult
    // carry FLAG_ACTIVITY_NO_USER_ACTION and so do not trigger this hint; the Animated and
    // Reversed starts call the superclass directly and do not add that flag.
    getActivityHelper().enableNotification();
    super.onUserLeaveHint();
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    // Only touches that no view consumed reach here; a press then hides the soft keyboard of the
    // focused view before normal handling goes on.
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
        && getCurrentFocus() != null
        && getCurrentFocus().getWindowToken() != null) {
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }

    return super.onTouchEvent(motionEvent);
  }

  public void handleConfiguration(Configuration config) {
  }

  /**
   * Returns width and height in pixels from the resources' display metrics and stores density as a
   * side effect.
   */
  public int[] computeScreenSize() {
    int[] size = new int[2];
    WindowManager w = getWindowManager();
    Display d = w.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    d.getMetrics(metrics);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    density = dm.density;
    int screenDip = dm.densityDpi;
    size[0] = 1 * dm.widthPixels;
    size[1] = 1 * dm.heightPixels;
    return size;
  }

  protected void onFurtherInit() {
  }

  /**
   * Called on each screen of the stack when the connection is back (BaseActivity's reconnect
   * sequence, mode 3).
   */
  public void onReconnected() {
  }

  @Override
  public void startActivity(Intent intent) {
    // The flag is added to the caller's own intent object. Because it suppresses onUserLeaveHint,
    // callPhone and sendSms call enableNotification themselves.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    super.startActivity(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    super.startActivityForResult(intent, requestCode);
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    // A network that is still connecting counts as available; no active network gives false.
    return ni != null && ni.isConnectedOrConnecting();
  }

  public JUIBaseActivity self() {
    return this;
  }

  /** The screen itself; the screens that host others (the activity groups) override these four. */
  public JUIBaseActivity getActivity() {
    return this;
  }

  public void offlineupdate() {
  }

  public void notifyUImessage(Object msg) {
  }

  public String getUIID() {
    return null;
  }

  /**
   * 子类可以对此进行重载。
   */
  public void onBeforeLayout() {
  }

  public String getPageTag() {
    return null;
  }

  /**
   * True only when both names are non-null and equal; with the default null page tag it is always
   * false.
   */
  public boolean isCurrentPage(String activityName) {
    String currentActivityName = getPageTag();
    return currentActivityName != null && activityName != null && activityName.equals(currentActivityName);
  }

  public void callPhone(String number) {
    // A null or empty number does nothing.
    if (null != number && !number.equals("")) {
      try {
        Uri uri = Uri.parse("tel:" + number);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
        getActivityHelper().enableNotification();
      } catch (Exception e) {
        // If no dialer handles the intent or the start fails otherwise, a toast is shown and the
        // notify flag is reset instead.
        Toast.makeText(this, R.string.no_calling, Toast.LENGTH_LONG).show();
        getActivityHelper().resetNotifyFlag();
      }
    }
  }

  @SuppressWarnings("deprecation")
  public void addContact(String name, String mobilePhone, String companyPhone, String email, String comp, String job_title) {
    Intent intent = new Intent(Intents.Insert.ACTION);
    // Null arguments are sent as null extras.
    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

    intent.putExtra(Insert.PHONE, mobilePhone)
        .putExtra(Insert.SECONDARY_PHONE, companyPhone)
        .putExtra(Insert.NAME, name)
        .putExtra(Insert.EMAIL, email)
        .putExtra(Insert.PHONE_TYPE, Phone.TYPE_MOBILE)
        .putExtra(Insert.SECONDARY_PHONE_TYPE, Phone.TYPE_WORK)
        .putExtra(Insert.EMAIL_TYPE, Email.TYPE_WORK)
        .putExtra(Insert.COMPANY, comp)
        .putExtra(Insert.JOB_TITLE, job_title);

    startActivity(intent);
  }

  public void sendSms(String number, String content, boolean isshowhold) {
    // With isshowhold false the composer is started even for a null or empty number; with it true
    // an empty number does nothing. E.g. sendSms("", "hi", true) returns at once, while
    // sendSms("", "hi", false) starts the intent with an empty address.
    if (!isshowhold || !TextUtils.isEmpty(number)) {
      try {
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("address", number);
        it.putExtra("sms_body", content);
        it.setType("vnd.android-dir/mms-sms");
        startActivity(it);
        getActivityHelper().enableNotification();
      } catch (Exception e) {
        Toast.makeText(this, R.string.no_sms, Toast.LENGTH_LONG).show();
        getActivityHelper().resetNotifyFlag();
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
    switch (animType) {
      case 1:
        ActivityTransitions.noAnimation(this);
        break;
      case 2:
        ActivityTransitions.slideDown(this);
        break;
      default:
        break;
    }
  }

  /**
   * 直接调用父类 finish，不进行动画处理
   */
  public void finishSuper() {
    super.finish();
  }

  public void startActivityAnimated(Intent intent) {
    // A started JUIBaseActivity reads this extra in onCreate, so its finish also uses no
    // animation.
    intent.putExtra("startAnimTypeWhat", 1);
    super.startActivity(intent);
    ActivityTransitions.noAnimation((Context) this);
  }

  public void startActivityForResultAnimated(Intent intent, int requestCode) {
    intent.putExtra("startAnimTypeWhat", 1);
    super.startActivityForResult(intent, requestCode);
    ActivityTransitions.noAnimation((Context) this);
  }

  public void finishAnimated() {
    // finish already applies the transition chosen by animType, and noAnimation is applied once
    // more after it.
    finish();
    ActivityTransitions.noAnimation(this);
  }

  public void startActivityReversed(Intent intent) {
    // Type 2 makes the target slide down when it finishes, the reverse of the slide up applied
    // here.
    intent.putExtra("startAnimTypeWhat", 2);
    super.startActivity(intent);
    ActivityTransitions.slideUp((Context) this);

  }

  public void startActivityForResultReversed(Intent intent, int requestCode) {
    intent.putExtra("startAnimTypeWhat", 2);
    super.startActivityForResult(intent, requestCode);
    ActivityTransitions.slideUp((Context) this);
  }

}
