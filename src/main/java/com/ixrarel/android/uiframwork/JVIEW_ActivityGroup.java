/*
 * Runs child activities inside this activity. Each lifecycle callback first lets the superclass
 * handle it, then forwards the same event to a LocalActivityManager. The children's saved state is
 * kept under the "android:states" key of this activity's own saved-state bundle, and onCreate
 * passes it back to the manager on restore.
 */
package com.ixrarel.android.uiframwork;

import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dalderel.nuwa.Hack;

public class JVIEW_ActivityGroup extends JUIBaseActivity {
    public JVIEW_ActivityGroup() {
        this((byte) 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private JVIEW_ActivityGroup(byte marker) {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Built with this activity as parent and singleMode true. Every dispatch call below must reach
     * this same manager, because it tracks the children's lifecycle state.
     */
    protected LocalActivityManager activityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start savedInstanceState is null, so the manager gets null and creates
        // children with no restored state. The key must match the one written in
        // onSaveInstanceState.
        Bundle states = savedInstanceState != null ? savedInstanceState
                .getBundle("android:states") : null;
        activityManager.dispatchCreate(states);
    }

    @Override
    public JUIBaseActivity getActivity() {
        return this;
    }

    @Override
    public void offlineupdate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void notifyUImessage(Object msg) {

    }

    @Override
    public String getUIID() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = activityManager.saveInstanceState();
        // When the manager returns null the key is left out, so onCreate's getBundle yields null.
        if (state != null) outState.putBundle("android:states", state);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the children are pausing for good or only for a
        // while.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same flag decides whether the children are destroyed for good.
        activityManager.dispatchDestroy(isFinishing());
    }

}
