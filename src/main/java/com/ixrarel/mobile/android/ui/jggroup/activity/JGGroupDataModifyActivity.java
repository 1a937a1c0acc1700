/*
 * Lets the user edit one text property of a contact group (its name, title or notice) and submit
 * the change. onCreate registers a ModifyHandler, then binds views, wires click listeners and
 * reads the intent, which picks the group by id and the kind of edit. Only one of the two editors
 * is shown, and its counter tracks the text length. The operation button validates the text,
 * writes it into a clone of the group and queues the clone with the service while a loading dialog
 * shows. ModifyHandler receives the results as Message events, then updates the held group and
 * finishes this screen or, when finishAllFlag is set, every activity in AppState.activityList.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.track.aspect.TrackManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

/**
 * 编辑群信息
 */

public class JGGroupDataModifyActivity extends BaseActivity implements JGGroupView, View.OnClickListener {
    /**
     * 群session
     */
    private ContactGroup group;

    /**
     * Both are read from resources in getPhotoListFragment, where normalColor is applied to the
     * operation button's text.
     */
    private int enabledColor, normalColor;
    /**
     * title
     */
    private JVIEWTextView titleText;

    /**
     * Taken from the intent extra "jggroup_modify_type"; the values "group_name", "group_title"
     * and "group_notice" choose which editor is shown and which field of the group clone is
     * written on submit.
     */
    private String modifyType;
    /**
     * The group's value when the screen opened, with null mapped to "". It is compared, trimmed,
     * against the edited text to decide whether anything needs submitting.
     */
    private String originalValue;

    private Button operButton;
    private Button returnButton;

    /**
     * modifyEdit serves both title and notice with a 200-character limit; groupNameEdit serves
     * only the name, with a 40-character limit. Exactly one of the two is made visible.
     */
    private EditText modifyEdit;
    private EditText groupNameEdit;

    private TextView modifyLengthText;
    private TextView groupNameLengthText;
    private final int maxTitleLength = 200;

    /**
     * Static and shared by every instance. Null or empty means there is no text to restore into
     * the editor when its counter is set up.
     */
    public static StringBuffer pendingText;

    /**
     * Created lazily on the first submit and reused afterwards; ModifyHandler dismisses it when
     * event 240 arrives.
     */
    private MessageDialog progressDialog2;

    public JGGroupDataModifyActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Binds the title bar and both editor/counter pairs. It must run before hideRevokeProgress,
     * which dereferences these fields.
     */
    private void getPhotoListFragment() {
        enabledColor = getResources().getColor(com.prilaria.R.color.title_right_text_enabled);
        normalColor = getResources().getColor(com.ralmetro.R.color.title_right_text_normal);

        titleText = (JVIEWTextView) findViewById(R.id.title_textview_name);
        operButton = (Button) findViewById(R.id.title_button_oper);
        operButton.setText(R.string.IDS_CHAT_00032);
        operButton.setTextColor(normalColor);
        returnButton = (Button) findViewById(R.id.title_button_return);

        modifyEdit = (EditText) findViewById(R.id.edit_modify);
        modifyLengthText = (TextView) findViewById(R.id.edit_modify_text_length);
        groupNameEdit = (EditText) findViewById(R.id.edit_groupname);
        groupNameLengthText = (TextView) findViewById(R.id.edit_groupname_text_length);
    }

    /**
     * Initialises the "current/max" counter beside an editor and keeps it updated as the user
     * types.
     */
    private void setupTextLengthLimit(final TextView textView, EditText editText, final int maxLength) {
        if (pendingText == null || pendingText.toString().length() == 0) {
            textView.setText("0/" + maxLength);
        } else {
            editText.setText(pendingText.toString());
            editText.setSelection(pendingText.toString().length());
            // Over the limit, the count is drawn through AppUtils with the over_max_length colour;
            // for example, 45 restored characters against a limit of 40 give a highlighted 45 of
            // 40 instead of plain "45/40".
            if (pendingText.toString().length() > maxLength) {
                AppUtils.setHighlightedCount(textView,
                                             getResources().getColor(com.prilaria.R.color.over_max_length),
                                             pendingText.toString().length(),
                                             maxLength);
            } else {
                textView.setText(pendingText.toString().length() + "/" + maxLength);
            }
        }

        editText.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the counter after every edit from the full text length, so pasting or
            // deleting many characters at once is reflected correctly.
            @Override
            public void afterTextChanged(Editable s) {
                AppUtils.setHighlightedCount(textView,
                                             getResources().getColor(com.prilaria.R.color.over_max_length),
                                             s.length(),
                                             maxLength);
            }
        });
    }

    /**
     * Created when the activity is constructed on the main thread, so the runnables posted here
     * run on the UI thread. onDestroy clears all of them.
     */
    Handler handler = new Handler();

    /**
     * Waits 100 ms so the editor, made visible just before this call, can take input focus before
     * the soft keyboard is requested.
     */
    private void showKeyboardDelayed(final View view) {
        handler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * 返回按钮点击事件
     */
    private View.OnClickListener backClickListener = null;

    /**
     * 监听事件
     */
    private void getContainerId2() {
        operButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        // Built here but not attached to any view in this class; when invoked it closes screens
        // the same way as the return button.
        backClickListener = new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                getContainer();
            }
        };
    }

    /**
     * Set by events 206 and 207 for the matching group. Once true, the next close finishes the
     * whole tracked activity stack instead of only this screen.
     */
    private boolean finishAllFlag = false;

    /**
     * With finishAllFlag set, every activity in AppState.activityList is finished and the list is
     * then emptied. Otherwise only this activity finishes and removes itself; onDestroy's later
     * removal is then a harmless no-op.
     */
    private void getContainer() {
        if (finishAllFlag) {
            for (Activity activity : AppState.activityList) {
                activity.finish();
            }
            AppState.activityList.clear();
        } else {
            finish();
            AppState.activityList.remove(this);
        }
    }

    /**
     * Reads the edit kind and group id from the intent and prepares the matching editor. If the
     * group cannot be found, the activity finishes at once and nothing else is set up.
     */
    private void hideRevokeProgress() {
        Intent data = getIntent();
        if (data != null) {
            modifyType = data.getStringExtra("jggroup_modify_type");
            String jid = data.getStringExtra("JGGROUP_ID");
            group = IxrarelService.getInstance().findSessionById(jid);
            if (group == null) {
                finish();
                return;
            }
            // The name is read from and written to the group's dept field, the title to title, and
            // the notice to email. An unrecognised type leaves both editors in their layout state
            // and originalValue null.
            if ("group_name".equals(modifyType)) {
                originalValue = group.dept == null ? "" : group.dept;
                titleText.setText((R.string.IDS_UNION_00016));
                modifyEdit.setVisibility(View.GONE);
                modifyLengthText.setVisibility(View.GONE);
                groupNameLengthText.setVisibility(View.VISIBLE);
                groupNameEdit.setVisibility(View.VISIBLE);
                showKeyboardDelayed(groupNameEdit);
                // setupTextLengthLimit may restore pendingText first, but setTextAndCursor then
                // replaces the editor text with originalValue. The TextWatcher registered just
                // before refreshes the counter for that final text.
                setupTextLengthLimit(groupNameLengthText, groupNameEdit, 40);
                setTextAndCursor(groupNameEdit, originalValue);
            } else if ("group_title".equals(modifyType)) {
                originalValue = group.title == null ? "" : group.title;
                titleText.setText((R.string.IDS_JGGROUP_0025));
                modifyEdit.setVisibility(View.VISIBLE);
                modifyLengthText.setVisibility(View.VISIBLE);
                groupNameEdit.setVisibility(View.GONE);
                groupNameLengthText.setVisibility(View.GONE);
                showKeyboardDelayed(modifyEdit);
                setupTextLengthLimit(modifyLengthText, modifyEdit, 200);
                setTextAndCursor(modifyEdit, originalValue);
            } else if ("group_notice".equals(modifyType)) {
                originalValue = group.email == null ? "" : group.email;
                titleText.setText(R.string.IDS_UNION_00017);
                modifyEdit.setVisibility(View.VISIBLE);
                modifyLengthText.setVisibility(View.VISIBLE);
                groupNameEdit.setVisibility(View.GONE);
                groupNameLengthText.setVisibility(View.GONE);
                showKeyboardDelayed(modifyEdit);
                setupTextLengthLimit(modifyLengthText, modifyEdit, 200);
                setTextAndCursor(modifyEdit, originalValue);
            }
        }
    }

    /**
     * Places the cursor after the last character so typing appends; an empty string puts it at 0.
     */
    private void setTextAndCursor(EditText w, String text) {
        w.setText(text);
        w.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_oper:
                hideKeyboard(groupNameEdit);
                hideKeyboard(modifyEdit);
                String newValue;

                // Submission goes ahead only when ConnectionState.pendingOp is not 2 and
                // AppState.loginState is neither 4 nor 5; otherwise IDS_OTHER_00147 is shown and
                // nothing is queued.
                if (ConnectionState.pendingOp != 2 &&
                    (AppState.loginState != 5 && AppState.loginState != 4)) {
                    if (group != null) {
                        // Edits go into a clone, so the held group keeps its old values until
                        // event 240 delivers the updated group.
                        ContactGroup tmpSession = (ContactGroup) group.clone();
                        boolean changed = false;
                        if ("group_name".equals(modifyType)) {
                            if ("".equals(groupNameEdit.getText().toString().trim())) {
                                showMessage(R.string.IDS_OTHER_00180);
                                return;
                            }
                            // The comparison is done on trimmed text, so " Team " against an
                            // original "Team" counts as unchanged. A blank name is still rejected
                            // by the check just above, before this comparison matters.
                            changed =
                                    !originalValue.trim().equals(groupNameEdit.getText().toString().trim());

                            // The limit check uses the untrimmed length, so surrounding spaces
                            // count toward the 40 characters even though the stored value is
                            // trimmed.
                            if (groupNameEdit.getText()
                                            .toString()
                                            .length() > 40) {
                                showMessage(R.string.error_over_text_length);
                                return;
                            }

                            // Format rules for a name come from StringUtils.isInvalidGroupName; a
                            // rejected name shows IDS_JGGROUP_GROUP_CREATE_ERROR_1 and stops the
                            // submit.
                            if (StringUtils.isInvalidGroupName(groupNameEdit.getText().toString())) {
                                showMessage(R.string.IDS_JGGROUP_GROUP_CREATE_ERROR_1);
                                return;
                            }

                            newValue = groupNameEdit.getText().toString().trim();
                            tmpSession.dept = newValue;
                        } else if ("group_title".equals(modifyType)) {
                            changed = !originalValue.trim().equals(modifyEdit.getText().toString().trim());
                            if (modifyEdit.getText()
                                          .toString()
                                          .length() > 200) {
                                showMessage(R.string.error_over_text_length);
                                return;
                            }
                            tmpSession.title = modifyEdit.getText().toString().trim();
                        } else if ("group_notice".equals(modifyType)) {
                            changed = !originalValue.trim().equals(modifyEdit.getText().toString().trim());

                            if (modifyEdit.getText()
                                          .toString()
                                          .length() > 200) {
                                showMessage(R.string.error_over_text_length);
                                return;
                            }

                            tmpSession.email = modifyEdit.getText().toString().trim();
                        } else {
                            // For any other type nothing is copied from the editors, but the clone
                            // is still queued.
                            changed = true;
                        }

                        // Only a real change is queued. The loading dialog stays up until event
                        // 240 arrives in ModifyHandler.
                        if (changed) {
                            if (progressDialog2 == null) {
                                progressDialog2 =
                                        ActionSheetController.createLoadingDialog(this, R.string.IDS_WEB_00059);
                            }
                            ActionSheetController.showDialog(progressDialog2, true);
                            IxrarelService.getInstance()
                                          .enqueueItem(tmpSession);
                        } else {
                            // 不用提交，返回上个页面
                            handler.postDelayed(new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    // Runs 300 ms later through handler, so if the activity is
                                    // destroyed first, onDestroy's removeCallbacksAndMessages
                                    // drops it.
                                    finish();
                                }
                            }, 300);
                        }
                    }
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
                break;

            case R.id.title_button_return:
                // 返回
                hideKeyboard(groupNameEdit);
                hideKeyboard(modifyEdit);
                // Hides the keyboard of both editors first, since either may be the visible one,
                // then closes according to finishAllFlag.
                getContainer();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jggroupdatamodify_layout);
        // The listener must exist before onItemClick2 is called. The rest of setup runs only when
        // that call returns true.
        activityListener = new ModifyHandler(this);
        AppState.launchPending = false;
        if (onItemClick2(activityListener)) {
            // The shared list is created on demand so the first screen to register does not hit
            // null.
            if (AppState.activityList == null) {
                AppState.activityList = new ArrayList<Activity>();
            }
            AppState.activityList.add(this);
            // Order matters: views are bound first, then listeners are attached to them, then the
            // intent fills them.
            getPhotoListFragment();
            getContainerId2();
            hideRevokeProgress();
        }
    }

    @Override
    public boolean isRetained() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps AppState.activityList from holding a destroyed activity. The pending keyboard and
        // finish runnables are cancelled just below.
        AppState.activityList.remove(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {
    }

    /**
     * Handles asynchronous group events for this screen; the message's what value selects the case
     * and arg1/arg2 carry the result.
     */
    public class ModifyHandler extends WeakActivityListener {

        public ModifyHandler(Activity a) {
            super(a);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener a, Object event) {
            Message msg = (Message) event;
            switch (msg.what) {
                // When arg1 and arg2 are both 0 and the event's group has the same jid,
                // finishAllFlag is set and the whole activity stack is closed. A nonzero arg1 or
                // arg2 shows IDS_ENC_0067 instead, and a success for another group is ignored.
                case 206: {
                    dismissConfirmDialog();
                    if (group == null) {
                        return;
                    }
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        if (msg.obj != null && group.jid.equals(((ContactGroup) msg.obj).jid)) {
                            finishAllFlag = true;
                            getContainer();
                        }
                    } else {
                        showMessage(R.string.IDS_ENC_0067);
                    }
                    break;
                }

                case 207: {
                    ContactGroup sessionTemp = (ContactGroup) msg.obj;
                    if (sessionTemp != null && group != null) {
                        // Like event 206, this is ignored while group is null.
                        if (sessionTemp.jid.equals(group.jid)) {
                            // Sets the flag before showing the error dialog, so a later close
                            // tears down every tracked activity instead of only this one.
                            finishAllFlag = true;
                            JGGroupErrorDialogHelper.getInstance()
                                                    .showValidateError(JGGroupDataModifyActivity.this,
                                                                       sessionTemp);
                        }
                    }
                    break;
                }
                case 240: {
                    // The dialog is closed for every 240 event, even one about another group, so
                    // the user is never left blocked.
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }

                    if (msg.obj != null && msg.obj instanceof ContactGroup) {
                        ContactGroup mgroup = (ContactGroup) msg.obj;
                        // Adopts the server's copy when the jid matches, so the held group
                        // reflects the saved values.
                        if (mgroup.jid.equals(group.jid)) {
                            group = mgroup;
                        }
                    }

                    // arg1 of 17 or 18 shows IDS_UNION_00019. Otherwise arg1 and arg2 both 0
                    // finishes the screen, and any other result shows IDS_UNION_00018.
                    if (msg.arg1 == 17 ||
                        msg.arg1 == 18) {
                        showMessage(R.string.IDS_UNION_00019);
                    } else {
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            // 提交成功
                            // 返回上个页面
                            finish();
                        } else {
                            // 提交失败
                            showMessage(R.string.IDS_UNION_00018);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    static {
        // Builds the AspectJ static join point for onResume once, at class load, so each resume
        // only creates the dynamic join point.
        refreshMessageList();
    }

    private static void refreshMessageList() {
        Factory factory =
                new Factory("JGGroupDataModifyActivity.java", JGGroupDataModifyActivity.class);
        onResumeJoinPoint15 =
                factory.makeSJP("method-execution",
                          factory.makeMethodSig("4",
                                    "onResume",
                                    "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataModifyActivity",
                                    "",
                                    "",
                                    "",
                                    "void"),
                          92);
    }

    /**
     * Assigned in the static initializer and used by onResume when it builds the join point passed
     * to TrackManager.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint15;

    /**
     * Static body for the tracked resume; it forwards to superOnResume, which runs the base
     * class's onResume.
     */
    static final void onResumeBody(JGGroupDataModifyActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    /**
     * Routes resume through TrackManager.trackResume with a closure over this activity and its
     * join point, letting tracking wrap the real resume.
     */
    @Override
    protected void onResume() {
        try {
            TrackManager.aspectOf()
                        .trackResume(new JGGroupDataModifyActivityInvoker(new Object[]{this,
                                                                       Factory.makeJP(onResumeJoinPoint15,
                                                                                      this,
                                                                                      this)
                        }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from tracking is rethrown unchanged, including checked ones, since
            // onResume cannot declare them.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of type erasure the cast to T is unchecked and has no effect at run time, so the
        // original throwable propagates as is.
        throw (T) thrown;
    }

    private void superOnResume(){
        // Needed because a static method such as onResumeBody cannot call super.onResume directly.
        super.onResume();
    }
}
