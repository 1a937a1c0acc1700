/*
 * Screen with two tabs, add-friend and join-group, which share one search row. onCreate binds
 * views with ButterKnife, picks the starting tab from the "showIndex" extra, and fills in the
 * account line. The isAddFriendTab flag, set by the two tab methods, decides whether the search
 * row goes through the contacts permission flow or opens group search. The my-code, find-contact
 * and scan rows open screens directly or through PFAddFriendPermissions, and each method here that
 * calls startActivity also logs a click event through StatAgent. onResume goes through
 * TrackManager's around advice and PFAddFriendMethodInvoker.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupSearchActivity;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

public class PFAddFriendActivity extends BaseActivity {
    /**
     * Static part of the onResume join point, set once by the static initializer before any
     * instance is created.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart resumeStaticPart = null;

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before it. Each id
     * must exist in R.layout.pf_addfriend, because ButterKnife throws for a missing required view.
     */
    @BindView(R.id.ll_search_friend)
    LinearLayout ll_search_friend;
    @BindView(R.id.rl_mycode)
    RelativeLayout rl_mycode;
    @BindView(R.id.rl_find_contact)
    RelativeLayout rl_find_contact;
    @BindView(R.id.rl_scan_code)
    RelativeLayout rl_scan_code;
    @BindView(R.id.btn_return)
    Button btn_return;
    @BindView(R.id.tv_myaccount)
    TextView tv_myaccount;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.mJoinGroupTv)
    TextView mJoinGroupTv;
    @BindView(R.id.mJoinGroupLine)
    View mJoinGroupLine;
    @BindView(R.id.mAddGroupDesTv)
    TextView mAddGroupDesTv;

    @BindView(R.id.mAddFriendTv)
    TextView mAddFriendTv;
    @BindView(R.id.mAddFriendLine)
    View mAddFriendLine;

    @BindView(R.id.mTvIdDes)
    TextView mTvIdDes;
    @BindView(R.id.mEditTextTv)
    TextView mEditTextTv;

    /**
     * Starts false. showAddFriendTab sets it true and hideEmptyView sets it false, and
     * searchFriendWithCheck branches on it.
     */
    private boolean isAddFriendTab = false;

    static {
        // Runs when the class loads, so resumeStaticPart is set before the first onResume.
        initStaticParts();
    }

    // Join point description used by the tracking aspect around onResume
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("PFAddFriendActivity.java", PFAddFriendActivity.class);
        // The modifier string "4" is the protected flag as in java.lang.reflect.Modifier, matching
        // the protected onResume below.
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity", "", "", "",
                "void"), 76);
    }

    public PFAddFriendActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bind, and bind before the next two calls, because both
        // of them touch bound views.
        setContentView(R.layout.pf_addfriend);
        ButterKnife.bind(this);
        hideRevokeProgress();
        refreshMessageList();
    }

    /**
     * Gives PFAddFriendMethodInvoker a static entry point that reaches the superclass onResume
     * through super$onResume.
     */
    static final void callSuperOnResume(PFAddFriendActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.super$onResume();
    }

    @Override
    protected void onResume() {
        // onResume is routed through TrackManager.aroundResume. The real super.onResume runs only
        // when PFAddFriendMethodInvoker.run is called.
        try {
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(resumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] state = {this, joinPoint};
            trackManager.aroundResume(new PFAddFriendMethodInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice leaves onResume unchanged through rethrow$ rather than
            // wrapped.
            throw rethrow$(undeclared$);
        }
    }

    private void hideRevokeProgress() {
        tv_title.setText(R.string.add_app);
        // Only the exact string "1" opens the join-group tab through hideEmptyView. A missing
        // extra (null) or any other value, for example "0", opens the add-friend tab.
        String showIndex = getIntent().getStringExtra("showIndex");
        if ("1".equals(showIndex)) {
            hideEmptyView();
        } else {
            showAddFriendTab();
        }
    }

    private void refreshMessageList() {
        // The ID description and account are filled only when UserSession has user info; otherwise
        // both views keep their layout text.
        if(UserSession.getInstance().getUserInfo() != null) {
            mTvIdDes.setText(getString(R.string.IDS_PERSONALFRIEND_006, getString(com.prilaria.R.string.JS_APP_NAME)));
            tv_myaccount.setText(UserSession.getInstance().getUserInfo().account);
        }
    }

    @OnClick(R.id.btn_return)
    void returnView() {
        finish();
    }

    @OnClick(R.id.ll_search_friend)
    void searchFriendWithCheck() {
        // On the add-friend tab the search row goes through PFAddFriendPermissions' contacts
        // request. On the join-group tab it logs a group search click and opens
        // JGGroupSearchActivity directly.
        if (isAddFriendTab) {
            PFAddFriendPermissions.requestContactsThenInit(this);
        } else {
            String userId = UserSession.getInstance().getUserId();
            // cid and uid are split out of the same userId by CommonUtils. event_param1 carries
            // the current AppState.tabName, and the remaining params are put explicitly as null.
            EventParams param = new EventParams().put("cid", CommonUtils.getAccountDomain(userId)).put("uid", CommonUtils.getAccountUserId(userId))
                    .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "group").put("event_id", "search_group").put("event_entrance", "add_group_friend_into")
                    .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null);
            StatAgent.logEvent((byte) 8, param);

            Intent intent = new Intent(this, JGGroupSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens PFSearchFriendActivity and then logs a friend_search click. No click binding in this
     * class calls it.
     */
    void getPhotoListFragment() {
        startActivity(new Intent(this, PFSearchFriendActivity.class));

        String userId = UserSession.getInstance().getUserId();
        EventParams param = new EventParams().put("cid", CommonUtils.getAccountDomain(userId)).put("uid", CommonUtils.getAccountUserId(userId))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend").put("event_id", "friend_search").put("event_entrance", "search")
                .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null);
        StatAgent.logEvent((byte) 8, param);
    }

    @OnClick(R.id.rl_mycode)
    void openCode(){
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra("qr_code_type", "user_vcard");
        intent.putExtra("PFMOBAGENT", 1);
        startActivity(intent);

        // The click is logged after the QR code screen has been started.
        String userId = UserSession.getInstance().getUserId();
        StatAgent.logEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(userId)).put("uid", CommonUtils.getAccountUserId(userId))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend").put("event_id", "qr_show_user").put("event_entrance", "friend")
                .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null));
    }

    @OnClick(R.id.rl_find_contact)
    void findContactWithCheck() {
        // The contact screen opens only through PFAddFriendPermissions' contacts flow, not
        // directly from the click.
        PFAddFriendPermissions.requestContactsThenLoad(this);
    }

    /**
     * Opens PFMatchContactActivity when IxrarelService reports setup enabled, otherwise
     * PFBindContactActivity. The same mobile_contacts event is logged in both cases.
     */
    void getContainerId2() {
        if (IxrarelService.getInstance().isSetupEnabled()) {
            startActivity(new Intent(this, PFMatchContactActivity.class));
        } else {
            startActivity(new Intent(this, PFBindContactActivity.class));
        }
        String userId = UserSession.getInstance().getUserId();
        StatAgent.logEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(userId)).put("uid", CommonUtils.getAccountUserId(userId))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend").put("event_id", "mobile_contacts").put("event_entrance", "contacts")
                .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null));
    }

    @OnClick(R.id.rl_scan_code)
    void scanCodeWithCheck() {
        // The scan screen is reached through PFAddFriendPermissions' camera request rather than
        // started directly.
        PFAddFriendPermissions.requestCameraThenShow(this);
    }

    /**
     * Opens ScanActivity, then logs a qr_scan click.
     */
    void getContainer() {
        startActivity(new Intent(this, ScanActivity.class));

        String userId = UserSession.getInstance().getUserId();
        StatAgent.logEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(userId)).put("uid", CommonUtils.getAccountUserId(userId))
                .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "my_friend").put("event_id", "qr_scan").put("event_entrance", "friend")
                .put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then the request code and grant results go to
        // PFAddFriendPermissions together with this activity.
        PFAddFriendPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @OnClick({R.id.add_friend_tab, R.id.join_group_tab})
    public void onTabClick(View v) {
        // Handle item clicks.
        int id = v.getId();
        // Only these two ids switch tabs; any other view id does nothing.
        if (id == R.id.add_friend_tab) {
            showAddFriendTab();
        } else if (id == R.id.join_group_tab) {
            hideEmptyView();
        }
    }

    /**
     * Shows the three add-friend rows and highlights the add-friend tab. It sets the search hint
     * to IDS_PERSONALFRIEND_005. hideEmptyView undoes each of these changes, so the flag and the
     * visible rows stay in step only while both methods change the same views.
     */
    private void showAddFriendTab() {
        isAddFriendTab = true;
        rl_mycode.setVisibility(View.VISIBLE);
        rl_find_contact.setVisibility(View.VISIBLE);
        rl_scan_code.setVisibility(View.VISIBLE);
        mAddFriendTv.setTextColor(getResources().getColor(R.color.ixrarel_blue));
        mAddFriendLine.setVisibility(View.VISIBLE);
        mJoinGroupTv.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
        mJoinGroupLine.setVisibility(View.GONE);
        mAddGroupDesTv.setVisibility(View.GONE);
        mEditTextTv.setText(getString(R.string.IDS_PERSONALFRIEND_005, getString(com.prilaria.R.string.JS_APP_NAME)));
        mTvIdDes.setText(getString(R.string.IDS_PERSONALFRIEND_006, getString(com.prilaria.R.string.JS_APP_NAME)));
    }

    /**
     * Switches to the join-group tab: hides the three add-friend rows, highlights the join-group
     * label and line, and shows the group search description and hint.
     */
    private void hideEmptyView() {
        isAddFriendTab = false;
        rl_mycode.setVisibility(View.GONE);
        rl_find_contact.setVisibility(View.GONE);
        rl_scan_code.setVisibility(View.GONE);
        mAddFriendTv.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
        mAddFriendLine.setVisibility(View.GONE);
        mJoinGroupTv.setTextColor(getResources().getColor(R.color.ixrarel_blue));
        mJoinGroupLine.setVisibility(View.VISIBLE);
        mAddGroupDesTv.setVisibility(View.VISIBLE);
        mAddGroupDesTv.setText(getString(R.string.IDS_JGGROUP_GROUP_SEARCH_DES_01, getString(com.prilaria.R.string.JS_APP_NAME)));
        mEditTextTv.setText(R.string.IDS_JGGROUP_GROUP_SEARCH_HINT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
     * Throws any Throwable unchanged. The unchecked, erased cast to T avoids wrapping checked
     * exceptions, and the RuntimeException return type allows throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static callSuperOnResume reach the superclass onResume, which only an instance
     * method of this class can call with super.
     */
    private void super$onResume() {
        super.onResume();
    }
}
