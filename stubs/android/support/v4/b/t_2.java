package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Obfuscated name of the support library's FragmentTransaction: a
 * FragmentTransaction that hands every call on to the real transaction of the fragment manager.
 */
public class t_2 extends FragmentTransaction {

    private final FragmentTransaction real;

    public t_2(FragmentTransaction real) {
        this.real = real;
    }

    /** setCustomAnimations(enter, exit) */
    public t_2 a(int enter, int exit) {
        real.setCustomAnimations(enter, exit);
        return this;
    }

    /** add(containerId, fragment) */
    public t_2 a(int containerId, Fragment fragment) {
        real.add(containerId, fragment);
        return this;
    }

    /** addToBackStack(name) */
    public t_2 a(String name) {
        real.addToBackStack(name);
        return this;
    }

    /** remove(fragment) */
    public t_2 a(Fragment fragment) {
        real.remove(fragment);
        return this;
    }

    /** replace(containerId, fragment) */
    public t_2 b(int containerId, Fragment fragment) {
        real.replace(containerId, fragment);
        return this;
    }

    /** hide(fragment) */
    public t_2 b(Fragment fragment) {
        real.hide(fragment);
        return this;
    }

    /** show(fragment) */
    public t_2 c(Fragment fragment) {
        real.show(fragment);
        return this;
    }

    /** commit() */
    public int d() {
        return real.commit();
    }


    @Override public FragmentTransaction add(Fragment f, String tag) { real.add(f, tag); return this; }
    @Override public FragmentTransaction add(int id, Fragment f) { real.add(id, f); return this; }
    @Override public FragmentTransaction add(int id, Fragment f, String tag) { real.add(id, f, tag); return this; }
    @Override public FragmentTransaction replace(int id, Fragment f) { real.replace(id, f); return this; }
    @Override public FragmentTransaction replace(int id, Fragment f, String tag) { real.replace(id, f, tag); return this; }
    @Override public FragmentTransaction remove(Fragment f) { real.remove(f); return this; }
    @Override public FragmentTransaction hide(Fragment f) { real.hide(f); return this; }
    @Override public FragmentTransaction show(Fragment f) { real.show(f); return this; }
    @Override public FragmentTransaction detach(Fragment f) { real.detach(f); return this; }
    @Override public FragmentTransaction attach(Fragment f) { real.attach(f); return this; }
    @Override public FragmentTransaction setPrimaryNavigationFragment(Fragment f) { real.setPrimaryNavigationFragment(f); return this; }
    @Override public boolean isEmpty() { return real.isEmpty(); }
    @Override public FragmentTransaction setCustomAnimations(int enter, int exit) { real.setCustomAnimations(enter, exit); return this; }
    @Override public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) { real.setCustomAnimations(enter, exit, popEnter, popExit); return this; }
    @Override public FragmentTransaction addSharedElement(View v, String name) { real.addSharedElement(v, name); return this; }
    @Override public FragmentTransaction setTransition(int t) { real.setTransition(t); return this; }
    @Override public FragmentTransaction setTransitionStyle(int s) { real.setTransitionStyle(s); return this; }
    @Override public FragmentTransaction addToBackStack(String name) { real.addToBackStack(name); return this; }
    @Override public boolean isAddToBackStackAllowed() { return real.isAddToBackStackAllowed(); }
    @Override public FragmentTransaction disallowAddToBackStack() { real.disallowAddToBackStack(); return this; }
    @Override public FragmentTransaction setBreadCrumbTitle(int res) { real.setBreadCrumbTitle(res); return this; }
    @Override public FragmentTransaction setBreadCrumbTitle(CharSequence text) { real.setBreadCrumbTitle(text); return this; }
    @Override public FragmentTransaction setBreadCrumbShortTitle(int res) { real.setBreadCrumbShortTitle(res); return this; }
    @Override public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) { real.setBreadCrumbShortTitle(text); return this; }
    @Override public FragmentTransaction setReorderingAllowed(boolean b) { real.setReorderingAllowed(b); return this; }
    @Override public FragmentTransaction setAllowOptimization(boolean b) { real.setReorderingAllowed(b); return this; }
    @Override public FragmentTransaction runOnCommit(Runnable r) { real.runOnCommit(r); return this; }
    @Override public int commit() { return real.commit(); }
    @Override public int commitAllowingStateLoss() { return real.commitAllowingStateLoss(); }
    @Override public void commitNow() { real.commitNow(); }
    @Override public void commitNowAllowingStateLoss() { real.commitNowAllowingStateLoss(); }
}
