/*
 * Shows the list of system messages and keeps it in step with the messaging service. The activity
 * registers a weak event listener in onCreate, and only if that succeeds does it build the views,
 * clear the "system" unread count, load the first page into items and bind listeners. Scrolling to
 * the last row of a list holding at least one full page calls loadMore, which appends the next
 * page into the same items list and posts a -30 message so the handler can refresh the adapter and
 * drop the footer. A tap marks an entry read, opens SysInfo and reports a stat event; a long press
 * stores selectedItem and opens an option sheet whose first entry leads to a delete confirmation.
 * Service pushes arrive through SysMessageCallback, and onResume runs through the page-tracking
 * aspect.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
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

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.SysMessageAdapter;
import com.ixrarel.mobile.android.ui.message.d.ReadCountHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the title return button and as the scroll listener that
 * drives paging.
 */
public class SysList extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
    private JVIEWTextView titleView = null;

    private Button returnButton = null;

    private Button operButton = null;

    JVIEW_ListView listView = null;

    private SysMessageAdapter adapter = null;

    /**
     * Index of the last visible row, recomputed on every onScroll call.
     */
    private int lastVisibleIndex;

    /**
     * The one list the service fills, the adapter shows, and delete or clear mutate; onDestroy
     * clears and nulls it.
     */
    private ArrayList<GroupEntry> items = new ArrayList<GroupEntry>();

    /**
     * Its ok and cancel buttons are handled in onClick; onDestroy releases it with deleteDialog.
     */
    private ConfirmDialog clearDialog = null;
    private ConfirmDialog deleteDialog = null;

    /**
     * Stops onScroll from starting a second page load; only the handler resets it to false, and
     * only when more pages are reported, so after the last page it stays true and paging stops.
     */
    private boolean loadingMore = false;

    /**
     * Set by a long press and read later by the delete dialog's ok handler.
     */
    private GroupEntry selectedItem = null;

    private ListDialog optionDialog = null;

    private DialogListAdapter optionAdapter = null;

    private LinearLayout emptyLayout = null;

    private JVIEWTextView emptyTextView = null;

    private ImageView emptyImage = null;

    /**
     * Set in onStart when the screen was opened from a notification; onDestroy checks it before
     * posting an event.
     */
    private boolean fromNotify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sysmess_layout);

        // The listener must be set before registration; if registerListener returns false, no
        // views are bound and no data is loaded.
        this.activityListener = new SysMessageCallback(this);
        if (registerListener(this.activityListener)) {
            initViews();
            loadData();

            bindListeners();
        }
    }

    @Override
    protected void onStart()
    {
        Intent intent = getIntent();

        // A NOTIFY_TAG extra of true closes any open ChatActivity before this screen becomes
        // visible.
        if (intent != null && intent.getBooleanExtra("NOTIFY_TAG", false)) {
            fromNotify = true;
            getActivityHelper().finishAllOfType(ChatActivity.class);
        }

        super.onStart();
    }

    public void initViews()
    {
        titleView = (JVIEWTextView) findViewById(R.id.title_textview_name);
        titleView.setText(getResources().getString(R.string.IDS_MESSAGE_00004));

        returnButton = (Button) findViewById(R.id.title_button_return);

        operButton = (Button) findViewById(R.id.title_button_oper);
        // The title action button is not used on this screen.
        operButton.setVisibility(View.GONE);

        listView = (JVIEW_ListView) findViewById(R.id.mess_sys_listview);
        listView.setDividerHeight(0);

        emptyLayout = (LinearLayout) findViewById(R.id.sysmess_empty_ll);
        emptyTextView = (JVIEWTextView) findViewById(R.id.textview_empty);
        emptyTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00082));
        emptyImage = (ImageView) findViewById(R.id.imageview_empty);
        emptyImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_enpt_hint));
        // With the empty view set, the list shows emptyLayout by itself whenever the adapter has
        // no rows.
        listView.setEmptyView(emptyLayout);
    }

    public void loadData()
    {
        /*
         * Clean unread messages
         */
        IxrarelService.getInstance().clearUnread("system");

        // Unread state is cleared before the first page is fetched, so opening the screen counts
        // as reading the whole category.
        adapter = new SysMessageAdapter(this);
        listView.setAdapter(adapter);

        // The service appends up to pageLimit entries into items; the has-more result is ignored
        // for the first page.
        IxrarelService.getInstance().loadMoreSysMsgs(AppState.pageLimit, items);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化删除会话对话框。
     */
    private void prepareDeleteDialog()
    {
        // Built once; the listener reads selectedItem at click time, so it always acts on the most
        // recently long-pressed entry.
        if (deleteDialog == null) {
            deleteDialog = UiConfig.ActionSheetController.createConfirmDialog(this, R.string.IDS_MESSAGE_00004,
                    R.string.IDS_MESSAGE_00083);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    switch (paramView.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.ActionSheetController.dismissDialog(deleteDialog);
                            break;

                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.ActionSheetController.dismissDialog(deleteDialog);
                            // The service delete runs first, then the entry is removed locally and
                            // the list redrawn.
                            IxrarelService.getInstance().handleSystemDelete(selectedItem);
                            items.remove(selectedItem);
                            adapter.notifyDataSetChanged();

                            // Same rule as openDetail: an entry with msgType 7 and flag 1 bumps
                            // the read counter when it leaves the list.
                            if (selectedItem.msgType == 7 && selectedItem.flag == 1) {
                                ReadCountHelper.incrementReadCount();
                            }

                            break;

                        default:
                            break;
                    }
                }
            };
            deleteDialog.setOkListener(listener);
            deleteDialog.setCancelListener(listener);
        }
    }

    public void bindListeners()
    {
        this.returnButton.setOnClickListener(this);
        this.listView.setOnScrollListener(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);

                // The instanceof check skips rows that are not messages, such as the loading
                // footer.
                if (item instanceof GroupEntry) {
                    GroupEntry msg = (GroupEntry) item;
                    openDetail(msg);
                    // The event id joins type and id. For example, msgType 7 and id 123 give
                    // "7_123".
                    String eventId = msg.msgType + "_" + msg.id;
                    // cid and uid are both derived from the current session user id; the unused
                    // parameters are sent as null.
                    StatAgent.report((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.current().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.current().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "sys_msg")
                            .put("event_id", eventId)
                            .put("event_entrance", "item")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                }
            }
        });

        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);
                if (item instanceof GroupEntry) {
                    selectedItem = (GroupEntry) item;
                    showItemOptions(selectedItem);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void showItemOptions(GroupEntry item)
    {
        prepareOptionDialog();

        String title = null;

        // Title by type, for example msgType 3 formats IDS_MESSAGE_00007 with the app name;
        // unknown types fall back to the screen title.
        switch (item.msgType) {
            case 1:
                title = getResources().getString(R.string.IDS_MESSAGE_00005);
                break;

            case 2:
                title = getResources().getString(R.string.IDS_MESSAGE_00006);
                break;

            case 3:
                title = getResources().getString(R.string.IDS_MESSAGE_00007,
                        getString(com.prilaria.R.string.JS_APP_NAME));
                break;

            case 4:
                title = getResources().getString(R.string.IDS_MESSAGE_00008);
                break;

            case 7:
                title = getResources().getString(R.string.IDS_MESSAGE_00111);
                break;

            default:
                title = getResources().getString(R.string.IDS_MESSAGE_00004);
                break;
        }

        // Dialog type 7 is the value the option sheet's click handler in prepareOptionDialog
        // switches on.
        optionAdapter.loadDialogItems(7, item);

        optionDialog.setTitle(title == null ? "" : title);

        UiConfig.ActionSheetController.showDialog(optionDialog);
    }

    private void prepareOptionDialog()
    {
        if (optionDialog == null) {
            // Sheet and adapter are created once and reused for every long press.
            optionDialog = UiConfig.ActionSheetController.createListDialog(this, 0);
            optionAdapter = new DialogListAdapter(this);
            optionDialog.setAdapter(optionAdapter);

            optionDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ListItem item = (ListItem) adapterView.getItemAtPosition(position);

                    switch (optionAdapter.getDialogType()) {
                        case 7:
                            // Index 0 shows the delete confirmation, then dismisses the sheet and
                            // returns early; other indices fall through to the shared dismiss
                            // below.
                            switch (item.index) {
                                case 0:
                                    prepareDeleteDialog();
                                    UiConfig.ActionSheetController.showDialog(deleteDialog);
                                    UiConfig.ActionSheetController.dismissDialog(optionDialog);
                                    return;

                                default:
                                    break;
                            }

                        default:
                            break;
                    }

                    UiConfig.ActionSheetController.dismissDialog(optionDialog);
                }
            });
        }
    }

    private void openDetail(GroupEntry message)
    {
        // H5 app messages with flag 1 update the read counter
        if (message.msgType == 7 && message.flag == 1) {
            ReadCountHelper.incrementReadCount();
        }
        // Marking read before notifyDataSetChanged lets the row redraw in its read state before
        // the detail screen opens.
        IxrarelService.getInstance().markReadMessage(message);

        adapter.notifyDataSetChanged();

        Intent intent = new Intent(SysList.this, SysInfo.class);
        // The whole entry travels as an extra, so SysInfo needs no separate lookup.
        intent.putExtra(SysInfo.MESSAGE_EXTRA_KEY, message);
        startActivity(intent);
    }

    /**
     * Describes onResume's signature for the tracking join point; built once when the class loads
     * and reused on every resume.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        Factory factory = new Factory("SysList.java", SysList.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.message.activity.SysList", "", "", "", "void"), 335);
    }

    // onResume runs through the page-tracking advice (TrackManager), which runs its body (aroundBody) through SysListTask.
    @Override
    protected void onResume() {
        // A new join point ties this instance to the static part; checked throwables from the
        // tracking call are wrapped in RuntimeException, and runtime exceptions pass through
        // unchanged.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            TrackManager.aspectOf().trackPage(new SysListTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    /**
     * Static entry the tracking closure calls with the activity instance.
     */
    static final void aroundBody(SysList target, JoinPoint joinPoint) {
        target.resumeBody();
    }

    /**
     * Exists so the static aroundBody can still reach the superclass onResume.
     */
    private void resumeBody() {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The event is posted only when the screen came from a notification and the bus exists.
        if (fromNotify && NetdiskEventPoster.eventBus != null)
            NetdiskEventPoster.eventBus.post(0, "BUNISESS_TYPE");

        // Adapter, list data and view references are dropped so the finished activity holds no
        // rows or bitmaps.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        listView = null;
        titleView = null;

        if (emptyLayout != null) {
            emptyLayout.removeAllViews();
            emptyLayout = null;
        }

        BitmapHelper.recycleImageView(emptyImage);
        emptyImage = null;
        emptyTextView = null;

        BitmapHelper.recycleButton(operButton);
        BitmapHelper.recycleButton(returnButton);

        // Both confirmation dialogs are released whether or not they were ever shown.
        UiConfig.ActionSheetController.releaseDialog(clearDialog);
        UiConfig.ActionSheetController.releaseDialog(deleteDialog);
    }

    /**
     * Receives service events as Message objects and updates the adapter by their what code.
     */
    public class SysMessageCallback extends WeakActivityListener
    {
        public SysMessageCallback(Activity activity)
        {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object paramObject)
        {
            Message message = (Message) paramObject;
            switch (message.what) {
                // Code 115 adds a newly arrived entry; the list is redrawn even when obj is null.
                case 115:
                    if (message.obj != null)
                        adapter.addItem((GroupEntry) message.obj);
                    adapter.notifyDataSetChanged();
                    break;

                // Code 261 marks the given entry read in the adapter, with no explicit redraw
                // here.
                case 261:
                    if (message.obj != null) {
                        GroupEntry readItem = (GroupEntry) message.obj;
                        adapter.markAsRead(readItem);
                    }

                    break;

                // Code 188 removes the given entry and redraws the list.
                case 188:
                    if (message.obj != null)
                        adapter.removeItem((GroupEntry) message.obj);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Both accessors return this activity for framework code that needs the base type.
     */
    public BaseActivity asBaseActivity()
    {
        return this;
    }

    @Override
    public JUIBaseActivity self()
    {
        return asBaseActivity();
    }

    @Override
    public void onBeforeLayout()
    {
    }

    @Override
    public void onClick(View paramView)
    {
        // The return button finishes the screen; the clear dialog's ok empties the service's
        // system messages and the local list, then rebinds the adapter.
        switch (paramView.getId()) {
            case R.id.title_button_return:
                finish();
                break;

            case com.teldalin.campo.R.id.dialog_button_ok:
                UiConfig.ActionSheetController.dismissDialog(clearDialog);
                IxrarelService.getInstance().clearSystemMessages();
                items.clear();
                adapter.setItems(items);
                break;

            case com.teldalin.campo.R.id.dialog_button_cancal:
                UiConfig.ActionSheetController.dismissDialog(clearDialog);
                break;

            default:
                break;
        }
    }

    @Override
    public String getPageTag()
    {
        return "SYSMESS";
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        // Example: first visible row 10 and 8 visible rows give lastVisibleIndex 17, and with 18
        // rows in total that is the last row.
        lastVisibleIndex = paramInt1 + paramInt2 - 1;

        // A list shorter than one page never pages; for example, with a page limit of 20 and 18
        // rows it returns here.
        if (paramInt3 < AppState.pageLimit)
            return;

        if (lastVisibleIndex == paramInt3 - 1 && !loadingMore) {
            // The footer is shown before the load and removed by the handler once the -30 message
            // arrives.
            listView.addFooterView(this.refreshHeader);
            loadingMore = true;
            loadMore();
        }
    }

    /**
     * Runs on the calling thread and maps hasMore to arg1 0 (more may follow) or 1 (last page
     * reached).
     */
    private void loadMore()
    {
        boolean hasMore = IxrarelService.getInstance().loadMoreSysMsgs(AppState.pageLimit, items);
        Message message = new Message();
        message.what = -30;
        message.arg1 = hasMore ? 0 : 1;
        // Sending through the handler defers the adapter refresh until after onScroll has
        // returned.
        handler.sendMessage(message);
    }

    public Handler handler = new WeakMessageHandler(this);

    /**
     * Holds the activity weakly, so queued messages neither keep a finished screen alive nor act
     * on it once it is collected.
     */
    private static class WeakMessageHandler extends Handler
    {
        WeakReference<SysList> listRef;

        WeakMessageHandler(SysList instance)
        {
            listRef = new WeakReference<SysList>(instance);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SysList list = listRef.get();
            if (list != null) {
                switch (msg.what) {
                    // page load finished; arg1 == 0 means more pages may follow
                    case -30:
                        if (msg.arg1 == 0) {
                            list.adapter.setItems(list.items);
                            list.listView.removeFooterView(list.refreshHeader);
                            list.loadingMore = false;
                        } else {
                            list.adapter.setItems(list.items);
                            list.listView.removeFooterView(list.refreshHeader);
                            list.loadingMore = true;
                        }
                        break;

                    // Only shows the loading footer, without starting a load.
                    case -20:
                        list.listView.addFooterView(list.refreshHeader);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
