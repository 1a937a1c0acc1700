/*
 * Drives one page of a network-disk file browser: the list of disks at the root, or the contents
 * of one disk or folder, chosen by a "diskInfo" or "fileInfo" argument. Loads are requested from
 * NetDiskManager, and results come back as event-bus events (ListResponse for disks,
 * TaskListResponse for folder pages, FileTaskInfo for deletes, TaskInfo for finished downloads);
 * these rebuild the items list that feeds MainListAdapter. Tapping a disk, or a TaskInfo whose
 * finished flag is false, pushes a new instance of this class and records it in
 * EBDocuMentActivity.fragments, and the current page unregisters from the bus. navigateBack undoes
 * this and reloads the page underneath. Selection mode, keyed on the right title text's label,
 * collects finished files in the static selectedItems for deletion, and static fields such as
 * currentDisk and lastClickTime are shared by every instance.
 */
package com.prilaria;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.adapter.AdapterListeners;
import com.prilaria.adapter.MainListAdapter;
import com.prilaria.adapter.PopupOptionAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.model.ItemDisplayInfo;
import com.prilaria.transfer.FileIconCache;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.helper.CloseButtonHelper;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.widget.JUIBasePanListView;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.upload.model.TaskListResponse;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import control.annotation.Subcriber;

import eb.eventbus.EventBusException;
import eb.eventbus.ThreadMode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 文件模块的主界面
 */
public class EBDocuFragment extends DocumentBaseFragment implements View.OnClickListener, JUIBasePanListView.OnScrollStateListener {
    /**
     * Delay passed to progressHelper.showCloseDelayed before the preview and detail screens are
     * launched.
     */
    private static final long CLOSE_DELAY_MS = 500L;

    /**
     * Set true when the upload popup's third option hands off to the local-file page; static, so
     * the flag is not tied to one page instance.
     */
    public static boolean fromLocalFile = false;

    /**
     * Position and row view of the last expandable-row button click. performPanelAction's
     * EXPLAND_TYPE branch and the collapseItem calls read them later, so they must be set before
     * the delete dialog opens.
     */
    private int lastClickedPosition;
    // 记录当前 点击 item
    private View lastClickedView;
    // 顶部 标题布局容器
    private RelativeLayout rl_eb_title_sd;

    private int pageIndex = 1;
    // 删除确认 弹窗
    ConfirmDialog  popupDialog = null;
    // 列表 存储数据 文件 或者夹
    private ArrayList<Object> items = new ArrayList<Object>();
    // 正在下载文件 列表  没用到
    private ArrayList<Object> pendingItems = new ArrayList<Object>();

    /**
     * Static record of the disk or folder row that was last opened into a new page.
     */
    public static Object clickedItem = null;
    // 当前 文件夹 或者 根目录
    public Object current = null;
    // 根目录 或者 根目录下的文件夹 id
    private String currentId = "";
    // 是否 处于 选择模式
    private boolean inSelection = false;
    // 权限
    private String permission = null;
    /**
     * Copied from currentDisk.summary and passed to the adapter through setSearchParentId on every
     * folder page.
     */
    private String shareOwner = null;

    /**
     * Request code for the EBShowCameraViewActivity step that follows a capture; the capture
     * itself uses request code 1.
     */
    protected static final int REQUEST_SHOW_CAMERA = 2;

    /**
     * Full path the camera is asked to write to; it is kept static until onActivityResult checks
     * that the file exists.
     */
    public static String lastPhotoPath;
    // 内容 区域 rootview 的 孩子
    private View contentView;
    // rootview
    private View rootView;
    // 文字 无 网盘
    private TextView emptyFirstText;
    // 文字 请联系 管理员 开启网盘
    private TextView emptySecondText;
    // 无网盘 图标
    private ImageView emptyImage;
    // 空页面容器
    private LinearLayout emptyLayout;

    /**
     * Title-bar area whose click closes the whole activity through
     * EBDocuMentActivity.closeActivity.
     */
    private LinearLayout shutdownLayout;
    // 返回按钮
    private ImageView backImage;
    // 缓存 加载 选择 文件 状态 信息
    public static HashMap<Integer, ItemDisplayInfo> itemCache = new HashMap<Integer, ItemDisplayInfo>();

    /**
     * Title restored when selection mode ends; it stays null on the root page, because only the
     * two argument branches in initList set it.
     */
    private String folderName;

    private CheckBox selectAllBox;

    /**
     * Flipped by setSelectAll each time the select row in the delete dialog is tapped.
     */
    private boolean selectAllChecked = false;
    /**
     * Receives onSelectionChanged when selection mode is entered, changed or left, and when the
     * upload popup switches to local files; pages opened from here get the hosting activity cast
     * to this type.
     */
    private SelectionListener selectionListener;

    /**
     * Shared with CloseButtonHelper for its delayed posts; onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    /**
     * Pull-to-refresh list with expandable rows; clicks on row buttons arrive through
     * setItemActionListener.
     */
    ActionSlideExpandableListView listView;
    /**
     * Renders items. Row 0 is a search header, marked by the string CO_SEARCH on the root page or
     * CO_FILE_SEARCH inside a disk or folder.
     */
    private MainListAdapter adapter;
    // 顶部 左侧 关闭按钮
    TextView closeText;
    // 控制左上角关闭按钮的显示
    CloseButtonHelper progressHelper;
    // 标题文字
    private TextView titleText;
    // 底部传输  上传
    private TextView transportText;

    /**
     * Visibility of detailInfoText saved when toggleSelectMode enters selection mode, and put back
     * by resetSelectionMode and clearSelectionIfActive.
     */
    private int savedDetailVisibility;

    private String hintKey = "ebdocuFragment_sHint";
    private String hintKeyName = "ebdocuFragment_sHint_key";

    /**
     * Start offset for the root disk list. Refresh and restore reset it to 0, while load-more
     * computes its own offset from items.
     */
    private static int loadOffset = 0;
    /**
     * Upload button in the search header, captured on each upload tap. FolderPopup's constructor
     * reads its size, so it must be set before the popup is first built.
     */
    private Button uploadButton;
    // 弹出 拍照 和 选择图片
    private PopupWindow folderPopup;
    private Stack<List> navStack = new Stack<List>();

    /**
     * Taken from EBDocuMentActivity in initList. Every disk and folder load goes through it, and
     * the results return as bus events.
     */
    private NetDiskManager fileManager = null;
    /**
     * Extras for EBDocuDetailInfoActivity: true with the disk id for a disk, and false with the
     * folder id for a folder.
     */
    private String detailId = null;
    private boolean diskClick = true;
    // 文件夹 详情页面按钮
    private TextView detailInfoText;
    /**
     * Static: the disk last opened through a diskInfo argument. Folder pages beneath it read its
     * title as the permission letter and its summary as the share owner.
     */
    public static SyncResponse currentDisk = null;

    private String searchKeyword = "";
    /**
     * Static scroll window, updated by onScrolled before each adapter refresh.
     */
    public static int firstVisible = 0;
    public static int visibleCount = 0;

    /**
     * Static, so it is shared by every page: the finished TaskInfo entries chosen in selection
     * mode. Membership is tested with indexOf, which relies on equals.
     */
    public static ArrayList<Object> selectedItems = new ArrayList<Object>();
    // 搜索条目 布局
    private RelativeLayout searchItem;
    /**
     * Time of the last accepted click, used by isRapidClick. onResume and onDestroy reset it to 0
     * so the first tap after returning is not held back by an earlier one.
     */
    private static long lastClickTime;
    // 未读消息 圆角图标
    private TextView msgCountText;
    // 右上角 选择按钮
    private TextView rightText;
    /**
     * Left title text. exitSelectionIfActive, clearSelectionIfActive and onLeftTextClick detect
     * selection mode by comparing its label with IDS_COMPAN_PAN_00007.
     */
    private TextView leftText;
    // 这个dialog用于 重新下载确认
    private ConfirmDialog actionDialog;

    /**
     * Static hand-off to EBFilePreViewActivity, set right before that activity is launched, with
     * permission and flag copied from currentDisk.
     */
    public static TaskInfo previewFile = null;
    private FileIconCache commandHelper;
    /**
     * Shown when a folder load returns code 1000; its OK button resets navigation to the root
     * cloud page.
     */
    private Dialog previewDialog = null;
    /**
     * Query of the most recent folder page, reused by removeFilesById when the list becomes empty.
     */
    private FolderQuery lastQuery;

    /**
     * Views, list and listeners are built here and not in onCreateView, and in this order:
     * initList needs listView and progressHelper from initViews, and bindListeners needs the
     * adapter from initList. Registration comes first so the page is subscribed before initList
     * starts any load.
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        registerEventBus();
        initViews();
        initList();
        bindListeners();
    }

    /**
     * Opens the delete confirmation for the whole selection (BOTTOM_TYPE). It is skipped when no
     * activity is attached, because showDeleteDialog needs a context.
     */
    public void performBottomAction() {
        if (getActivity() != null) {
            showDeleteDialog(FileTransferUtil.PanelType.BOTTOM_TYPE, getActivity());
            UiConfig.dialogFactory.showDialog(popupDialog);
        }
    }

    private void registerEventBus() {
        EBDocuMentActivity.getPhotoListFragment().register(this);
    }

    /**
     * Public no-argument constructor; pages are configured through setArguments and the public
     * current and currentId fields.
     */
    public EBDocuFragment() {
    }

    /**
     * Removes pending CloseButtonHelper posts so none run after destruction, then unsubscribes
     * this page from events.
     */
    @Override
    public void onDestroy() {
        // destroy后清理handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        lastClickTime = 0;
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    /**
     * Makes the content visible again after the search click handler hid it to open the search
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        lastClickTime = 0;

        contentView.setVisibility(View.VISIBLE);

    }

    /**
     * Reloads this page's data with the last flag set to true: a cabinet query for a SyncResponse,
     * a folder query for a TaskInfo, or the disk list from offset 0 when current is null. Callers
     * in this class pass the fragment itself as the argument.
     */
    public void restoreFragment(EBDocuFragment fragment) {
        if (fragment.current != null) {
            current = fragment.current;
            if (fragment.current instanceof SyncResponse) {
                SyncResponse syncResponse = (SyncResponse) fragment.current;
                FolderQuery fq = new FolderQuery();
                // For a disk, both id and parentId take the disk's taskId, and the name takes its
                // chatId.
                fq.id = syncResponse.taskId;
                fq.name = syncResponse.chatId;
                fq.parentId = syncResponse.taskId;
                fq.type = "cabinet";
                fq.page = 1;
                fileManager.loadFolder(fq, 0, 20, true);
            } else if (fragment.current instanceof TaskInfo) {
                TaskInfo taskInfo = (TaskInfo) fragment.current;
                FolderQuery fq = new FolderQuery();
                fq.id = taskInfo.fsid;
                fq.name = taskInfo.title;
                fq.type = "folder";
                fq.parentId = taskInfo.taskId;
                fq.owner = taskInfo.ownerId;
                fq.page = 1;
                fileManager.loadFolder(fq, 0, 20, true);
            }
        } else {
            current = null;
            loadOffset = 0;
            fileManager.loadCabinets(loadOffset, 20, true);
        }

    }

    /**
     * Inflates the root view once, using the activity's inflater, and looks up the title and
     * empty-state views. transportText and msgCountText come from the activity's own layout, not
     * from this fragment's.
     */
    private void initViews() {
        // 底部 传输消息
        transportText = (TextView) getActivity().findViewById(R.id.tv_file_transport_text);
        msgCountText = (TextView) getActivity().findViewById(R.id.mainframe_TextView_msgCount);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_documentpan, null);
        contentView = rootView.findViewById(R.id.include_fm_documentpan);

        rl_eb_title_sd = (RelativeLayout) rootView.findViewById(R.id.rl_eb_title_sd);
        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) rl_eb_title_sd.getLayoutParams();
        // English labels get a wider right margin on the title container: 75dp instead of 45dp.
        if (LanguageManager.getCurrent() == LanguageManager.PresetLanguages.ENGLISH) {
            lay.rightMargin = DisplayUtil.dpToPx(getActivity().getApplicationContext(), 75.0F);
            rl_eb_title_sd.setLayoutParams(lay);
        } else {
            lay.rightMargin = DisplayUtil.dpToPx(getActivity().getApplicationContext(), 45.0F);
            rl_eb_title_sd.setLayoutParams(lay);
        }
        // Hidden at first; only a disk page (diskInfo argument) shows it, in initList.
        rl_eb_title_sd.setVisibility(View.GONE);
        // 没有网盘 的 父容器
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_docupan_nopan);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_eb_docu_empty);
        emptyFirstText = (TextView) rootView.findViewById(R.id.tv_docu_empty_first);
        emptySecondText = (TextView) rootView.findViewById(R.id.tv_docu_empty_second);
        // 列表
        listView = (ActionSlideExpandableListView) rootView.findViewById(R.id.lv_docupan);
        listView.setCanRefreshable(true);
        setFastScroll(listView, false);
        // 网盘中  左边 取消按钮
        leftText = (TextView) rootView.findViewById(R.id.eb_title_left_tv);
        // The left text appears only in selection mode, where it carries the exit label.
        leftText.setVisibility(View.GONE);
        leftText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00006));

        shutdownLayout = (LinearLayout) rootView.findViewById(R.id.eb_title_left_ll_shutdown);
        shutdownLayout.setVisibility(View.GONE);

        backImage = (ImageView) rootView.findViewById(R.id.eb_title_left_iv_back);
        backImage.setVisibility(View.VISIBLE);
        // 左上角关闭按钮
        closeText = (TextView) rootView.findViewById(R.id.eb_title_left_tv_close);
        // 网盘中 居中的 网盘/文件夹名字
        titleText = (TextView) rootView.findViewById(R.id.eb_title_title_tv);
        // 网盘首页
        titleText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00001));
        // 右上角 选择
        rightText = (TextView) rootView.findViewById(R.id.eb_title_right_tv);
        // 是否是根目录 ，详情 内页  字样
        if (EBDocuMentActivity.fragments.size() > 0) {
            // Both branches set the same label. Only the visibility depends on whether any pushed
            // page is recorded in EBDocuMentActivity.fragments: visible if so, and otherwise
            // invisible but still taking up its space.
            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00005));
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00005));
            rightText.setVisibility(View.INVISIBLE);
        }

        detailInfoText = (TextView) rootView.findViewById(R.id.tv_title_detailinfo);

        initActionDialog();

        // The override turns progressHelper's show or hide decision into closeText's visibility;
        // nothing else in this class changes closeText's visibility.
        progressHelper = new CloseButtonHelper(handler) {
            @Override
            protected void onCloseVisibilityChanged(boolean isShow) {
                // 根据 isShow 显示或隐藏左上角的关闭按钮
                if (closeText != null) {
                    closeText.setVisibility(View.VISIBLE);
                    if (isShow) {
                        closeText.setVisibility(View.VISIBLE);
                    } else {
                        closeText.setVisibility(View.INVISIBLE);
                    }
                }
            }

        };
    }


    // 设置 侧滑快速搜索
    private void setFastScroll(ListView lv, boolean visible) {
        if (visible) {  // 显示
            lv.setFastScrollEnabled(true);
        } else {  // 不显示
            lv.setFastScrollEnabled(false);
        }
    }

    /**
     * Creates the shared dialog factory if none exists yet, then builds the re-download
     * confirmation once per fragment; showDownloadDialog only replaces its listeners.
     */
    private void initActionDialog() {
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }

        if (actionDialog == null) {
            actionDialog = UiConfig.dialogFactory.createMessageDialog(getActivity(), R.string.IDS_COMPAN_PAN_00018, R.string.IDS_FILE_TRANS_00023);
            actionDialog.setOkText(R.string.IDS_FILE_TRANS_00024);
            actionDialog.setCancelText(R.string.IDS_FILE_TRANS_00025);
        }
    }

    /**
     * Asks whether a file that was already downloaded should be downloaded again. The listeners
     * are replaced on every call, so they capture the latest diskItem. The task is started with
     * diskItem.parentId, which the download button handler sets to the file's fsid.
     */
    private void showDownloadDialog(final DiskItem diskItem) {
        if (this.actionDialog != null) {
            this.actionDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String owner = StringUtils.getOwnerId();
                    EBDocuMentActivity.getFileTransferManager(getActivity().getApplication()).startTask(diskItem.parentId, diskItem.parentId);
                    actionDialog.dismiss();
                    showToastRes(R.string.IDS_COMPAN_PAN_00038);
                }
            });
            this.actionDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    actionDialog.dismiss();
                }
            });

            UiConfig.dialogFactory.showDialog(actionDialog);
        }

    }

    /**
     * Wires the adapter to the items list, then starts the first load, chosen by the arguments: a
     * disk (diskInfo), a folder (fileInfo), or the disk list when there are no arguments. These
     * first loads pass false as the last flag, while refresh and restore pass true.
     */
    private void initList() {
        commandHelper = new FileIconCache(getActivity());
        adapter = new MainListAdapter(getActivity());
        int h = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        adapter.setSearchCount(h);
        adapter.setItems(items);
        listView.setAdapter(adapter, R.id.iv_pan_expandable_toggle_button, R.id.ll_pan_expandable);

        adapter.setCountListener(new MainListAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                // Fast scroll is turned on only when the adapter reports more than 50 entries; a
                // count of exactly 50 leaves it off.
                if (count > 50) {
                    setFastScroll(listView, true);
                } else {
                    setFastScroll(listView, false);
                }
            }
        });
        fileManager = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        if (getArguments() != null) {
            Serializable dl = getArguments().getSerializable("diskInfo");
            Serializable tl = getArguments().getSerializable("fileInfo");
            // diskInfo takes priority when both arguments are present.
            if (dl != null) {
                SyncResponse syncResponse = (SyncResponse) getArguments().getSerializable("diskInfo");
                currentDisk = syncResponse;
                // currentDisk is static, so this disk's permission letter and share owner stay in
                // place for the folder pages opened beneath it, which read them in the fileInfo
                // branch.
                if (currentDisk != null) {
                    if (currentDisk.title != null) {
                        // Only the letters r, w and p are copied; any other title leaves
                        // permission null.
                        if ("r".equals(currentDisk.title)) {
                            permission = "r";
                        } else if ("w".equals(currentDisk.title)) {
                            permission = "w";
                        } else if ("p".equals(currentDisk.title)) {
                            permission = "p";
                        }
                    }
                    if (currentDisk.summary != null) {
                        shareOwner = currentDisk.summary;
                    }
                }
                FolderQuery fq = new FolderQuery();
                fq.id = syncResponse.taskId;
                fq.name = syncResponse.chatId;
                fq.parentId = syncResponse.taskId;
                fq.type = "cabinet";
                fq.page = 1;
                fileManager.loadFolder(fq, 0, 20, false);
                folderName = syncResponse.chatId;
                titleText.setText(syncResponse.chatId);
                shutdownLayout.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                // A disk page enables the close control and shows the title container and detail
                // button; a folder page below it does the opposite.
                progressHelper.setCloseEnabled(true);
                rl_eb_title_sd.setVisibility(View.VISIBLE);
                detailInfoText.setVisibility(View.VISIBLE);
            } else if (tl != null) {
                TaskInfo taskInfo = (TaskInfo) getArguments().getSerializable("fileInfo");
                // A folder page has no disk of its own, so it inherits permission and owner from
                // the static currentDisk set by the disk page above it; if no disk has been
                // opened, both stay null.
                if (currentDisk != null) {
                    if (currentDisk.title != null) {
                        if ("r".equals(currentDisk.title)) {
                            permission = "r";
                        } else if ("w".equals(currentDisk.title)) {
                            permission = "w";
                        } else if ("p".equals(currentDisk.title)) {
                            permission = "p";
                        }
                    }
                    if (currentDisk.summary != null) {
                        shareOwner = currentDisk.summary;
                    }
                }
                FolderQuery fq = new FolderQuery();
                fq.id = taskInfo.fsid;
                fq.name = taskInfo.title;
                fq.type = "folder";
                fq.parentId = taskInfo.taskId;
                fq.owner = taskInfo.ownerId;
                fq.page = 1;
                // 二级页面 获取下级数据
                fileManager.loadFolder(fq, 0, 20, false);
                folderName = taskInfo.title;
                titleText.setText(taskInfo.title);
                shutdownLayout.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                progressHelper.setCloseEnabled(false);
                rl_eb_title_sd.setVisibility(View.GONE);
                detailInfoText.setVisibility(View.GONE);
            }
        } else {
            // Root page: a session is created first if the manager has none, then the first 20
            // disks are requested.
            if (NetDiskManager.getExistingInstance().getSession() == null) {
                NetDiskManager.getExistingInstance().initSession(getActivity().getApplication());
            }
            fileManager.loadCabinets(0, 20, false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once in onCreate and reused, so it is removed from any previous
        // parent before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Handles the disk list for the root page. The refresh and load-more indicators stop first,
     * whatever the result. The request's sinceTime and cursorId then decide which cached disks are
     * dropped before the new page is merged, deduplicated by taskId, and sorted.
     */
    @Subcriber(tag = "netdisk_ui", threadMode = ThreadMode.MainThread)
    public void onEvent(ListResponse rsp) {
        listView.finishRefresh(true);
        listView.finishLoadMore();

        // Any recorded sub-page means the root is covered, so disk results are ignored while one
        // is open.
        if (EBDocuMentActivity.fragments.size() > 0) {
            return;
        }

        // Accepted only when code is 0 and either pageSize is 0 or the page holds at least one
        // disk; otherwise the list is left as it was.
        if (rsp != null && rsp.code == 0 && (rsp.pageSize == 0 || rsp.items != null && rsp.items.size() != 0)) {
            QueryParams queryParams = (QueryParams) rsp.data;
            long startTime = queryParams.sinceTime;
            long endTime = queryParams.cursorId;
            // Both bounds are -1: a full reload, so the list restarts with only the search marker.
            if (startTime == -1 && endTime == -1) {
                items.clear();
                items.add(0, "CO_SEARCH");
            } else if (startTime == -1 && endTime != -1) {
                ArrayList<Object> grayItems = new ArrayList<Object>();
                for (int x = 0; x < items.size(); x++) {
                    Object item = items.get(x);
                    if (item instanceof SyncResponse && ((SyncResponse) item).size >= endTime) {
                        grayItems.add(item);
                    }
                }
                items.removeAll(grayItems);
            } else if (endTime == -1 && startTime != -1) {
                ArrayList<Object> grayItems = new ArrayList<Object>();
                for (int x = 0; x < items.size(); x++) {
                    Object item = items.get(x);
                    if (item instanceof SyncResponse && ((SyncResponse) item).size <= startTime) {
                        grayItems.add(item);
                    }
                }
                items.removeAll(grayItems);
            } else if (startTime != -1 && endTime != -1) {
                ArrayList<Object> grayItems = new ArrayList<Object>();
                SyncResponse t = null;
                long createTime = 0;
                for (int x = 0; x < items.size(); x++) {
                    Object item = items.get(x);
                    if (item instanceof SyncResponse) {
                        t = (SyncResponse) item;
                        createTime = StringUtils.normalizeTime(t.size);
                        if (createTime <= startTime && createTime >= endTime) {
                            grayItems.add(item);
                        }
                    }
                }
                items.removeAll(grayItems);
            }

            // Merge: a disk is appended only if no cached disk has the same taskId, so a page that
            // repeats known disks adds nothing.
            boolean add = true;
            if (rsp.items != null) {
                for (SyncResponse t : rsp.items) {
                    add = true;
                    for (Object item : items) {
                        if (item instanceof SyncResponse) {
                            SyncResponse s = (SyncResponse) item;
                            if (TextUtils.equals(t.taskId, s.taskId)) {
                                add = false;
                                break;
                            }
                        }
                    }
                    if (add) {
                        items.add(t);
                    }
                }
            }

            // Makes sure the search marker exists even when no branch above added it, for example
            // on a partial page arriving into an empty list.
            if (!items.contains("CO_SEARCH")) {
                items.add(0, "CO_SEARCH");
            }
            // Non-disk entries sort ahead of disks, and disks are ordered by size, largest first.
            // Collections.sort is stable, so equal sizes keep their order; sizes 5, 9, 7 end up as
            // 9, 7, 5.
            Collections.sort(items, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    if (o1 == null || !(o1 instanceof SyncResponse)) {
                        return -1;
                    }
                    if (o2 == null || !(o2 instanceof SyncResponse)) {
                        return 1;
                    }

                    if (o1 instanceof SyncResponse && o2 instanceof SyncResponse) {
                        SyncResponse c1 = (SyncResponse) o1;
                        SyncResponse c2 = (SyncResponse) o2;
                        if (c2.size != c1.size) {
                            return c2.size > c1.size ? 1 : -1;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            });
            adapter.setItems(items);
            // The first argument to setSearchState is true only when the marker is the sole entry.
            // This code passes 0 for the disk list and 1 for folder pages.
            if (items.size() == 1 && "CO_SEARCH".equals(items.get(0))) {
                adapter.setSearchState(true, (short) 0, null);
            } else {
                adapter.setSearchState(false, (short) 0, null);
            }

            adapter.notifyDataSetChanged();
        }
    }


    // 显示预览弹窗
    private void showPreviewDialog() {
        previewDialog = new Dialog(getActivity(), R.style.ixrarel_Dialog);
        previewDialog.setContentView(R.layout.activity_ebfilepreview_dialog);
        // A BitmapDrawable with no bitmap draws nothing, so the dialog's own frame does not show.
        previewDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        previewDialog.show();
        TextView textView = (TextView) previewDialog.findViewById(R.id.dialog_TextView_text);
        textView.setText(getResources().getString(R.string.IDS_FILE_TRANS_00038));
        Button deal = (Button) previewDialog.findViewById(R.id.dialog_button_ok);
        deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewDialog != null && previewDialog.isShowing()) {
                    collapseItem(lastClickedView, lastClickedPosition, listView);
                    EBDocuMentActivity activity = (EBDocuMentActivity) getActivity();
                    if (activity != null) {
                        EBDocuMentActivity documentActivity = (EBDocuMentActivity) getActivity();
                        if (EBDocuMentActivity.fragments.size() > 0) {
                            if (documentActivity != null) {
                                if (documentActivity.getCloudFragment() != null) {
                                    EBDocuFragment fragment = documentActivity.getCloudFragment();
                                    EBDocuMentActivity.getPhotoListFragment().register(fragment);
                                }
                            }
                        }

                        // The count is read once before popping: popBackStack is asynchronous, so
                        // the live count would not fall inside the loop.
                        final int count = activity.getSupportFragmentManager().getBackStackEntryCount();
                        for (int i = 0; i < count; i++) {
                            activity.getSupportFragmentManager().popBackStack();
                        }

                        EBDocuMentActivity.fragments.clear();
                        if (documentActivity != null) {
                            if (documentActivity.getCloudFragment() != null) {
                                EBDocuFragment fragment = documentActivity.getCloudFragment();
                                fragment.restoreFragment(fragment);
                            }
                        }
                    }
                    previewDialog.dismiss();
                    previewDialog = null;
                }
            }
        });
    }

    /**
     * Handles one page of a disk or folder listing. Page 1 replaces the list and later pages
     * append to it. The refresh and load-more indicators stop before any filtering.
     */
    @Subcriber(tag = "folderfilelist_page", threadMode = ThreadMode.MainThread)
    public void onEvent(TaskListResponse rsp) {
        listView.finishRefresh(true);
        listView.finishLoadMore();
        FolderQuery fquery = (FolderQuery) rsp.data;
        lastQuery = fquery;
        // Only the page whose currentId equals the query id acts, so a result for another page is
        // dropped. The root page's currentId is empty, so it matches only a query with an empty
        // id.
        if (currentId.equals(fquery.id)) {
            // Failure means a code other than 0, no task list, or more pages promised with an
            // empty page. Only code 1000 gets a reaction, the reset dialog; other failures leave
            // the list unchanged.
            if (rsp == null || rsp.code != 0 || rsp.tasks == null || (rsp.hasMore != 0 && (rsp.tasks == null || rsp.tasks.size() == 0))) {
                if (rsp.code == 1000) {
                    showPreviewDialog();
                }
            } else if (current != null) {

                // Page 1 is a full reload: the list restarts with the folder search marker before
                // the tasks are appended.
                if (fquery.page == 1) {
                    items.clear();
                    items.add(0, "CO_FILE_SEARCH");
                }

                if (rsp.tasks != null) {
                    items.addAll(rsp.tasks);
                }

                adapter.setItems(items);
                adapter.setSearchKeyword(permission);
                adapter.setSearchParentId(shareOwner);
                // In selection mode the marker stays out of the list, matching toggleSelectMode,
                // which removed it on entry.
                if (inSelection == true) {
                    items.remove("CO_FILE_SEARCH");
                    adapter.setItems(items);

                }
                // Only the first page scrolls back to the top; appended pages keep the scroll
                // position.
                if (fquery.page == 1) {
                    listView.setSelection(0);
                }

                if (items.size() == 1 && "CO_FILE_SEARCH".equals(items.get(0))) {
                    adapter.setSearchState(true, (short) 1, fquery);
                } else {
                    adapter.setSearchState(false, (short) 1, fquery);
                }
            }
        }

    }

    /**
     * Handles a delete result, with the deleted file ids arriving comma-separated in the thumb
     * field. Code 0 removes the rows quietly and 1070 removes them with a notice. 1000 and any
     * other code only show a message and keep the rows.
     */
    @Subcriber(tag = "file_delete", threadMode = ThreadMode.MainThread)
    public void onEvent(FileTaskInfo rsp) {
        if (rsp != null) {
            String thumb = rsp.thumb;
            if (rsp.code == 0) {
                removeFilesById(thumb);
                return;
            }
            if (rsp.code == 1070) {
                removeFilesById(thumb);
                showToast(getResources().getString(R.string.IDS_COMPAN_PAN_00025));
            } else if (rsp.code == 1000) {
                showToast(getResources().getString(R.string.IDS_FILE_TRANS_00037));
            } else {
                showToast(getResources().getString(R.string.IDS_COMPAN_PAN_00026));
            }
        }
    }

    // download complate
    @Subcriber(tag = "TaskdDownload_complate_Key", threadMode = ThreadMode.MainThread)
    public void onEvent(TaskInfo taskInfo) {

        // Marks each finished row with the same fsid and filePath as status 1. The tap handler
        // treats status 0 as not downloaded, so later taps on these rows go to the local-record
        // lookup.
        if (taskInfo != null) {
            for (Object object : items) {
                if (object instanceof TaskInfo) {
                    TaskInfo taskInfo2 = (TaskInfo) object;
                    if (taskInfo2.finished) {
                        if (taskInfo2.fsid.equals(taskInfo.fsid) && taskInfo2.filePath.equals(taskInfo.filePath)) {
                            taskInfo2.status = 1;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the comma-separated ids and removes each TaskInfo whose fsid matches one, from both
     * items and the static selection. For example "a,b" removes rows a and b, and an id with no
     * row is ignored. notifyDataSetChanged is called here only when just the search marker
     * remains.
     */
    private void removeFilesById(String ids) {
        ArrayList<Object> removeFiles = new ArrayList<Object>();
        String[] fileIds = ids.split(",");

        for (int i = 0; i < fileIds.length; i++) {
            for (Object f : items) {
                if (f instanceof TaskInfo) {
                    TaskInfo t = (TaskInfo) f;
                    if (t.fsid.equals(fileIds[i])) {
                        removeFiles.add(f);
                    }
                }
            }
        }

        items.removeAll(removeFiles); 
        selectedItems.removeAll(removeFiles);
        adapter.setItems(items);
        if (items.size() == 1 && "CO_FILE_SEARCH".equals(items.get(0))) {
            adapter.setSearchState(true, (short) 1, lastQuery);
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Request code 1 is the capture started by openCamera: if the photo file was written, it moves
     * on to EBShowCameraViewActivity under REQUEST_SHOW_CAMERA. A result of 100 from that screen
     * requests camera permission again through CameraPermissionHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (lastPhotoPath != null && new File(lastPhotoPath).exists()) {
                Intent in = new Intent(getActivity(), EBShowCameraViewActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                launchIntentForResult(in, REQUEST_SHOW_CAMERA);
            }
        } else if (requestCode == REQUEST_SHOW_CAMERA) {
            if (resultCode == 100) {
                CameraPermissionHelper.requestCameraPermission(this);
            }
        }
    }

    /**
     * Needs mounted external storage; otherwise a toast is shown and nothing starts. The photo
     * goes to AppUtils.baseDir + "/temp/Image/" named snapdocphoto<now>.jpg, and that path is kept
     * in lastPhotoPath for onActivityResult.
     */
    void openCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast(getResources().getString(R.string.IDS_COMPAN_PAN_00037));
            return;
        } else {

            Intent in = null;

            String fn = "";
            String path = "";

            path = AppUtils.baseDir + "/temp/Image/";

            fn = "photo" + DateUtils2.now();

            fn = "snapdoc" + fn + ".jpg";

            StringUtils.ensureDir(path);
            lastPhotoPath = path + fn;
            // The Uri from FileUris is given both to the activity's capture-intent factory and to
            // the intent as EXTRA_OUTPUT.
            Uri fileUri = FileUris.getUri(getActivity(), new File(path, fn));

            if (getActivity() instanceof JUIBaseActivity) {
                in = ((JUIBaseActivity) getActivity()).createImageCaptureIntent(fileUri);
            }
            // No capture starts when the activity is not a JUIBaseActivity or returns no intent.
            if (in != null) {
                in.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                in.putExtra("startAnimTypeWhat", 2);
                startActivityForResult(in, 1);
                ActivityTransitions.slideUp((Context) getActivity());
            }
        }
    }

    /**
     * Returns true for a click less than 500 ms after the last accepted one and does not update
     * the stored time then. If a click is accepted at 1000, a click at 1400 is rejected and one at
     * 1500 is accepted. It is static and synchronized, so all pages share one clock.
     */
    public static synchronized boolean isRapidClick() {
        long curClickTime = DateUtils2.now();
        if ((curClickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * Connects title-bar clicks to onClick, then installs the adapter and list callbacks: header
     * detail action, upload popup, search, long press, row taps, pull-to-refresh, load-more and
     * the expandable row buttons.
     */
    private void bindListeners() {
        shutdownLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        detailInfoText.setOnClickListener(this);

        listView.setOnscrollstate(this);
        closeText.setOnClickListener(this);
        // 网盘或者文件夹内的 右边item响应
        adapter.setSearchItemCallback(new AdapterListeners.ActionListener() {
            @Override
            public void onAction(int position, Object type, Object item) {
                // The cast requires type to be a boxed Short, and 1 selects the detail action;
                // item is the page's FolderQuery.
                short typeInt = (Short) type;
                FolderQuery fquery = (FolderQuery) item;
                if (typeInt == 1) {
                    if (fquery != null && "cabinet".equals(fquery.type)) { // 网盘中
                        openDetailInfo();
                    } else if (fquery != null && "folder".equals(fquery.type)) {// 文件夹中
                        // the folder's details: the detail screen's non-disk branch
                        diskClick = false;
                        detailId = fquery.id;
                        Intent in = new Intent(getActivity(), EBDocuDetailInfoActivity.class);
                        in.putExtra("isDiskClick", diskClick);
                        in.putExtra("detailID", detailId);
                        launchIntent(in);
                    }
                }
            }
        });
        // 上传按钮 弹出菜单
        adapter.setSearchItemAction(new AdapterListeners.SelectListener() {
            @Override
            public void onSelect(int position, Object item) {
                // item is the header row view; the button is looked up on every tap so the popup
                // is placed against the row that is currently shown.
                uploadButton = (Button) ((View) item).findViewById(R.id.btn_search_upload);
                // The popup is built once per fragment, and its constructor reads uploadButton,
                // which was set just above.
                if (folderPopup == null) {
                    folderPopup = new FolderPopup(getActivity());
                }

                if (folderPopup != null && !folderPopup.isShowing()) {
                    folderPopup.setFocusable(true);
                    int[] location = new int[2];
                    uploadButton.getLocationOnScreen(location);
                    int btnWidth = uploadButton.getWidth();
                    int btnHeight = uploadButton.getHeight();
                    int xOffset = DisplayUtil.dpToPx(getActivity(), 2.0F);
                    // With LEFT|TOP gravity, the popup opens 2dp from the left screen edge and 6dp
                    // below the button's bottom edge, in screen coordinates.
                    int yOffsei = location[1] + btnHeight + DisplayUtil.dpToPx(getActivity(), 6.0F);
                    folderPopup.update();
                    folderPopup.showAtLocation(uploadButton, Gravity.LEFT | Gravity.TOP, xOffset, yOffsei);
                }
            }
        });

        // 根目录搜索点击  开启搜索页面
        adapter.setSearchItemListener(new AdapterListeners.ClickListener() {

            @Override
            public void onClick(int position, Object item) {
                searchItem = (RelativeLayout) ((View) item).findViewById(R.id.eb_search_item_ll);
                searchItem.setFocusableInTouchMode(true);//将item设置为可获得焦点
                searchItem.requestFocus();

                // The content is hidden while the search screen is on top; onResume shows it
                // again.
                openSearch();
                contentView.setVisibility(View.GONE);
            }
        });
        // 网盘文件/文件夹  长按 进入选择模式 选择/取消一个
        adapter.setFileItemLongListener(new AdapterListeners.LongClickListener() {

            @Override
            public boolean onLongClick(int position, Object item, View view) {
                // A long press starts selection only when the back stack is non-empty or no
                // activity is attached, and only when selection is not already active. Only a
                // finished TaskInfo qualifies.
                EBDocuMentActivity documentActivity = (EBDocuMentActivity) getActivity();
                if ((documentActivity == null || documentActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) && !adapter.isFileSelectMode()) {

                    Object selectedItem = items.get(position);

                    if (selectedItem instanceof TaskInfo) {
                        TaskInfo taskInfo = (TaskInfo) selectedItem;
                        if (taskInfo.finished) {
                            // toggleSelectMode enters selection mode when the right label shows
                            // the select label, and removes the search marker; the pressed file is
                            // then toggled into the selection.
                            toggleSelectMode();
                            if (selectedItems.indexOf(item) < 0) {
                                selectedItems.add(item);
                            } else {
                                selectedItems.remove(item);
                            }

                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_comp_pan);
                            }

                            adapter.setFileSelectMode(true);
                            leftText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00007));
                            leftText.setVisibility(View.VISIBLE);
                            backImage.setVisibility(View.GONE);
                            progressHelper.setCloseEnabled(false);
                            titleText.setText(getSelectedTitle());
                            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00010));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                return false;
            }
        });
        adapter.setFileItemListener(new AdapterListeners.DrawListener() {
            @Override
            public void onDraw(View view, int position, Object item, int[] cachePosition, boolean have_left, Drawable d) {
                // Every tap first tells progressHelper to hold the close control back; each branch
                // that opens another screen then sets its delayed or on-resume behaviour.
                progressHelper.setCloseEnabled(false);
                progressHelper.setCloseOnResume(false);
                // In selection mode a tap toggles a finished file. The right label then shows
                // deselect-all when the selection size equals the number of finished files in
                // items, and select-all otherwise; with 3 finished files and 3 selected,
                // deselect-all is shown.
                if (adapter.isFileSelectMode()) {
                    // 选择模式下 切换文件的选中状态
                    if (item instanceof TaskInfo) {
                        Logger.debug("EBDocuFragment", "item---position----" + position, new Object[0]);
                        TaskInfo t = (TaskInfo) item;
                        if (t.finished) {
                            if (selectedItems.indexOf(item) < 0) {
                                selectedItems.add(item);
                            } else {
                                selectedItems.remove(item);
                            }

                            int p = 0;
                            for (Object obj : items) {
                                if (obj instanceof TaskInfo) {
                                    TaskInfo task = (TaskInfo) obj;
                                    if (task.finished) {
                                        p++;
                                    }
                                }
                            }
                            if (selectedItems.size() == p) {
                                rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00011));
                            } else {
                                rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00010));
                            }
                            adapter.notifyDataSetChanged();
                            titleText.setText(getSelectedTitle());

                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_comp_pan);
                            }
                        }
                    }
                } else {
                    if (!isRapidClick()) {// 防止快速点击
                        // A disk opens a new page of this class with the diskInfo argument.
                        // current and currentId are set directly so that the new page's
                        // TaskListResponse filter matches the disk's taskId.
                        if (item instanceof SyncResponse) {
                            // 打开新页面前 当前页面取消注册 只让新页面接收事件
                            EBDocuMentActivity.getPhotoListFragment().unregister(EBDocuFragment.this);
                            SyncResponse syncResponse = (SyncResponse) item;

                            EBDocuFragment fragment = new EBDocuFragment();
                            fragment.setSelectionListener((SelectionListener) (EBDocuMentActivity) getActivity());
                            Bundle b = new Bundle();
                            b.putSerializable("diskInfo", syncResponse);
                            fragment.setArguments(b);
                            fragment.current = syncResponse;
                            fragment.currentId = syncResponse.taskId;
                            ActivityTransitions.slideInWithResult(getActivity().getSupportFragmentManager(),
                                    EBDocuFragment.this,
                                    fragment, R.id.content);
                            // The new page is recorded in EBDocuMentActivity.fragments, which
                            // navigateBack, initViews and the event handlers consult.
                            pushFragment(fragment);
                            clickedItem = item;
                        } else if (item instanceof TaskInfo) {
                            TaskInfo taskInfo = (TaskInfo) item;
                            // A TaskInfo whose finished flag is false opens as a folder page with
                            // the fileInfo argument, keyed by its fsid.
                            if (!taskInfo.finished) {
                                // 打开新页面前 当前页面取消注册 只让新页面接收事件
                                EBDocuMentActivity.getPhotoListFragment().unregister(EBDocuFragment.this);
                                EBDocuFragment fragment = new EBDocuFragment();
                                fragment.setSelectionListener((SelectionListener) (EBDocuMentActivity) getActivity());
                                Bundle b = new Bundle();
                                b.putSerializable("fileInfo", taskInfo);
                                fragment.setArguments(b);
                                fragment.current = taskInfo;
                                fragment.currentId = taskInfo.fsid;
                                ActivityTransitions.slideInWithResult(getActivity().getSupportFragmentManager(),
                                        EBDocuFragment.this,
                                        fragment, R.id.content);
                                pushFragment(fragment);
                                clickedItem = item;
                            } else {// 判断是否已下载
                                // Status 0 means not downloaded, so the file opens in
                                // EBFilePreViewActivity, with previewFile carrying the disk's
                                // permission and owner.
                                if (taskInfo.status == 0) {
                                    // 未下载
                                    previewFile = taskInfo;
                                    previewFile.permission = currentDisk.title;
                                    previewFile.flag = currentDisk.summary;
                                    collapseItem(lastClickedView, lastClickedPosition, listView);
                                    // intent 跳到预览界面
                                    Intent in = new Intent(getActivity(), EBFilePreViewActivity.class);
                                    progressHelper.showCloseDelayed(CLOSE_DELAY_MS, true);
                                    in.putExtra("fileid", taskInfo.fsid);
                                    launchIntent(in);
                                } else {
                                    // Otherwise the transfer manager is asked for a local record
                                    // by fsid and errorMsg. The preview screen is used when no
                                    // record exists or its file (path in summary) is missing, and
                                    // the local previewer is used otherwise.
                                    DiskItem diskItem = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication()).findTask(taskInfo.fsid, taskInfo.errorMsg);
                                    if (diskItem == null) {
                                        // 没有找到对应的下载记录
                                        previewFile = taskInfo;
                                        previewFile.permission = currentDisk.title;
                                        previewFile.flag = currentDisk.summary;
                                        collapseItem(lastClickedView, lastClickedPosition, listView);
                                        // intent 跳到预览界面
                                        Intent in = new Intent(getActivity(), EBFilePreViewActivity.class);
                                        progressHelper.showCloseDelayed(CLOSE_DELAY_MS, true);
                                        in.putExtra("fileid", taskInfo.fsid);
                                        launchIntent(in);
                                    } else {
                                        // 先验证本地文件是否存在
                                        File file = new File(diskItem.summary);
                                        if (!file.exists()) {
                                            // 本地文件不存在
                                            previewFile = taskInfo;
                                            previewFile.permission = currentDisk.title;
                                            previewFile.flag = currentDisk.summary;
                                            collapseItem(lastClickedView, lastClickedPosition, listView);
                                            // intent 跳到预览界面
                                            Intent in = new Intent(getActivity(), EBFilePreViewActivity.class);
                                            // In this branch the close control is deferred to
                                            // resume, instead of the 500 ms delay used by the
                                            // other preview branches.
                                            progressHelper.setCloseOnResume(true);
                                            in.putExtra("fileid", taskInfo.fsid);
                                            launchIntent(in);
                                        } else {
                                            // The record is handed over through the static
                                            // LocalFileFragment.sFileItem, with previewType set to
                                            // 0, before the launch.
                                            LocalFileFragment.sFileItem = diskItem;
                                            EBLocalfilePreviewActivity.previewType = 0;
                                            Intent in = new Intent(getActivity(), EBLocalfilePreviewActivity.class);
                                            progressHelper.showCloseDelayed(CLOSE_DELAY_MS, true);
                                            launchIntent(in);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        listView.setCanRefreshable(true);
        // 下拉刷新
        listView.setOnRefreshListener(new JUIBasePanListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh still goes ahead when offline, after the toast; the list's refresh text
                // is set from the connection state.
                boolean netConnected = DocumentBaseFragment.isNetworkConnected(getActivity().getApplication());
                listView.setRefreshText(netConnected);
                if (!netConnected) {
                    showToastRes(R.string.IDS_NETWORK_00001);
                }
                // Refresh reloads page 1 at offset 0 of this page's disk or folder, or the disk
                // list from 0 on the root page, with the last flag true.
                if (current != null) {
                    if (current instanceof SyncResponse) {
                        SyncResponse disk = (SyncResponse) current;
                        FolderQuery folderquery = new FolderQuery();
                        folderquery.id = disk.taskId;
                        folderquery.name = disk.chatId;
                        folderquery.parentId = disk.taskId;
                        folderquery.type = "cabinet";
                        folderquery.page = 1;
                        fileManager.loadFolder(folderquery, 0, 20, true);
                    } else if (current instanceof TaskInfo) {
                        TaskInfo t = (TaskInfo) current;
                        FolderQuery folderquery = new FolderQuery();
                        folderquery.id = t.fsid;
                        folderquery.name = t.title;
                        folderquery.type = "folder";
                        folderquery.parentId = t.taskId;
                        folderquery.owner = t.ownerId;
                        folderquery.page = 1;
                        fileManager.loadFolder(folderquery, 0, 20, true);
                    }
                } else {
                    loadOffset = 0;
                    fileManager.loadCabinets(loadOffset, 20, true);
                }
            }
        });
        listView.setCanLoadable(true);
        // 底部加载
        listView.setOnLoadListener(new JUIBasePanListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page number is items.size() / 20 plus one, with fewer than 20 rows
                // counted as page 1: 41 rows give page 3 and 15 rows give page 2. The offset
                // passed is items.size(), which includes the search marker row when it is present.
                if (current != null) {
                    if (current instanceof SyncResponse) {
                        SyncResponse disk = (SyncResponse) current;
                        FolderQuery folderquery = new FolderQuery();
                        folderquery.id = disk.taskId;
                        folderquery.name = disk.chatId;
                        folderquery.parentId = disk.taskId;
                        folderquery.type = "cabinet";
                        int page = 1;
                        page = items.size() / 20;
                        if (items.size() < 20) {
                            page = 1;
                        }
                        folderquery.page = page + 1;

                        int size = items.size();
                        fileManager.loadFolder(folderquery, size, 20, false);

                    } else if (current instanceof TaskInfo) {
                        TaskInfo t = (TaskInfo) current;
                        FolderQuery folderquery = new FolderQuery();
                        folderquery.id = t.fsid;
                        folderquery.name = t.title;
                        folderquery.type = "folder";
                        folderquery.parentId = t.taskId;
                        folderquery.owner = t.ownerId;
                        int page = 1;
                        page = items.size() / 20;
                        if (items.size() < 20) {
                            page = 1;
                        }
                        folderquery.page = page + 1;

                        int size = items.size();
                        fileManager.loadFolder(folderquery, size, 20, false);
                    }
                } else {
                    // 网盘列表 第一行是搜索栏 不计入偏移
                    int startPos = 0;
                    // For example, the marker plus 20 disks gives a start offset of 20.
                    if (items.contains("CO_SEARCH")) {
                        startPos = items.size() - 1;
                    } else {
                        startPos = items.size();
                    }
                    fileManager.loadCabinets(startPos, 20, false);
                }
            }
        });
        // Handles the three row buttons registered at the end: download, delete and expand toggle.
        // The row view and position are stored first, because the delete dialog, collapseItem and
        // performPanelAction read them later.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View item, View widget, int position) {
                lastClickedView = item;
                lastClickedPosition = position;
                final int id = widget.getId();

                if (id == R.id.ll_pan_expan_download) {
                    // Download: with no local record the download starts at once; with a record,
                    // the fsid is stored in its parentId and the re-download dialog asks first.
                    // The row is then passed to bindExpandable.
                    Object o = adapter.getItem(position);
                    if (o != null && o instanceof TaskInfo) {
                        TaskInfo taskInfo = (TaskInfo) o;
                        NetDiskManager manager = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
                        // 验证是否已下载
                        DiskItem diskItem = manager.findTask(taskInfo.fsid, taskInfo.errorMsg);
                        if (diskItem == null) {
                            // 开始下载
                            manager.startTask(taskInfo.fsid, taskInfo.fsid);
                            Toast.makeText(getActivity(), R.string.IDS_FILE_TRANS_00011, Toast.LENGTH_LONG).show();
                        } else {
                            // 已下载 询问重新下载
                            diskItem.parentId = taskInfo.fsid;
                            showDownloadDialog(diskItem);
                        }
                    }
                    bindExpandable(lastClickedView, lastClickedPosition, listView);
                } else if (id == R.id.iv_pan_expandable_toggle_button) {
                    // The toggle opens or closes the row only outside selection mode.
                    if (!adapter.isFileSelectMode()) {
                        bindExpandable(lastClickedView, lastClickedPosition, listView);
                    }
                } else {
                    // Any other button is delete. It needs a network connection and confirms for
                    // the single remembered row (EXPLAND_TYPE).
                    if (DocumentBaseFragment.isNetworkConnected(getActivity().getApplication())) {

                        showDeleteDialog(FileTransferUtil.PanelType.EXPLAND_TYPE, getActivity());
                        UiConfig.dialogFactory.showDialog(popupDialog);

                    } else {
                        showToastRes(R.string.IDS_NETWORK_00001);
                    }
                }
            }
        }, R.id.ll_pan_expan_download, R.id.ll_pan_expan_del, R.id.iv_pan_expandable_toggle_button);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // The permission result is passed on to CameraPermissionHelper together with this
        // fragment.
        CameraPermissionHelper.onCameraPermissionResult(this, requestCode, results);
    }

    /**
     * Appends to the activity-wide list of pushed pages; removeFragmentAt drops one by index.
     */
    private void pushFragment(EBDocuFragment f) {
        EBDocuMentActivity.fragments.add(f);
    }

    private void removeFragmentAt(int i) {
        EBDocuMentActivity.fragments.remove(i);
    }

    /**
     * Builds a new confirmation on each call and stores it in popupDialog, which the caller then
     * shows. The plural text counts the whole selection for BOTTOM_TYPE and one file for a single
     * row, so 3 selected files pick the quantity-3 form. One listener serves OK, cancel and the
     * select row, told apart by view id.
     */
    private void showDeleteDialog(final FileTransferUtil.PanelType type, Context context) {
        if (context != null) {
            String title = getResources().getString(R.string.IDS_COMPAN_PAN_00018);

            int num = 1;
            if (type != FileTransferUtil.PanelType.EXPLAND_TYPE && selectedItems != null) {
                num = selectedItems.size();
            }
            // 根据选中的文件数量 显示提示文字
            String text = getResources().getQuantityString(R.plurals.deleteFiles, num);

            popupDialog = UiConfig.dialogFactory.createTitledMessageDialog(context, title, text);
            Button deal = (Button) popupDialog.findViewById(R.id.dialog_button_ok);
            deal.setText(context.getResources().getString(R.string.IDS_COMPAN_PAN_00041));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_button_ok) {
                        performPanelAction(type);
                    } else if (v.getId() == R.id.dialog_button_cancal) {
                        UiConfig.dialogFactory.dismissDialog(popupDialog);
                    } else if (v.getId() == R.id.dialog_rl_select) {
                        setSelectAll(!selectAllChecked);
                    }
                }
            };
            popupDialog.setOkListener(listener);
            popupDialog.setCancelListener(listener);
            popupDialog.setCheckListener(listener);
        }
    }

    /**
     * Runs the confirmed delete. BOTTOM_TYPE collects the fsid of each finished selected file
     * before clearSelectionIfActive empties selectedItems, then queues the ids. EXPLAND_TYPE
     * queues only the remembered row's file if it is finished, then clicks that row's toggle.
     */
    private void performPanelAction(FileTransferUtil.PanelType type) {
        switch (type) {
            case BOTTOM_TYPE: {
                ArrayList<String> ids = new ArrayList<String>();
                Iterator<Object> iter = selectedItems.iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    if (obj instanceof TaskInfo) {
                        TaskInfo taskInfo = (TaskInfo) obj;
                        if (taskInfo.finished) {
                            ids.add(taskInfo.fsid);
                        }
                    }
                }

                clearSelectionIfActive();

                fileManager.enqueueIds(ids);
                UiConfig.dialogFactory.dismissDialog(popupDialog);
            }
            break;
            case EXPLAND_TYPE: {
                ArrayList<String> ids = new ArrayList<String>();
                UiConfig.dialogFactory.dismissDialog(popupDialog);
                Object obj = items.get(lastClickedPosition);
                if (obj instanceof TaskInfo) {
                    TaskInfo taskInfo = (TaskInfo) obj;
                    if (taskInfo.finished) {
                        ids.add(taskInfo.fsid);
                        fileManager.enqueueIds(ids);
                    }
                }
                View animator = lastClickedView.findViewById(R.id.iv_pan_expandable_toggle_button);
                animator.performClick();
            }
            break;
            default:
                break;
        }
    }

    public void setSelectAll(boolean isSelectAll) {
        this.selectAllChecked = !selectAllChecked;
        selectAllBox.setChecked(isSelectAll);
    }

    /**
     * progressHelper is set to apply its close behaviour on resume, when the search screen
     * returns.
     */
    protected void openSearch() {
        Intent in = new Intent(getActivity(), EBDocuSearchActivity.class);
        progressHelper.setCloseOnResume(true);
        launchIntent(in);
    }

    /**
     * Title-bar dispatch by view id: the right text drives selection, the left text leaves it,
     * back goes up one page, and both shutdown and close end the whole activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eb_title_right_tv) {
            toggleSelectMode();
        } else if (id == R.id.eb_title_left_tv) {
            onLeftTextClick();
        } else if (id == R.id.tv_title_detailinfo) {
            openDetailInfo();
        } else if (id == R.id.eb_title_left_ll_shutdown) {
            EBDocuMentActivity.closeActivity(getActivity());
        } else if (id == R.id.eb_title_left_iv_back) {
            navigateBack();
        } else if (id == R.id.eb_title_left_tv_close) {
            EBDocuMentActivity.closeActivity(getActivity());
        }

    }

    /**
     * Opens the disk detail screen for the static currentDisk; it does nothing when no disk has
     * been opened yet.
     */
    private void openDetailInfo() {
        if (currentDisk != null && currentDisk instanceof SyncResponse) {
            diskClick = true;
            detailId = currentDisk.taskId;
            Intent in = new Intent(getActivity(), EBDocuDetailInfoActivity.class);
            progressHelper.setCloseEnabled(false);
            progressHelper.showCloseDelayed(CLOSE_DELAY_MS, true);
            in.putExtra("isDiskClick", diskClick);
            in.putExtra("detailID", detailId);
            launchIntent(in);
        }
    }

    /**
     * Three-state switch keyed on the right text's label. The select label enters selection mode,
     * the select-all label adds every finished file, and the deselect-all label clears the
     * selection. Each state sets the next label, so repeated taps cycle between select-all and
     * deselect-all until the left text ends selection.
     */
    private void toggleSelectMode() {
        if (getResources().getString(R.string.IDS_COMPAN_PAN_00005).equals(rightText.getText().toString())) {
            // 进入选择模式
            inSelection = true;

            collapseItem(lastClickedView, lastClickedPosition, listView);

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_comp_pan);
            }

            adapter.setFileSelectMode(true);
            // Refresh and load-more stay off until resetSelectionMode or clearSelectionIfActive
            // turns them back on.
            listView.setCanRefreshable(false);
            listView.setCanLoadable(false); // false 去掉加载的

            // The folder search marker is taken out so only file rows remain; it is put back at
            // index 0 on exit.
            items.remove("CO_FILE_SEARCH");
            adapter.setItems(items);

            leftText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00007));
            leftText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
            shutdownLayout.setVisibility(View.GONE);
            progressHelper.setCloseEnabled(true);

            savedDetailVisibility = detailInfoText.getVisibility();
            detailInfoText.setVisibility(View.GONE);

            titleText.setText(getSelectedTitle());
            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00010));

        } else if (getResources().getString(R.string.IDS_COMPAN_PAN_00010).equals(rightText.getText().toString())) {
            // 全选
            Iterator<Object> iter = items.iterator();

            Object obj = null;
            while (iter.hasNext()) {
                obj = iter.next();
                if (obj instanceof TaskInfo) {
                    TaskInfo item = (TaskInfo) obj;
                    if (item.finished) {
                        // indexOf keeps a file from being added twice when some files were already
                        // picked by tapping.
                        if (selectedItems.indexOf(obj) < 0) {
                            selectedItems.add(obj);
                        }
                    }
                }
            }

            titleText.setText(getSelectedTitle());
            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00011));
            leftText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00007));
            leftText.setVisibility(View.VISIBLE);

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_comp_pan);
            }

        } else if (getResources().getString(R.string.IDS_COMPAN_PAN_00011).equals(rightText.getText().toString())) {
            // 已经全选 取消全部选择
            selectedItems.clear();
            // The static itemCache is cleared together with the selection here, and nowhere else
            // in this class.
            itemCache.clear();

            titleText.setText(getSelectedTitle());
            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00010));
            leftText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00007));
            leftText.setVisibility(View.VISIBLE);

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_comp_pan);
            }

        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Title while selecting: the selection count between two labels, for example the prefix, 3, a
     * space and then the suffix.
     */
    private String getSelectedTitle() {
        StringBuffer buffer = new StringBuffer();
        return buffer.append(getResources().getString(R.string.IDS_COMPAN_PAN_00008)).append(selectedItems.size())
                .append(" ").append(getResources().getString(R.string.IDS_COMPAN_PAN_00009)).toString();
    }

    /**
     * Leaves selection mode when the left text shows its selecting label; otherwise it only
     * redraws the list.
     */
    private void onLeftTextClick() {
        if (getResources().getString(R.string.IDS_COMPAN_PAN_00007).equals(leftText.getText().toString())) {

            resetSelectionMode();

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Goes up one page. With back-stack entries, the top recorded page slides away, or the stack
     * is popped if none is recorded. It is then removed from fragments, and the page now on top,
     * or the root cloud page when none remain, is re-subscribed and reloaded. With no back-stack
     * entries, or no recorded pages, the activity finishes.
     */
    protected void navigateBack() {
        collapseItem(lastClickedView, lastClickedPosition, listView);
        EBDocuMentActivity activity = (EBDocuMentActivity) getActivity();
        if (activity != null) {
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // When pushed pages are tracked, the slide back targets the last one. Otherwise
                // this is the first sub-page, and popBackStack() is used instead.
                if (EBDocuMentActivity.fragments.size() > 0) {
                    ActivityTransitions.slideBackWithResult(activity.getSupportFragmentManager(),
                            EBDocuMentActivity.fragments.get(EBDocuMentActivity.fragments.size() - 1));
                } else {// 第一次跳入的二级fragment
                    activity.getSupportFragmentManager().popBackStack();
                }
                if (EBDocuMentActivity.fragments.size() > 0) {
                    removeFragmentAt(EBDocuMentActivity.fragments.size() - 1);
                    if (EBDocuMentActivity.fragments.size() > 0) {
                        EBDocuFragment fragment = EBDocuMentActivity.fragments.get(EBDocuMentActivity.fragments.size() - 1);
                        fragment.progressHelper.setCloseOnResume(true);
                        // register throws EventBusException when the page is still subscribed;
                        // that case is logged and ignored.
                        try {
                            EBDocuMentActivity.getPhotoListFragment().register(fragment);
                        } catch (EventBusException e) {
                            Logger.i("Subscriber class already registered to event!");
                        }

                        fragment.restoreFragment(fragment);
                    } else {//是第二级fragment
                        EBDocuMentActivity documentActivity = (EBDocuMentActivity) getActivity();
                        if (documentActivity != null) {
                            if (documentActivity.getCloudFragment() != null) {
                                EBDocuFragment fragment = documentActivity.getCloudFragment();
                                try {
                                    EBDocuMentActivity.getPhotoListFragment().register(fragment);
                                } catch (EventBusException e) {
                                    Logger.i("Subscriber class already registered to event!");
                                }
                                fragment.restoreFragment(fragment);
                            }
                        }
                    }
                } else {
                    ((JUIBaseActivity) getActivity()).finishAnimated();
                }
            } else {
                ((JUIBaseActivity) getActivity()).finishAnimated();
            }
        }
    }

    /**
     * Leaves selection mode and returns true when the left label is the selecting one and the back
     * arrow is hidden, which both hold while selecting; false means nothing changed.
     */
    protected boolean exitSelectionIfActive() {
        if (getResources().getString(R.string.IDS_COMPAN_PAN_00007).equals(leftText.getText().toString())) {
            if (backImage.getVisibility() == View.GONE) {
                resetSelectionMode();
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the normal title bar, turns refresh and load-more back on, puts the search marker
     * back at row 0 and tells the listener that selection ended.
     */
    private void resetSelectionMode() {
        inSelection = false;

        selectedItems.clear();
        leftText.setVisibility(View.GONE);
        backImage.setVisibility(View.VISIBLE);
        progressHelper.setCloseEnabled(true);
        rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00005));
        titleText.setText(folderName);
        detailInfoText.setVisibility(savedDetailVisibility);
        adapter.setFileSelectMode(false);
        listView.setCanRefreshable(true);
        listView.setCanLoadable(true);

        // 恢复列表中 0行的 搜索布局
        if (!items.contains("CO_FILE_SEARCH")) {
            items.add(0, "CO_FILE_SEARCH");
        }

        adapter.setItems(items);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(false, FileTransferUtil.OperationType.type_comp_pan);
        }

    }

    /**
     * Called by performPanelAction after a bulk delete. Unlike resetSelectionMode it first checks
     * the left label, so calling it outside selection mode does nothing.
     */
    public void clearSelectionIfActive() {
        if (getResources().getString(R.string.IDS_COMPAN_PAN_00007).equals(leftText.getText().toString())) {
            selectedItems.clear();
            leftText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            progressHelper.setCloseEnabled(true);
            rightText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00005));
            titleText.setText(folderName);
            detailInfoText.setVisibility(savedDetailVisibility);
            adapter.setFileSelectMode(false);
            listView.setCanRefreshable(true);
            listView.setCanLoadable(true);
            // 恢复列表中 0行的 搜索布局
            if (!items.contains("CO_FILE_SEARCH")) {
                items.add(0, "CO_FILE_SEARCH");
            }

            inSelection = false;
            adapter.setItems(items);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(false, FileTransferUtil.OperationType.type_comp_pan);
            }
        }
    }

    // 滚动listener 记录可见区域 并刷新列表
    @Override
    public void onScrolled(int first, int visibleCount) {
        // Static, so these hold the position of whichever page scrolled last.
        EBDocuFragment.firstVisible = first;
        EBDocuFragment.visibleCount = visibleCount;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Upload menu shown under the header's upload button, sized from uploadButton when it is
     * built. The item positions it handles are 0 for camera capture through the permission helper,
     * 1 for picking photos into the current folder, and 2 for switching to the local-file page.
     */
    class FolderPopup extends PopupWindow {
        private View popupView;
        private LinearLayout.LayoutParams layoutParams;
        ImageView popupCorner;

        private ArrayList<Object> folderItems = new ArrayList<Object>();

        public FolderPopup(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.layout_eb_popup_folder_list, null);
            ListView folderListView = (ListView) popupView.findViewById(R.id.popup_folder_lv);

            popupCorner = (ImageView) popupView.findViewById(R.id.popup_top_sharp_corner);

            ViewGroup.LayoutParams params = popupCorner.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                layoutParams = (LinearLayout.LayoutParams) params;
            }

            int[] location = new int[2];
            uploadButton.getLocationOnScreen(location);
            int btnWidth = uploadButton.getWidth();
            int btnHeight = uploadButton.getHeight();

            // 尖角对准按钮水平中心
            layoutParams.leftMargin = btnWidth / 2;
            layoutParams.topMargin = 0;

            popupCorner.setLayoutParams(layoutParams);

            //设置ListView的适配器
            PopupOptionAdapter adapter = new PopupOptionAdapter (context, folderItems);
            folderListView.setAdapter(adapter);
            //设置项点击监听
            folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    switch (position) {
                        case 0:
                            CameraPermissionHelper.requestCameraPermission(EBDocuFragment.this);
                            folderPopup.dismiss();
                            break;
                        case 1:
                            // The picker receives current, the disk or folder that this page
                            // shows.
                            ChoicePhotoAcitivity.start(null, getActivity(), current);
                            folderPopup.dismiss();
                            break;
                        case 2:
                            // Position 2 clicks the activity's local-file entry directly, then
                            // tells this page's listener and the local-file fragment about the
                            // switch.
                            fromLocalFile = true;
                            // 模拟点击 本地文件
                            View localFile = getActivity().findViewById(R.id.ll_local_file);
                            localFile.performClick();

                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file);
                            }

                            folderPopup.dismiss();

                            EBDocuMentActivity documentActivity = (EBDocuMentActivity) getActivity();
                            SelectionListener l = documentActivity.getLocalFileFragment();
                            if (l != null) {
                                l.onSelectionChanged(true, FileTransferUtil.OperationType.type_localfile_popw_up);
                            }

                            break;
                        default:
                            break;
                    }
                }
            });

            this.setContentView(this.popupView);
            // Width is 160dp; the WRAP_CONTENT height is replaced on the next line by a fixed
            // 260dp.
            this.setWidth(DisplayUtil.dpToPx(context, 160.0F));
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            this.setHeight(DisplayUtil.dpToPx(context, 260.0F));
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();

            // A fully transparent background, so only the inflated layout's own drawing shows.
            this.setBackgroundDrawable(new ColorDrawable(0));

            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.PhotoPopupAnimation);
        }
    }

}
