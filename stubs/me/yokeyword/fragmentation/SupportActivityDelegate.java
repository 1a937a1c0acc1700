package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library: keeps an activity's fragments as a stack in one container;
 * the root is the stack's first entry, back pops the top one and finishes the activity at the root.
 */
public class SupportActivityDelegate {

    private final FragmentActivity activity;
    private FragmentAnimator animator;

    public SupportActivityDelegate(ISupportActivity support) {
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        animator = ((ISupportActivity) activity).onCreateFragmentAnimator();
    }

    public void onDestroy() {
    }

    /** Puts the root fragment into the container, as the first entry of the stack. */
    public void loadRootFragment(int containerId, ISupportFragment root) {
        String tag = root.getClass().getName();
        manager().beginTransaction().add(containerId, (Fragment) root, tag).addToBackStack(tag).commitAllowingStateLoss();
        manager().executePendingTransactions();
    }

    /** Touches reach the fragments unchanged. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void onBackPressed() {
        if (manager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            activity.finish();
        }
    }

    /** Removes the top fragment; the one below it shows again. */
    public void pop() {
        manager().popBackStackImmediate();
    }

    public FragmentAnimator getFragmentAnimator() {
        return animator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    private FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }
}
