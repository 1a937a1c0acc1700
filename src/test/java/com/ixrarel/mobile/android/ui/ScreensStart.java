package com.ixrarel.mobile.android.ui;

import android.app.Application;

import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.StringResolver;
import com.ixrarel.mobile.android.service.IxrarelService;

import control.EBEventBus;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * What the Application's start gives the part's screens (as PatchApplication's onCreate does it): the account
 * settings that keep the language, and the service facade. Either is made here only where the Application has not
 * made it (then the service's events go to no screen: the UI handler needs PatchApplication).
 */
public final class ScreensStart {

    private ScreensStart() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).init();
        if (IxrarelService.getInstance() == null) {
            EventListener ui = PatchApplication.getInstance() != null ? JUIHandler.getInstance()
                    : (eid, obj, errCode, count, orignalObj) -> { };
            IxrarelService.createInstance(app, ui, StringResolver.getInstance(app))
                    .initServices(EBEventBus.createEventBus(true), new ArrayList<String>(), "", false);
        }
        return app;
    }
}
