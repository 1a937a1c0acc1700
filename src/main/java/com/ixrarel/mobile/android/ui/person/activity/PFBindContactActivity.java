/*
 * Shows the contact-binding screen. onCreate inflates the layout, binds the views with ButterKnife
 * and fills in the title and empty-page text. Tapping the match button hands off to
 * PFBindContactPermissions, and permission results are forwarded there as well.
 * getPhotoListFragment opens PFMatchContactActivity at once when setup is already enabled;
 * otherwise it shows a confirmation dialog that getContainer builds lazily. Confirming turns setup
 * on and opens the match screen, unless pendingOp or loginState blocks it.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;

public class PFBindContactActivity extends BaseActivity {

    /**
     * PFBindContactActivity_ViewBinding assigns these fields directly, so they must stay
     * non-private.
     */
    @BindView(R.id.title_textview_name)
    TextView tv_title;
    @BindView(R.id.btn_match_contact)
    Button btn_match_contact;
    @BindView(R.id.title_button_return)
    Button btn_return;
    @BindView(R.id.tv_pf_empty_page_title)
    TextView mTvEmptyInfo;

    /**
     * Stays null until getContainer first creates it, and is reused on every later showing.
     */
    private ConfirmDialog permissionDialog;

    public PFBindContactActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_bindcontact);
        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and getContainerId2 must follow binding because it writes through the bound fields.
        ButterKnife.bind(this);
        getContainerId2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getContainerId2() {
        tv_title.setText(R.string.IDS_PERSONALFRIEND_015);
        // The empty-page message takes the app name string as its format argument.
        mTvEmptyInfo.setText(getString(R.string.IDS_PERSONALFRIEND_011, getString(com.prilaria.R.string.JS_APP_NAME)));
    }

    @OnClick(R.id.btn_match_contact)
    void matchContactWithCheck() {
        // Only the permission request starts here; nothing in this method opens the match screen
        // itself.
        PFBindContactPermissions.requestContactsThenInit(this);
    }

    /**
     * Package-private and not called within this class, so other classes in the package can run
     * it. The match_contacts statistics event is sent on both branches, after either the
     * navigation or the dialog call.
     */
    void getPhotoListFragment() {

        // When setup is already enabled the dialog is skipped; in this branch the activity stays
        // on the back stack, unlike the confirm path, which finishes it.
        if (IxrarelService.getInstance().isSetupEnabled()) {
            startActivity(new Intent(this, PFMatchContactActivity.class));
        } else {
            // getContainer must run first so that permissionDialog is non-null when it is shown.
            getContainer();
            UiConfig.dialogFactory.showDialog(permissionDialog);
        }
        // 统计联系人
        StatAgent.report((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend")
                .put("event_id", "match_contacts").put("event_entrance", "friend").put("action_tag", "click")
                .put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null)
                .put("event_param_other", null));
    }

    @OnClick(R.id.title_button_return)
    void returnView() {

        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded after the superclass call, and the helper chooses the next step
        // from requestCode and grantResults.
        PFBindContactPermissions.onPermissionResult(PFBindContactActivity.this, requestCode, grantResults);
    }

    private void getContainer() {
        // The dialog and its listeners are built only once; later calls leave the existing
        // instance untouched.
        if (permissionDialog == null) {
            String title = getString(R.string.IDS_PERSONALFRIEND_012);
            String message = getString(R.string.IDS_PERSONALFRIEND_013, getString(com.prilaria.R.string.JS_APP_NAME));
            permissionDialog = UiConfig.dialogFactory.createTitledMessageDialog(this, title, message);
            permissionDialog.setOkListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Dismissing first closes the dialog whichever branch below runs, including
                    // the ones that only show a message. The match_contacts_yes event is reported
                    // before any checks.
                    permissionDialog.dismiss();
                    // 统计联系人
                    StatAgent.report((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend")
                            .put("event_id", "match_contacts_yes").put("event_entrance", "friend").put("action_tag", "click")
                            .put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null)
                            .put("event_param_other", null));

                    // When pendingOp is 2, or loginState is 4 or 5, only a message is shown and
                    // setup stays off. Otherwise setup is turned on, so later getPhotoListFragment
                    // calls go straight to the match screen, and this activity finishes.
                    if (ConnectionState.pendingOp == 2) {
                        showMessage(R.string.IDS_PERSONALFRIEND_030);
                    } else if ((AppState.loginState == 5) || (AppState.loginState == 4)) {
                        showMessage(R.string.IDS_PERSONALFRIEND_030);
                    } else {
                        IxrarelService.getInstance().setSetupEnabled(true);
                        Intent intent = new Intent(PFBindContactActivity.this, PFMatchContactActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            });
            permissionDialog.setOkText(R.string.j_select_contacts_01);
            // A back press or a tap outside the dialog also closes it, sending no report, just as
            // the cancel button does.
            permissionDialog.setCancelable(true);
            permissionDialog.setCanceledOnTouchOutside(true);
            permissionDialog.setCancelListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
        }
    }

}
