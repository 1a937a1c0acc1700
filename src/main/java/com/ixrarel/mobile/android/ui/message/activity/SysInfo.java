/*
 * Shows one system message to the user. onCreate takes the message from the launching intent, or
 * loads it by id when opened through the router, and marks it read. It then fills the title,
 * theme, content, sender and time views and wires the click handlers. The message type, and for
 * types 5 and 6 its subType, picks the title, the theme and whether the action button shows;
 * onClick branches on the same type when that button is pressed. Tapping the content collects its
 * links into a list dialog that is built once and either copies or opens the picked link.
 * onDestroy releases the views and the dialog and clears the message.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.MsgSender;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The activity is its own click listener for the return button and the result button, so onClick
 * tells them apart by view id.
 */
public class SysInfo extends BaseActivity implements View.OnClickListener {
    private ConfirmDialog headerView = null;

    private JVIEWTextView themeTextView = null;

    private JVIEWEditText contentEditText = null;

    private JVIEWTextView nameTextView = null;

    private JVIEWTextView timeTextView = null;

    private Button returnButton = null;

    private JVIEWTextView titleTextView = null;

    /**
     * Extra key under which onCreate reads the serialized GroupEntry from the launching intent.
     */
    public static final String MESSAGE_EXTRA_KEY = null;

    /**
     * Set in onCreate, possibly replaced by refreshMessageList, read by the view setup and by
     * onClick, and cleared in onDestroy.
     */
    public GroupEntry message = null;

    private ListDialog optionDialog = null;

    private UrlListAdapter optionAdapter = null;

    private Button cerpResultButton;

    /**
     * Set only for a type 6 message that has a sender; onClick opens it only when it starts with
     * "hybrid:".
     */
    private String hybridUrl;

    @Override
    public JUIBaseActivity self() {
        return hideRevokeProgress();
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysinfo_layout);
        // Without a UI framework instance only the login screen is started: no message is read, no
        // views are bound and no listeners are set.
        if (JUIHandler.getInstance().getUiFramework() == null) {
            startLoginShow();
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                message = (GroupEntry) intent.getSerializableExtra(MESSAGE_EXTRA_KEY);
            }
            // refreshMessageList runs after the extra is read, so a router id overrides the extra
            // message, and markReadMessage then receives the final one.
            refreshMessageList();
            IxrarelService.getInstance().markReadMessage(message);
            getPhotoListFragment();
            getContainer();
        }
    }

    /**
     * Binds the views and fills them from message, whose content, time and type are read without a
     * null check, so message must already be set.
     */
    public void getPhotoListFragment() {
        returnButton = (Button) findViewById(R.id.title_button_return);
        findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);
        titleTextView = (JVIEWTextView) findViewById(R.id.title_textview_name);
        themeTextView = (JVIEWTextView) findViewById(R.id.msginfo_textview_theme);
        contentEditText = (JVIEWEditText) findViewById(R.id.msginfo_textview_content);
        nameTextView = (JVIEWTextView) findViewById(R.id.msginfo_textview_name);
        timeTextView = (JVIEWTextView) findViewById(R.id.msginfo_textview_time);
        contentEditText.setText(message.content);
        nameTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00050,
                getResources().getString(com.prilaria.R.string.JS_APP_NAME)));
        timeTextView.setText(TimeFormatter.formatTime(this, message.time));
        cerpResultButton = (Button) findViewById(R.id.cerp_result_button);
        // Hidden by default; the type 6 branch (with a sender) and the type 7 branch are the ones
        // that show it.
        cerpResultButton.setVisibility(View.GONE);
        // A non-empty result takes priority over message.noticeTitle when the theme line is chosen at
        // the end.
        String result = "";
        // the message type picks the title and, for some types, the content and action button
        switch (message.type) {
            case 1:
                titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00005));
                break;
            case 2:
                titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00006));
                break;
            case 3:
                titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00007,
                        getResources().getString(com.prilaria.R.string.JS_APP_NAME)));
                break;
            case 4:
                titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00008));
                break;
            case 5:
                // Each of subTypes 501 to 504 maps to its own contact string; any other subType
                // keeps whatever title the layout holds.
                if (message.subType == 501) {
                    titleTextView.setText(getString(R.string.IDS_CONTACTS_0006));
                } else if (message.subType == 502) {
                    titleTextView.setText(getString(R.string.IDS_CONTACTS_0007));
                } else if (message.subType == 503) {
                    titleTextView.setText(getString(R.string.IDS_CONTACTS_0008));
                } else if (message.subType == 504) {
                    titleTextView.setText(getString(R.string.IDS_CONTACTS_0009));
                }
                break;
            case 6:
                // With no sender, type 6 changes nothing here: the button stays hidden and the
                // content keeps message.content.
                MsgSender sysMsg = message.sender;
                if (null != sysMsg) {
                    String newLine = "";
                    String buttonText = "";
                    hybridUrl = sysMsg.url;
                    titleTextView.setText(getString(R.string.IDS_COMPANY_CERP));
                    if (message.subType == 601) {
                        result = getString(R.string.IDS_SYSTEM_COR_ACCEPT);
                        // Each sentence of the built content ends with the ideographic full stop
                        // U+3002 before the next part is appended.
                        newLine = getString(R.string.IDS_SYSTEM_COR_ACCEPT_CONTENT) + "\u3002";
                        newLine += sysMsg.name;
                        newLine += getString(R.string.IDS_SYSTEM_COR_ACCEPT_TIP, getString(com.prilaria.R.string.JS_APP_NAME));
                        buttonText = getString(R.string.IDS_SYSTEM_COR_ACCEPT_TIP1);
                        cerpResultButton.setVisibility(View.VISIBLE);
                    } else if (message.subType == 602) {
                        result = getString(R.string.IDS_SYSTEM_COR_REFUSE);
                        newLine = getString(R.string.IDS_SYSTEM_COR_REFUSE_TIP2) + "\u3002";
                        // The reason is appended only when it holds non-space text; for example a
                        // reason of "  " trims to length 0 and adds nothing.
                        if (sysMsg == null || TextUtils.isEmpty(sysMsg.reason) || sysMsg.reason.trim().length() == 0) {
                        } else {
                            newLine += getString(R.string.IDS_SYSTEM_COR_REFUSE_TIP) + sysMsg.reason;
                        }
                        buttonText = getString(R.string.IDS_SYSTEM_COR_REFUSE_TIP1);
                    }
                    cerpResultButton.setVisibility(View.VISIBLE);
                    cerpResultButton.setText(buttonText);
                    contentEditText.setText(newLine);
                    // A click on this button reaches onClick, which opens hybridUrl for type 6.
                    cerpResultButton.setOnClickListener(this);
                }
                break;
            case 7:
                titleTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00111));
                themeTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00112));
                contentEditText.setText(getResources().getString(R.string.IDS_MESSAGE_00114,
                        getResources()
                                .getString(com.prilaria.R.string.JS_APP_NAME)));
                cerpResultButton.setVisibility(View.VISIBLE);
                cerpResultButton.setText(getResources().getString(R.string.IDS_MESSAGE_00113));
                cerpResultButton.setOnClickListener(this);
                // Writing the same string into noticeTitle makes the theme choice below keep it,
                // since result stays empty for type 7; otherwise an older noticeTitle or the
                // default string would replace the theme set above.
                message.noticeTitle = getResources().getString(R.string.IDS_MESSAGE_00112);
                break;
            default:
                break;
        }
        // Theme priority: result, then noticeTitle, then a default string. For example, type 6
        // with subType 602 shows the refuse string, and type 1 with an empty noticeTitle shows
        // IDS_MESSAGE_00060.
        if (!TextUtils.isEmpty(result)) {
            themeTextView.setText(result);
        } else if (TextUtils.isEmpty(message.noticeTitle)) {
            themeTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00060));
        } else {
            themeTextView.setText(message.noticeTitle);
        }
    }

    // when opened through the router, the message is loaded by its id instead of the intent extra
    private void refreshMessageList() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras must be non-empty for a lookup; the key "router_modeulid" is matched
            // exactly as written.
            String routerModuleId = intent.getStringExtra("router_modeulid");
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(routerModuleId) && !TextUtils.isEmpty(id)) {
                // Router type 1 looks the message up with getSysMsgByStamp and type 2 with
                // getSysMsg; any other value leaves the message taken from the extra.
                int type = LinkRouter.getInstance().getRouterType(routerModuleId);
                switch (type) {
                    case 1:
                        message = IxrarelService.getInstance().getSysMsgByStamp(id);
                        break;
                    case 2:
                        message = IxrarelService.getInstance().getSysMsg(id);
                        break;
                }
            }
        }
    }

    /**
     * Creates the dialog and its adapter on the first call only; later calls reuse the same pair
     * until onDestroy releases them.
     */
    public void getContainerId2() {
        if (optionDialog == null) {
            optionDialog = ActionSheetController.INSTANCE.createListDialog(this,
                    R.string.IDS_CHAT_00039);
            optionAdapter = new UrlListAdapter(this);
            optionDialog.setAdapter(optionAdapter);
            AdapterView.OnItemClickListener onURLItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItem item = (ListItem) parent.getItemAtPosition(position);
                    // Item type 0 copies the text and type 1 opens it as a URL, with a toast if
                    // opening throws; the dialog is dismissed after every pick, whatever its type.
                    switch (item.type) {
                        case 0:
                            copyText(item.text);
                            break;
                        case 1:
                            try {
                                openUrl(item.text);
                            } catch (Exception e) {
                                showToast(R.string.IDS_OTHER_00150);
                            }
                            break;

                        default:
                            break;
                    }
                    ActionSheetController.INSTANCE.dismissDialog(optionDialog);
                }
            };
            optionDialog.setItemClickListener(onURLItemClickListener);
        }
    }

    /** Puts the text of a link (a number, an address) on the clipboard. */
    private void copyText(String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the plain text is stored.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, text));
    }

    /**
     * Uses returnButton and contentEditText, so getPhotoListFragment must have bound them first.
     */
    public void getContainer() {
        returnButton.setOnClickListener(this);
        contentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                URLSpan[] urls = contentEditText.getUrls();
                int length = urls.length;
                if (0 < length) {
                    // The set drops repeated URLs and keeps first-seen order; for example, three
                    // spans where two share a URL give two dialog rows.
                    Set<String> urlSet = new LinkedHashSet<String>();
                    for (int i = 0; i < length; i++) {
                        String url = urls[i].getURL();
                        urlSet.add(url);
                    }
                    // The dialog and adapter are created here on first use, because optionAdapter
                    // is still null until this call.
                    getContainerId2();
                    optionAdapter.setUrls(urlSet);
                    ActionSheetController.INSTANCE.showDialog(optionDialog);
                }
            }
        });
        contentEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the view's default long-press
                // handling never runs.
                return true;
            }
        });
    }

    /**
     * Static description of onResume, built once in the static block; each onResume call builds
     * its join point from it.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        Factory factory = new Factory("SysInfo.java", SysInfo.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.message.activity.SysInfo", "", "", "", "void"), 297);
    }

    // onResume runs through the page-tracking advice (TrackManager), which runs its body (aroundBody) through SysInfoTask.
    @Override
    protected void onResume() {
        // The activity is passed as both the executing object and the target of the join point.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        // Runtime exceptions from the tracking call are rethrown unchanged; any other Throwable is
        // wrapped in a RuntimeException.
        try {
            TrackManager.aspectOf().trackPage(new SysInfoTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    /**
     * Static, so it cannot call super itself; it reaches the superclass onResume through the
     * instance method resumeBody.
     */
    static final void aroundBody(SysInfo target, JoinPoint joinPoint) {
        target.resumeBody();
    }

    private void resumeBody() {
        // Android requires onResume to reach the superclass implementation, and here that happens
        // only along this path.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapHelper.recycleButton(returnButton);
        ActionSheetController.INSTANCE.releaseDialog(optionDialog);
        // The null checks cover the login path in onCreate, where these views were never bound.
        if (themeTextView != null) {
            themeTextView.release();
            themeTextView = null;
        }
        if (contentEditText != null) {
            contentEditText.release();
            contentEditText = null;
        }
        if (nameTextView != null) {
            nameTextView.release();
            nameTextView = null;
        }
        if (timeTextView != null) {
            timeTextView.release();
            timeTextView = null;
        }
        if (titleTextView != null) {
            titleTextView.release();
            titleTextView = null;
        }
        message = null;

        if (optionDialog != null) {
            // The dialog is cancelled and dropped before its adapter is recycled.
            optionDialog.cancel();
            optionDialog = null;
        }
        if (optionAdapter != null) {
            optionAdapter.recycle();
            optionAdapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                break;

            case R.id.cerp_result_button:
                // Type 6 opens the hybrid URL, type 7 starts the person account screen, and any
                // other type does nothing.
                switch (message.type) {
                    case 6:
                        if (!TextUtils.isEmpty(hybridUrl) && hybridUrl.startsWith("hybrid:")) {
                            String[] split = hybridUrl.split("hybrid:");
                            if (split.length > 0) {
                                PageRouter.openHybridUrl(this, hybridUrl);
                            }
                        }
                        break;

                    case 7:
                        mIntent = PersonAccountCache.createIntent(true);
                        startActivity(mIntent);
                        break;
                }
                break;
        }
    }

    public BaseActivity hideRevokeProgress() {
        return this;
    }

    @Override
    public String getPageTag() {
        // Fixed page tag this activity reports through getPageTag.
        return "SYSMESS";
    }

}
