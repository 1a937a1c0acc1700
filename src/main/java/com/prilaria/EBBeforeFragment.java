/*
 * Shows a list of local transfer items fetched from the transfer manager for the span from epoch
 * zero to now. Items whose remark is one of a fixed set of image and office extensions are left
 * out, and the user can select, preview, open, forward or delete the rest. The view tree is built
 * once in onCreate and reused by onCreateView. Each onResume rebuilds the adapter, reattaches
 * listeners and reapplies selection and refresh flags read from static fields of LocalFileFragment
 * and EBDocuFragment. Selections live in the static map FileBrowserState.selectedItems keyed by
 * item name, and changes are reported to LocalFileFragment.selectionListener; bus events tagged
 * for finished downloads or deletions reload the list.
 */
package com.prilaria;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.adapter.AdapterListeners;
import com.prilaria.adapter.FileListAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.transfer.FileTransferHelper;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.widget.JUIBasePanListView;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskEventPoster;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class EBBeforeFragment extends DocumentBaseFragment {
    private View rootView;
    protected FileListAdapter adapter;
    private ActionSlideExpandableListView listView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    /**
     * Reassigned on every loadFiles call, so it always holds the manager used for the latest
     * query.
     */
    private NetDiskManager dataManager = null;
    /**
     * The same list instance is handed to the adapter by setupAdapter, reloadFiles and deleteFile.
     * The long-click and delete handlers index into it by position, so its order must match the
     * adapter's rows.
     */
    private ArrayList<DiskItem> files = new ArrayList<DiskItem>();

    /**
     * Read by setupAdapter as the adapter's select mode, suppresses the long-click listener and is
     * forwarded to the preview activity as "isOnlyDeleteWhat"; it must be set before onResume to
     * affect the list.
     */
    boolean onlyDeleteWhat = false;

    public void setOnlyDeleteWhat(boolean b) {
        this.onlyDeleteWhat = b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration on the bus returned by getPhotoListFragment is paired with unregister in
        // onDestroy. Views are inflated here rather than in onCreateView, so listView and the
        // empty views exist before onResume touches them.
        registerEventBus();
        initViews();
    }



    @Override
    public void onResume() {
        super.onResume();
        // setupAdapter must run first because every later call dereferences the new adapter. Later
        // calls can override its inner select mode: with multiSelect true and the other flags
        // false, setupAdapter sets it true but applyLoadState resets it to false.
        setupAdapter();
        setupListeners();
        applyLoadState();
        applyRefreshDisabled();
        enableAdapterSelection();
        // The callback is told setup is finished only after the list and its flags have been
        // rebuilt.
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void refresh() {
        // A full rebuild happens only when the fragment is resumed and a local file is being
        // chosen; otherwise the existing rows are just redrawn.
        if (isResumed()) {
            if (LocalFileFragment.choosingLocalFile) {
                setupAdapter();
                setupListeners();
                applyLoadState();
                applyRefreshDisabled();
                enableAdapterSelection();
            }

        }
        // adapter is null until the first onResume, so a refresh before that does nothing.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void registerEventBus() {
        EBDocuMentActivity.getPhotoListFragment().register(this);
    }

    @Override
    public void onDestroy() {
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    private void enableAdapterSelection() {
        // Requires setupAdapter to have run, since adapter is dereferenced without a check.
        if (LocalFileFragment.choosingLocalFile) {
            adapter.setInnerSelectMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void applyRefreshDisabled() {
        if (LocalFileFragment.selectMode) {
            //多选文件 屏蔽上啦下拉
            adapter.setInnerSelectMode(true);
            listView.setCanRefreshable(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据来源设置选择模式，并屏蔽上拉下拉
     */
    private void applyLoadState() {
        // Both branches turn off pull-to-refresh and load-more; only the inner select mode
        // differs.
        if (EBDocuFragment.fromLocalFile) {
            adapter.setInnerSelectMode(true);
            listView.setCanRefreshable(false);
            listView.setCanLoadable(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setInnerSelectMode(false);
            listView.setCanRefreshable(false);
            listView.setCanLoadable(false);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置根视图
     */
    private void initViews() {
        // Inflated with no parent so onCreateView can return this same view; getActivity must be
        // non-null in onCreate.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_documentpan, null);
        rootView.findViewById(R.id.include_fm_documentpan).setVisibility(View.GONE);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_docupan_nopan);
        emptyIcon = (ImageView) rootView.findViewById(R.id.iv_eb_docu_empty);
        emptyTitle = (TextView) rootView.findViewById(R.id.tv_docu_empty_first);
        emptySubtitle = (TextView) rootView.findViewById(R.id.tv_docu_empty_second);
        listView = (ActionSlideExpandableListView) rootView.findViewById(R.id.lv_docupan);
        listView.setCanRefreshable(false);
        listView.setCanLoadable(false);
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // A fresh adapter each call drops every listener set on the old one, so setupListeners
        // must follow each call.
        adapter = new FileListAdapter(getActivity());
        adapter.setSelectMode(onlyDeleteWhat);
        files.clear();
        files.addAll(filterDisplayableFiles());
        updateEmptyView();

        adapter.setItems(files);
        // The two ids name each row's toggle button and the area it expands.
        listView.setAdapter(adapter, R.id.iv_pan_expandable_toggle_button, R.id.ll_pan_expandable);
        if (LocalFileFragment.multiSelect) {
            adapter.setInnerSelectMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both subscribers ignore their payload and reload on the main thread; they differ only by tag
     * and parameter type.
     */
    @Subcriber(tag = "TaskdDownload_complate_Key", threadMode = ThreadMode.MainThread)
    public void onEvent(Object close) {
        reloadFiles();
    }

    @Subcriber(tag = "LocalFile_recentFragment_task_del", threadMode = ThreadMode.MainThread)
    public void onEvent(String close) {
        reloadFiles();
    }

    /**
     * 刷新数据
     */
    public void reloadFiles() {
        if (files == null) {
            return;
        }
        files.clear();
        files.addAll(filterDisplayableFiles());
        updateEmptyView();

        // An event can arrive before the first onResume has created the adapter, in which case
        // only the list and empty view are updated.
        if (adapter != null) {
            adapter.setItems(files);
        }
    }

    /**
     * Builds a fresh list on each call from loadFiles. Items with a null remark are dropped, and
     * the remark is lower-cased before comparison: "JPG" becomes "jpg", matches and is excluded,
     * while "mp4" matches nothing and is kept.
     */
    private ArrayList<DiskItem> filterDisplayableFiles() {
        ArrayList<DiskItem> result = new ArrayList<DiskItem>();

        ArrayList<DiskItem> lstOrigin = loadFiles();

        for (DiskItem item : lstOrigin) {
            if (item.remark == null) continue;
            String lowerCase = item.remark.toLowerCase();

            if (lowerCase.equals("bmp") || lowerCase.equals("tif") || lowerCase.equals("tiff") || lowerCase.equals("gif")
                    || lowerCase.equals("ico") || lowerCase.equals("jiff") || lowerCase.equals("jpeg") || lowerCase.equals("jpg")
                    || lowerCase.equals("png") || lowerCase.equals("doc") || lowerCase.equals("docx") || lowerCase.equals("xls")
                    || lowerCase.equals("xlsx") || lowerCase.equals("ppt") || lowerCase.equals("pptx") || lowerCase.equals("pdf")
                    || lowerCase.equals("txt") || lowerCase.equals("csv") || lowerCase.equals("wps") || lowerCase.equals("csv")
                    || lowerCase.equals("pps") || lowerCase.equals("pptm")) {

            } else {
                result.add(item);
            }

        }

        return result;
    }

    /**
     * 更新空试图来表示
     */
    public void updateEmptyView() {
        // The non-empty branch leaves the icon and title alone, since they are hidden with
        // emptyLayout.
        if (files.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setBackgroundResource(R.drawable.ico_list_empty);
            emptyTitle.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00042));
            emptySubtitle.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public FileListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // rootView is reused across view recreation, and Android lets a view have only one parent,
        // so it is detached from the old container before being returned again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void setupListeners() {
        // The handler has two modes: in select mode a click toggles the item in the shared
        // selection map, otherwise it previews the file whose path is the item's title.
        adapter.setOnItemClickListener(new AdapterListeners.DrawListener() {
            @Override
            public void onDraw(View view, int position, Object item, int[] range, boolean showLoadMore, Drawable mBackground) {
                //在选择文件过程中，点击单个item即为选中该文件
                if (adapter.isSelectMode()) {
                    if (null == item || !(item instanceof DiskItem)) {
                        return;
                    }
                    DiskItem firstItem = (DiskItem) item;
                    //单选要清空其他
                    if (LocalFileFragment.choosingLocalFile) {
                        // Single choice: clicking an unselected item clears the map and selects
                        // only it, clicking the selected one empties the map; selecting A then B
                        // leaves only B.
                        if (FileBrowserState.selectedItems.get(firstItem.name) == null) {
                            FileBrowserState.selectedItems.clear();
                            FileBrowserState.selectedItems.put(firstItem.name, firstItem);
                        } else {
                            FileBrowserState.selectedItems.clear();
                        }
                        if (LocalFileFragment.selectionListener != null)
                            LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_wap_choicelocalfile);
                    } else {
                        if (FileBrowserState.selectedItems.get(firstItem.name) == null) {
                            // Multiple choice is capped at ten: a new eleventh item shows a toast
                            // and returns before notifying any listener or redrawing.
                            if (FileBrowserState.selectedItems.size() >= 10) {
                                Toast.makeText(getContext(), R.string.IDS_FILEBROWSER_00009, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                FileBrowserState.selectedItems.put(firstItem.name, firstItem);
                            }
                        } else {
                            FileBrowserState.selectedItems.remove(firstItem.name);
                        }
                        checkSelectionLimit();
                        if (EBDocuFragment.fromLocalFile) {
                            if (LocalFileFragment.selectionListener != null)
                                LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file);
                        } else {
                            if (LocalFileFragment.selectionListener != null)
                                LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file_multiselect);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    if (item instanceof DiskItem) {
                        DiskItem diskItem = (DiskItem) item;
                        // title is treated as a local file path; a missing file only shows a
                        // toast.
                        File f = new File(diskItem.title);
                        if (!f.exists()) {
                            showToastRes(R.string.IDS_FILE_TRANS_00050);
                        } else {
                            if (diskItem != null) {
                                // The chosen item is passed through the static sFileItem field
                                // rather than the intent, so it must be set before the activity
                                // starts.
                                LocalFileFragment.sFileItem = diskItem;
                                EBLocalfilePreviewActivity.previewType = 0;
                                Intent intent = new Intent(getActivity(), EBLocalfilePreviewActivity.class);
                                intent.putExtra("isOnlyDeleteWhat", onlyDeleteWhat);
                                ((JUIBaseActivity) getActivity()).startActivityAnimated(intent);
                            }
                        }
                    }
                }
            }
        });

        // Only in photo mode does the item action open the file at the item's title path.
        if (FileTransferHelper.isPhotoMode()) {
            adapter.setOnItemActionListener(new AdapterListeners.ItemListener() {
                @Override
                public void onItem(int itemId, Object item) {
                    if (null != item && item instanceof DiskItem) {
                        DiskItem diskItem = (DiskItem) item;
                        FileOpener.openFile(getActivity(), diskItem.title);
                    }
                }
            });
        }
        if (!onlyDeleteWhat) {
            adapter.setOnItemLongClickListener(new AdapterListeners.LongClickListener() {
                @Override
                public boolean onLongClick(int position, Object item, View layout) {
                    if (adapter.isSelectMode()) {
                        return false;
                    }
                    // Indexes files by the row position, so files must match the adapter's row
                    // order; the handler returns false on every path.
                    Object baseItem = files.get(position);
                    if (baseItem instanceof DiskItem) {
                        DiskItem firstItem = (DiskItem) baseItem;
                        if (FileBrowserState.selectedItems.get(firstItem.name) == null) {
                            FileBrowserState.selectedItems.put(firstItem.name, firstItem);
                        } else {
                            FileBrowserState.selectedItems.remove(firstItem.name);
                        }
                        // Assumes the host activity is an EBDocuMentActivity; the cast fails under
                        // any other host.
                        SelectionListener listener = ((EBDocuMentActivity) getActivity()).getLocalFileFragment();
                        if (listener != null)
                            listener.onSelectionChanged(true, FileTransferUtil.OperationType.type_layout_longclick);
                    }
                    return false;
                }
            });
        }

        // Both handlers are empty; pulling is already turned off by setCanRefreshable and
        // setCanLoadable.
        listView.setOnRefreshListener(new JUIBasePanListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        listView.setOnLoadListener(new JUIBasePanListView.OnLoadListener() {
            @Override
            public void onLoad() {
            }
        });

        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // The row view and position are kept in fields because deleteFile runs later, from
                // the confirm dialog, and reads them there.
                selectedItemView = itemView;
                selectedPosition = position;
                // Download puts the item in the shared selection map before opening
                // ChoiceNetPathActivity, which starts with this item already selected.
                if (clickedView.getId() == R.id.ll_pan_expan_download) {//下载
                    DiskItem item = (DiskItem) adapter.getItem(position);
                    FileBrowserState.selectedItems.put(item.name, item);
                    ChoiceNetPathActivity.start(getActivity());
                    bindExpandable(selectedItemView, selectedPosition, listView);
                } else if (clickedView.getId() == R.id.iv_pan_expandable_toggle_button) {//按钮
                    if (adapter.isSelectMode()) {
                        return;
                    } else {
                        bindExpandable(selectedItemView, selectedPosition, listView);
                    }
                } else {//删除
                    showDeleteDialog();
                    UiConfig.dialogFactory.showDialog(deleteDialog);
                }
            }
        }, R.id.ll_pan_expan_download, R.id.ll_pan_expan_del, R.id.iv_pan_expandable_toggle_button);
    }

    /**
     * Recreated on each delete click and kept in a field so its own click listener can dismiss it.
     */
    private ConfirmDialog deleteDialog = null;

    private void showDeleteDialog() {
        deleteDialog = UiConfig.dialogFactory.createMessageDialog(getActivity(), R.string.IDS_COMPAN_PAN_00018, R.string.IDS_COMPAN_PAN_LOCALFILE_00012);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_button_ok) {
                    UiConfig.dialogFactory.dismissDialog(deleteDialog);
                    deleteFile();
                } else if (v.getId() == R.id.dialog_button_cancal) {
                    UiConfig.dialogFactory.dismissDialog(deleteDialog);
                }
            }
        };
        deleteDialog.setOkListener(listener);
        deleteDialog.setCancelListener(listener);
    }

    private void deleteFile() {
        // Relies on selectedPosition still matching files; a reload between the click and the
        // confirmation could shift it.
        Object item = files.get(selectedPosition);
        NetDiskManager fileTransferManager = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        if (null != item && item instanceof DiskItem) {
            DiskItem diskItem = (DiskItem) item;
            fileTransferManager.deleteFiles(diskItem.name, diskItem.title);
        }
        // The item is removed from the manager by name and title, then from the list, and the
        // adapter is rebound. The remembered row's toggle is then clicked to collapse it.
        files.remove(item);
        updateEmptyView();
        adapter.setItems(files);
        selectedItemView.findViewById(R.id.iv_pan_expandable_toggle_button).performClick();
        // This tag differs from both tags this fragment subscribes to, so the post does not
        // trigger its own reload.
        NetdiskEventPoster.eventBus.post(0, "localfile_other_type_notify_del");
    }


    private View selectedItemView;
    private int selectedPosition;

    public ActionSlideExpandableListView getListView() {
        return listView;
    }


    /**
     * 在磁盘中查询后只显示范围时间内的文档
     */
    public ArrayList<DiskItem> loadFiles() {
        dataManager = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        // Calendar.getTimeInMillis returns epoch milliseconds whatever the time zone, so the range
        // runs from epoch zero to the current instant and requests every task up to now.
        long[] timeRanges = new long[]{0, Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis()};

        return dataManager.getTasksInRange(timeRanges[0], timeRanges[1]);
    }
}
