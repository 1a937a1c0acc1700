/*
 * Shows the outcome of creating a group: the failed or the succeeded fragment, chosen by the
 * "statusType" intent extra. initData hands the step and the group looked up by jid to the
 * presenter. The view-interface overrides (showMember, hideRevokeProgress, getPhotoListFragment,
 * refreshMessageList and others) restyle the shared title bar and show or hide the no-permission
 * stub for each state. Events received by StatusHandler are forwarded to the presenter. The static
 * start helpers pick a status, launch this page and finish the calling activity.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.teldalin.campo.page.preset.PresetPages;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.jggroup.fragment.JGGroupCreateFailedFragment;
import com.ixrarel.mobile.android.ui.jggroup.fragment.JGGroupCreateSucceedFragment;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupStatusPresenter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupSettingView;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.config.session.UserSession;

/**
 * 提供创建群组成功和失败的界面展示
 */
public class JGGroupStatusActivity extends BaseActivity<JGGroupStatusPresenter> implements JGGroupView, JGGroupSettingView {

    /**
     * These fields are filled by ButterKnife.bind in onCreate; the title views are restyled in
     * place as the page moves between states.
     */
    @BindView(R.id.titlepb_textview_name)
    JVIEWTextView tv_titlename;
    @BindView(R.id.titlepb_button_return)
    Button titleBackBtn;
    @BindView(R.id.titlepb_button_oper)
    Button titleOprateBtn;

    @BindView(R.id.jggroup_status_title)
    View topTitleView;
    @BindView(R.id.full_fill_view)
    View lineView;
    @BindView(R.id.group_empty_nopermiss_viewstub)
    ViewStub onPermissVs;
    /**
     * Set once refreshMessageList has inflated the stub; a ViewStub can be inflated only once, so
     * this flag keeps that call from running twice.
     */
    boolean permissionInflated = false;

    private FragmentManager fragmentManager;
    private JGGroupCreateSucceedFragment succeedFragment;
    private JGGroupCreateFailedFragment failedFragment;
    EventToast tintManager;
    /**
     * Holds the same instance that createPresenter returns, so initData, onResume, StatusHandler
     * and the stub click listener can all reach it.
     */
    public JGGroupStatusPresenter presenter5;
    private StatusHandler eventListener;
    private MessageDialog loadingDialog;

    public JGGroupStatusActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle and initData run only when registerListener accepts the listener; otherwise
        // the title keeps its layout defaults, no fragment is added and the presenter never
        // receives a step.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jggroup_status);
        ButterKnife.bind(this);
        eventListener = new StatusHandler(this);
        if (registerListener(eventListener)) {
            initTitle();
            initData();
        }
    }

    /**
     * @return A Presenter instance that may depend on the Activity
     */
    @Override
    public BasePresenter createPresenter() {
        presenter5 = new JGGroupStatusPresenter(this);
        return presenter5;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the presenter shows the page's step, and takes the chooser's answer once the page has shown
        if (presenter5 != null) presenter5.onResume();
    }

    @Override
    public boolean isRetained() {
        return true;
    }

    public JUIBaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    public void refreshView() {

    }

    /**
     * Creates one EventToast on first use and reuses it, anchored to topTitleView; showStatusRes
     * passes an alert drawable id first and a string id second.
     */
    @Override
    public void setSelectedRange(int content, int type) {
        if (tintManager == null) {
            tintManager = new EventToast(this);
        }
        tintManager.showWithStringResId(topTitleView, content, type);
    }

    @Override
    public void showStatusRes(int errorStringId) {
        setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, errorStringId);
    }

    /**
     * true shows a loading dialog, created once with the IDS_WEB_00059 text; false dismisses it
     * only if it is showing, so repeated false calls do nothing.
     */
    @Override
    public void setEditable(boolean showProgress) {
        if (loadingDialog == null) {
            loadingDialog = ActionSheetController.INSTANCE.createLoadingDialog(this, R.string.IDS_WEB_00059);
        }
        if (showProgress) {
            ActionSheetController.INSTANCE.show(loadingDialog);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showGroup(ContactGroup group) {
        if (succeedFragment != null) {
            succeedFragment.showGroupInfo(group);
        }
    }

    @Override
    public void showOwner(ContactGroup group) {
        showGroup(group);
    }

    /**
     * Switches the title bar to the success style: white title text and back icon, a coloured
     * background, the divider hidden, and the operate button shown as a text-only "edit complete"
     * button.
     */
    @Override
    public void showMember(ContactGroup group) {
        // The no-permission stub may never have been inflated; it is only hidden once
        // refreshMessageList (the no-permission page) has inflated it.
        if (permissionInflated) {
            onPermissVs.setVisibility(View.GONE);
        }
        if (succeedFragment != null) {
            succeedFragment.showGroupInfo(group);
        }
        tv_titlename.setTextColor(getResources().getColor(com.ralmetro.R.color.white));
        titleBackBtn.setBackgroundResource(R.drawable.title_top_back_white_icon);
        topTitleView.setBackgroundColor(getResources().getColor(R.color.groupinfo_end_color));
        lineView.setVisibility(View.GONE);
        tv_titlename.setText(R.string.IDS_JGGROUP_GROUP_CREATE_SUCESS);
        // An empty BitmapDrawable clears the button's background, so only its text shows.
        titleOprateBtn.setBackgroundDrawable(new BitmapDrawable());
        titleOprateBtn.setVisibility(View.VISIBLE);
        titleOprateBtn.setTextColor(getResources().getColor(com.ralmetro.R.color.white));
        titleOprateBtn.setText(R.string.app_edit_complete);

        // The 5dp right margin (12dp in initTitle) is applied only when the button sits in a
        // RelativeLayout; under any other parent the margins stay as they are.
        ViewGroup.LayoutParams layoutParams = titleOprateBtn.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.rightMargin = DisplayUtil.dpToPx(getApplicationContext(), 5f);
            titleOprateBtn.setLayoutParams(lp);
        }
    }

    @Override
    public void hideRevokeProgress() {
        if (permissionInflated) {
            onPermissVs.setVisibility(View.GONE);
        }
        // Unlike getPhotoListFragment (the failed tip), this does not check for null; the failed fragment exists
        // only for statusType 1 or 3.
        failedFragment.showFull();
        tv_titlename.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FAIL);
        titleOprateBtn.setVisibility(View.GONE);
    }

    @Override
    public void getPhotoListFragment() {
        if (permissionInflated) {
            onPermissVs.setVisibility(View.GONE);
        }
        if (failedFragment != null) {
            failedFragment.showFullNoPermission();
        }
        tv_titlename.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FAIL);
        titleOprateBtn.setVisibility(View.GONE);
    }

    @Override
    public void refreshMessageList() {
        if (!permissionInflated) {
            onPermissVs.inflate();
            permissionInflated = true;
            findViewById(R.id.content_textview).setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    presenter5.performAction();
                }
            });
        }
        titleOprateBtn.setVisibility(View.GONE);
        // After inflation, setting visibility on the stub applies to the inflated view.
        onPermissVs.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String flagId) {
        inviteContacts(flagId);
    }

    /**
     * Stores actionType 3 on the presenter, then opens the user chooser with flag byte 3 and the
     * given id. It also logs an "invite_contact" click from the "create_group_success" entrance,
     * tagged with the account's domain and user id.
     */
    public void inviteContacts(String flagId) {
        presenter5.actionType = 3;
        Intent intent = new Intent(this, NewChooseUserActivity.class);
        intent.putExtra(ChooseExtraKeys.keyFlag, (byte) 3);
        intent.putExtra(ChooseExtraKeys.keyFlagId, flagId);
        this.startActivity(intent);
        // The parameters this event does not use are still put explicitly as null.
        StatAgent.onEvent((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "group")
                .put("event_id", "invite_contact")
                .put("event_entrance", "create_group_success")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    @Override
    public void getContainerId2() {
        finish();
    }

    @Override
    public void getContainer() {
        LinkRouter.openPage(this, PresetPages.CERT_INDEX, true, true);
        StatAgent.onEvent((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "group")
                .put("event_id", "cert_corp")
                .put("event_entrance", "create_group_failed")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    /**
     * Delegates to the shared error-dialog helper, using this activity as the host.
     */
    public void showValidateError(ContactGroup currentGroup) {
        JGGroupErrorDialogHelper.getInstance().showValidateError(this, currentGroup);
    }

    /**
     * Inner, non-static class, so its handler reads the outer activity's presenter5 at the time
     * each event arrives.
     */
    public class StatusHandler extends WeakActivityListener {
        public StatusHandler(Activity target) {
            super(target);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener target, Object msg) {
            // Events arriving before createPresenter has run are dropped rather than queued.
            if (presenter5 != null) {
                presenter5.onEvent2(target, msg);
            }
            // Each event object is cast to android.os.Message; an object of any other type throws
            // ClassCastException here.
            int what = ((Message) msg).what;

        }

    }

    /**
     * Sets the initial title and the "next" operate button with a 12dp right margin; showMember,
     * the failed states and the no-permission page later replace or hide these.
     */
    private void initTitle() {
        tv_titlename.setText(R.string.IDS_JGGROUP_0074);
        tv_titlename.setVisibility(View.VISIBLE);
        titleOprateBtn.setBackgroundDrawable(new BitmapDrawable());
        titleOprateBtn.setText(R.string.IDS_JGGROUP_CREATE_NEXT);
        titleOprateBtn.setTextColor(getResources().getColor(com.ralmetro.R.color.photo_choice_btn_send_clicked_text_color));

        ViewGroup.LayoutParams layoutParams = titleOprateBtn.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.rightMargin = DisplayUtil.dpToPx(getApplicationContext(), 12f);
            titleOprateBtn.setLayoutParams(lp);
        }
    }

    /**
     * When the extra is missing, statusType defaults to 1. Only startSucceed puts "groupdata";
     * start(Activity, int) does not, so jid is null for statuses 1 and 3.
     */
    private void initData() {
        fragmentManager = this.getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent != null) {
            int statusType = intent.getIntExtra("statusType", 1);
            String jid = intent.getStringExtra("groupdata");
            ContactGroup notifyItem = ChatDataManager.getInstance().getNotifyItem(jid);
            // Statuses 1 and 3 add the failed fragment and 2 adds the succeeded one; any other
            // value adds no fragment but is still passed to the presenter. For example,
            // startFailedRetry sends 3, which shows the failed fragment.
            switch (statusType) {
                case 1:
                case 3:
                    showFailedFragment();
                    break;
                case 2:
                    showSucceedFragment();
                    break;
            }
            // The step and the group reach the presenter after the fragment transaction is
            // committed; commit only schedules the add, so the fragment may not be attached yet.
            presenter5.setCurrentStep(statusType);
            presenter5.setGroup(notifyItem);
        }
    }

    /**
     * Back only finishes. The operate button first lets the succeeded fragment handle the click,
     * if that fragment exists, and finishes in either case.
     */
    @OnClick({R.id.titlepb_button_return, R.id.titlepb_button_oper})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlepb_button_return:
                finish();
                break;
            case R.id.titlepb_button_oper:
                if (succeedFragment != null) {
                    succeedFragment.handleClick(R.id.titlepb_button_oper);
                }
                finish();
                break;
        }

    }

    /**
     * Reuses the existing instance if there is one and adds it to main_container.
     */
    private void showSucceedFragment() {
        if (succeedFragment == null) {
            succeedFragment = new JGGroupCreateSucceedFragment();
        }
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                transaction.add(R.id.main_container, succeedFragment).commit();
            }
        }
    }

    private void showFailedFragment() {
        if (failedFragment == null) {
            failedFragment = new JGGroupCreateFailedFragment();
        }
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                transaction.add(R.id.main_container, failedFragment).commit();
            }
        }
    }

    /**
     * A negative result from computeStatus opens the create-group page with "type_model" set to
     * "type_group" and leaves the caller open. Any other value opens this page with that status
     * and finishes the caller; for example, 2 shows the succeeded fragment, without group data.
     */
    public static void start(Activity act) {
        int type = JGGroupStatusPresenter.computeStatus();
        if (type < 0) {
            Intent intent = new Intent(act, JGGroupCreateActivity.class);
            intent.putExtra("type_model", "type_group");
            act.startActivity(intent);
        } else {
            start(act, type);
        }
    }

    /**
     * Failed page, status 1.
     */
    public static void startFailed(Activity act) {
        start(act, 1);
    }

    /**
     * Puts status 2 and the group's jid in a Bundle; group must be non-null because its jid is
     * read directly. The caller is finished.
     */
    public static void startSucceed(Activity act, ContactGroup group) {
        Intent intent = new Intent(act, JGGroupStatusActivity.class);
        Bundle data = new Bundle();
        data.putInt("statusType", 2);
        data.putString("groupdata", group.jid);
        intent.putExtras(data);
        act.startActivity(intent);
        act.finish();
    }

    /**
     * Failed page with status 3, which shows the same failed fragment as status 1.
     */
    public static void startFailedRetry(Activity act) {
        start(act, 3);
    }

    /**
     * Launches this page with the given status and finishes the calling activity, so Back does not
     * return to it.
     */
    public static void start(Activity act, int statustype) {
        Intent intent = new Intent(act, JGGroupStatusActivity.class);
        intent.putExtra("statusType", statustype);
        act.startActivity(intent);
        act.finish();
    }

}
