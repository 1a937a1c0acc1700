/*
 * Shows a screen where the user types a key and opens CropResultListActivity with it, or, when
 * GlobalConfig.mode is 0, replaces the search controls with a no-permission empty state. onCreate
 * finds views, wires the return and search buttons, then applies that state if the mode calls for
 * it. onResume is routed through the TrackManager aspect with a prebuilt AspectJ join point, and
 * callSuperOnResume is the only place super.onResume is called. The activity registers in
 * EncCache.activities on create and removes itself when finished or destroyed.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.track.aspect.TrackManager;

import app.data.GlobalConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

public class EncSearchCropActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in the static block and shared by every onResume call to create its join point.
     */
    private static JoinPoint.StaticPart resumeStaticPart = null;
    private Button returnButton = null;
    private View searchButton = null;
    private EditText searchEditText = null;
    private JVIEWTextView titleTextView = null;
    private JVIEWTextView emptyTextView = null;
    private Button emptyButton = null;
    private ImageView emptyImageView = null;
    private JVIEWTextView explainTextView = null;
    private RelativeLayout titleLayout = null;
    private LinearLayout emptyLayout;

    static {
        initStaticParts();
    }

    // Prepares the join point used to trace onResume
    private static void initStaticParts() {
        // Describes onResume's execution; the static initializer sets it before any instance can
        // run onResume.
        Factory factory = new Factory("EncSearchCropActivity.java", EncSearchCropActivity.class);
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.enc.activity.EncSearchCropActivity", "", "", "",
                "void"), 77);
    }

    public EncSearchCropActivity() {
        // Never runs; keeps a reference to the hotfix class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encsearchcrop);
        if (EncCache.activities == null) {
            EncCache.activities = new ArrayList<>();
        }
        EncCache.activities.add(this);
        // getPhotoListFragment must run first because getContainerId2 and getContainer use the
        // views it finds.
        getPhotoListFragment();
        getContainerId2();
        // Mode 0 hides the search controls; any other mode leaves the search form shown.
        if (GlobalConfig.mode == 0)
            getContainer();
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }

    private void getPhotoListFragment() {
        titleTextView = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleTextView.setText(R.string.IDS_ENC_009);
        returnButton = (Button) findViewById(R.id.title_button_return);
        returnButton.setVisibility(View.VISIBLE);

        View mTitleOnButton = findViewById(R.id.title_button_oper);
        // The title's operation button is hidden on this screen.
        mTitleOnButton.setVisibility(View.GONE);

        searchButton = findViewById(R.id.encsearch_button);
        searchEditText = (EditText) findViewById(R.id.encsearch_edittext);
        explainTextView = (JVIEWTextView) findViewById(R.id.encsearch_explain);
        titleLayout = (RelativeLayout) findViewById(R.id.encsearchcrop_rl_title);
        emptyLayout = (LinearLayout) findViewById(R.id.encsearch_empty_ll);
        emptyTextView = (JVIEWTextView) findViewById(R.id.textview_empty);
        emptyButton = (Button) findViewById(R.id.btn_company_group_perm);
        emptyImageView = (ImageView) findViewById(R.id.imageview_empty);
        emptyHintText = (JVIEWTextView) findViewById(R.id.textview_empty1);
        // This search image is replaced by the no-authority image when getContainer runs.
        emptyImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_empt_search));
    }

    private void getContainerId2() {
        returnButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * onResume's body without the tracing; static so it can be called with the activity as an
     * argument.
     */
    static final void onResumeBody(EncSearchCropActivity activity, JoinPoint joinPoint) {
        activity.callSuperOnResume();
    }

    // onResume runs through the tracking aspect
    @Override
    protected void onResume() {
        try {
            // A new join point per call, built from the shared static part with this as both this
            // and target; the args array passed on holds the activity and that join point.
            JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
            TrackManager aspect = TrackManager.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundExecution(new EncSearchCropActivityHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice is rethrown unchanged, checked ones included, since
            // onResume cannot declare them.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EncCache.activities != null) {
            EncCache.activities.remove(this);
        }
        // returnButton is recycled but not nulled; the text views are released and the title
        // layout emptied.
        BitmapHelper.recycleView(returnButton);
        searchEditText = null;
        if (titleTextView != null) {
            titleTextView.release();
            titleTextView = null;
        }
        if (explainTextView != null) {
            explainTextView.release();
            explainTextView = null;
        }
        if (titleLayout != null) {
            titleLayout.removeAllViews();
            titleLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // As on the contact search screen, only the first back event finishes; held-key repeats go
        // to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            EncCache.activities.remove(this);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                EncCache.activities.remove(this);
                break;
            // Reached only if getContainer ran, since that is where emptyButton gets this
            // listener; loginState 4 shows a message instead of opening the admin list.
            case R.id.btn_company_group_perm:
                if (AppState.loginState == 4) {
                    showMessage(R.string.IDS_OTHER_00147);
                } else {
                    startActivity(new Intent(this, EncAdminListActivity.class));
                }
                break;
            case R.id.encsearch_button:
                // Searching is blocked when ConnectionState.pendingOp is 2 or loginState is 4 or
                // 5; all three show the same message.
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {
                    String key = searchEditText.getText().toString().trim();
                    // A blank key, for example "  ", trims to "" and opens nothing.
                    if (key != null && !"".equals(key)) {
                        Intent intent = new Intent(this, CropResultListActivity.class);
                        intent.putExtra("searchValue", key);
                        startActivity(intent);
                    }
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
                break;
        }
    }

    /**
     * Set in getPhotoListFragment from textview_empty1 and changed only by getContainer.
     */
    JVIEWTextView emptyHintText;

    // Shows the empty state with the no-permission image and hides the search controls
    private void getContainer() {
        // Texts are set even on the button and hint that are hidden right after.
        emptyTextView.setText(getResources().getString(R.string.IDS_ENC_0097));
        emptyButton.setText(R.string.IDS_ENC_0091);
        emptyButton.setVisibility(View.GONE);
        emptyButton.setOnClickListener(this);
        emptyHintText.setText(getResources().getString(R.string.IDS_ENC_0090));
        emptyHintText.setVisibility(View.GONE);
        emptyImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_authority));
        emptyLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        explainTextView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * The cast to T is erased, so a checked Throwable leaves without being wrapped and the
     * compiler accepts it through the generic throws clause; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The only call to super.onResume in this class, reached from onResumeBody.
     */
    private void callSuperOnResume() {
        super.onResume();
    }
}
