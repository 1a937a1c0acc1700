/*
 * Holds a lazily created single instance. It carries the application context, a copy of the given
 * process names, a listener and the login-check API service. getInstance builds it on the first
 * call only; later calls return that instance and ignore their arguments.
 */
package com.ixrarel.mobile.android.logincheck;

import android.content.Context;

import com.ixrarel.mobile.android.logincheck.model.LoginCheckListener;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.LoginCheckService;

import java.util.ArrayList;
import java.util.List;

public final class LoginCheckProcess
{
  public static String TAG = "LoginCheckProcess";
  public static boolean started = false;
  
  private static LoginCheckProcess instance = null;
  private LoginCheckListener listener = null;
  private List<String> processNames = null;
  private Context context = null;
  private LoginCheckService loginCheckService;
  
  private LoginCheckProcess(Context context, LoginCheckListener listener, ArrayList<String> processName)
  {
    // Keeps the application context, not the caller's, because the static instance can outlive any
    // one activity.
    this.context = context.getApplicationContext();
    this.processNames = new ArrayList();
    this.processNames.addAll(processName);
    this.listener = listener;
    this.loginCheckService = ApiClient.getInstance(context).getLoginCheckService();
  }
  
  public static LoginCheckProcess getInstance(Context context, LoginCheckListener listener, ArrayList<String> processName)
  {
    if (instance == null) {
      instance = new LoginCheckProcess(context, listener, processName);
    }
    return instance;
  }
}
