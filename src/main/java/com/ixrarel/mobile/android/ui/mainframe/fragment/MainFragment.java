/*
 * Fragment layer over BaseMainFragment that replaces its view-time setup with a reset of the
 * refresh flag. It wraps onResume in a second TrackManager join point, so a resume passes through
 * this class's aspect and then the base class's. It also opens the contacts insert screen filled
 * in with name, numbers, email, company and job title.
 */
package com.ixrarel.mobile.android.ui.mainframe.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.track.aspect.TrackManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class MainFragment extends BaseMainFragment {
    /**
     * Separate from BaseMainFragment's static part, so the aspect sees this class's onResume as
     * its own join point.
     */
    private static JoinPoint.StaticPart resumeStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MainFragment.java", MainFragment.class);
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.ixrarel.mobile.android.ui.mainframe.fragment.MainFragment", "", "", "",
                "void"), 47);
    }

    public MainFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initFragment(Bundle savedInstance) {
        // Replaces the base setup entirely: destroyed is not reset, no onCreate log is written and
        // startAnimType stays 0; super.onCreate here is Fragment.onCreate.
        super.onCreate(savedInstance);
        // Cleared each time a subclass's view is created.
        AppState.needRefresh = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from MainFragmentResumeCall; callSuperOnResume then enters BaseMainFragment.onResume,
     * which starts its own tracked resume.
     */
    static final void invokeResumeSuper(MainFragment fragment, JoinPoint joinPoint) {
        fragment.callSuperOnResume();
    }

    // 由 TrackManager 切面包裹执行
    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            // The same state layout that MainFragmentResumeCall reads: fragment at 0, join point
            // at 1.
            Object[] state = {this, joinPoint};
            trackManager.aroundExecution(new MainFragmentResumeCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable from either aspect layer, unchanged and unchecked.
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 添加至通讯录
     *
     * @param name      姓名
     * @param cellPhone 手机号
     * @param workTel   公司电话
     * @param mail      邮箱
     * @param company   公司名
     * @param jobTitle  职位
     */
    public void insertContact(String name, String cellPhone, String workTel, String mail,
                              String company, String jobTitle) {
            // The insert action with the raw-contact type opens the new-contact editor instead of
            // writing the contact directly.
            Intent intent = new Intent(Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

            // Null values are stored as null extras; only jobTitle is checked.
            intent.putExtra(Intents.Insert.PHONE, cellPhone);
            intent.putExtra(Intents.Insert.SECONDARY_PHONE, workTel);
            intent.putExtra(Intents.Insert.NAME, name);
            intent.putExtra(Intents.Insert.EMAIL, mail);

            // The cell phone is typed as mobile; the second number and the email as work entries.
            intent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
            intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, Phone.TYPE_WORK);
            intent.putExtra(Intents.Insert.EMAIL_TYPE, Email.TYPE_WORK);

            intent.putExtra(Intents.Insert.COMPANY, company);
            // The job title is left out when it is null or, ignoring case, "undefined"; e.g.
            // "Undefined" is dropped, while "Engineer" is kept.
            if (jobTitle!=null&&!jobTitle.toUpperCase().equals("UNDEFINED")) {
                intent.putExtra(Intents.Insert.JOB_TITLE, jobTitle);
            }

            // Marks the cell phone as the primary number.
            intent.putExtra(Intents.Insert.PHONE_ISPRIMARY,true);
            // Goes through BaseMainFragment.startActivity, so NO_USER_ACTION is added and
            // MainFrame hosts route the start.
            startActivity(intent);
    }

    @Override
    public void fadeInView(View v) {
        // The same 500 ms fade from alpha 0 to 1 as the base version, with a listener that does
        // nothing.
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
        // As in BaseMainFragment, T is inferred at the call site and erased at runtime, so the
        // original throwable propagates.
        throw (T) thrown;
    }

    private void callSuperOnResume() {
        // Enters BaseMainFragment.onResume, not Fragment.onResume, so the base class's timing and
        // tracking still run.
        super.onResume();
    }
}
