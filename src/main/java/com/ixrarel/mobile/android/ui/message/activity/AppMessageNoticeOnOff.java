/*
 * Shows the shared channel list with a notification switch per channel, and changes a channel's
 * notify setting when its row is tapped. onCreate registers the activity on the application event
 * bus and wraps the list adapter in a header adapter; onDestroy unregisters it. The two subscriber
 * methods rebuild the rows from AppState.channels when the bus posts the list or error tags. A tap
 * goes to onClick, which reports a stat event and, if the connection and login checks pass, calls
 * IxrarelService.toggleNotify and redraws that row; the first tap that turns a channel on in each
 * activity instance shows a confirm dialog first. onResume is routed through TrackManager using a
 * join point built once when the class loads.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.envelope.LabeledEnvelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.message.adapter.AppMessageNoticeOnOffAdapter;
import com.ixrarel.mobile.android.ui.message.header.TipsHeaderAdapter;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

/**
 * app消息通知列表页
 *
 *
 */
public class AppMessageNoticeOnOff extends BaseActivity implements AppMessageNoticeOnOffAdapter.OnOffListener {
    /**
     * Package-private so AppMessageNoticeOnOff_ViewBinding can assign these views directly when
     * ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.title_textview_name)         JVIEWTextView          titleTextViewConname;
    @BindView(R.id.app_msg_list_apps)           RecyclerView           appMsgListApps;

    /**
     * Assigned in onCreate; the click and event handlers use it, so they assume onCreate has
     * already run.
     */
    AppMessageNoticeOnOffAdapter adapter;

    /**
     * Set to false on the first tap that takes the on-branch of onClick, before the dialog opens,
     * so the confirm dialog appears at most once per activity instance even if the user cancels
     * it.
     */
    private boolean firstToggle = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the subscriber methods can receive status events; the matching
        // unregister is in onDestroy.
        PatchApplication.getInstance().getEventBus().register(this);
        int layout = R.layout.activity_app_message_notice_onoff;
        setContentView(layout);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout and fails if a required one is missing.
        ButterKnife.bind(this);

        findViewById(R.id.title_button_oper).setVisibility(View.GONE);
        titleTextViewConname.setText(R.string.IDS_APPMESSAGE_ON_OFF_TITLE);

        appMsgListApps.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts from the shared AppState.channels list, and the event handlers
        // refresh it from that list.
        adapter = new AppMessageNoticeOnOffAdapter(AppState.channels);
        adapter.setListener(this);
        // The header adapter wraps the channel adapter so the tips layout sits as a header above
        // the channel rows; only the wrapper is set on the RecyclerView.
        TipsHeaderAdapter tipsHeaderAdapter = new TipsHeaderAdapter(adapter);
        tipsHeaderAdapter.setHeaderView(getLayoutInflater().inflate(R.layout.message_onoff_tips, null, true));
        appMsgListApps.setAdapter(tipsHeaderAdapter);
    }

    // The original onResume body runs through the page tracking advice.
    static final void onResumeBody(AppMessageNoticeOnOff activity, org.aspectj.lang.JoinPoint joinPoint) {
        // superOnResume is a private bridge because a static method cannot use super, so the
        // superclass onResume is reached only through it.
        activity.superOnResume();
    }

    /**
     * onResume never calls super.onResume itself; it builds a join point from the static part
     * prepared at class load and hands a task holding this activity and that join point to
     * TrackManager.aroundOnResume.
     */
    @Override protected void onResume() {
        try {
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onResumeJoinPoint, this, this);
            TrackManager.getInstance().aroundOnResume(new AppMessageNoticeOnOffTask(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }


    /**
     * The click wiring lives in the binding class, which attaches this method to
     * title_button_return.
     */
    @OnClick
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with finishAnimated rather than the default finish.
        finishAnimated();
    }

    /**
     * Called through the adapter's OnOffListener with the tapped row's index, which is passed back
     * to adapter.updateChannel. The channel's current isMsgNotify value picks the branch: false
     * reports dnd_off and toggles at once; true reports dnd_on and either toggles at once or, on
     * the first such tap, asks for confirmation.
     */
    @Override
    public void onClick(final int index, final JMOChannel channel) {

        if(channel.isMsgNotify() == false){
            StatAgent.report((byte) 8, new EventParams()
                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "msg_notify")
                    .put("event_id", "dnd_off")
                    .put("event_entrance", "dnd_list")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", String.valueOf(channel.moduleID))
                    .put("event_param3", null)
                    .put("event_param_other", null));
            // The toggle is sent only when ConnectionState.pendingOp is not 2 and
            // AppState.loginState is neither 4 nor 5; otherwise only the IDS_OTHER_00147 message
            // is shown and the row is left alone.
            if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                    && AppState.loginState != 4) {
                IxrarelService.getInstance().toggleNotify(channel);
                // Redraws only the tapped row right after the request; the full list is refreshed
                // later by the subscriber methods.
                adapter.updateChannel(index, channel);
            } else {
                showMessage(R.string.IDS_OTHER_00147);
            }
        } else {
            StatAgent.report((byte) 8, new EventParams()
                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "msg_notify")
                    .put("event_id", "dnd_on")
                    .put("event_entrance", "dnd_list")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", String.valueOf(channel.moduleID))
                    .put("event_param3", null)
                    .put("event_param_other", null));

            // Example: the first dnd_on tap in a new activity sets firstToggle to false and opens
            // the dialog; a second dnd_on tap, even after a cancel, comes here and toggles at
            // once.
            if(!firstToggle) {
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                        && AppState.loginState != 4) {
                    IxrarelService.getInstance().toggleNotify(channel);
                    adapter.updateChannel(index, channel);
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
            } else {
                //Show confirm dialog.
                firstToggle = false;
                final ConfirmDialog dialog = UiConfig.dialogFactory.createMessageDialog(this, 0, 0);
                // Gives the message 15 dp of padding on the left and right, converted to pixels
                // for this display.
                dialog.setMessagePadding(DisplayUtil.dpToPx(this, 15.0F),0,DisplayUtil.dpToPx(this, 15.0F),0);
                // One listener serves both buttons and tells them apart by view id; each button
                // dismisses the dialog and reports its own stat event.
                final View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case com.teldalin.campo.R.id.dialog_button_cancal:
                                UiConfig.dialogFactory.dismissDialog(dialog);
                                StatAgent.report((byte) 8, new EventParams()
                                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "msg_notify")
                                        .put("event_id", "dnd_dialog_cancel")
                                        .put("event_entrance", "dnd_list")
                                        .put("action_tag", "click")
                                        .put("event_param1", AppState.tabName)
                                        .put("event_param2", null)
                                        .put("event_param3", null)
                                        .put("event_param_other", null));
                                break;
                            case com.teldalin.campo.R.id.dialog_button_ok:
                                UiConfig.dialogFactory.dismissDialog(dialog);
                                StatAgent.report((byte) 8, new EventParams()
                                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "msg_notify")
                                        .put("event_id", "dnd_dialog_ok")
                                        .put("event_entrance", "dnd_list")
                                        .put("action_tag", "click")
                                        .put("event_param1", AppState.tabName)
                                        .put("event_param2", null)
                                        .put("event_param3", null)
                                        .put("event_param_other", null));
                                // Confirming runs the same connection and login check as the
                                // direct path, so a confirmed toggle can still end in the
                                // IDS_OTHER_00147 message.
                                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                                        && AppState.loginState != 4) {
                                    IxrarelService.getInstance().toggleNotify(channel);
                                    adapter.updateChannel(index, channel);
                                } else {
                                    showMessage(R.string.IDS_OTHER_00147);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                dialog.setTitleVisible(false);
                dialog.setOkText(R.string.IDS_APPMESSAGE_ON_OFF_DIALOG_OPEN);
                dialog.setOkListener(l);
                dialog.setCancelListener(l);
                // The content string is filled in with the channel's display name from
                // CommonUtils.getChannelDisplayName.
                dialog.setMessage(String.format(getString(R.string.IDS_APPMESSAGE_ON_OFF_DIALOG_CONTENT), CommonUtils.getChannelDisplayName(channel)));
                dialog.show();
            }
        }
    }

    /**
     * Runs on the main thread for the status list tag and rebuilds every row from
     * AppState.channels; the envelope is not read.
     */
    @Subcriber(tag = "event_channel_notify_status_list", threadMode = ThreadMode.MainThread)
    public void onEventNotifyOnOffList(LabeledEnvelope envelope){
        adapter.updateChannels(AppState.channels);
    }
    /**
     * The error tag also rebuilds the rows from AppState.channels, so a row redrawn earlier by
     * updateChannel is drawn again from the list, and a long toast reports the failure.
     */
    @Subcriber(tag = "event_channel_notify_status_error", threadMode = ThreadMode.MainThread)
    public void onEventNotifyOnOffError(LabeledEnvelope envelope){
        adapter.updateChannels(AppState.channels);
        Toast.makeText(this, R.string.IDS_NOTIFY_SET_FAIL, Toast.LENGTH_LONG).show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown as is; the declared
     * RuntimeException return type lets callers write throw sneakyThrow(t), and the compiler then
     * treats that statement as ending the block.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnResume() {
        super.onResume();
    }

    /**
     * Set by initJoinPoints in the static block below; this initializer appears first in the
     * class, so it runs first, and moving it below the block would reset the field to null.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart onResumeJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Builds once per class load the static part that describes onResume's execution, and
        // every instance and every resume shares it.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AppMessageNoticeOnOff.java", AppMessageNoticeOnOff.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.message.activity.AppMessageNoticeOnOff", "", "", "", "void"), 80);
    }
}
