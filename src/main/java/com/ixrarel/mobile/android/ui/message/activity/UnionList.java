/*
 * Shows the union notification list and lets the user open an entry, agree to it or delete it, and
 * keeps the rows in step with service updates. onCreate joins the event bus and registers a result
 * listener, then builds the views, loads the first page into the shared items list and wires the
 * listeners. Paging continues from onScroll through loadMoreMessages and the handler. Taps turn
 * into IxrarelService calls. Their outcomes come back through the Subcriber methods and
 * UnionResultHandler, which refresh the adapter or set row states by id. onDestroy unregisters and
 * releases views, list and dialogs.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.UnionMessageAdapter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.apiframework.model.enc.EncResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The activity is its own click and scroll listener. Clicks handle the title return button and
 * confirm-dialog buttons, and scrolling drives paging.
 */
@SuppressWarnings({"rawtypes", "UnnecessaryStaticInnerClass"})
public class UnionList extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    // Static descriptor of the onResume execution. preClinit fills it once in the static
    // initializer, so it exists before any instance's onResume builds a runtime join point from
    // it.
    private static JoinPoint.StaticPart resumeJoinPoint = null;

    private JVIEWTextView titleText = null;
    private Button returnButton = null;
    private Button operButton = null;
    private JVIEW_ListView listView = null;
    private UnionMessageAdapter adapter = null;
    // Shared page buffer. fetchMessages is given this list, and the adapter receives the same list
    // through replaceItems. onDestroy clears it and sets it to null.
    private ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();
    private ConfirmDialog exitDialog4 = null;
    private ConfirmDialog cancelDialog = null;
    // Index of the last visible row, recomputed on every scroll callback.
    private int lastVisibleIndex;
    // Guards paging. It is true while a load is pending, and it stays true after a load reports
    // failure, so reaching the end again does not fetch.
    private boolean loadingMore = false;
    // Static, so it is shared by every instance and outlives this activity. Click and long-click
    // set it, and the delete confirmation acts on whatever it holds when OK is pressed.
    public static ContactInfo selectedItem = null;
    private ListDialog sheetDialog = null;
    private DialogListAdapter sheetAdapter = null;
    private LinearLayout emptyLayout = null;
    private JVIEWTextView emptyText = null;
    private ImageView emptyImage = null;
    // Set in onStart when the launching intent carries NOTIFY_TAG; onDestroy then posts to the
    // netdisk event bus.
    private boolean openedFromNotify = false;

    static {
        preClinit();
    }

    // Builds the AspectJ static join point for the woven onResume
    private static void preClinit() {
        // Modifier string 4 is the protected flag of java.lang.reflect.Modifier, matching
        // onResume's declaration.
        Factory factory = new Factory("UnionList.java", UnionList.class);
        resumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.message.activity.UnionList", "", "", "", "void"),
                530);
    }

    public UnionList() {
        // Boolean.FALSE unboxes to false, so this branch and the identical ones below never run.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public JUIBaseActivity getUiFramework() {
        return self();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The event bus is joined before any view exists. View, data and listener setup run only
        // when registerListener accepts the handler; if it refuses, the screen stays without an
        // adapter or listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unionlist_layout);
        PatchApplication.getInstance().getEventBus().register(this);
        activityListener = new UnionResultHandler(UnionList.this);
        if (registerListener(activityListener)) {
            initView();
            initData();
            initListeners();
        }
    }

    @Override
    protected void onStart() {
        Intent intent = getIntent();
        // getBooleanExtra defaults to false, so intents without the extra leave the flag unset. On
        // a notification launch, open chat screens are finished before super.onStart.
        if (intent != null && intent.getBooleanExtra("NOTIFY_TAG", false)) {
            openedFromNotify = true;
            this.getActivityHelper().finishAllOfType(ChatActivity.class);
        }
        super.onStart();
    }

    public void initView() {
        titleText = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleText.setText(getResources().getString(R.string.IDS_UNION_0003));
        returnButton = (Button) findViewById(R.id.title_button_return);
        operButton = (Button) findViewById(R.id.title_button_oper);
        operButton.setVisibility(View.GONE);
        listView = (JVIEW_ListView) findViewById(R.id.mess_sys_listview);
        emptyLayout = (LinearLayout) findViewById(R.id.sysmess_empty_ll);
        emptyText = (JVIEWTextView) findViewById(R.id.textview_empty);
        emptyText.setText(getResources().getString(R.string.IDS_UNION_0002));
        emptyImage = (ImageView) findViewById(R.id.imageview_empty);
        emptyImage.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.ic_enpt_enterprise));
        // The list shows the empty layout, with the text and image set above, whenever the adapter
        // has no rows.
        listView.setEmptyView(emptyLayout);
    }

    public void initData() {
        // Clears the unread count for union notifications first, then requests one page of
        // AppState.pageLimit entries into items and hands it to a new adapter. initListeners
        // depends on adapter being set here.
        IxrarelService.getInstance().clearUnread("union_corp_notify");
        adapter = new UnionMessageAdapter(this);
        listView.setAdapter(adapter);
        IxrarelService.getInstance().fetchMessages(AppState.pageLimit, items);
        adapter.replaceItems(items);
        adapter.notifyDataSetChanged();
    }

    private void initDeleteDialog() {
        // Built once and reused. One listener serves both buttons and tells them apart by view id:
        // OK passes selectedItem to handleUnionMessage and refreshes the list, cancel only closes
        // the dialog.
        if (cancelDialog == null) {
            cancelDialog = UiConfig.ActionSheetController.createConfirmDialog(UnionList.this, R.string.IDS_UNION_0003, R.string.IDS_UNION_00025);
            View.OnClickListener clickListener = new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog(cancelDialog);
                            IxrarelService.getInstance().handleUnionMessage(selectedItem);
                            adapter.notifyDataSetChanged();
                            break;
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog(cancelDialog);
                            break;
                    }
                }
            };
            cancelDialog.setOkListener(clickListener);
            cancelDialog.setCancelListener(clickListener);
        }
    }

    public void initListeners() {
        returnButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        adapter.setItemClickListener(new UnionMessageAdapter.ItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(int position, ContactInfo item) {
                // instanceof is false for null, so a null item is ignored. Otherwise the item
                // becomes selectedItem and is opened, and a click statistic is sent with the
                // item's type as event_id.
                if (item instanceof ContactInfo) {
                    selectedItem = item;
                    openUnionInfo(selectedItem);
                    StatAgent.onEvent((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "unco_notify")
                            .put("event_id", Integer.valueOf(selectedItem.type))
                            .put("event_entrance", "item")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                }
            }
        });
        UnionMessageAdapter.ItemLongClickListener longClickListener = new UnionMessageAdapter.ItemLongClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemLongClick(int position, ContactInfo item) {
                // Long-press stores the item as selectedItem before showing the menu, so the
                // delete entry later acts on this item.
                if (item != null) {
                    selectedItem = item;
                    showItemMenu(selectedItem);
                }
            }
        };
        adapter.setItemLongClickListener(longClickListener);
        adapter.setAgreeClickListener(new UnionMessageAdapter.AgreeClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAgreeClick(int position, ContactInfo item) {
                // While the connection or login state matches one of these values, the user only
                // sees a message and no service call is made.
                if (ConnectionState.pendingOp == 2
                        || AppState.loginState == 5
                        || AppState.loginState == 4) {
                    showMessage(R.string.IDS_OTHER_00147);

                } else {
                    // The item's type picks the call: type 5 uploads, type 6 encrypts, anything
                    // else sends. Only type 6 sends a tracking event and sets the row to state 1
                    // at once; the agree and reject result handlers set rows to 0, 3, 4 or 5.
                    if (item.type == 5) {
                        IxrarelService.getInstance().uploadFile(item);
                    } else if (item.type == 6) {
                        IxrarelService.getInstance().encryptFile(item);
                        Tracker.builder().setEventId("clickAgree").setEventClass(getClass()).send();
                        adapter.updateItemState(item.id, (short) 1);
                    } else {
                        IxrarelService.getInstance().sendFile(item);
                    }
                }
            }
        });
    }

    public void showItemMenu(ContactInfo info) {
        // Creates the sheet on first use, loads the dialog type 7 entries for this item and sets
        // the title. A null title string becomes empty.
        initSheetDialog();
        String name = getResources().getString(R.string.IDS_UNION_00021);
        sheetAdapter.loadDialogItems(7, info);
        sheetDialog.setTitle(name == null ? "" : name);
        UiConfig.ActionSheetController.showDialog(sheetDialog);
    }

    private void initSheetDialog() {
        // Built once. Clicks are read back through the adapter's dialog type, so only type 7 with
        // entry index 0 opens the delete confirmation, and every path closes the sheet.
        if (sheetDialog == null) {
            sheetDialog = UiConfig.ActionSheetController.createListDialog(this, 0);
            sheetAdapter = new DialogListAdapter(this);
            sheetDialog.setAdapter(sheetAdapter);
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItem listItem = (ListItem) parent.getItemAtPosition(position);
                    switch (sheetAdapter.getDialogType()) {
                        case 7:
                            switch (listItem.index) {
                                case 0:
                                    // The confirmation is shown before the sheet is dismissed; it
                                    // acts on selectedItem, set by the long-press.
                                    initDeleteDialog();
                                    UiConfig.ActionSheetController.showDialog(cancelDialog);
                                    UiConfig.ActionSheetController.dismissDialog(sheetDialog);
                                    return;
                            }
                            UiConfig.ActionSheetController.dismissDialog(sheetDialog);
                            return;
                    }
                    UiConfig.ActionSheetController.dismissDialog(sheetDialog);
                }
            };
            sheetDialog.setItemClickListener(itemClickListener);
        }
    }

    private void openUnionInfo(ContactInfo info) {
        // Marks the entry read and refreshes before launching. The intent carries no extras; the
        // clicked item is left in the static selectedItem.
        IxrarelService.getInstance().markUnionNotifyRead(info);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(UnionList.this, UnionInfo.class);
        startActivity(intent);
    }

    @Subcriber(tag = "enc_agree_join_openuser", threadMode = ThreadMode.MainThread)
    public void onEventAgreeApplyOpenUser(MgtBaseResult result) {
        // The body is cast before the code check, so both branches find the row by its getMid()
        // value.
        EncResult encResult = (EncResult) result.getBody();
        // A non-zero outer code means the request failed: the row goes back to state 0, and code
        // 600 gets its own message. With code 0 the inner code decides: 1, 3 and 5 end in state 3,
        // and 7 in state 4.
        if (result.getCode() != 0) {
            adapter.updateItemState(encResult.getMid(), (short) 0);
            switch (result.getCode()) {
                case 600:
                    showMessage(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
                    break;
            }
        } else {
            IxrarelService.getInstance().notifyMsgChange(encResult.getMid());
            switch (encResult.getCode()) {
                case 1:
                case 3:
                case 5:
                    adapter.updateItemState(encResult.getMid(), (short) 3);
                    return;
                case 7:
                    adapter.updateItemState(encResult.getMid(), (short) 4);
                    return;
                case 2:
                    showErrorMessage(R.string.IDS_ENC_0108);
                    break;
                case 8:
                    showErrorMessage(R.string.IDS_ENC_0110);
                    break;
                case 9:
                    showErrorMessage(R.string.IDS_ENC_0109);
                    break;
                case 6:
                    showMessage(R.string.IDS_ENC_0105);
                    break;
                case 4:
                    showMessage(R.string.IDS_ENC_0106);
                    break;
                case 201:
                    showMessage(R.string.IDS_ENC_0107);
                    break;
            }
            // Reached by every inner code that did not return above, unknown ones included; those
            // set state 5 without any message.
            adapter.updateItemState(encResult.getMid(), (short) 5);
        }
    }

    @Subcriber(tag = "enc_reject_join_openuser", threadMode = ThreadMode.MainThread)
    public void onEventRejectApplyOpenUser(MgtBaseResult result) {
        EncResult encResult = (EncResult) result.getBody();
        if (result.getCode() != 0) {
            adapter.updateItemState(encResult.getMid(), (short) 0);
            switch (result.getCode()) {
                case 600:
                    showMessage(R.string.IDS_OTHER_00144);
                    break;
                default:
                    showMessage(R.string.IDS_OTHER_00175);
                    break;
            }
        } else {
            IxrarelService.getInstance().notifyMsgChange(encResult.getMid());
            // Same flow as the agree handler, except inner code 3 maps to state 4. For example,
            // code 3 sets the row to 4 here but to 3 after an agree.
            switch (encResult.getCode()) {
                case 1:
                case 5:
                    adapter.updateItemState(encResult.getMid(), (short) 3);
                    return;
                case 3:
                case 7:
                    adapter.updateItemState(encResult.getMid(), (short) 4);
                    return;
                case 2:
                    showErrorMessage(R.string.IDS_ENC_0108);
                    break;
                case 8:
                    showErrorMessage(R.string.IDS_ENC_0110);
                    break;
                case 9:
                    showErrorMessage(R.string.IDS_ENC_0109);
                    break;
                case 6:
                    showMessage(R.string.IDS_ENC_0105);
                    break;
                case 4:
                    showMessage(R.string.IDS_ENC_0106);
                    break;
                case 201:
                    showMessage(R.string.IDS_ENC_0107);
                    break;
            }
            adapter.updateItemState(encResult.getMid(), (short) 5);
        }
    }

    // Receives service messages for this screen. It reaches the adapter through UnionList.this, so
    // it depends on the activity's fields still being set.
    public class UnionResultHandler extends WeakActivityListener {
        public UnionResultHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivityListener, Object value) {
            Message msg = (Message) value;
            // 238 inserts the item at the top and 239 removes it; both refresh even when obj is
            // null and nothing changed. 262 marks the item read without a refresh call. 237
            // reports an operation outcome.
            switch (msg.what) {
                case 238:
                    if (msg.obj != null) {
                        ContactInfo item = (ContactInfo) msg.obj;
                        UnionList.this.adapter.addItemToTop(item);
                    }
                    UnionList.this.adapter.notifyDataSetChanged();
                    break;
                case 239:
                    if (msg.obj != null) {
                        UnionList.this.adapter.removeItem((ContactInfo) msg.obj);
                    }
                    UnionList.this.adapter.notifyDataSetChanged();
                    break;
                case 262:
                    if (msg.obj != null) {
                        ContactInfo item = (ContactInfo) msg.obj;
                        UnionList.this.adapter.markItemRead(item);
                    }
                    break;
                case 237:
                    // A non-zero arg2 shows one fixed message whatever arg1 is. Otherwise arg1
                    // picks the text, and arg1 1 splits on whether the item has type 5. Unlisted
                    // arg1 values show nothing, but the list is still refreshed.
                    if (msg.arg2 != 0) {
                        UnionList.this.showMessage(R.string.IDS_ENC_0067);
                    } else {
                        switch (msg.arg1) {
                            case 1: {
                                ContactInfo item = (ContactInfo) msg.obj;
                                if (item != null && item.type == 5) {
                                    UnionList.this.showMessage(R.string.IDS_UNION_00032);
                                } else {
                                    UnionList.this.showMessage(R.string.IDS_UNION_00023);
                                }
                                break;
                            }
                            case 3:
                                UnionList.this.showMessage(R.string.IDS_UNION_00022);
                                break;
                            case 4:
                            case 7:
                            case 8:
                                UnionList.this.showMessage(R.string.IDS_UNION_00024);
                                break;
                            case 5:
                            case 9:
                            case 10:
                                UnionList.this.showMessage(R.string.IDS_UNION_00044);
                                break;
                            case 6:
                                UnionList.this.showMessage(R.string.IDS_UNION_00045);
                                break;
                        }
                    }
                    UnionList.this.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Subcriber(tag = "union_item_status_change", threadMode = ThreadMode.MainThread)
    public void onEventStatusChange(ContactInfo item) {
        // Uses the incoming item's sortOrder as the new state of the row with the same id.
        adapter.updateItemState(item.id, item.sortOrder);
    }

    // Body of onResume run through the tracking closure. Being static it cannot call super, so it
    // goes through superOnResume.
    static final void onResumeBody(UnionList list, JoinPoint joinPoint) {
        list.superOnResume();
    }

    // Woven by AspectJ: the tracking advice runs around the original onResume
    @Override
    protected void onResume() {
        try {
            // Pairs the static part with this instance as both this and target, then gives
            // TrackManager's around advice a closure holding the activity and the join point.
            JoinPoint joinPoint = Factory.makeJP(resumeJoinPoint, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] state = {this, joinPoint};
            trackManager.aroundOnResume(new UnionListTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable, checked or not, without wrapping. The throw
            // keyword tells the compiler this path ends.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops Subcriber callbacks after destruction. The nulling below drops this
        // activity's references to adapter, list and views.
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);
        // Only a notification launch posts 0 with the BUNISESS_TYPE tag, and only while that bus
        // exists.
        if (openedFromNotify && NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.post(Integer.valueOf(0), "BUNISESS_TYPE");
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        if (listView != null) {
            listView = null;
        }

        if (titleText != null) {
            titleText = null;
        }

        if (emptyLayout != null) {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }

        BitmapHelper.recycleView(emptyImage);
        emptyImage = null;
        emptyText = null;
        BitmapHelper.recycleView(operButton);
        BitmapHelper.recycleView(returnButton);

        UiConfig.ActionSheetController.releaseDialog(exitDialog4);
        UiConfig.ActionSheetController.releaseDialog(cancelDialog);
    }

    public BaseActivity self() {
        return UnionList.this;
    }

    @Override
    public void onBeforeLayout() {
    }


    @Override
    public void onClick(View v) {
        // Return finishes the activity. The dialog button ids are handled for exitDialog4: OK
        // clears system messages in the service and empties items before passing it to the
        // adapter, and cancel only dismisses.
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                break;
            case com.teldalin.campo.R.id.dialog_button_ok:
                UiConfig.ActionSheetController.dismissDialog(exitDialog4);
                IxrarelService.getInstance().clearSystemMessages();
                items.clear();
                adapter.replaceItems(items);

                break;
            case com.teldalin.campo.R.id.dialog_button_cancal:
                UiConfig.ActionSheetController.dismissDialog(exitDialog4);
                break;
        }
    }

    @Override
    public String getPageTag() {
        return "UNIONLIST";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with a page limit of 20: first visible 12 and 8 visible gives index 19. With 20
        // rows that is the last row, so a load starts if none is running. Lists shorter than one
        // page never page.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        if (totalItemCount >= AppState.pageLimit) {
            if (lastVisibleIndex == totalItemCount - 1) {
                if (!loadingMore) {
                    // The footer is added and loadingMore set before loading, so scroll callbacks
                    // during the load do nothing.
                    listView.addFooterView(refreshHeader);
                    loadingMore = true;
                    loadMoreMessages();
                }
            }
        }
    }

    // Bound to the looper of the thread that constructs the activity. Messages sent from
    // loadMoreMessages are handled there after the current callback returns.
    public Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(android.os.Message msgs) {
            super.handleMessage(msgs);
            switch (msgs.what) {
                // -30 ends a load. arg1 0 gives the adapter items again and re-arms paging; any
                // other arg1 removes the footer but keeps loadingMore true, which stops further
                // paging. With a null adapter, as after onDestroy, nothing happens.
                case -30:
                    if (adapter != null) {
                        if (msgs.arg1 == 0) {
                            adapter.replaceItems(items);
                            listView.removeFooterView(refreshHeader);
                            loadingMore = false;
                        } else {
                            listView.removeFooterView(refreshHeader);
                            loadingMore = true;
                        }
                    }
                    break;
                case -20:
                    listView.addFooterView(refreshHeader);
                    break;
            }
        }
    };

    private void loadMoreMessages() {
        // The boolean from fetchMessages becomes arg1: true maps to 0 and false to 1, and the
        // handler reads it as success or end of paging.
        boolean size = IxrarelService.getInstance().fetchMessages(AppState.pageLimit, items);
        Message msg = new Message();
        msg.what = -30;
        msg.arg1 = size ? 0 : 1;
        handler.sendMessage(msg);
    }

    private void showErrorMessage(int i) {
        // Shows the error only while this screen is the top activity, so results arriving in the
        // background stay silent.
        if (getActivityHelper().getTopActivity() instanceof UnionList) {
            showErrorDialog();
            showErrorRes(i);
        }

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnResume() {
        super.onResume();
    }
}
