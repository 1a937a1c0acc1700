/*
 * Shows one privacy switch and keeps it in step with a setting held by IxrarelService. onCreate
 * binds the views, registers for event-bus events and asks the service to refresh the setting. The
 * answer arrives as an event_friend_setup_update envelope, which allowSearchMe turns into the
 * switch's checked state. A user tap on the switch sends 1 or 0 through setSetup, except when
 * loginState is 4: then a message is shown and the setting is refreshed a second later. onResume
 * hands its work to TrackManager as a join-point closure, and onDestroy unregisters from the bus
 * to match onCreate.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.track.aspect.TrackManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PrivateSettingActivity extends BaseActivity {

    /**
     * Join-point description for onResume, filled once by the static initializer and reused by
     * every onResume call.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed refresh in
     * check runs on that thread.
     */
    private Handler handler = new Handler();

    @BindView(R.id.title_textview_name) TextView tv_title;

    @BindView(R.id.title_button_return) Button btn_return;

    @BindView(R.id.switch_private) CheckBox cb_check;

    static {
        initStaticParts();
    }

    // onResume 的执行经由统计切面
    private static void initStaticParts() {
        Factory factory = new Factory("PrivateSettingActivity.java", PrivateSettingActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.option.activity.PrivateSettingActivity", "", "",
                "", "void"), 115);
    }

    public PrivateSettingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.private_setting);
        // Must follow setContentView, since binding looks the views up in the inflated layout;
        // tv_title and cb_check stay null until this runs.
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy; without it, allowSearchMe could be called
        // on a destroyed activity.
        PatchApplication.getInstance().getEventBus().register(this);

        // The title is set first, then the refresh is requested; the switch changes only when the
        // resulting event reaches allowSearchMe.
        getPhotoListFragment();
        getContainerId2();
    }

    private void getPhotoListFragment() {
        // 标题
        tv_title.setText(getResources().getString(R.string.IDS_PERSONALFRIEND_020));
    }

    private void getContainerId2() {
        // 获取 是否允许通过jid添加好友
        IxrarelService.getInstance().refreshFriendSetup();
    }

    @OnCheckedChanged(R.id.switch_private)
    void check(CompoundButton button, boolean isChecked) {
        // The whole handler is skipped when PersonListCache reports a rapid click; onResumeBody
        // resets PersonListCache.lastClickTime to 0.
        if (!PersonListCache.isRapidClick()) {
            // isPressed separates a user tap from the setChecked calls in allowSearchMe, which
            // also fire this listener. Without it, every update from the service would be sent
            // straight back through setSetup.
            if (AppState.loginState == 4 && button.isPressed()) {
                showMessage(R.string.IDS_PERSONALFRIEND_030);
                // In this branch the new switch value is never sent; refreshFriendSetup is called
                // 1000 ms later instead.
                handler.postDelayed(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        IxrarelService.getInstance().refreshFriendSetup();
                    }
                }, 1000);
            } else {
                if (button.isPressed()) {
                    // Checked maps to 1 and unchecked to 0, the same values allowSearchMe reads
                    // back.
                    if (isChecked) {
                        IxrarelService.getInstance().setSetup(1);
                    } else {
                        IxrarelService.getInstance().setSetup(0);
                    }
                }
            }
        }
    }

    @OnClick(R.id.title_button_return)
    void returnView() {
        finish();
    }

    @Subcriber(tag = "event_friend_setup_update", threadMode = ThreadMode.MainThread)
    public void allowSearchMe(final Envelope envelope) {

        // Only envelopes with index 0 and id 0 are applied. The extra must be an Integer, because
        // a null or any other type throws on the cast or unboxing. Values other than 0 and 1 leave
        // the switch as it is.
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {

            switch ((Integer) envelope.getExtra()) {
                case 0:
                    cb_check.setChecked(false);
                    break;
                case 1:
                    cb_check.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Takes the same two values that onResume packs into args. It calls the base onResume through
     * superOnResume, then resets PersonListCache.lastClickTime to 0.
     */
    static final void onResumeBody(PrivateSettingActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
        PersonListCache.lastClickTime = 0;
    }

    @Override
    protected void onResume() {
        try {
            // The join point uses this activity as both this and target. args holds the activity
            // and that join point, and TrackManager.aroundResume receives a closure built from
            // them.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] args = {this, joinPoint};
            trackManager.aroundResume(new PrivateSettingResumeCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Rethrows any Throwable unchanged, checked or not. The cast to T is erased, and T is inferred
     * as RuntimeException at the call, so no throws clause is needed. The RuntimeException return
     * type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onResumeBody a way to reach BaseActivity.onResume, which only an instance
     * method can call through super.
     */
    private void superOnResume() {
        super.onResume();
    }
}
