package com.ixrarel.mobile.android.control;

import android.content.Context;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.model.logincheck.ControlUrlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the main control servers where an account's servers are (its DNS entries, EIM servers, management sites):
 * the control URLs of the URL settings in turn, until one answers; null when none does or the caller gave up.
 */
public class MainControlClient {
    private final Context context;
    private final CancelChecker checker;

    public MainControlClient(Context context, CancelChecker checker) {
        this.context = context.getApplicationContext();
        this.checker = checker;
    }

    public ControlUrlInfo fetch(LogContext logContext, String name) {
        List<String> urls = new ArrayList<String>(UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls());
        for (String url : urls) {
            if (checker != null && checker.isCancelled()) {
                return null;
            }
            try {
                retrofit2.Response<ControlUrlInfo> response = ApiClient.getInstance(context).getLoginCheckService()
                        .getControlUrlSync(url, name, new HashMap<String, String>()).execute();
                if (response.isSuccessful() && response.body() != null) {
                    return response.body();
                }
                Logger.log(logContext, "main control %s answered %d", new Object[]{url, response.code()});
            } catch (Exception e) {
                Logger.log(logContext, "main control %s failed: %s", new Object[]{url, e.toString()});
            }
        }
        return null;
    }
}
