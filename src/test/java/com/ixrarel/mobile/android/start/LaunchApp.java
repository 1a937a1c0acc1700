package com.ixrarel.mobile.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The README's start command (not a test: its name is outside the test patterns, so only
 * "mvn -o test -Dtest=LaunchApp" or its main runs it). Under Robolectric, the Application of the
 * manifest is created, the server stand-in is started on the port that the URL settings name, the
 * manifest's launcher screen is started, and what that screen shows is printed: its class, its
 * title and the text of each visible text view.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** The port of the server stand-in that the shipped URL settings name (assets). */
    static final String STANDIN_PORT = "18480";

    @Test
    public void launch() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", STANDIN_PORT);
        }
        System.out.println("Server stand-in: " + StandInServer.start().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null || launcher.getComponent() == null) {
            throw new IllegalStateException("the manifest names no launcher screen");
        }
        String screen = launcher.getComponent().getClassName();
        System.out.println("Launcher screen: " + screen);
        Class<? extends Activity> cls = Class.forName(screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
