/*
 * Screen for typing a group name, either to create a new group or, when the intent's model type is
 * "type_muc", to rename an existing one. createPresenter reads the intent and builds at most one
 * of two presenters, and onCreate picks the title setup by which presenter field is set. The
 * operate button sends the typed name to whichever presenter exists. Text handlers keep the clear
 * icon, the button state and a length counter in step with the field. Presenter results come back
 * through the view interface methods as top tips, toasts, progress dialogs or the status screen.
 * onResume runs through a tracking aspect before reaching the base class.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.CreateGroupIPresenter;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.MucModifyTitleIPresenter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupInfoView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class JGGroupCreateActivity extends BaseActivity implements JGGroupInfoView<CreateGroupIPresenter> {
    /**
     * Static description of onResume for the aspect runtime, built once in the static block and
     * reused on every resume.
     */
    private static final JoinPoint.StaticPart onResumeSignature;
    /**
     * At most one of the two presenter fields is non-null: createPresenter sets mucPresenter in
     * rename mode and this field otherwise.
     */
    CreateGroupIPresenter createPresenter;
    MucModifyTitleIPresenter mucPresenter;

    @BindView(R.id.jggroup_create_name_edit)
    EditText nameEdt;

    @BindView(R.id.titlepb_button_return)
    Button titleBackBtn;

    @BindView(R.id.titlepb_textview_name)
    JVIEWTextView tv_titlename;

    @BindView(R.id.titlepb_button_oper)
    Button titleOprateBtn;

    @BindView(R.id.jggroup_data_title)
    View topTitleView;

    @BindView(R.id.jggroup_create_layout_clean_imgv)
    ImageView cleanImg;

    @BindView(R.id.group_avial_count_tv)
    TextView avialCountTv;
    /**
     * Created lazily by the two top-tip helpers and then shared by both.
     */
    EventToast toaster;

    @BindView(R.id.edit_groupname_text_length)
    TextView contentLengthTextView;
    /**
     * mucId and mucName are set only when the intent carries a two-element array; otherwise both
     * stay null even in rename mode.
     */
    private String mucId;
    private String mucName;
    private String modelType;
    ViewStub emptyViewStub;
    TextView contentTextView;
    TextView titleTextView;
    ImageView emptyImageView;
    /**
     * Keeps the stub from being inflated twice and tells showRetry whether emptyImageView has been
     * looked up.
     */
    boolean viewStubInflated = false;

    /**
     * Passes events on only to createPresenter, so in rename mode, where that field is null,
     * events reaching this listener are dropped.
     */
    public class CreatePresenterCallback extends WeakActivityListener {
        public CreatePresenterCallback(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object data) {
            if (JGGroupCreateActivity.this.createPresenter != null) {
                JGGroupCreateActivity.this.createPresenter.onEvent2(listener, data);
            }
        }
    }

    static {
        // The file name and class given here are what the aspect runtime reports for the onResume
        // join point.
        Factory factory = new Factory("JGGroupCreateActivity.java", JGGroupCreateActivity.class);
        onResumeSignature = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity", "", "", "", "void"), 123);
    }

    public JGGroupCreateActivity() {
        // Never runs; keeps a reference to the hotfix hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_jggroup_create);
        ButterKnife.bind(this);
        // The listener has to exist before registerListener is handed it below.
        this.activityListener = new CreatePresenterCallback(this);
        AppState.launchPending = false;
        // The title setup runs only when a presenter was set up. With no intent,
        // createPresenter returns null and the title is left at its layout defaults.
        if (registerListener(this.activityListener)) {
            if (this.mucPresenter != null) {
                initModifyTitle();
                Tracker.builder().setEventName("muc").setEventKey("enterPage").setEventClass(getClass()).send();
            } else {
                initCreateTitle();
            }
        }
    }

    // Runs the original onResume body through the tracking aspect.
    @Override
    protected void onResume() {
        try {
            // The activity is both the "this" and the target of the join point.
            JoinPoint joinPoint = Factory.makeJP(onResumeSignature, this, this);
            // The real resume work is wrapped in an invoker and passed to TrackManager, which
            // decides when to run it; the base-class resume is reached through openOnResume and
            // superOnResume.
            TrackManager.getInstance().track(new JGGroupCreateActivityInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked ones included, leave onResume unwrapped, even
            // though onResume declares no exceptions.
            throw rethrow(throwable);
        }
    }

    @Override
    public BasePresenter<JGGroupInfoView> createPresenter() {
        // With no intent, no mode is chosen and no presenter is built, so both presenter fields
        // stay null.
        Intent intent = getIntent();
        if (intent != null) {
            // modelType is kept for the life of the screen and compared with "type_muc" by later
            // methods; any other value, null included, means create mode.
            this.modelType = intent.getStringExtra("type_model");
            if ("type_muc".equals(this.modelType)) {
                String[] stringArrayExtra = intent.getStringArrayExtra("muc_data_key");
                // The array is read as [id, name]: for example {"g1", "Team"} gives mucId "g1" and
                // mucName "Team", while any other length leaves both null yet still builds the
                // rename presenter.
                if (stringArrayExtra != null && stringArrayExtra.length == 2) {
                    this.mucId = stringArrayExtra[0];
                    this.mucName = stringArrayExtra[1];
                }
                this.mucPresenter = new MucModifyTitleIPresenter(this);
                return this.mucPresenter;
            }
            this.createPresenter = new CreateGroupIPresenter(this);
            return this.createPresenter;
        }
        return null;
    }

    private void initCreateTitle() {
        this.tv_titlename.setText(R.string.IDS_JGGROUP_CREATE_GROUP);
        this.titleOprateBtn.setVisibility(View.VISIBLE);
        this.titleOprateBtn.setText(R.string.IDS_JGGROUP_CREATE_NEXT);
        // The limit of 40 is formatted into the hint and matches the create-mode limit that
        // atferTextChanged passes to the counter.
        this.nameEdt.setHint(getString(R.string.IDS_JGGROUP_CREATE_HINT, new Object[]{40}));
        updateTitleButton();
        initProgressDialog(false, R.string.IDS_JGGROUP_GROUP_CREATING);
    }

    private void initModifyTitle() {
        this.tv_titlename.setText(R.string.IDS_MUC_NAME_TITLE);
        this.titleOprateBtn.setText(com.prilaria.R.string.ok);
        // The current group name is put into the field so the rename starts from it.
        this.nameEdt.setText(this.mucName);
        updateTitleButton();
        initProgressDialog(false, R.string.IDS_WEB_00059);
    }

    private void updateTitleButton() {
        // An empty BitmapDrawable takes away the button's background, so it shows as plain text.
        this.titleOprateBtn.setBackgroundDrawable(new BitmapDrawable());
        this.titleOprateBtn.setTextColor(getResources().getColor(com.prilaria.R.color.title_right_text_enabled));
        ViewGroup.LayoutParams layoutParams = this.titleOprateBtn.getLayoutParams();
        // The 12dp right margin is applied only when the button sits in a RelativeLayout; with
        // other params the margin is left as it was.
        if (layoutParams != null && (layoutParams instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.rightMargin = DisplayUtil.dpToPx(getApplicationContext(), 12.0f);
            this.titleOprateBtn.setLayoutParams(params);
        }
        // Sets the initial state from the prefilled text. Like onTextChanged, it disables the
        // button when the text is empty.
        if (TextUtils.isEmpty(this.nameEdt.getText().toString())) {
            this.cleanImg.setVisibility(View.GONE);
            this.titleOprateBtn.setTextColor(getResources().getColor(com.prilaria.R.color.title_right_text_enabled));
            this.titleOprateBtn.setEnabled(false);
        } else {
            this.cleanImg.setVisibility(View.VISIBLE);
            this.titleOprateBtn.setTextColor(getResources().getColor(R.color.ixrarel_blue));
        }
    }

    @Override
    public void getContainer() {
        // INVISIBLE hides the available-count text but keeps its space in the layout.
        this.avialCountTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitleRes(int count) {
        this.avialCountTv.setVisibility(View.VISIBLE);
        // The text is prefix string + count + suffix string; for example a count of 3 shows the
        // prefix, then "3", then the suffix.
        this.avialCountTv.setText(getResources().getString(R.string.IDS_JGGROUP_GROUP_AIVAIL_COUNT_INDEX) + count
                + getResources().getString(R.string.IDS_JGGROUP_GROUP_AIVAIL_COUNT));
    }

    @Override
    public void setCountRes(int resId) {
        showTopTipRes(resId);
    }

    @Override
    public void showToast(String text) {
        showTopTipText(text);
    }

    @Override
    public void getContainerId2() {
        showTopTipRes(R.string.IDS_JGGROUP_GROUP_MAX_AVAIL);
    }

    @Override
    public void showGroup(ContactGroup contactGroup) {
        // On success the status screen opens with the created group.
        JGGroupStatusActivity.startSucceed(this, contactGroup);
    }

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.jggroup_create_layout_clean_imgv:
                this.nameEdt.setText("");
                break;
            case R.id.titlepb_button_oper:
                String name = this.nameEdt.getText().toString();
                // Rename needs both the "type_muc" mode and a rename presenter; otherwise the
                // create presenter is used, and if neither exists the tap does nothing.
                if ("type_muc".equals(this.modelType) && this.mucPresenter != null) {
                    this.mucPresenter.updateMucTitle(this.mucId, name);
                    Tracker.builder().setEventName("muc").setEventKey("submit").setEventClass(getClass()).send();
                    break;
                } else if (this.createPresenter != null) {
                    this.createPresenter.createGroup(name, true);
                    break;
                }
                break;
            case R.id.titlepb_button_return:
                // The return button takes the same path as the back key: hideRetry, which logs a
                // back event in rename mode and then finishes.
                hideRetry();
                break;
        }
    }

    @OnTextChanged
    void onTextChanged(CharSequence text, int start, int before, int count) {
        // Empty text hides the clear icon and disables the operate button; this handler is the
        // only place that enables the button again.
        if (TextUtils.isEmpty(text.toString())) {
            this.cleanImg.setVisibility(View.GONE);
            this.titleOprateBtn.setTextColor(getResources().getColor(com.prilaria.R.color.title_right_text_enabled));
            this.titleOprateBtn.setEnabled(false);
            return;
        }
        this.cleanImg.setVisibility(View.VISIBLE);
        this.titleOprateBtn.setTextColor(getResources().getColor(R.color.ixrarel_blue));
        this.titleOprateBtn.setEnabled(true);
    }

    @OnTextChanged
    void atferTextChanged(Editable editable) {
        // The counter limit is 15 in rename mode and 40 otherwise; for example 20 characters are
        // passed with a limit of 15 when renaming and 40 when creating.
        if ("type_muc".equals(this.modelType)) {
            AppUtils.setHighlightedCount(this.contentLengthTextView, getResources().getColor(com.prilaria.R.color.over_max_length), editable.length(), 15);
        } else {
            AppUtils.setHighlightedCount(this.contentLengthTextView, getResources().getColor(com.prilaria.R.color.over_max_length), editable.length(), 40);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back always ends the screen through hideRetry, so the rename-mode back event is logged
        // before finishing.
        hideRetry();
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public String getPageTag() {
        return StringUtils.getTag();
    }

    private void showTopTipRes(int resId) {
        if (this.toaster == null) {
            this.toaster = new EventToast(this);
        }
        // Tips are anchored to the top title view.
        this.toaster.showWithMessageResId(this.topTitleView, resId);
    }

    private void showTopTipText(String text) {
        if (this.toaster == null) {
            this.toaster = new EventToast(this);
        }
        this.toaster.showWithMessage(this.topTitleView, text);
    }

    @Override
    public void getPhotoListFragment() {
        // The stub is inflated at most once, and only if emptyViewStub has been assigned; the
        // three views are looked up right after inflation.
        if (!this.viewStubInflated && this.emptyViewStub != null) {
            this.emptyViewStub.inflate();
            this.viewStubInflated = true;
            this.contentTextView = (TextView) findViewById(R.id.content_create_textview);
            this.titleTextView = (TextView) findViewById(com.prilaria.R.id.title_textview);
            this.emptyImageView = (ImageView) findViewById(R.id.empty_imageview);
        }
        // Null when inflation has not happened, so the image is shown only after a successful
        // inflation.
        if (this.emptyImageView != null) {
            this.emptyImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRevokeProgress() {
        // These two failure callbacks open the status screen, once in plain failed mode and once
        // in failed-with-retry mode.
        JGGroupStatusActivity.startFailed(this);
    }

    @Override
    public void refreshMessageList() {
        JGGroupStatusActivity.startFailedRetry(this);
    }

    public void showCreateError() {
        showTopTipRes(R.string.IDS_JGGROUP_GROUP_CREATE_ERROR_0);
    }

    @Override
    public void showProgress() {
        // The dialog message follows the mode, the same choice the two title setup methods make.
        initProgressDialog(false, "type_muc".equals(this.modelType) ? R.string.IDS_WEB_00059 : R.string.IDS_JGGROUP_GROUP_CREATING);
    }

    @Override
    public void dismissProgress() {
        dismissWaitDialog();
    }

    @Override
    public void setIconRes(int resId) {
        showTopTipRes(resId);
    }

    @Override
    public void setEditable(boolean clickable) {
        // Guards against a call arriving while the button field is still null.
        if (this.titleOprateBtn != null) {
            this.titleOprateBtn.setClickable(clickable);
        }
    }

    @Override
    public void hideEmptyView() {
        ToastUtil.showToast(this, R.string.IDS_OTHER_00147);
    }

    @Override
    public void setVisibility2(int code) {
        ToastUtil.showToast(this, R.string.IDS_ENC_0067);
    }

    @Override
    public void showRetry() {
        // emptyImageView is set only after inflation, so this check keeps the call from running on
        // a null view.
        if (this.viewStubInflated) {
            this.emptyImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideRetry() {
        if ("type_muc".equals(this.modelType) && this.mucPresenter != null) {
            Tracker.builder().setEventName("muc").setEventKey("back").setEventClass(getClass()).send();
        }
        finish();
    }

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any Throwable leaves as if it were unchecked; the
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    /**
     * Runs the base-class onResume for the given activity; being static and package-visible, it
     * can be called without an instance method of this activity.
     */
    static final void openOnResume(JGGroupCreateActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    /**
     * super.onResume cannot be called from a static method, so this instance method makes that
     * call for openOnResume.
     */
    private void superOnResume() {
        super.onResume();
    }
}
