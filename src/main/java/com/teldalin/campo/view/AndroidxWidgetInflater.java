package com.teldalin.campo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Constructor;

/**
 * The web container's layout inflater. Cordova 10 hosts its pages in an androidx AppCompatActivity,
 * while the app's resources are the support library's (androidx 1.0.0 is the same library renamed,
 * so both share one resource table): AppCompat's own layouts name the support library's widgets
 * (android.support.v7.widget.ContentFrameLayout ...). Here each such name is read as its androidx
 * twin, and every view goes through the activity's AppCompat delegate as AppCompat's own factory
 * would.
 */
final class AndroidxWidgetInflater implements LayoutInflater.Factory2 {

    private static final String[][] RENAMES = {
            // the support library's own widgets, which the app's code casts to, keep their names
            {"android.support.v4.widget.DrawerLayout", "android.support.v4.widget.DrawerLayout"},
            {"android.support.v4.widget.SwipeRefreshLayout", "android.support.v4.widget.SwipeRefreshLayout"},
            {"android.support.v4.view.ViewPager", "android.support.v4.view.ViewPager"},
            {"android.support.v7.widget.RecyclerView", "android.support.v7.widget.RecyclerView"},
            {"android.support.v7.", "androidx.appcompat."},
            {"android.support.v4.widget.", "androidx.core.widget."},
            {"android.support.v4.view.", "androidx.core.view."},
    };

    private final AppCompatActivity activity;

    private AndroidxWidgetInflater(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** A copy of the activity's inflater that reads the support names as androidx ones. */
    static LayoutInflater wrap(LayoutInflater inflater, AppCompatActivity activity) {
        LayoutInflater copy = inflater.cloneInContext(activity);
        copy.setFactory2(new AndroidxWidgetInflater(activity));
        return copy;
    }

    static String androidxName(String name) {
        for (String[] rename : RENAMES) {
            if (name.startsWith(rename[0])) {
                return rename[1] + name.substring(rename[0].length());
            }
        }
        return name;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        String androidx = androidxName(name);
        View view = activity.getDelegate().createView(parent, androidx, context, attrs);
        if (view == null && !androidx.equals(name)) {
            try {
                Constructor<? extends View> constructor = context.getClassLoader().loadClass(androidx)
                        .asSubclass(View.class).getConstructor(Context.class, AttributeSet.class);
                view = constructor.newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no androidx widget " + androidx, e);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }
}
