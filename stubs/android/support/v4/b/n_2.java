package android.support.v4.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * Obfuscated name of the support library's FragmentManager: a FragmentManager
 * that hands every call on to the activity's real one; a() begins a {@link t_2} transaction.
 */
public class n_2 extends FragmentManager {

    private final FragmentManager real;

    public n_2(FragmentManager real) {
        this.real = real;
    }

    /** Wraps a real manager, or returns it when it is one already. */
    public static n_2 a(FragmentManager manager) {
        return manager instanceof n_2 ? (n_2) manager : new n_2(manager);
    }

    /** beginTransaction() */
    public t_2 a() {
        return new t_2(real.beginTransaction());
    }


    /** executePendingTransactions() */
    public boolean b() {
        return real.executePendingTransactions();
    }

    /** popBackStack() */
    public void c() {
        real.popBackStack();
    }




    @Override public t_2 beginTransaction() { return a(); }
    @Override public boolean executePendingTransactions() { return real.executePendingTransactions(); }
    @Override public Fragment findFragmentById(int id) { return real.findFragmentById(id); }
    @Override public Fragment findFragmentByTag(String tag) { return real.findFragmentByTag(tag); }
    @Override public void popBackStack() { real.popBackStack(); }
    @Override public boolean popBackStackImmediate() { return real.popBackStackImmediate(); }
    @Override public void popBackStack(String name, int flags) { real.popBackStack(name, flags); }
    @Override public boolean popBackStackImmediate(String name, int flags) { return real.popBackStackImmediate(name, flags); }
    @Override public void popBackStack(int id, int flags) { real.popBackStack(id, flags); }
    @Override public boolean popBackStackImmediate(int id, int flags) { return real.popBackStackImmediate(id, flags); }
    @Override public int getBackStackEntryCount() { return real.getBackStackEntryCount(); }
    @Override public BackStackEntry getBackStackEntryAt(int index) { return real.getBackStackEntryAt(index); }
    @Override public void addOnBackStackChangedListener(OnBackStackChangedListener l) { real.addOnBackStackChangedListener(l); }
    @Override public void removeOnBackStackChangedListener(OnBackStackChangedListener l) { real.removeOnBackStackChangedListener(l); }
    @Override public void putFragment(Bundle bundle, String key, Fragment f) { real.putFragment(bundle, key, f); }
    @Override public Fragment getFragment(Bundle bundle, String key) { return real.getFragment(bundle, key); }
    @Override public List<Fragment> getFragments() { return real.getFragments(); }
    @Override public Fragment.SavedState saveFragmentInstanceState(Fragment f) { return real.saveFragmentInstanceState(f); }
    @Override public boolean isDestroyed() { return real.isDestroyed(); }
    @Override public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) { real.registerFragmentLifecycleCallbacks(cb, recursive); }
    @Override public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) { real.unregisterFragmentLifecycleCallbacks(cb); }
    @Override public Fragment getPrimaryNavigationFragment() { return real.getPrimaryNavigationFragment(); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { real.dump(prefix, fd, writer, args); }
    @Override public boolean isStateSaved() { return real.isStateSaved(); }
}
