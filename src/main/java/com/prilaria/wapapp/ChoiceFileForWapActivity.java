/*
 * Lets the user browse network-disk cabinets and folders, pick up to ten finished files, and
 * return them to the caller as NetdiskFile objects in the "list" extra. onCreate binds views,
 * builds the path bar and adapter, then asks NetDiskManager for the first page of cabinets.
 * Replies arrive on the main thread through two event methods: ListResponse rebuilds the cabinet
 * level and TaskListResponse appends a folder's children. Item taps either toggle a finished file
 * in selectedFiles or open a cabinet or folder, which records its FolderQuery in folderStates so
 * that "load more" can request the next page. The path bar restores any earlier level when a crumb
 * is tapped.
 */
package com.prilaria.wapapp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.EBBaseActivity;
import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.filetree.model.FileNode;
import com.prilaria.filetree.tree.FolderListAdapter;
import com.prilaria.filetree.tree.NodeMap;
import com.prilaria.filetree.tree.NodeTree;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.networkdisk.model.NetdiskFile;
import com.ixrarel.android.uiframwork.networkdisk.widget.FolderPathView;
import com.ixrarel.android.uiframwork.networkdisk.widget.ListViewCompat;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.upload.model.TaskListResponse;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ChoiceFileForWapActivity extends EBBaseActivity implements View.OnClickListener{
    NetDiskManager fileLoader;
    FileNode currentFolder;

    FolderPathView folderPathView;
    ListViewCompat netPathList;
    FolderListAdapter folderAdapter;

    TextView bottomContentText;
    TextView bottomRightText;
    TextView bottomLeftText;

    private TextView titleText;
    private TextView leftText;
    ImageView backIcon;//暂时无用代码

    private LinearLayout coverLayout;
    private ImageView coverImage;
    private TextView coverText;
    private boolean sendEnabled = false;
    /**
     * Holds the cabinet-level rows gathered across every ListResponse page, not the user's picks.
     * Each reply prunes the overlapping range and appends its own items, and the list is then
     * re-sorted and handed to the adapter.
     */
    private ArrayList<Object> selectedItems = new ArrayList();
    /**
     * Picked finished files keyed by fsid, created lazily on the first pick. A key that is already
     * present is removed again, so a second tap deselects the file.
     */
    private NodeMap<String, TaskInfo> selectedFiles = null;
    private String moduleName = null;
    /**
     * Paging state per opened cabinet or folder id. An entry is created when the item is opened,
     * and onLoad advances its pageIndex.
     */
    private HashMap<String, FolderQuery> folderStates;

    public ChoiceFileForWapActivity() {
        this.selectedFiles = null;
        this.moduleName = null;
        this.folderStates = new HashMap();
    }

    /**
     * The call order matters: views must be bound before getContainerId2 uses the path bar and
     * bottom text, and initListeners needs the adapter that getContainerId2 creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_choice_net_path);
        this.fileLoader = EBDocuMentActivity.getFileTransferManager(this.getApplication());
        this.getPhotoListFragment();
        this.getContainerId2();
        this.initListeners();
    }

    private void getPhotoListFragment() {
        titleText = (TextView)findViewById(R.id.eb_title_title_tv);
        titleText.setText(getResources().getString(R.string.IDS_CHOICE_WAPAPPFILE_00001));
        findViewById(R.id.eb_title_left_ll_shutdown).setVisibility(View.GONE);
        TextView titleRight = (TextView)findViewById(R.id.eb_title_right_tv);
        // The right title view is given filler text and set INVISIBLE rather than GONE, so it
        // keeps its width in the title bar.
        titleRight.setText("\u3000\u3000\u3000");
        titleRight.setVisibility(View.INVISIBLE);
        // 左上
        leftText = (TextView)findViewById(R.id.eb_title_left_tv);
        leftText.setVisibility(View.VISIBLE);
        backIcon=(ImageView) findViewById(R.id.eb_title_left_iv_back);
        // 左下
        bottomLeftText = (TextView)findViewById(R.id.eb_bottom_left_tv);
        bottomLeftText.setText("");
        bottomContentText = (TextView)findViewById(R.id.eb_bottom_content_tv);
        folderPathView = ( FolderPathView)findViewById(R.id.net_path_view);
        netPathList = (ListViewCompat)findViewById(R.id.net_path_list_lv);
        bottomRightText = (TextView)findViewById(R.id.eb_bottom_right_tv);
        coverLayout = (LinearLayout)findViewById(R.id.choice_path_cover_ll);
        coverImage = (ImageView)findViewById(R.id.choice_path_cover_imgv);
        coverText = (TextView)findViewById(R.id.choice_path_cover_tv);
        findViewById(R.id.eb_targ_pre_bottom).setVisibility(View.GONE);
        netPathList.setCanLoadable(false);
        netPathList.setCanRefreshable(false);
        setSendEnabled(false);
    }

    private void getContainerId2() {
        // A missing extra falls back to the empty string, so moduleName is never null after this.
        moduleName = getIntent().getStringExtra("WAPAPP_MOUDLE_NAME")  == null ? ""
                    : getIntent().getStringExtra("WAPAPP_MOUDLE_NAME");
        NodeTree<FileNode> photoTree = new NodeTree<FileNode>();
        // The root crumb carries the NodeTree itself, so tapping it takes the NodeTree branch of
        // onFolderChecked and returns to the cabinet list.
        this. folderPathView.addFolder(getResources().getString(R.string.IDS_FOLDER_CHOICE_00003), getResources().getString(R.string.IDS_FOLDER_CHOICE_00003), photoTree);
        bottomContentText.setText("");
        bottomContentText.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
        folderPathView.setOnCurrentFolderCheckListener(new FolderPathView.OnCurrentFolderCheckListener() {
            @Override
            public void onFolderChecked(String key, String path, Object object) {
                // Tapping a crumb in the path bar restores that level. A FileNode shows its
                // children at its depth + 1. The NodeTree root shows the cabinet list at page -1.
                // Any other object clears currentFolder.
                if (object != null) {
                    if (object instanceof FileNode) {
                        folderAdapter.setItems(((FileNode) object). getChildren().getList());
                        folderAdapter.setPageIndex(((FileNode) object).getDepth() + 1);
                        currentFolder = ((FileNode) object);
                        if (folderAdapter.getCount() > 0) {
                            setCoverVisibility(View.GONE);
                        } else {
                            setCoverVisibility(View.VISIBLE);
                        }
                    } else if (object instanceof NodeTree) {
                        folderAdapter.setPageIndex(-1);
                        folderAdapter.setItems(((NodeTree)object).roots.getList());
                        if (folderAdapter.getCount() > 0) {
                            setEmptyCoverVisibility(View.GONE);
                        } else {
                            setEmptyCoverVisibility(View.VISIBLE);
                        }
                    } else {
                        currentFolder = null;
                    }

                    // Runs for every non-null crumb object, including the branch that only clears
                    // currentFolder.
                    netPathList.onTouchDown();
                }

            }
        });
        this.folderAdapter = new FolderListAdapter(this, this.fileLoader, photoTree, R.layout.list_item_folder_path, new int[]{R.id.net_folder_item_cbx, R.id.net_folder_item_icon_imgv, R.id.net_folder_item_path_name_tv, R.id.net_folder_item_hasfolder_imgv});
        folderAdapter.setPathView(folderPathView);
        netPathList.setAdapter(folderAdapter);
        folderAdapter.bindCheckBox(R.id.net_folder_item_cbx, netPathList);
        netPathList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        folderAdapter.setSingleChoice(false);
        // Loading is switched back on here after getPhotoListFragment disabled it, so the cabinet
        // list can page beyond its first 20 rows.
        netPathList.setCanLoadable(true);
        setEmptyCoverVisibility(View.GONE);
        // Requests cabinets 0 to 19; the reply arrives in onEventForlderList, which fills the
        // adapter.
        fileLoader.loadCabinets(0, 20, false);
    }

    private void initListeners(){
        FolderListAdapter.ItemClickListener itemListener = new FolderListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                // Loading is re-enabled on every tap, because a level that has run out of pages
                // has it disabled.
                netPathList.setCanLoadable(true);
                // 处理文件夹及文件夹里的内容点击
                FileNode node = ((FileNode) obj);
                Object source = node.getSource();
                if (source != null) {
                    // Set only when a finished file is toggled; in every other case the tapped
                    // node is opened as a new level below.
                    boolean over = false;
                    FolderQuery query;
                    if (source instanceof SyncResponse) {
                        SyncResponse cabinet = (SyncResponse) source;
                        query = new FolderQuery();
                        // A cabinet is keyed by its taskId, which also serves as its name, and its
                        // expireAt becomes the query timestamp.
                        query.folderId = cabinet.taskId;
                        query.folderType = "cabinet";
                        query.folderName = cabinet.taskId;
                        query.pageIndex = 1;
                        query.timestamp = cabinet.expireAt;
                        query.loaded = true;
                        folderStates.put(query.folderId, query);
                        fileLoader.loadFolder(query, 0, 20, false);
                    } else if (source instanceof TaskInfo) {
                        TaskInfo task = (TaskInfo) source;
                        // Finished tasks are treated as selectable files and unfinished ones as
                        // folders to open.
                        if (task.finished) {
                            if (selectedFiles == null) {
                                selectedFiles = new NodeMap();
                            }

                            if (selectedFiles.containsKey(task.fsid)) {
                                selectedFiles.remove(task.fsid);
                            } else {
                                // The cap applies only to new picks; deselecting always works.
                                // With 10 files picked, an eleventh tap shows a toast and returns
                                // before toggleSelection and refreshSelectionHint run, so nothing
                                // changes.
                                if (selectedFiles.size() >= 10) {
                                    Toast.makeText(self(), R.string.IDS_COMPAN_PAN_LOCALFILE_00011, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                selectedFiles.put(task.fsid, task);
                            }

                            folderAdapter.toggleSelection(task);
                            over = true;
                        } else {
                            query = new FolderQuery();
                            query.folderId = task.fsid;
                            query.folderType = "folder";
                            query.folderName = task.tag;
                            query.pageIndex = 1;
                            // The folder timestamp is read from the task's errorMsg text;
                            // Long.parseLong throws NumberFormatException if that text is not a
                            // decimal number.
                            query.timestamp = Long.parseLong(task.errorMsg);
                            query.loaded = true;
                            folderStates.put(query.folderId, query);
                            fileLoader.loadFolder(query, 0, 20, false);
                        }
                    }

                    // Opening a level shows the node's current children right away. The loadFolder
                    // reply then adds rows through appendItems when it arrives.
                    if (!over) {
                        folderPathView.addFolder(node.getKey(), node.getTitle(), node);
                        folderAdapter.setPageIndex(node.getDepth() + 1);
                        folderAdapter.setItems(node.getChildren().getList());
                        folderAdapter.notifyDataSetChanged();
                    }
                }
                refreshSelectionHint();
            }
        };
        folderAdapter.setListener(itemListener);
        bottomRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendEnabled) {
                    sendSelection();
                }
            }
        });
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Page -1 marks the cabinet level, which pages from the adapter's current count. Inside a
        // folder, the next page comes from the FolderQuery saved when that folder was opened,
        // looked up by the same id rule used on open: taskId for a cabinet and fsid for a folder.
        this. netPathList.setOnLoadListener( new JUIBaseCustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // listview 列表加载更多
                if (folderAdapter.getPageIndex() == -1) {
                    fileLoader.loadCabinets(folderAdapter.getCount(), 20, false);
                } else if (currentFolder != null && currentFolder.getSource() != null) {
                    String id = null;
                    Object source = currentFolder.getSource();
                    if (source instanceof SyncResponse) {
                        id = ((SyncResponse)source).taskId;
                    } else if (source instanceof TaskInfo) {
                        id = ((TaskInfo)source).fsid;
                    }

                    FolderQuery query = folderStates.get(id);
                    // With 20 rows shown and pageIndex 1, this sends pageIndex 2 at offset 20.
                    ++query.pageIndex;
                    folderStates.put(id, query);
                    fileLoader.loadFolder(query, folderAdapter.getCount(), 20, false);
                }


            }
        });
        refreshSelectionHint();
    }

    /**
     * With three files picked, the hint reads choice_photo_select_hint_1 + "3" +
     * choice_photo_select_hint_3 and the send button becomes active. With none, the fallback text
     * is shown and sends are blocked.
     */
    private void refreshSelectionHint(){
    // 选择文件时界面上面标签的显示
        if (this.selectedFiles != null && this.selectedFiles.size() > 0) {
            String hint = this.getResources().getString(R.string.choice_photo_select_hint_1) + this.selectedFiles.size() + this.getResources().getString(R.string.choice_photo_select_hint_3);
            String title = this.getResources().getString(R.string.IDS_CHOICE_WAPAPPFILE_00003) + moduleName;
            this.bottomContentText.setText(hint);
            this.setSendEnabled(true);
            this.bottomContentText.setTextColor(this.getResources().getColor(R.color.photo_choice_btn_send_clicked_text_color));
        } else {
            this.setSendEnabled(false);
            this.bottomContentText.setText(R.string.choice_photo_select_hint_4);
            this.bottomContentText.setTextColor(this.getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
        }

    }

    /**
     * Only this method writes sendEnabled, and the bottom-right click handler checks that flag
     * before it sends. Turning it off also clears the button background with an empty
     * BitmapDrawable.
     */
    private void setSendEnabled(boolean enabled) {
        this.sendEnabled = enabled;
        if (enabled) {
            this.bottomRightText.setTextColor(this.getResources().getColor(R.color.white));
            this.bottomRightText.setBackgroundResource(R.drawable.photo_choice_send_btn_sel);
        } else {
            this.bottomRightText.setTextColor(this.getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
            this.bottomRightText.setBackgroundDrawable(new BitmapDrawable());
        }

    }

    /**
     * Receives cabinet-list pages posted under the "netdisk_ui" tag, delivered on the main thread.
     */
    @Subcriber(
            tag = "netdisk_ui",
            threadMode = ThreadMode.MainThread
    )
    public void onEventForlderList(ListResponse response) {
        // Both the refresh and load indicators are stopped before the reply is checked, so they
        // also stop when the reply has a non-zero code.
        this.netPathList.onRefreshComplete();
        this.netPathList.onLoadComplete();
        if (response != null && response.code == 0) {
            // Because && binds tighter than ||, this proceeds when pageSize is 0 or the reply has
            // at least one item.
            if (response.pageSize == 0 || response.items != null && response.items.size() != 0) {
                QueryParams params = (QueryParams)response.data;
                long sinceTime = params.sinceTime;
                long cursorId = params.cursorId;
                ArrayList remove;
                Object file;
                // The three branches drop SyncResponse rows that fall in the reply's range, so
                // re-fetched rows do not appear twice. With only cursorId, rows whose size is at
                // least cursorId go. With only sinceTime, rows at or below sinceTime go. With
                // both, rows whose normalized size lies between them go. With neither set, nothing
                // is removed.
                if (sinceTime == -1L && cursorId != -1L) {
                    remove = new ArrayList();

                    for(int i = 0; i < this.selectedItems.size(); ++i) {
                        file = this.selectedItems.get(i);
                        if (file instanceof SyncResponse && ((SyncResponse)file).size >= cursorId) {
                            remove.add(file);
                        }
                    }

                    this.selectedItems.removeAll(remove);
                } else if (cursorId == -1L && sinceTime != -1L) {
                    remove = new ArrayList();

                    for(int i = 0; i < this.selectedItems.size(); ++i) {
                        file = this.selectedItems.get(i);
                        if (file instanceof SyncResponse && ((SyncResponse)file).size <= sinceTime) {
                            remove.add(file);
                        }
                    }

                    this.selectedItems.removeAll(remove);
                } else if (sinceTime != -1L && cursorId != -1L) {
                    remove = new ArrayList();

                    for(int i = 0; i < this.selectedItems.size(); ++i) {
                        file = this.selectedItems.get(i);
                        if (file instanceof SyncResponse) {
                            long justNow = StringUtils.normalizeTime(((SyncResponse)file).size);
                            if (justNow <= sinceTime && justNow >= cursorId) {
                                remove.add(file);
                            }
                        }
                    }

                    this.selectedItems.removeAll(remove);
                }

                if (response.items != null) {
                    this.selectedItems.addAll(response.items);
                }

                // Sorts SyncResponse rows by size, largest first: sizes 5 and 9 give 1 for lhs 5,
                // so 9 comes first. Any non-SyncResponse lhs returns -1, and a SyncResponse lhs
                // paired with a non-SyncResponse rhs returns 1.
                Collections.sort(this.selectedItems, new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        if (lhs != null && lhs instanceof SyncResponse) {
                            return rhs != null && rhs instanceof SyncResponse ? (lhs instanceof SyncResponse && rhs instanceof SyncResponse ? (((SyncResponse)rhs).size == ((SyncResponse)lhs).size ? 0 : (((SyncResponse)rhs).size > ((SyncResponse)lhs).size ? 1 : -1)) : 0) : 1;
                        } else {
                            return -1;
                        }
                    }
                });
                // The whole accumulated list replaces the adapter contents, and the page index
                // goes back to -1 so that onLoad keeps paging cabinets.
                this.folderAdapter.loadItems(this.selectedItems, true);
                this.folderAdapter.setPageIndex(-1);
                this.folderAdapter.notifyDataSetChanged();
                // Paging stops once the shown count reaches the reply's pageSize. For example,
                // pageSize 35 with 40 rows shown disables loading, while pageSize 0 keeps it
                // enabled.
                if (response.pageSize != 0 && response.pageSize <= this.folderAdapter.getCount()) {
                    this.netPathList.setCanLoadable(false);
                } else {
                    this.netPathList.setCanLoadable(true);
                }

            }
        }
    }

    /**
     * Receives folder-content pages posted under the "folderfilelist_page" tag on the main thread.
     * The carried FolderQuery tells which folder the page belongs to.
     */
    @Subcriber(
            tag = "folderfilelist_page",
            threadMode = ThreadMode.MainThread
    )
    public void onEvent(TaskListResponse response) {
        this.netPathList.onLoadComplete();
        FolderQuery item = (FolderQuery)response.data;
        if (response != null && response.code == 0) {
            // The page is used only when tasks is non-null and either hasMore is 0 or the page is
            // non-empty.
            if (response.tasks != null && (response.hasMore == 0 || response.tasks != null && response.tasks.size() != 0)) {
                // The folder's child list is extended in place with the new tasks, and the same
                // tasks are appended to the adapter, so the emptiness check and the hasMore
                // comparison below use the total so far.
                ArrayList folderFileInfos = this.folderAdapter.getChildFiles(item.folderId);
                if (response.tasks != null) {
                    folderFileInfos.addAll(response.tasks);
                }

                this.folderAdapter.appendItems(1, response.tasks);
                if (folderFileInfos.size() > 0) {
                    this.setCoverVisibility(View.GONE);
                } else {
                    this.setCoverVisibility(View.VISIBLE);
                }

                // The list scrolls back to the top only for a folder's first page, so later pages
                // keep the user's scroll position.
                if (item.pageIndex == 1) {
                    this.netPathList.setSelection(0);
                }

                // hasMore is compared with the accumulated child count. For example, hasMore 25
                // with 25 children loaded stops further paging, and hasMore 0 leaves loading as it
                // was.
                if (response.hasMore != 0 && response.hasMore <= folderFileInfos.size()) {
                    this.netPathList.setCanLoadable(false);
                }

            }
        }
    }

    /**
     * A result is set only while a folder is open. Otherwise the activity finishes without
     * setResult, so the caller gets the platform default RESULT_CANCELED.
     */
    private void sendSelection() {
        Intent result = new Intent();
        if (this.currentFolder != null) {
            // This reaches selectedFiles only after sendEnabled was true, which
            // refreshSelectionHint sets only when selectedFiles is non-null and non-empty.
            ArrayList photoList = new ArrayList(this.selectedFiles.size());

            for(int i = 0; i < this.selectedFiles.size(); ++i) {
                TaskInfo photo = this.selectedFiles.valueAt(i);
                // Each picked task becomes a NetdiskFile: fsid goes to id, title to name, and
                // remoteUrl to path, kept in the order the NodeMap indexes them.
                NetdiskFile filePath = new NetdiskFile();
                filePath.id = photo.fsid;
                filePath.name = photo.title;
                filePath.path = photo.remoteUrl;
                photoList.add(filePath);
            }
            result.putExtra("list", photoList);
            this.setResult(RESULT_OK, result);
        }
        this.finish();
    }

    /**
     * Used for the cabinet level. It toggles the cover container and always keeps its image and
     * text hidden.
     */
    private void setEmptyCoverVisibility(int visible) {
        this.coverLayout.setVisibility(visible);
        this.coverImage.setVisibility(View.GONE);
        this.coverText.setVisibility(View.GONE);
    }

    /**
     * Used inside folders: the cover container shows when a level has no rows. The image and text
     * stay hidden whatever the argument.
     */
    private void setCoverVisibility(int visible) {
        this.coverLayout.setVisibility(visible);
        this.coverImage.setVisibility(View.GONE);
        this.coverText.setVisibility(View.GONE);
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }

    /**
     * Returns the activity itself, which the selection-limit toast uses as its context.
     */
    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every saved FolderQuery, and the null check keeps a repeated destroy from failing.
        if (this.folderStates != null) {
            this.folderStates.clear();
            this.folderStates = null;
        }
    }

    /**
     * Only a click whose view id is the title back icon closes the activity. Other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.eb_title_left_iv_back){
            finish();
        }
    }
}
