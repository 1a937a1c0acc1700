/*
 * Lets the user compose a broadcast with a theme, body text with faces and a recipient list, then
 * saves it through IxrarelService and closes. onCreate registers with the event bus, looks up
 * views, resets the static recipient list and binds listeners; if BroadList.selectedItem is set,
 * the form is filled from that item, and sending updates it instead of creating a new TreeItem.
 * Recipients are chosen in NewChooseUserActivity and come back as bus events that replace the
 * static selectedMembers list, which the popup list, the send check and getMemberIds all read.
 * onDestroy clears that list and BroadList.selectedItem, so the next open starts empty.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.face.FaceGridAdapter;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.TextCounter;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.baseui.GridDialog;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.message.adapter.RecvPerAdapter;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import android.graphics.drawable.Drawable;
import java.util.HashMap;
import java.util.List;

public class AddBroadCast extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DialogHost {

    /**
     * Static join point for onResume, built once by initAspect in the static initializer before
     * any instance exists.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint22 = null;

    private JVIEWTextView namesView = null;
    private JVIEWTextView totalView = null;
    private JVIEWEditText contentEdit = null;

    private Button sendButton = null;
    private TextView returnView = null;
    private JVIEWTextView titleView = null;
    private Button addUserButton = null;
    private CheckBox faceCheckBox = null;

    private Button titleOperButton = null;
    private PopupWindow popupWindow = null;
    private JVIEW_ListView listView = null;
    private Button titleReturnButton = null;
    private JVIEWTextView titleTextView = null;
    private RecvPerAdapter memberAdapter = null;
    /**
     * Only cleared and released in onDestroy.
     */
    private ArrayList<Object> tempList = new ArrayList<>();

    /**
     * Static and reset to null in onDestroy; initData reads it only together with mode.
     */
    private static OrgInfo orgInfo = null;
    /**
     * Static and shared with other code through getSelectedMembers. initData replaces it on each
     * onCreate, and onDestroy clears it and sets it to null. The bus subscribers and the popup
     * callbacks use it without a null check, so they rely on running between those two points.
     */
    private static ArrayList<Object> selectedMembers = null;
    private GridDialog pendingTask = null;
    /**
     * Created lazily in refreshMessageList and passed to setFormattedText when restoring an
     * existing item's content.
     */
    private HashMap<String, Drawable> paramMap = null;
    private GridView gridView = null;

    private FaceGridAdapter helper = null;
    private JVIEWEditText themeEdit = null;
    private CheckBox addReplyCheckBox = null;
    private byte mode = -1;
    /**
     * Character limit used both by the live counter under the content box and by the send check in
     * onClick.
     */
    private int maxLength = 500;
    private int pendingCount = 0;
    private int lastCount = 0;
    private boolean active = true;
    private TextView memberCountView;
    private TextView memberLabel;
    private LinearLayout facePanel;
    private ImageView faceIcon = null;
    private RelativeLayout addCheckLayout;
    FacePanel facePanelHelper = null;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler();

    /**
     * Main-thread subscriber for the "addbroadcast" tag. It replaces the recipients with
     * params.items, shows the precomputed name text from params.messageType and the count, then
     * clears params once its data has been copied.
     */
    @Subcriber(tag = "addbroadcast", threadMode = ThreadMode.MainThread)
    public void getSearchResult(MessageParams params) {
        selectedMembers.clear();
        selectedMembers.addAll(params.items);
        namesView.setText(params.messageType);
        memberCountView.setText(getString(R.string.IDS_MESSAGE_00041, selectedMembers.size()));
        params.clear();
    }

    public BaseActivity getBaseView() {
        return this;
    }

    /**
     * Creates an empty list on demand, because onDestroy leaves the static field null and callers
     * such as getMemberIds iterate the result directly.
     */
    public static ArrayList<Object> getSelectedMembers() {
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<Object>();
        }
        return selectedMembers;
    }

    public BaseActivity getActivityView() {
        return this;
    }

    /**
     * Host interface hook; returns this activity through getBaseView.
     */
    @Override
    public JUIBaseActivity self() {
        return getBaseView();
    }

    /**
     * Also returns this activity, through getActivityView.
     */
    @Override
    public Activity getPhotoListFragment() {
        return getActivityView();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.addbroad);

        // The listener holds the activity weakly; when registration fails, the rest of the setup,
        // including the event bus registration, is skipped.
        activityListener = new BroadHandler(this);

        if (registerListener(activityListener)) {
            PatchApplication.getInstance().getEventBus().register(this);
            // Order matters: views must exist before listeners are bound, and initData must create
            // selectedMembers before refreshMessageList appends to it.
            initViews();
            initData();
            bindListeners();

            if (BroadList.selectedItem != null) {
                refreshMessageList();
            }
        }
    }

    /**
     * Fills the form from BroadList.selectedItem and rebuilds the recipient list from its
     * attachments. The caller must make sure selectedItem is non-null.
     */
    public void refreshMessageList() {
        // The listener is detached while the box is set from code, so this does not record the
        // need_reply statistic that onCheckedChanged sends for a user check.
        addReplyCheckBox.setOnCheckedChangeListener(null);
        // A replyType of 2 turns the reply box on; any other value turns it off.
        if (BroadList.selectedItem.replyType == 2) {
            //需要回复
            addReplyCheckBox.setChecked(true);
        } else {
            //不需回复
            addReplyCheckBox.setChecked(false);
        }
        addReplyCheckBox.setOnCheckedChangeListener(this);
        themeEdit.setText(BroadList.selectedItem.title);
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        // A non-zero faceFlag makes the content be parsed for faces; paramMap is passed in and
        // filled during parsing.
        contentEdit.setFormattedText(BroadList.selectedItem.content, !(BroadList.selectedItem.faceFlag == 0), false, paramMap);

        // Each attachment adds its name to a comma-joined label and its comma-separated memberIds
        // to the recipients. For example, attachments "A" (memberIds "u1,u2") and "B" (memberIds
        // "u3") give the label "A,B" and up to three members.
        int fileSize = BroadList.selectedItem.recipients.attachments.size();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < fileSize; ++idx) {
            Attachment attachment = BroadList.selectedItem.recipients.attachments.get(idx);
            if (idx == 0) {
                sb.append(attachment.name);
            } else {
                sb.append(",").append(attachment.name);
            }
            String ids = attachment.memberIds;
            String[] ss = ids.split(",");
            for (String s : ss) {
                // A member that loadUser cannot resolve returns null and is skipped, so the count
                // shown can be smaller than the number of ids.
                MessageBase messageBase = ChatDataManager.getInstance().loadUser(s, null, null, false);
                if (messageBase != null) {
                    selectedMembers.add(messageBase);
                }
            }
        }
        namesView.setText(sb.toString());
        // The count comes from the list itself, so it covers the loaded members and not the number
        // of attachments.
        memberCountView.setText(getString(R.string.IDS_MESSAGE_00041, selectedMembers.size()));
    }

    public void initViews() {
        sendButton = (Button) findViewById(R.id.send_button);
        addUserButton = (Button) findViewById(R.id.addbroad_button_adduser);
        returnView = (TextView) findViewById(R.id.return_textview);
        namesView = (JVIEWTextView) findViewById(R.id.addbroad_textview_names);
        totalView = (JVIEWTextView) findViewById(R.id.addbroad_textview_total);
        memberCountView = (TextView) findViewById(R.id.member_count_textview);
        memberLabel = (TextView) findViewById(R.id.member_textview);
        faceCheckBox = (CheckBox) findViewById(R.id.addbroad_face_checkbox);
        addReplyCheckBox = (CheckBox) findViewById(R.id.addbroad_checkbox_add);
        contentEdit = (JVIEWEditText) findViewById(R.id.addbroad_edittext_content);
        themeEdit = (JVIEWEditText) findViewById(R.id.addbroad_editext_theme);
        facePanel = (LinearLayout) findViewById(R.id.mainframe_linearlayout_bottoml_face_panel);
        addCheckLayout = (RelativeLayout) findViewById(R.id.rl_add_ck);

        // Hooks the live length counter for the body to the same 500-character limit that the send
        // button enforces.
        addLengthWatcher(totalView, contentEdit, maxLength);
    }

    /**
     * Installs a watcher that, after each edit, passes the current length and the limit to
     * TextCounter.updateCounter so it can refresh lengthView. The other two callbacks are
     * intentionally empty.
     */
    private void addLengthWatcher(final TextView lengthView, EditText text, final int limit) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextCounter.updateCounter(getApplicationContext(), lengthView, s.length(), limit);
            }
        });
    }

    /**
     * Shows or hides the face panel. It is driven only by faceCheckBox through onCheckedChanged,
     * and the box is unchecked from code whenever either text field is touched.
     */
    private void toggleFacePanel(boolean show) {
        if (show) {
            // Records a face-button click statistic each time the panel is opened.
            StatAgent.recordEvent((byte) 8,
                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getCurrent().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getCurrent().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "brt")
                            .put("event_id", "face")
                            .put("event_entrance", "face_btn")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));


            // Focuses the body so that faces picked from the panel go into the content and not the
            // theme field.
            contentEdit.requestFocus();
            facePanel.setVisibility(View.VISIBLE);
        } else {
            facePanel.setVisibility(View.GONE);
            // When the panel is hidden, the reply checkbox row is pinned to the bottom of its
            // parent; the rule stays in place when the panel is shown again.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addCheckLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addCheckLayout.setLayoutParams(params);
        }
    }

    /**
     * Builds the recipient popup only once; later calls keep the existing window, and
     * showMemberPopup refreshes its items before every show.
     */
    private void createPopupWindow() {
        if (popupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.addapp_layout, null);
            titleOperButton = (Button) contentView.findViewById(R.id.title_button_oper);
            titleOperButton.setText(getResources().getString(R.string.IDS_MESSAGE_00011));
            // The clear-all button is kept invisible, though its click handler below is still set.
            titleOperButton.setVisibility(View.INVISIBLE);
            listView = (JVIEW_ListView) contentView.findViewById(R.id.addapp_listview);
            titleReturnButton = (Button) contentView.findViewById(R.id.title_button_return);
            titleTextView = (JVIEWTextView) contentView.findViewById(R.id.title_textview_name);
            titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00022));
            titleReturnButton.setVisibility(View.VISIBLE);
            listView.setDividerHeight(0);

            memberAdapter = new RecvPerAdapter(this);
            listView.setAdapter(memberAdapter);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RecvPerAdapter.OnDeleteListener o = new RecvPerAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int positon, Object item) {
                    int indexOf = selectedMembers.indexOf(item);
                    if (indexOf >= 0) {
                        selectedMembers.remove(item);
                        memberAdapter.removeItem(item);
                        String[] ss = CommonUtils.getMemberNamesAndIds(AddBroadCast.this, selectedMembers);
                        // getMemberNamesAndIds puts the joined names at index 0; a null result
                        // clears both the name label and the count.
                        if (ss != null) {
                            namesView.setText(ss[0]);
                            memberCountView.setText(getString(R.string.IDS_MESSAGE_00041, selectedMembers.size()));
                        } else {
                            namesView.setText("");
                            memberCountView.setText("");
                        }
                    }
                }
            };
            memberAdapter.setOnDeleteListener(o);
            memberAdapter.setWidth(screenWidth);
            titleOperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the shared recipient list and shows the emptied list in the adapter.
                    selectedMembers.clear();
                    memberAdapter.setItems(selectedMembers, (byte) 1);
                    namesView.setText("");
                    memberCountView.setText("");
                }
            });

            // Consumes every key on the list. Back dismisses the popup on both the down and the up
            // event, and the second call does nothing because dismissPopup checks isShowing.
            listView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dismissPopup();
                    }
                    return true;
                }
            });
            titleReturnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }
    }

    /**
     * Resets the static recipient list so that a new screen does not inherit members from an
     * earlier one, then builds and refreshes the face panel helper with this activity as its host.
     */
    public void initData() {
        selectedMembers = new ArrayList<Object>();

        if (mode == 1 && orgInfo != null) {
        }

        facePanelHelper = new FacePanel(this);
        facePanelHelper.refresh();
    }

    public void bindListeners() {
        sendButton.setOnClickListener(this);
        addUserButton.setOnClickListener(this);
        returnView.setOnClickListener(this);
        namesView.setOnClickListener(this);
        faceCheckBox.setOnCheckedChangeListener(this);
        addReplyCheckBox.setOnCheckedChangeListener(this);

        // Touching either text field unchecks the face box, which hides the face panel through
        // onCheckedChanged. Returning false lets the field still handle the touch for focus and
        // the cursor.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                faceCheckBox.setChecked(false);

                return false;
            }
        });
        themeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                faceCheckBox.setChecked(false);
                return false;
            }
        });
    }

    /**
     * Static entry point that runs the real onResume work, super.onResume() through superOnResume,
     * for the given instance.
     */
    static final void onResumeBody(AddBroadCast cast, JoinPoint joinPoint) {
        cast.superOnResume();
    }

    // super.onResume() is run through the tracking aspect
    @Override
    protected void onResume() {
        try {
            // Hands this activity and a join point built from onResumeJoinPoint22 to TrackManager
            // as an AddBroadCastTask closure; the numeric argument is passed through unchanged.
            TrackManager.getInstance().track(new AddBroadCastTask(new Object[]{this, Factory.makeJP(onResumeJoinPoint22, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The throw keyword with rethrow lets any throwable, checked ones included, leave
            // unchanged, while the compiler still sees this path as ending.
            throw rethrow(throwable);
        }
    }

    private static void initAspect() {
        Factory factory = new Factory("AddBroadCast.java", AddBroadCast.class);
        // Records onResume's signature (protected modifier "4", no parameters, void) as a
        // method-execution join point for tracking.
        onResumeJoinPoint22 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.message.activity.AddBroadCast", "", "", "", "void"), 519);
    }

    static {
        initAspect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus subscribers from running after the views and the static
        // list below are set to null.
        PatchApplication.getInstance().getEventBus().unregister(this); //deregister eventbus
        if (tempList != null) {
            tempList.clear();
            tempList = null;
        }
        if (memberAdapter != null) {
            memberAdapter.release();
            memberAdapter = null;
        }

        dismissPopup();
        popupWindow = null;

        if (helper != null) {
            helper.recycle();
            helper = null;
        }

        // Clears the shared static list, so any later reader has to go through getSelectedMembers
        // to get a fresh one.
        if (selectedMembers != null) {
            selectedMembers.clear();
            selectedMembers = null;
        }
        if (paramMap != null) {
            paramMap.clear();
            paramMap = null;
        }

        gridView = null;
        orgInfo = null;
        addReplyCheckBox = null;

        popupWindow = null;

        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }

        if (contentEdit != null) {
            contentEdit.release();
            contentEdit = null;
        }
        if (themeEdit != null) {
            themeEdit.release();
            themeEdit = null;
        }

        if (titleTextView != null) {
            titleTextView.release();
            titleTextView = null;
        }

        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (titleView != null) {
            titleView.release();
            titleView = null;
        }
        if (namesView != null) {
            namesView.release();
            namesView = null;
        }
        if (memberCountView != null) {
            memberCountView = null;
        }
        BitmapHelper.recycleButton(addUserButton);
        BitmapHelper.recycleButton(titleOperButton);
        BitmapHelper.recycleButton(sendButton);
        BitmapHelper.recycleButton(titleReturnButton);
        // Clearing the shared selected item means the next compose screen starts as a new
        // broadcast instead of editing this one.
        BroadList.selectedItem = null;
    }

    @Override
    public void onBeforeLayout() {
    }

    /**
     * Handles the send, add-recipient, recipient-label and return clicks; any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button:
                String theme = themeEdit.getText().toString().trim();
                String content = contentEdit.getMsg().trim();

                // The limit is checked against the raw text length, while the saved content is the
                // trimmed getMsg() value. For example, 501 characters show the toast with the
                // limit and abort the send.
                if (contentEdit.getText().toString().length() > maxLength) {
                    showToast(getResources().getString(R.string
                            .edit_singature_max_toast_start) + maxLength + getResources().getString(R
                            .string.edit_singature_max_toast_end));
                    return;
                }

                // Sending needs at least one recipient.
                if (selectedMembers.size() == 0) {
                    showMessage(R.string.IDS_CHOOSEUSER_00003);
                    return;
                }

                // A broadcast needs a theme or a body; either one alone is enough.
                if (theme.equals("") && content.equals(""))
                    showMessage(R.string.IDS_MESSAGE_00040);
                else {

                    boolean hasFace = contentEdit.hasFaces();

                    // With no item being edited, a new TreeItem of type 2 is created and saved.
                    // Otherwise the existing item is updated in place and saved with the same
                    // call, with the reply flag and the current recipients.
                    if (BroadList.selectedItem == null) {
                        BroadList.selectedItem = new TreeItem();
                        BroadList.selectedItem.itemType = 2;
                        BroadList.selectedItem.faceFlag = (short) (hasFace ? 1 : 0);
                        BroadList.selectedItem.content = content;
                        BroadList.selectedItem.title = theme;

                        IxrarelService.getInstance().saveGroupItem(BroadList.selectedItem, addReplyCheckBox.isChecked(), false, selectedMembers);
                    } else {
                        BroadList.selectedItem.itemType = 2;
                        BroadList.selectedItem.faceFlag = (short) (hasFace ? 1 : 0);
                        BroadList.selectedItem.content = content;
                        BroadList.selectedItem.title = theme;

                        if (BroadList.selectedItem != null) {
                            BroadList.selectedItem.content = content;
                        }
                        IxrarelService.getInstance().saveGroupItem(BroadList.selectedItem, addReplyCheckBox.isChecked(), false, selectedMembers);
                    }

                    StatAgent.recordEvent((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getCurrent().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getCurrent().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "brt")
                                    .put("event_id", "send")
                                    .put("event_entrance", "title_btn")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));


                    // The screen closes only after a successful save; every validation failure
                    // above returns and leaves the form open.
                    finish();
                }
                break;
            case R.id.addbroad_button_adduser: {
                // Passes the current recipients as comma-joined jids with flag 5. The chooser's
                // answer comes back through onEventChooseUserResult, which accepts only selections
                // of type 5.
                String memberIds = getMemberIds();
                Intent intent = new Intent(this, NewChooseUserActivity.class);
                intent.putExtra(ChooseExtraKeys.keyFlag, (byte) 5);
                intent.putExtra(ChooseExtraKeys.keySelectJid, memberIds);
                startActivity(intent);

                StatAgent.recordEvent((byte) 8,
                        new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getCurrent().getUserId()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getCurrent().getUserId()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "brt")
                                .put("event_id", "select_user")
                                .put("event_entrance", "add")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));

                break;
            }
            case R.id.addbroad_textview_names:

                // Hides the keyboard before opening the full-screen recipient popup.
                CommonUtils.hideKeyboard(this);
                showMemberPopup();

                break;
            case R.id.return_textview:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when there are no recipients. Otherwise it builds the popup if needed, reloads
     * its items from the shared list and shows it centred. The popup is made focusable so the list
     * receives key events, including Back.
     */
    public void showMemberPopup() {
        if (selectedMembers == null || selectedMembers.size() <= 0) {
            return;
        }
        createPopupWindow();
        if (memberAdapter != null) {
            memberAdapter.setItems(selectedMembers, (byte) 1);
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Gives callers of the host interface the face panel layout; FacePanel is built in initData
     * with this activity.
     */
    @Override
    public LinearLayout getContainer() {
        return facePanel;
    }

    /**
     * Gives callers of the host interface the body field, the same field that the face panel
     * focuses when it opens.
     */
    @Override
    public JVIEWEditText getContainerId2() {
        return contentEdit;
    }

    @Override
    public void setStyle(byte style) {
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Receives app messages for this screen through a weak reference to the activity; every msg is
     * cast to an android.os.Message and routed by its what code.
     */
    public class BroadHandler extends WeakActivityListener {
        public BroadHandler(Activity hostActivity) {
            super(hostActivity);
        }

        @Override
        public void onEvent2(WeakActivityListener reference, Object msg) {
            Message message = (Message) msg;
            switch (message.what) {
                // For a contact that has an avatar, the cached bitmap for that entity is dropped
                // only when arg1 and arg2 are both 0. The member list is refreshed either way.
                case 96:
                    if (message.obj != null) {
                        ContactInfo2 contact = (ContactInfo2) message.obj;
                        if (contact.avatar != null) {
                            String entityid = contact.entityId;
                            if (message.arg1 == 0 && message.arg2 == 0)
                                BitmapCache.removeCache(entityid);
                            if (memberAdapter != null) {
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 25:

                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    break;

                case 4102:

                    // Passes the AuthInfo2 fields to saveAvatar, then refreshes the member list
                    // only if the popup is on screen.
                    AuthInfo2 ai = (AuthInfo2) message.obj;
                    if (ai != null) {
                        IxrarelService.getInstance().saveAvatar(ai.username, ai.password, ai.accessToken);
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        memberAdapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.addbroad_face_checkbox:

                // Hides the keyboard so it does not cover the face panel, then shows or hides the
                // panel to match the box.
                CommonUtils.hideKeyboard(this);
                toggleFacePanel(faceCheckBox.isChecked());
                break;

            case R.id.addbroad_checkbox_add: {
                // A statistic is recorded only when the box is turned on; turning it off records
                // nothing.
                if (addReplyCheckBox.isChecked()) {
                    StatAgent.recordEvent((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getCurrent().getUserId()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getCurrent().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "brt")
                                    .put("event_id", "need_reply")
                                    .put("event_entrance", "nc_btn")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));

                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Builds the comma-joined jids of the current recipients, skipping any item that is not a
     * MessageBase. For example, jids a and b build ",a,b" and lose the leading comma, giving
     * "a,b". An empty list, or one with no MessageBase, gives "".
     */
    public String getMemberIds() {
        StringBuilder ids = new StringBuilder();
        ArrayList<Object> dataList = AddBroadCast.getSelectedMembers();

        if (dataList.size() <= 0) {
            return "";
        }

        for (Object c : dataList) {
            if (c instanceof MessageBase) {
                MessageBase ci = (MessageBase) c;
                ids.append(",").append(ci.jid);
            }
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(0);//-> delete first ,
        }
        return ids.toString();
    }


    /**
     * Runs on a background thread and accepts only selections of type 5, the flag sent by the
     * add-recipient button.
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection userSelection) {
        if (userSelection != null && userSelection.getType() == 5) {
            Observable.just(userSelection).flatMap(new Func1<UserSelection, Observable<MessageParams>>() {
                @Override
                public Observable<MessageParams> call(UserSelection selection) {
                    // Turns each chosen user id into a message object through buildMessage and
                    // computes the joined names, an empty string if none come back. All of this
                    // stays off the main thread.
                    List<String> list = selection.getUsers();
                    ArrayList<Object> messageList = new ArrayList<>();
                    int size = list.size();
                    for (int i = 0; i < size; i++){
                        messageList.add(IxrarelService.getInstance().buildMessage(list.get(i), (String) null));
                    }

                    String[] ss = CommonUtils.getMemberNamesAndIds(getApplicationContext(), messageList);

                    return Observable.just(new MessageParams(messageList, ss != null ? ss[0] : ""));
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MessageParams>() {
                @Override
                public void call(MessageParams params) {
                    selectedMembers.clear();
                    selectedMembers.addAll(params.items);
                    namesView.setText(params.messageType);

                    int size = selectedMembers.size();
                    memberCountView.setText(getString(R.string.IDS_MESSAGE_00041, size));
                    params.clear();
                }
            });
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked throwables pass without
        // being declared; the declared return type is never reached.
        throw (T) thrown;
    }

    /**
     * Lets the static onResumeBody reach the superclass onResume, which it cannot call directly.
     */
    private void superOnResume() {
        super.onResume();
    }
}
