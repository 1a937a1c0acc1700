/*
 * Shows one message item, the static UnionList.selectedItem shared with UnionList, and lets the
 * user act on it. onCreate binds the views with ButterKnife and registers this activity on the
 * application event bus. If onItemClick2 accepts the handler, it sets the title, may replace
 * selectedItem from the intent, renders the item in getContainerId2 and then attaches listeners in
 * hideRevokeProgress. Rendering must come first, because the agree and g_btn_igone listeners are
 * attached only to buttons visible at that moment. Later updates arrive as UnionHandler messages
 * or tagged bus events, which re-render the item or switch the status label.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
import static com.ixrarel.mobile.android.ui.message.activity.UnionList.selectedItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.VcardInfoCompanyActivity;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.apiframework.model.enc.EncResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.track.core.Tracker;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads and writes UnionList.selectedItem directly, so every render and every button action works
 * on whatever item that static field holds when it runs, not on a copy taken at creation.
 */
public class UnionInfo extends BaseActivity implements View.OnClickListener {

    ConfirmDialog helper = null;

    @BindView(R.id.title_button_return)
    Button g_button_return = null;

    @BindView(R.id.title_textview_title)
    JVIEWTextView g_textview_title = null;

    @BindView(R.id.unioninfo_textview_contact)
    JVIEWTextView mTxtFromName = null;

    @BindView(R.id.unioninfo_textview_type)
    JVIEWTextView g_textview_type = null;

    @BindView(R.id.unioninfo_textview_tv)
    JVIEWTextView g_textview_flag = null;

    @BindView(R.id.unioninfo_textview_content)
    JVIEWEditText g_textview_content = null;

    @BindView(R.id.unioninfo_textview_agreed)
    JVIEWTextView g_textview_agreed = null;

    @BindView(R.id.unioninfo_btn_agree)
    Button g_btn_agree = null;

    @BindView(R.id.unioninfo_btn_igone)
    Button g_btn_igone = null;

    @BindView(R.id.unioninfo_progressbar)
    ProgressBar g_pbar = null;

    @BindView(R.id.unioinfo_textview_time)
    JVIEWTextView g_tv_time;

    public UnionInfo() {
    }

    /**
     * Built lazily by getContainer on the first tap of content that has links and reused after
     * that; stays null until then.
     */
    private ListDialog optionsDialog = null;
    /**
     * Created together with optionsDialog and cleared together in onDestroy, so the two are either
     * both null or both set; the content click relies on this when it calls setUrls right after
     * getContainer.
     */
    private UrlListAdapter urlAdapter = null;

    /**
     * Returns this activity; self() delegates here, so this is the instance the base framework
     * receives.
     */
    public BaseActivity refreshMessageList() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public void onClick(View v) {
        // Only the return button is routed here, since hideRevokeProgress registers this activity
        // as its listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageTag() {
        return "UNIONLIST";
    }

    @Override
    public JUIBaseActivity self() {
        return refreshMessageList();
    }

    /**
     * Created in onCreate and passed to onItemClick2; this field keeps a strong reference to the
     * handler for the life of the activity.
     */
    private UnionHandler unionHandler;

    /**
     * Receives events through onEvent2 and is built with this activity; it calls the activity's
     * showMessage, getContainerId2 and finish directly.
     */
    public class UnionHandler extends WeakActivityListener {

        public UnionHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener receiver, Object event) {
            // Every event is cast to Message, so any other event type would throw
            // ClassCastException here.
            Message msg = (Message) event;
            switch (msg.what) {
                // Shows a message chosen by arg1: 1; 5, 9 or 10; 4, 7 or 8; and 6 each have a
                // string, and any other arg1 shows nothing.
                case 237:
                    switch (msg.arg1) {
                        case 1:
                            showMessage(R.string.IDS_UNION_00023);
                            break;
                        case 5:
                        case 9:
                        case 10:
                            showMessage(R.string.IDS_UNION_00044);
                            break;
                        case 4:
                        case 7:
                        case 8:
                            showMessage(R.string.IDS_UNION_00024);
                            break;
                        case 6:
                            showMessage(R.string.IDS_UNION_00045);
                            break;
                        default:
                            break;
                    }
                    // Runs for every arg1, including unmatched ones, because it sits after the
                    // inner switch, so the screen is always re-rendered for this what value.
                    getContainerId2();
                    break;
                case 239:
                    // Closes the page only when arg1 and arg2 are both 0 and the ContactInfo's
                    // displayName equals the shown item's. For example, arg1 0 with arg2 1 leaves
                    // the page open.
                    if (msg.obj != null && msg.arg1 == 0 && msg.arg2 == 0
                        && ((ContactInfo) msg.obj).displayName.equals(selectedItem.displayName)) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unioninfo_layout);
        // The matching unregister is in onDestroy, so the @Subcriber methods below are registered
        // for as long as the activity lives.
        PatchApplication.getInstance().getEventBus().register(this);

        // Must come before any view access, since every @BindView field is null until bind runs.
        ButterKnife.bind(this);
        unionHandler = new UnionHandler(UnionInfo.this);
        // When onItemClick2 returns false, the page keeps its bare layout with no title, no
        // content and no listeners, not even on the return button.
        if (onItemClick2(unionHandler)) {
            getPhotoListFragment();
            // loadSelectedItem may replace selectedItem, so it has to run before getContainerId2
            // renders the item. hideRevokeProgress runs last because it checks button visibility
            // set by the render.
            loadSelectedItem();
            getContainerId2();
            hideRevokeProgress();
        }
    }

    /**
     * Overwrites the shared UnionList.selectedItem with the message found by id only when both the
     * router_path and id extras are non-empty; otherwise the item picked on the list page stays.
     * The lookup result is stored as returned, and getContainerId2 draws nothing if it is null.
     */
    private void loadSelectedItem() {
        final Intent intent = getIntent();
        if (intent != null) {
            String router_path = intent.getStringExtra("router_path");
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(router_path) && !TextUtils.isEmpty(id)) {
                UnionList.selectedItem = IxrarelService.getInstance().findMessage(id);
            }
        }
    }

    public void getPhotoListFragment() {
        // INVISIBLE rather than GONE keeps the oper button's space in the title bar, so the title
        // layout does not shift.
        findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);
        g_textview_title.setText(R.string.IDS_UNION_00014);
    }

    /**
     * Renders selectedItem in order: time, sender line, content, then a per-messageType layout of
     * type text, status label, progress bar and buttons. Types 1, 5 and 6 can offer the agree
     * action and clear updateStatus. Every other type, matched or not, is reported through
     * notifyMsgChange at the end. Does nothing when selectedItem is null.
     */
    public void getContainerId2() {

        // Stays true unless a branch below that offers an action clears it; it decides whether
        // notifyMsgChange runs at the end.
        boolean updateStatus = true;

        if (selectedItem != null) {

            g_tv_time.setText(
                TimeFormatter.format(UnionInfo.this, UnionList.selectedItem.time));

            // A null or empty remark falls back to a fixed string, so the sender line is never
            // blank; type 6 later overrides it with fromName.
            if (selectedItem.remark != null && !selectedItem.remark.equals("")) {
                mTxtFromName.setText(selectedItem.remark);
            } else {
                mTxtFromName.setText(
                    getResources().getString(R.string.IDS_MESSAGE_00060));
            }

            // With no content, both the content field and g_textview_flag are hidden. Types 2, 3
            // and 4 below set their own text and make the content field visible again, while
            // g_textview_flag stays hidden.
            if (selectedItem.content != null && !selectedItem.content.equals("")) {
                g_textview_content.setText(selectedItem.content);
            } else {
                g_textview_flag.setVisibility(View.GONE);
                g_textview_content.setVisibility(View.GONE);
            }
            // Types 1 and 5 share one layout, and type 5 then rebuilds its type line. A
            // messageType matched by no case keeps only the fields set above.
            switch (selectedItem.messageType) {
                case 5:
                case 1:
                    g_textview_type.setText(R.string.JS_SYS_1);
                    g_textview_agreed.setText(R.string.IDS_UNION_0004);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.VISIBLE);
                    g_pbar.setVisibility(View.GONE);
                    // sortOrder picks the state. 1 or 2 shows the progress bar instead of both
                    // buttons; 3, 4 and 5 show the status label with its own text. 0 or any other
                    // value keeps the agree button made visible just above.
                    switch (selectedItem.sortOrder) {
                        case 1:
                        case 2:
                            g_pbar.setVisibility(View.VISIBLE);
                            g_btn_agree.setVisibility(View.GONE);
                            g_btn_igone.setVisibility(View.GONE);
                            break;
                        case 3:
                            showStatusLabel2();
                            break;
                        case 4:
                            showStatusAgreed();
                            break;
                        case 5:
                            showStatusExpired();
                            break;
                    }
                    // For type 5 the type line becomes fromName, a company suffix, then remark
                    // between two fixed strings.
                    if (selectedItem.messageType == 5) {
                        // The suffix is empty when the sender or its company is null. It is the
                        // IDS_CHOOSEUSER_00007 string in parentheses when company.code is "0", and
                        // the companyName in parentheses otherwise; for example, code "12" with
                        // companyName "Sales" gives "(Sales)".
                        String extra =
                            (UnionList.selectedItem.sender != null
                                && UnionList.selectedItem.sender.company
                                != null) ? UnionList.selectedItem.sender
                                .company.code.equals("0")
                                ? "("
                                    + getResources().getString(
                                    R.string.IDS_CHOOSEUSER_00007
                                )
                                    + ")" : "("
                                    + UnionList.selectedItem.sender.company.companyName
                                    + ")" : "";

                        g_textview_type.setText(UnionList.selectedItem.fromName
                            + extra
                            + getResources().getString(
                            R.string.IDS_UNION_00028
                        )
                            + UnionList.selectedItem.remark
                            + getResources().getString(
                            R.string.IDS_UNION_00029
                        ));
                        // For type 5, g_btn_igone is shown only when sortOrder is 0, and
                        // hideRevokeProgress attaches its listener only while it is visible.
                        if (UnionList.selectedItem.sortOrder == 0) {
                            g_btn_igone.setVisibility(View.VISIBLE);
                        } else {
                            g_btn_igone.setVisibility(View.GONE);
                        }
                    }
                    // For actionable types notifyMsgChange is skipped here; the subscriber methods
                    // call it when a result for this item arrives.
                    updateStatus = false;
                    break;
                // Types 2, 3 and 4 only inform: fixed content text, no type line, no agree button
                // and no progress bar. They differ only in the content text and in the hidden
                // label text.
                case 2:
                    g_textview_type.setVisibility(View.GONE);
                    g_textview_content.setText(R.string.IDS_UNION_00011);
                    g_textview_content.setVisibility(View.VISIBLE);
                    g_textview_agreed.setText(R.string.IDS_UNION_0004);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.GONE);
                    g_pbar.setVisibility(View.GONE);
                    break;

                case 3:
                    g_textview_type.setVisibility(View.GONE);
                    g_textview_content.setText(R.string.IDS_UNION_00012);
                    g_textview_content.setVisibility(View.VISIBLE);
                    g_textview_agreed.setText(R.string.IDS_UNION_0005);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.GONE);
                    g_pbar.setVisibility(View.GONE);
                    break;

                case 4:
                    g_textview_agreed.setText(R.string.IDS_UNION_0006);
                    g_textview_type.setVisibility(View.GONE);
                    g_textview_content.setText(R.string.IDS_UNION_00013);
                    g_textview_content.setVisibility(View.VISIBLE);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.GONE);
                    g_pbar.setVisibility(View.GONE);
                    break;

                // Type 6 uses fromName as the sender line and formats remark into the type line.
                // It relabels the agree button, hides the time, then applies the same sortOrder
                // states as types 1 and 5.
                case 6:
                    mTxtFromName.setText(selectedItem.fromName);
                    g_textview_type.setText(getString(R.string.IDS_UNION_00038, selectedItem.remark));
                    g_textview_type.setVisibility(View.VISIBLE);
                    g_textview_content.setVisibility(View.GONE);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.VISIBLE);
                    g_btn_agree.setText(R.string.IDS_UNION_0007);
                    g_pbar.setVisibility(View.GONE);
                    g_tv_time.setVisibility(View.GONE);

                    switch (selectedItem.sortOrder) {
                        case 1:
                        case 2:
                            g_pbar.setVisibility(View.VISIBLE);
                            g_btn_agree.setVisibility(View.GONE);
                            g_btn_igone.setVisibility(View.GONE);
                            break;
                        case 3:
                            showStatusLabel2();
                            break;
                        case 4:
                            showStatusAgreed();
                            break;
                        case 5:
                            showStatusExpired();
                            break;
                    }
                    updateStatus = false;
                    break;
                // Types 7 and 8 show only a type line, with type 8 formatting fromName into it,
                // and hide everything else including the time. They leave updateStatus true.
                case 7:
                    g_textview_type.setText(getString(R.string.IDS_UNION_00041));
                    g_textview_type.setVisibility(View.VISIBLE);
                    g_textview_content.setVisibility(View.GONE);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.GONE);
                    g_pbar.setVisibility(View.GONE);
                    g_tv_time.setVisibility(View.GONE);
                    break;
                case 8:
                    g_textview_type.setText(getString(R.string.IDS_UNION_00042, selectedItem.fromName));
                    g_textview_type.setVisibility(View.VISIBLE);
                    g_textview_content.setVisibility(View.GONE);
                    g_textview_agreed.setVisibility(View.GONE);
                    g_btn_agree.setVisibility(View.GONE);
                    g_pbar.setVisibility(View.GONE);
                    g_tv_time.setVisibility(View.GONE);
                    break;
            }
            // A sender name shorter than two characters gets right padding; for example, a
            // one-letter name is padded and a two-letter name is not. Nothing here resets this
            // padding on a later render.
            if (mTxtFromName.getText().length() < 2) {
                mTxtFromName.setPadding(0, 0, getResources()
                    .getDimensionPixelOffset(R.dimen.unioninfo_title_padding_right), 0);
            }
            if (updateStatus) {
                // The item is reported by its displayName, and only for types that offer no action
                // on this page.
                IxrarelService.getInstance().notifyMsgChange(selectedItem.displayName);
            }
        }
    }

    /**
     * Creates the action sheet, its adapter and its item listener only on the first call; later
     * calls return at once with the existing pair.
     */
    public void getContainer() {
        if (optionsDialog == null) {
            optionsDialog = UiConfig.ActionSheetController
                .create(this, R.string.IDS_CHAT_00039);
            urlAdapter = new UrlListAdapter(this);
            optionsDialog.setAdapter(urlAdapter);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                    // Item type 0 dials the text and type 1 opens it as a URL, with any exception
                    // from openUrl turned into a message. Any other type does nothing, and every
                    // tap hides the sheet.
                    ListItem item = (ListItem) parent.getItemAtPosition(position);
                    switch (item.type) {
                        case 0:
                            dialNumber(item.text);
                            break;
                        case 1:
                            try {
                                openUrl(item.text);
                            } catch (Exception e) {
                                showMessage(R.string.IDS_OTHER_00150);
                            }
                            break;
                        default:
                            break;
                    }
                    UiConfig.ActionSheetController.hide(optionsDialog);
                }
            };

            optionsDialog.setItemClickListener(listener);
        }
    }

    /**
     * Attaches all click listeners and must run after getContainerId2. The agree and g_btn_igone
     * listeners are set only if those buttons are visible when this runs, so a button shown later
     * gets no listener from here.
     */
    public void hideRevokeProgress() {
        g_button_return.setOnClickListener(this);

        g_textview_content.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                // Collects the content's link spans. The LinkedHashSet drops repeated URLs and
                // keeps their first-seen order, so links A, B, A become A, B. With no links the
                // tap does nothing.
                URLSpan[] spans = g_textview_content.getUrls();
                int count = spans.length;
                if (count > 0) {
                    Set<String> urls = new LinkedHashSet<String>();
                    for (int i = 0; i < count; i++) {
                        URLSpan span = spans[i];

                        urls.add(span.getURL());
                    }
                    // getContainer must run before setUrls so that urlAdapter exists.
                    getContainer();
                    urlAdapter.setUrls(urls);
                    UiConfig.ActionSheetController.show(optionsDialog);
                }
            }
        });

        g_textview_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override public boolean onLongClick(View v) {

                // Returning true consumes the long press, so no further long-press handling runs
                // on the content field.
                return true;
            }
        });

        mTxtFromName.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                Intent intent = null;
                // Type 6 opens MyVcardInfoActivity with the item's userInfo. Every other type
                // opens VcardInfoCompanyActivity with nick and two boolean extras set to true.
                switch (selectedItem.messageType) {
                    case 6:
                        intent = new Intent(
                            UnionInfo.this, MyVcardInfoActivity.class);
                        intent.putExtra("USERINFO", selectedItem.userInfo);
                        UnionInfo.this.startActivity(intent);
                        break;
                    default:
                        intent = new Intent(
                            UnionInfo.this, VcardInfoCompanyActivity.class);
                        intent.putExtra("COMPANYINFO", selectedItem.nick);
                        intent.putExtra("FROMUNION", true);
                        intent.putExtra("UNINONMESSAGE", true);
                        UnionInfo.this.startActivity(intent);
                        break;
                }
            }
        });
        if (g_btn_agree.getVisibility() == View.VISIBLE) {
            g_btn_agree.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    // The action is refused with a message while ConnectionState.pendingOp is 2 or
                    // AppState.loginState is 4 or 5; otherwise the current selectedItem is acted
                    // on.
                    if (ConnectionState.pendingOp == 2
                        || AppState.loginState == 5
                        || AppState.loginState == 4) {
                        showMessage(R.string.IDS_OTHER_00147);
                    } else {

                        final ContactInfo item = selectedItem;
                        // The service call depends on messageType: 5 uses uploadFile, 6 uses
                        // encryptFile and any other type uses sendFile. Only type 6 also updates
                        // the screen here.
                        if (item.messageType == 5) {
                            IxrarelService.getInstance().uploadFile(item);
                        } else if (item.messageType == 6) {
                            IxrarelService.getInstance().encryptFile(item);
                            Tracker.builder()
                                    .setEventKey("clickAgree").setEventClass(
                                getClass()).send();
                            // Type 6 switches at once to the in-progress state and sets sortOrder
                            // to 1, which getContainerId2 also draws as in-progress. It then posts
                            // the item on the bus under union_item_status_change; the agree
                            // subscriber later replaces this state when the result arrives.
                            g_pbar.setVisibility(View.VISIBLE);
                            g_btn_agree.setVisibility(View.GONE);
                            item.sortOrder = 1;
                            PatchApplication.getInstance()
                                .getEventBus()
                                .post(item, "union_item_status_change");
                        } else {
                            IxrarelService.getInstance().sendFile(item);
                        }
                    }
                }
            });
        }
        if (g_btn_igone.getVisibility() == View.VISIBLE) {
            g_btn_igone.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {

                    if (ConnectionState.pendingOp == 2
                        || AppState.loginState == 5
                        || AppState.loginState == 4) {
                        showMessage(R.string.IDS_OTHER_00147);
                    } else {

                        // Only type-5 items reach handleUnionMessage; any other type does nothing
                        // once past the state check.
                        if (selectedItem.messageType == 5) {
                            IxrarelService.getInstance().handleUnionMessage(UnionList.selectedItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each showStatus helper first calls showStatusLabel, then sets the label text: Agreed uses
     * IDS_UNION_0005, Label2 uses IDS_UNION_0004 and Expired uses IDS_UNION_0006.
     */
    private void showStatusAgreed() {
        showStatusLabel();
        g_textview_agreed.setText(R.string.IDS_UNION_0005);
    }

    private void showStatusLabel2() {
        showStatusLabel();
        g_textview_agreed.setText(R.string.IDS_UNION_0004);
    }

    private void showStatusExpired() {
        showStatusLabel();
        g_textview_agreed.setText(R.string.IDS_UNION_0006);
    }

    /**
     * Common base of the three label states: the agree button and progress bar go away and the
     * label shows. g_btn_igone is left as it was.
     */
    private void showStatusLabel() {
        g_btn_agree.setVisibility(View.GONE);
        g_pbar.setVisibility(View.GONE);
        g_textview_agreed.setVisibility(View.VISIBLE);
    }

    /**
     * Handles results posted under enc_agree_join_openuser on the main thread. A non-zero outer
     * code restores the agree button, then shows the error dialog and a message, with 600 getting
     * its own text. With code 0 it acts only when the result's mid equals the shown item's
     * displayName, so results for other items are ignored.
     */
    @Subcriber(
        tag = "enc_agree_join_openuser", threadMode = ThreadMode.MainThread
    )
    public void onEventAgreeApplyOpenUser(MgtBaseResult mgtResult) {

        final EncResult result = (EncResult) mgtResult.getBody();
        if (mgtResult.getCode() != 0) {
            g_pbar.setVisibility(View.GONE);
            g_btn_agree.setVisibility(View.VISIBLE);
            showErrorDialog();
            switch (mgtResult.getCode()) {
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
            }
        } else if (result.getMid().equals(UnionList.selectedItem.displayName)) {
            IxrarelService.getInstance().notifyMsgChange(selectedItem.displayName);
            final int status = result.getCode();
            // Maps the status to a final state. 1, 3 or 5 end on the IDS_UNION_0004 label and 7 on
            // IDS_UNION_0005, each returning early. Every other status falls through to the
            // expired label after any message; for example, 4 shows IDS_ENC_0106 then the expired
            // state, and 42 shows only the expired state.
            switch (status) {
                case 1:
                case 3:
                case 5:
                    showStatusLabel2();
                    return;

                case 2:
                    showResultError(R.string.IDS_ENC_0108);
                    break;
                case 4:
                    showMessage(R.string.IDS_ENC_0106);
                    break;
                case 6:
                    showMessage(R.string.IDS_ENC_0105);
                    break;

                case 7:
                    showStatusAgreed();
                    return;
                case 8:
                    showResultError(R.string.IDS_ENC_0110);
                    break;
                case 9:
                    showResultError(R.string.IDS_ENC_0109);
                    break;
                case 201:
                    showMessage(R.string.IDS_ENC_0107);
                    break;
                default:
                    break;
            }
            showStatusExpired();
        }
    }

    /**
     * Same structure as the agree handler for enc_reject_join_openuser events, including the error
     * path that restores the agree button, but with its own status mapping.
     */
    @Subcriber(
        tag = "enc_reject_join_openuser", threadMode = ThreadMode.MainThread
    )
    public void onEventRejectApplyOpenUser(MgtBaseResult mgtResult) {

        final EncResult result = (EncResult) mgtResult.getBody();
        if (mgtResult.getCode() != 0) {
            g_pbar.setVisibility(View.GONE);
            g_btn_agree.setVisibility(View.VISIBLE);
            showErrorDialog();
            switch (mgtResult.getCode()) {
                case 600:
                    showErrorRes(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
            }
        } else if (result.getMid().equals(UnionList.selectedItem.displayName)) {
            IxrarelService.getInstance().notifyMsgChange(selectedItem.displayName);
            final int status = result.getCode();
            // Here 1 or 5 end on the IDS_UNION_0005 label and 3 or 7 on IDS_UNION_0004, each
            // returning early. Statuses 2, 8 and 9 use the error dialog, and every non-returning
            // status ends in the expired state.
            switch (status) {
                case 1:
                case 5:
                    showStatusAgreed();
                    return;

                case 2:
                    showResultError(R.string.IDS_ENC_0108);
                    break;
                case 3:
                case 7:
                    showStatusLabel2();
                    return;
                case 8:
                    showResultError(R.string.IDS_ENC_0110);
                    break;
                case 9:
                    showResultError(R.string.IDS_ENC_0109);
                    break;
                case 201:
                    showMessage(R.string.IDS_ENC_0107);
                    break;
                case 4:
                    showMessage(R.string.IDS_ENC_0106);
                    break;
                case 6:
                    showMessage(R.string.IDS_ENC_0105);
                    break;
                default:
                    break;
            }
            showStatusExpired();
        }
    }

    /**
     * Static join point for onResume, built once in the static block below and reused on each call
     * to create that call's JoinPoint.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        Factory factory = new Factory("UnionInfo.java", UnionInfo.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.message.activity.UnionInfo", "", "", "", "void"), 720);
    }

    // onResume runs through the page-tracking advice (TrackManager), which runs its body (aroundBody) through UnionInfoTask.
    @Override
    protected void onResume() {
        // A new JoinPoint is made on each call, with this activity as both this and target.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            TrackManager.aspectOf().trackPage(new UnionInfoTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    /**
     * Static entry that UnionInfoTask calls with the activity as target. It forwards to resumeBody
     * because super.onResume can only be called from an instance method of this class.
     */
    static final void aroundBody(UnionInfo target, JoinPoint joinPoint) {
        target.resumeBody();
    }

    private void resumeBody() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus events reaching the subscriber methods. Each released view field
        // is then set to null, so later code sees null rather than a released view.
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);
        BitmapHelper.recycleButton(g_button_return);
        UiConfig.ActionSheetController.dismiss(optionsDialog);
        if (mTxtFromName != null) {
            mTxtFromName.release();
            mTxtFromName = null;
        }
        if (g_textview_content != null) {
            g_textview_content.release();
            g_textview_content = null;
        }
        if (g_textview_agreed != null) {
            g_textview_agreed.release();
            g_textview_agreed = null;
        }
        if (g_textview_title != null) {
            g_textview_title.release();
            g_textview_title = null;
        }
        // The dialog and its adapter are dropped together, which keeps the pair in step:
        // getContainer rebuilds both only when optionsDialog is null.
        if (optionsDialog != null) {
            optionsDialog.cancel();
            optionsDialog = null;
        }
        if (urlAdapter != null) {
            urlAdapter.recycle();
            urlAdapter = null;
        }
    }

    /**
     * Shows the error dialog and then the text of the given string resource; both subscribers use
     * it for statuses 2, 8 and 9.
     */
    private void showResultError(int id) {
        showErrorDialog();
        showErrorRes(id);
    }
}
