/*
 * Shows the files of one group in a pull-to-refresh list, and opens, downloads or cancels them
 * when tapped. onCreate reads the group id from the intent and binds the views. It then loads the
 * group record, asks IxrarelService for the files and wires the listeners. Replies come back as
 * Message objects to MessageHandler, which swaps the adapter's list, hides the spinners and
 * chooses between the list and an empty-state layout. The activity registers itself in the shared
 * AppState.activityList, so a deleted group can finish every registered activity at once, and
 * onResume is routed through TrackManager with a prepared join point.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupFileAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnClickListener only for the title-bar back button; the JGGroupView methods near the
 * end return this activity, a null page tag and a retained flag.
 */
public class JGGroupFileListActiviy extends BaseActivity implements OnClickListener, JGGroupView {

    /**
     * Built once by the static initializer and reused by every onResume call to create that call's
     * join point.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    private JVIEWTextView            titleView;

    private Button                   backButton;

    private JUIBaseCustomListView    listView    = null;

    private LinearLayout             emptyLayout = null;

    private JVIEWTextView            emptyTextView;

    private ImageView                emptyImageView;

    /**
     * Static handoff to the detail screen: openFileDetail stores the tapped file here before
     * starting JGGroupFileDetailActiviy, so the value is whatever file was tapped last in any
     * instance.
     */
    public static ImEntity           selectedFile;

    private ContactGroup             groupInfo   = null;

    private String                   groupId;

    private ProgressBar              progressBar = null;

    private GroupFileAdapter         fileAdapter;

    /**
     * Starts as an empty list so the adapter has data before the first reply; handler cases later
     * replace the reference with message.obj, which may be null.
     */
    private ArrayList<ImEntity>      fileList    = new ArrayList<ImEntity>();

    /**
     * Set in onPause and cleared in onResumeBody; onFileMessage reads it to suppress
     * transfer-error toasts while the screen is in the background.
     */
    private boolean                  paused      = false;

    private OnClickListener          backClickListener;

    /**
     * Set when the handler learns the shown group is gone; getPhotoListFragment then finishes
     * every registered activity instead of only this one.
     */
    private boolean                  groupDeleted;

    static {
        initJoinPoints();
    }

    // join point used to track onResume
    private static void initJoinPoints() {
        Factory factory = new Factory("JGGroupFileListActiviy.java", JGGroupFileListActiviy.class);
        // Describes this class's protected void onResume (modifier string "4") as a
        // method-execution join point.
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupFileListActiviy", "", "",
                "", "void"), 107);
    }

    public JGGroupFileListActiviy() {
        // never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class MessageHandler extends WeakActivityListener {
        public MessageHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener activity, Object arg1) {
            // Every event is assumed to be a Message; a non-Message argument would throw
            // ClassCastException. Across cases, arg1 == 0 and arg2 == 0 is read as success.
            Message message = (Message) arg1;
            switch (message.what) {
            case 206:
                dismissConfirmDialog();
                if (message.arg1 == 0 && message.arg2 == 0) {
                    // Acts only when the deleted group's jid matches the shown group; a null obj
                    // or another group's jid leaves this screen open. The flag is set before
                    // closing so all registered activities finish.
                    if (message.obj != null && groupId != null && groupId.equals(((ContactGroup) message.obj).jid)) {
                        groupDeleted = true;
                        getPhotoListFragment();
                    }
                } else {
                    showMessage(R.string.IDS_ENC_0067);
                }
                break;
            case 207:
                ContactGroup group = ((ContactGroup) message.obj);
                // Unlike 206, no confirm dialog is dismissed here; the validation-error dialog is
                // shown and groupDeleted is recorded for getPhotoListFragment.
                if (group != null && group.jid.equals(groupId)) {
                    groupDeleted = true;
                    JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupFileListActiviy.this, group);
                }
                break;
            case 219:
                if (fileAdapter != null)
                    fileAdapter.notifyDataSetChanged();
                ImEntity entity = (ImEntity) message.obj;
                // Only entities with category 0 are reported; entity is assumed non-null.
                if (entity.category == 0)
                    CommonUtils.reportEvent(getApplication(), entity, 0);
                break;
            case 221:
                if (fileAdapter != null)
                    fileAdapter.notifyDataSetChanged();
                break;
            case 216:
            case 217:
                // onFileMessage refreshes the adapter only on failure, and the success test below
                // refreshes it only on success, so each message causes exactly one refresh.
                onFileMessage(message);
                if (message.arg1 == 0 && message.arg2 == 0) {
                    if (fileAdapter != null)
                        fileAdapter.notifyDataSetChanged();
                }
                break;
            case 223:
                if (message.arg1 == 0 && message.arg2 == 0) {
                    fileList = (ArrayList<ImEntity>) message.obj;
                    // Example: adapter present and 3 files, so setFiles is called. Empty list with
                    // groupInfo.flag 2, so showNoFilesView runs. Empty list with flag 1, so
                    // nothing changes and the text-only hint from loadGroupInfo stays.
                    if (fileAdapter != null && fileList != null && fileList.size() != 0) {
                        fileAdapter.setFiles(fileList);
                    } else {
                        // groupInfo and fileList may be null here. That
                        // path is reached when fileList is null or the adapter is gone.
                        if ((groupInfo == null || groupInfo.flag != 1) && (fileList == null || fileList.size() == 0))
                            showNoFilesView();
                    }
                }
                break;
            case 214:
                // Both the title spinner and the pull-to-refresh indicator are stopped before the
                // result is checked, so they stop even when the reply is ignored or failed.
                progressBar.setVisibility(View.GONE);
                listView.onRefreshComplete();
                fileList = (ArrayList<ImEntity>) message.obj;
                if (message.arg1 == 0 && message.arg2 == 0) {
                    // results for another group are ignored
                    String groupID = (String) message.getData().getSerializable("data");
                    // A missing group id in the bundle is accepted as the current group; only a
                    // non-null mismatch skips the update, though fileList has already been
                    // replaced above.
                    if (groupID != null && !groupID.equals(groupId))
                        break;
                    if (fileAdapter != null && fileList != null) {
                        fileAdapter.setFiles(fileList);
                        fileAdapter.notifyDataSetChanged();
                        if (fileList.size() == 0)
                            showNoFilesView();
                    } else {
                        showNoFilesView();
                    }
                } else {/* 加载失败 */
                    // On failure the returned list is still shown; the empty view appears only
                    // when that list is null or has no entries.
                    showMessage(R.string.IDS_JGGROUP_0056);
                    if (fileAdapter != null && fileList != null) {
                        fileAdapter.setFiles(fileList);
                        if (fileList.size() == 0)
                            showNoFilesView();
                    } else {
                        if (fileList == null)
                            showNoFilesView();
                    }
                }
                break;
            case 213:
                if (message.arg1 == 0 && message.arg2 == 0) {
                    // Same connection test used by onProgressClick and onRefresh. When it matches,
                    // the message is shown, yet the returned list below is still applied.
                    if (ConnectionState.pendingOp == 2
                            || AppState.connectState == 5
                            || AppState.connectState == 4) {
                        showMessage(R.string.IDS_JGGROUP_0056);
                    }
                    fileList = (ArrayList<ImEntity>) message.obj;
                    if (fileAdapter != null && fileList != null && fileList.size() != 0) {
                        // The title spinner is hidden only when files arrived; for an empty or
                        // null list it keeps its current visibility.
                        progressBar.setVisibility(View.GONE);
                        fileAdapter.setFiles(fileList);
                    } else {
                        if ((groupInfo == null || groupInfo.flag != 1) && (fileList == null || fileList.size() == 0))
                            showNoFilesView();
                    }
                } else {
                    showMessage(R.string.IDS_JGGROUP_0056);
                }
                break;
            case 101:
                // Stops both loading indicators and shows the empty view when the adapter holds
                // zero files.
                listView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                if (fileAdapter != null && fileAdapter.getFileCount() == 0)
                    showNoFilesView();
                break;
            default:
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jggroup_filelist_layout);
        // The handler must exist before onItemClick2 receives it; the rest of the setup runs only
        // when that call returns true.
        activityListener = new MessageHandler(this);
        AppState.launchPending = false;
        if (onItemClick2(activityListener)) {
            // Created on first use; this registration is undone in onDestroy or in
            // getPhotoListFragment.
            if (AppState.activityList == null)
                AppState.activityList = new ArrayList<Activity>();
            AppState.activityList.add(this);
            // Order matters. Views are bound first. groupId then comes from "groupid", and
            // hideEmptyView may override it. loadGroupInfo needs groupId and listView and creates
            // fileAdapter. Listener wiring needs fileAdapter and backButton, so reordering would
            // dereference nulls.
            hideRevokeProgress();
            refreshMessageList();
            hideEmptyView();
            loadGroupInfo();
            getContainerId2();
        }
    }

    // body of onResume, run through the tracking advice
    static final void onResumeBody(JGGroupFileListActiviy activiy, JoinPoint joinPoint) {
        // The adapter is refreshed so that transfer states that changed while paused become
        // visible.
        activiy.superOnResume();
        if (activiy.fileAdapter != null)
            activiy.fileAdapter.notifyDataSetChanged();
        activiy.paused = false;
    }

    @Override
    protected void onResume() {
        try {
            // The join point built from the shared static part and this activity is wrapped with
            // the activity in an invoker, and TrackManager.track receives it.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager.getInstance().track(new JGGroupFileListActiviyInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // rethrow lets checked throwables leave onResume without being declared.
            throw rethrow(e);
        }
    }

    @Override
    public void onBeforeLayout() {
    }

    private void getContainerId2() {
        backClickListener = new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                getPhotoListFragment();
            }
        };
        // The back button uses this activity's onClick, which finishes only this screen.
        backButton.setOnClickListener(this);

        GroupFileAdapter.FileActionListener listener = new GroupFileAdapter.FileActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onProgressClick(int position, Object object, NetProcessView progressView) {
                if (object instanceof ImEntity) {
                    ImEntity file = (ImEntity) object;
                    // Branches on file.flag: 0, 2 and 4 start a fetch when the connection test
                    // passes and storage suffices; 1 and 6 cancel the transfer; 3 opens the local
                    // file; other values are ignored.
                    switch (file.flag) {
                    case 0:
                    case 2:
                    case 4:
                        if (ConnectionState.pendingOp != 2
                                && AppState.connectState != 5
                                && AppState.connectState != 4) {
                            // Free space must exceed the file size. Example: 10 MB free and a 10
                            // MB file shows no_sdcard and skips the fetch.
                            if ((CommonUtils.getAvailableStorageBytes() <= file.detail.fileSize)) {
                                showMessage(R.string.no_sdcard);
                                break;
                            }
                            IxrarelService.getInstance().fetchObject(file, file.name, (byte) file.sex, file.category,
                                    groupId);
                        } else {
                            showMessage(R.string.IDS_OTHER_00147);
                        }
                        break;
                    case 1:
                    case 6:
                        IxrarelService.getInstance().cancelTransfer(file);
                        break;
                    case 3:
                        openFile(file);
                        break;
                    default:
                        break;
                    }
                }
            }
        };
        fileAdapter.setActionListener(listener);

        GroupFileAdapter.ItemClickListener itemListener = new GroupFileAdapter.ItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int position, Object object) {
                // A row tap, as opposed to a tap on the progress control, opens the detail screen.
                if (object != null && object instanceof ImEntity) {
                    ImEntity file = (ImEntity) object;
                    openFileDetail(file);
                }
            }
        };
        fileAdapter.setItemClickListener(itemListener);
        listView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onRefresh() {
                // When the connection test passes, the empty image and text are hidden and the
                // group's list is requested with true, where loadGroupInfo passes false. Otherwise
                // onRefreshComplete must be called here, or the pull indicator would keep
                // spinning.
                if (ConnectionState.pendingOp != 2
                        && AppState.connectState != 5
                        && AppState.connectState != 4) {
                    getContainer();
                    IxrarelService.getInstance().sendMessage(groupInfo, true);
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }
        });
    }

    protected void openFileDetail(ImEntity file) {
        selectedFile = file;
        Intent intent = new Intent(this, JGGroupFileDetailActiviy.class);
        // Only the group id travels as an extra; the file itself is passed through selectedFile.
        intent.putExtra("groupid", groupId);
        startActivity(intent);
    }

    protected void openFile(ImEntity file) {
        // When the local file is missing, it is fetched the same way a download is started.
        File f = new File(file.detail.filePath);
        if (f.exists()) {
            Intent intent = new Intent();

            // The file is offered to another app through a content Uri from FileUris with read and
            // write grants; the MIME type comes from the file name. If no app can open it,
            // startActivity throws and a toast is shown instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String type = StringUtils.getMimeType(f.getName());
            intent.setDataAndType(FileUris.getUri(this, f), type);
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(this, R.string.filetype_nofound);
            }
        } else {
            IxrarelService.getInstance().fetchObject(file, file.name, (byte) file.sex, file.category, groupId);
        }
    }

    public void onFileMessage(Message message) {
        // Only failures are handled: arg1 20 picks one toast and any other non-zero code picks
        // another. Toasts are skipped while paused, but the adapter is still refreshed.
        if (message.arg1 != 0 || message.arg2 != 0) {
            if (message.arg1 == 20) {
                if (paused == false)
                    showMessage(R.string.IDS_JGGROUP_0068);
            } else {
                if (paused == false)
                    showMessage(R.string.IDS_JGGROUP_0069);
            }
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides only the empty image and text; emptyLayout's own visibility is left unchanged.
     */
    private void getContainer() {
        emptyImageView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
    }

    private void hideRevokeProgress() {
        // Binds every view the handler and listeners use; this must run before loadGroupInfo and
        // getContainerId2.
        listView = (JUIBaseCustomListView) findViewById(R.id.jggroup_listview);
        titleView = (JVIEWTextView) findViewById(R.id.titlepb_textview_name);
        titleView.setText(getResources().getString(R.string.IDS_JGGROUP_0034));
        backButton = (Button) findViewById(R.id.titlepb_button_return);
        findViewById(R.id.titlepb_button_oper).setVisibility(View.GONE);
        emptyLayout = (LinearLayout) findViewById(R.id.jggroupfilelist_empty_ll);
        emptyTextView = (JVIEWTextView) emptyLayout.findViewById(R.id.textview_empty);
        emptyTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0023));
        emptyImageView = (ImageView) emptyLayout.findViewById(R.id.imageview_empty);
        ViewGroup.LayoutParams vParams = emptyImageView.getLayoutParams();
        // Sizes the empty-state icon to a 90 dp square in pixels for this screen's density.
        vParams.width = DisplayUtil.dpToPx(this, 90.0F);
        vParams.height = DisplayUtil.dpToPx(this, 90.0F);
        emptyImageView.setLayoutParams(vParams);
        emptyImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_empt_file));
        emptyImageView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.titlepb_pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.loading_refresh_anim));
        // When connectState is 4 at startup, the spinner is dropped and the empty view is shown at
        // once.
        if (AppState.connectState == 4) {
            progressBar.setVisibility(View.GONE);
            showNoFilesView();
        }
    }

    private void refreshMessageList() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // groupId stays null when the extra is absent.
            groupId = intent.getStringExtra("groupid");
        }
    }

    private void loadGroupInfo() {
        // The group record may be null and is passed to sendMessage anyway.
        groupInfo = ChatDataManager.getInstance().getNotifyItem(groupId);
        IxrarelService.getInstance().sendMessage(groupInfo, false);

        // The adapter is created here with the initial empty fileList, so handler cases before
        // this point see a null adapter.
        fileAdapter = new GroupFileAdapter(this);
        fileAdapter.setFiles(fileList);
        listView.setAdapter(fileAdapter);

        // flag 2 hides the spinner and shows the empty view when no files are loaded yet. flag 1
        // shows the text-only hint. Any other flag, or no record, shows the full empty view. For
        // the last two the spinner stays until a handler case hides it.
        if (groupInfo != null && groupInfo.flag == 2) {
            progressBar.setVisibility(View.GONE);
            if (fileList != null) {
                fileList.size();
            }
            if (fileList.size() == 0)
                showNoFilesView();
        } else if (groupInfo != null && groupInfo.flag == 1) {
            showEmptyHint();
        } else {
            showNoFilesView();
        }
    }

    private void hideEmptyView() {
        Intent intent = getIntent();
        if (intent != null) {
            String routerPath = intent.getStringExtra("router_path");
            String id = intent.getStringExtra("id");
            // When both "router_path" and "id" are non-empty, id replaces the groupId read earlier
            // from "groupid"; this runs after refreshMessageList, so it wins.
            if (!TextUtils.isEmpty(routerPath) && !TextUtils.isEmpty(id)) {
                groupId = id;

            }
        }
    }

    private void showEmptyHint() {
        // The hint shows text without the image; setEmptyView lets the list display the layout
        // while the adapter is empty.
        emptyImageView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0023));
        listView.setEmptyView(emptyLayout);
    }

    private void showNoFilesView() {
        // Full empty state: the layout, image and text are all made visible, with different text
        // from showEmptyHint.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0046));
        listView.setEmptyView(emptyLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlepb_button_return:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onFileMessage to keep error toasts from showing while the screen is in the
        // background.
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then releases and nulls listView and fileAdapter; handler cases that
        // check fileAdapter for null skip refreshing after this.
        AppState.activityList.remove(this);
        if (listView != null) {
            listView.release();
            listView = null;
        }
        BitmapHelper.recycleButton(backButton);
        BitmapHelper.recycleImageView(emptyImageView);
        if (fileAdapter != null) {
            fileAdapter.release();
            fileAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public String getPageTag() {
        return null;
    }

    private void getPhotoListFragment() {
        // For a deleted group, every registered activity, this one included, is finished and the
        // list cleared; otherwise only this screen closes and unregisters.
        if (groupDeleted) {
            for (Activity activity : AppState.activityList) {
                activity.finish();
            }
            AppState.activityList.clear();
        } else {
            finish();
            AppState.activityList.remove(this);
        }

    }

    @Override
    public boolean isRetained() {
        return true;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked exception passes
        // through undeclared; the RuntimeException return type lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

    private void superOnResume() {
        // onResumeBody is static and cannot call super directly, so it calls this helper.
        super.onResume();
    }

}
