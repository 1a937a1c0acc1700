/*
 * Base fragment that inflates getLayoutId() into rootView with the current language applied and
 * logs lifecycle events. onResume is routed through the TrackManager aspect as a join point plus
 * an around closure that calls back into logResumeTiming. Every started activity gets
 * FLAG_ACTIVITY_NO_USER_ACTION and goes through MainFrame when that is the host. initFragment runs
 * from onViewCreated, so setup that reads arguments happens after the view is inflated.
 */
package com.ixrarel.mobile.android.ui.mainframe.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.track.aspect.TrackManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMainFragment extends Fragment {
    /**
     * Built once by the static initializer, before any instance can resume, and shared by every
     * onResume call of this class.
     */
    private static JoinPoint.StaticPart resumeStaticPart = null;
    public boolean destroyed = false;
    /**
     * Read from the argument "startAnimTypeWhat"; stays 0 when it is missing or there are no
     * arguments.
     */
    private int startAnimType;
    /**
     * Becomes true the first time a true hint arrives while the fragment is visible; nothing here
     * resets it.
     */
    private boolean visibleHintShown = false;

    View rootView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseMainFragment.java", BaseMainFragment.class);
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.ixrarel.mobile.android.ui.mainframe.fragment.BaseMainFragment", "", "", "",
                "void"), 110);
    }

    public BaseMainFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Sets the user-visible hint to true each time the host activity is created, before the
        // base class handles that event.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    protected void initFragment(Bundle savedInstance) {
        // Runs Fragment.onCreate at view-creation time; a subclass that overrides this method
        // replaces the whole setup, including the destroyed reset and the argument read.
        super.onCreate(savedInstance);
        destroyed = false;
        Logger.log(getActivity().getLocalClassName(), "onCreate");

        if (getArguments() != null) {
            startAnimType = getArguments().getInt("startAnimTypeWhat", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LanguageManager.applyToResources(getResources(), LanguageManager.getCurrent());
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * 在fragment的root layout中寻找view
     */
    protected View findViewInRoot(int viewId) {
        // Works only after onCreateView; before that rootView is null and this throws
        // NullPointerException.
        return rootView.findViewById(viewId);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(getClass().getSimpleName(), "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(getClass().getSimpleName(), "onPause");
    }

    /**
     * Runs when the aspect proceeds with BaseMainFragmentResumeCall; it times the framework
     * onResume, e.g. a start of 1000 and an end of 1012 logs "12ms -- onResume".
     */
    static final void logResumeTiming(BaseMainFragment fragment, JoinPoint joinPoint) {
        long resumeTime = System.currentTimeMillis();
        fragment.callSuperOnResume();
        Logger.log(fragment.getClass().getSimpleName(), "onResume");
        Logger.logFormat("BaseMainFragment", "%dms -- onResume", System.currentTimeMillis() - resumeTime);
    }

    // 由 TrackManager 切面包裹执行
    @Override
    public void onResume() {
        try {
            // Puts the fragment and its join point into the closure state in the order the closure
            // reads them: fragment first, then join point.
            JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] state = {this, joinPoint};
            // The framework onResume is reached only through this closure, so it runs only if
            // TrackManager proceeds with it.
            trackManager.aroundExecution(new BaseMainFragmentResumeCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or the resume threw, checked or not, without wrapping
            // it.
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(getClass().getSimpleName(), "onDestroy");
        destroyed = true;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // isVisible needs the fragment added, not hidden and its view attached to a window and
        // shown, so hints that arrive before then leave the flag false.
        if (isVisible() && isVisibleToUser && (!visibleHintShown)) {
            visibleHintShown = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log(getClass().getSimpleName(), "onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void startActivity(Intent intent) {
        // NO_USER_ACTION keeps the launch from counting as a user-initiated leave, so the current
        // activity's onUserLeaveHint is not called; the flag is added to the caller's own intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        FragmentActivity act = getActivity();
        // Inside MainFrame the start goes through startActivityFromFragment with request code -1,
        // so no result is expected; other hosts use the default Fragment path.
        if (act instanceof MainFrame) {
            ((MainFrame) act).startActivityFromFragment(this, intent, -1);
        } else {
            super.startActivity(intent);

        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

    /***
     * 判断网络连接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (null == context) {
            return (false);
        }

        ConnectivityManager mConnectivityManager = null;
        NetworkInfo mActiveInfo = null;

        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mActiveInfo = mConnectivityManager.getActiveNetworkInfo();

        // A network that is still connecting counts as available; a null context or no active
        // network gives false.
        return (null != mActiveInfo && mActiveInfo.isConnectedOrConnecting());
    }

    protected MainFrame getMainFrame() {
        final FragmentActivity activity = getActivity();
        // Throws instead of returning null, so a detached fragment or the wrong host fails with
        // IllegalStateException.
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        if (!(activity instanceof MainFrame)) {
            throw new IllegalStateException("Fragment " + this + " must attach to " + MainFrame.class);
        }
        return (MainFrame) activity;
    }

    public boolean shouldDeferLoad() {
        return false;
    }

    protected Context getAppContext() {
        return AppHelper.getContext();
    }

    protected BaseActivity getBaseActivity() {
        // Returns null when detached or when the host is not a BaseActivity, so callers must check
        // for null.
        if (null != getActivity() && getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }

    public void setPageIndex(int pos) {
    }

    public void fadeInView(View v) {
        // Sets alpha to 0 at once and animates it to 1 over 500 ms; the listener does nothing on
        // any event.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1.0f);
        alpha.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.setDuration(500);
        alpha.start();
    }

    // 不受检地重新抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void callSuperOnResume() {
        // Lets the static logResumeTiming reach Fragment.onResume, which onResume no longer calls
        // directly.
        super.onResume();
    }
}
