/*
 * Lists downloaded local files as a tree with up to two groups, filled from two NetDiskManager
 * task queries over ranges from StringUtils.getTimeRange, and shows a placeholder when both
 * queries are empty. onCreate registers for bus events, inflates the views once and attaches the
 * adapter; each resume rebuilds the groups, reinstalls every listener and then applies selection
 * mode. Selection is shared across screens through the static FileBrowserState.selectedItems map
 * keyed by item name, and static flags on LocalFileFragment and EBDocuFragment decide whether a
 * tap selects one item, toggles several or opens a preview. Bus events reload the list, and a
 * confirmed delete removes the file and rebuilds the flat rows.
 */
package com.prilaria;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalderel.nuwa.Hack;

import com.prilaria.adapter.AdapterListeners;
import com.prilaria.adapter.TreeFileAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.filetree.tree.NodeMap;
import com.prilaria.model.ItemInfo;
import com.prilaria.transfer.ConfirmDialog;
import com.prilaria.transfer.FileTransferHelper;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideTreeListView;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.upload.model.TaskWrapper;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.track.aspect.TrackManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EBRecentDownloadFragment extends DocumentBaseFragment {
    /**
     * Built once by the static initializer at class load; onResume pairs it with this instance to
     * make the join point.
     */
    private static JoinPoint.StaticPart onResumeSignature = null;

    protected TreeFileAdapter adapter;
    private View rootView;
    private ActionSlideTreeListView listView;
    /**
     * Set by the action listener and read later, when the confirm dialog returns, so a delete acts
     * on the row clicked last.
     */
    private View clickedView;
    private int clickedPosition;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyFirstText;
    private TextView emptySecondText;
    /**
     * Created in initViews; its confirm callback is installed in setListeners on each resume.
     */
    private ConfirmDialog<DiskItem> itemActionHelper;
    /**
     * Reassigned on every getRecentFiles or getOtherFiles call rather than cached.
     */
    private NetDiskManager fileStore = null;
    /**
     * Holds the group rows handed to the adapter as tree data; removeItemAndCollapse reuses it as
     * a flat copy of the adapter's rows.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Read by initAdapter during onCreate, so it must be set before onCreate to change the
     * adapter's selectable state; it also turns off long-click and is passed to the preview
     * screen.
     */
    boolean onlyDelete = false;
    View pinnedHeaderView;

    public EBRecentDownloadFragment() {
        // Never runs; only references the Nuwa Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setOnlyDelete(boolean only) {
        this.onlyDelete = only;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initAdapter, because the adapter is attached to the list view
        // that initViews finds; both need an attached activity.
        super.onCreate(savedInstanceState);
        registerEventBus();
        initViews();
        initAdapter();
    }

    // Runs onResumeImpl through the tracking aspect.
    @Override
    public void onResume() {
        // Builds the join point from the static signature and hands this instance and the join
        // point to the tracking aspect as a closure.
        try {
            JoinPoint makeJP = Factory.makeJP(onResumeSignature, this, this);
            TrackManager.aspectOf().weaveJoinPoint(new EBRecentDownloadFragmentResume(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    static final void onResumeImpl(EBRecentDownloadFragment rFragment, JoinPoint jP) {
        // Order matters: the groups are rebuilt before listeners are set and before selection mode
        // is applied, so the helper flag acts on fresh data; the callback, when set, is told last
        // that the resume has finished.
        rFragment.superOnResume();
        rFragment.loadLocalFiles();
        rFragment.setListeners();
        rFragment.refreshList();
        rFragment.refreshAdapterIfFlagged();
        if (rFragment.callback != null) {
            rFragment.callback.onComplete();
        }
    }

    public void refreshIfResumed() {
        // Reloads only while resumed and in local-file choosing mode; the adapter is still
        // notified in other cases, and the null check lets this run before onCreate has built the
        // adapter.
        if (isResumed() && LocalFileFragment.choosingLocalFile) {
            loadLocalFiles();
            setListeners();
            refreshList();
            refreshAdapterIfFlagged();
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void registerEventBus() {
        // Paired with the unregister in onDestroy so the @Subcriber handlers stop receiving events
        // once this fragment is gone.
        EBDocuMentActivity.getPhotoListFragment().register(this);
    }

    @Override
    public void onDestroy() {
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    public void refreshList() {
        // Only switches helper selection on; nothing in this file switches it off again.
        if (EBDocuFragment.fromLocalFile) {
            this.adapter.setHelperSelectable(true);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void refreshAdapterIfFlagged() {
        if (LocalFileFragment.choosingLocalFile) {
            this.adapter.setHelperSelectable(true);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void loadLocalFiles() {
        // The adapter is handed the emptied list first and the same list again once it is filled,
        // so it never keeps the old groups while they are rebuilt.
        this.items.clear();
        this.adapter.setTreeData(this.items);
        ItemInfo localFileItem = new ItemInfo();
        localFileItem.name = getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00001);
        localFileItem.extra = new NodeMap<>();
        ArrayList<DiskItem> recentFiles = getRecentFiles();
        // A group is added only when its query returned at least one file, so the tree can hold
        // zero, one or two groups.
        if (recentFiles.size() > 0) {
            localFileItem.selected = true;
            for (DiskItem df : recentFiles) {
                // Each item points back to its group through extra, which removeItemAndCollapse
                // uses to take the item out of that group's map.
                df.extra = localFileItem;
                localFileItem.extra.put(df.name, df);
            }
            this.items.add(localFileItem);
        }
        ItemInfo unreadableItem = new ItemInfo();
        unreadableItem.name = getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00002);
        unreadableItem.extra = new NodeMap<>();
        ArrayList<DiskItem> myFileFilters = getOtherFiles();
        if (myFileFilters.size() > 0) {
            // At most one group starts selected: the second only when the first is absent, e.g. no
            // recent files and three others selects the second group.
            if (localFileItem.selected) {
                unreadableItem.selected = false;
            } else {
                unreadableItem.selected = true;
            }
            for (DiskItem df2 : myFileFilters) {
                df2.extra = unreadableItem;
                unreadableItem.extra.put(df2.name, df2);
            }
            this.items.add(unreadableItem);
        }
        // Decides between list and placeholder from the raw query results, before the adapter gets
        // the new data.
        updateEmptyView(recentFiles, myFileFilters);
        this.adapter.setTreeData(this.items);
        // The pinned header is set up for the first row of the rebuilt data.
        this.adapter.configurePinnedHeader(this.pinnedHeaderView, 0);
        this.adapter.notifyDataSetChanged();
    }

    private void updateEmptyView(ArrayList<DiskItem> recentFiles, ArrayList<DiskItem> myFileFilters) {
        // Only when both queries are empty does the placeholder replace the list; its second line
        // of text is hidden in that case.
        if (recentFiles.size() == 0 && myFileFilters.size() == 0) {
            this.listView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyIcon.setBackgroundResource(R.drawable.ico_list_empty);
            this.emptyFirstText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00042));
            this.emptySecondText.setVisibility(View.GONE);
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread when a download completes; the payload is ignored and the whole tree
     * is rebuilt.
     */
    @Subcriber(tag = "TaskdDownload_complate_Key", threadMode = ThreadMode.MainThread)
    public void onEvent(Object obj) {
        loadLocalFiles();
    }

    public void reloadIfReady() {
        // The adapter is null until onCreate runs, so events that arrive earlier are ignored.
        if (this.items != null && this.adapter != null) {
            loadLocalFiles();
        }
    }

    @Subcriber(tag = "LocalFile_preview_task_del", threadMode = ThreadMode.MainThread)
    public void onEvent(TaskWrapper taskWrapper) {
        if (taskWrapper != null) {
            DiskItem deleteItem = null;
            // Acts only when count is zero; the task then goes to the host activity if it
            // implements IqHandler, and is dropped otherwise.
            if (taskWrapper.count == 0) {
                deleteItem = taskWrapper.task;
            }
            if (deleteItem != null) {
                FragmentActivity activity = getActivity();
                if (activity != null && (activity instanceof IqHandler)) {
                    ((IqHandler) activity).onLocalFileDeleted(deleteItem);
                }
            }
        }
    }

    @Subcriber(tag = "localfile_other_type_notify_del", threadMode = ThreadMode.MainThread)
    public void onEvent(Integer notify) {
        // The Integer payload is ignored; it only triggers a guarded reload.
        reloadIfReady();
    }

    /**
     * The root view is built once in onCreate and reused. It is removed from its old parent so the
     * same view can be attached again without an "already has a parent" failure.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!(this.rootView == null || this.rootView.getParent() == null)) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    private void initViews() {
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Inflated without a parent so onCreateView can attach this single root later.
        this.rootView = mInflater.inflate(R.layout.fragment_eb_recentdownload, (ViewGroup) null);
        this.emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_docupan_nopan);
        this.emptyIcon = (ImageView) this.rootView.findViewById(R.id.iv_eb_docu_empty);
        this.emptyFirstText = (TextView) this.rootView.findViewById(R.id.tv_docu_empty_first);
        this.emptySecondText = (TextView) this.rootView.findViewById(R.id.tv_docu_empty_second);
        this.listView = (ActionSlideTreeListView) this.rootView.findViewById(R.id.lv_recentdownload);
        // The list view supplies layout parameters for the pinned header, which is not attached to
        // it here.
        this.pinnedHeaderView = mInflater.inflate(R.layout.tree_item_pan, (ViewGroup) this.listView, false);
        // Pull-to-refresh and load-more are both off; the list is refilled only by loadLocalFiles.
        this.listView.setCanRefreshable(false);
        this.listView.setCanLoadable(false);
        this.itemActionHelper = new ConfirmDialog<>(getActivity());
    }

    private void initAdapter() {
        this.adapter = new TreeFileAdapter(getActivity());
        // Uses onlyDelete as it stands at onCreate; later calls to setOnlyDelete do not reach the
        // adapter.
        this.adapter.setSelectable(this.onlyDelete);
        this.listView.setAdapters(this.adapter);
        // Links each row's toggle button to the action panel it expands.
        this.listView.setExpandableIds(this.adapter, R.id.iv_pan_expandable_toggle_button, R.id.ll_pan_expandable);
        this.listView.setPinnedHeaderView(this.pinnedHeaderView);
    }

    private void setListeners() {
        // Runs on every resume and replaces the listeners set on earlier resumes.
        this.adapter.setDrawListener(new AdapterListeners.DrawListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDraw(View v, int position, Object o, int[] locations, boolean isOpen, Drawable indicator) {
                // In helper-selectable mode a tap changes the selection instead of opening the
                // file, and the method returns without opening anything.
                if (EBRecentDownloadFragment.this.adapter.isHelperSelectable()) {
                    if (o instanceof DiskItem) {
                        DiskItem editItem = (DiskItem) o;
                        if (LocalFileFragment.choosingLocalFile) {
                            // Choosing mode is single choice: the map is cleared before the new
                            // item goes in, and tapping the selected item clears it entirely.
                            if (FileBrowserState.selectedItems.get(editItem.name) == null) {
                                FileBrowserState.selectedItems.clear();
                                FileBrowserState.selectedItems.put(editItem.name, editItem);
                            } else {
                                FileBrowserState.selectedItems.clear();
                            }
                            if (LocalFileFragment.selectionListener != null) {
                                LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_wap_choicelocalfile);
                            }
                        } else {
                            if (FileBrowserState.selectedItems.get(editItem.name) == null) {
                                // Multi-select stops at ten items: with ten selected, tapping a
                                // new one shows a toast and returns without notifying, while
                                // tapping a selected one removes it.
                                if (FileBrowserState.selectedItems.size() >= 10) {
                                    Toast.makeText(EBRecentDownloadFragment.this.getContext(), R.string.IDS_FILEBROWSER_00009, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    FileBrowserState.selectedItems.put(editItem.name, editItem);
                                }
                            } else {
                                FileBrowserState.selectedItems.remove(editItem.name);
                            }
                            EBRecentDownloadFragment.this.checkSelectionLimit();
                            // The operation type sent to the selection listener depends on whether
                            // the screen was opened from the local file entry.
                            if (EBDocuFragment.fromLocalFile) {
                                if (LocalFileFragment.selectionListener != null) {
                                    LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file);
                                }
                            } else if (LocalFileFragment.selectionListener != null) {
                                LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file_multiselect);
                            }
                        }
                        EBRecentDownloadFragment.this.adapter.notifyDataSetChanged();
                    }
                    return;
                }
                if (o instanceof DiskItem) {
                    DiskItem item = (DiskItem) o;
                    // The item's title is used as its file path; a missing file only shows a
                    // toast.
                    if (!new File(item.title).exists()) {
                        EBRecentDownloadFragment.this.showToastRes(R.string.IDS_FILE_TRANS_00050);
                    } else if (item != null) {
                        // The item goes to the preview screen through the static field, not
                        // through the intent, and the host must be a JUIBaseActivity for the cast
                        // to hold.
                        LocalFileFragment.sFileItem = item;
                        EBLocalfilePreviewActivity.previewType = 0;
                        Intent intent = new Intent(EBRecentDownloadFragment.this.getActivity(), EBLocalfilePreviewActivity.class);
                        intent.putExtra("isOnlyDeleteWhat", EBRecentDownloadFragment.this.onlyDelete);
                        ((JUIBaseActivity) EBRecentDownloadFragment.this.getActivity()).startActivityAnimated(intent);
                    }
                }
            }
        });
        // The plain item listener is installed only in photo mode; a FileItem opens by its path
        // and a DiskItem by its title.
        if (FileTransferHelper.isPhotoMode()) {
            this.adapter.setItemListener(new AdapterListeners.ItemListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItem(int position, Object o) {
                    if (o != null && (o instanceof FileItem)) {
                        FileOpener.openFile(EBRecentDownloadFragment.this.getActivity(), ((FileItem) o).path);
                    } else if (o != null && (o instanceof DiskItem)) {
                        DiskItem item = (DiskItem) o;
                        FileOpener.openFile(EBRecentDownloadFragment.this.getActivity(), item.title);
                    }
                }
            });
        }
        // No long-click listener is installed in delete-only mode.
        if (!this.onlyDelete) {
            this.adapter.setLongClickListener(new AdapterListeners.LongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onLongClick(int position, Object o, View v) {
                    if (!EBRecentDownloadFragment.this.adapter.isHelperSelectable()) {
                        // The position indexes a copy of the adapter's flat rows, and a long press
                        // toggles the item's selection only outside helper-selectable mode; the
                        // method always returns false.
                        ArrayList<Object> allItems = new ArrayList<>();
                        allItems.addAll(EBRecentDownloadFragment.this.adapter.getItems());
                        Object o2 = allItems.get(position);
                        if (o2 instanceof DiskItem) {
                            DiskItem editItem = (DiskItem) o2;
                            if (FileBrowserState.selectedItems.get(editItem.name) == null) {
                                FileBrowserState.selectedItems.put(editItem.name, editItem);
                            } else {
                                FileBrowserState.selectedItems.remove(editItem.name);
                            }
                            // Only an EBDocuMentActivity host is told, through its local file
                            // fragment.
                            if (EBRecentDownloadFragment.this.getActivity() instanceof EBDocuMentActivity) {
                                SelectionListener listener = ((EBDocuMentActivity) EBRecentDownloadFragment.this.getActivity()).getLocalFileFragment();
                                if (listener != null) {
                                    listener.onSelectionChanged(true, FileTransferUtil.OperationType.type_layout_longclick);
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
        this.listView.setActionListener(new ActionSlideTreeListView.ActionClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View palentView, View clickView, int position) {
                // Saved first so the download branch and the later confirm callback both see this
                // row.
                EBRecentDownloadFragment.this.clickedView = palentView;
                EBRecentDownloadFragment.this.clickedPosition = position;
                if (clickView.getId() == R.id.ll_pan_expan_download) {
                    // The row is assumed to be a DiskItem; it is placed in the shared selection
                    // before the destination picker opens, then its action panel is toggled.
                    DiskItem item = (DiskItem) EBRecentDownloadFragment.this.adapter.getItem(position);
                    FileBrowserState.selectedItems.put(item.name, item);
                    ChoiceNetPathActivity.start(EBRecentDownloadFragment.this.getActivity());
                    EBRecentDownloadFragment.this.bindExpandable(EBRecentDownloadFragment.this.clickedView, EBRecentDownloadFragment.this.clickedPosition, EBRecentDownloadFragment.this.listView);
                } else if (clickView.getId() == R.id.iv_pan_expandable_toggle_button) {
                    if (!EBRecentDownloadFragment.this.adapter.isHelperSelectable()) {
                        EBRecentDownloadFragment.this.bindExpandable(EBRecentDownloadFragment.this.clickedView, EBRecentDownloadFragment.this.clickedPosition, EBRecentDownloadFragment.this.listView);
                    }
                } else {
                    // Any other registered id, which leaves the delete button, opens the confirm
                    // dialog for this row.
                    EBRecentDownloadFragment.this.itemActionHelper.showDialog((DiskItem) EBRecentDownloadFragment.this.adapter.getItem(position));
                }
            }
        }, R.id.ll_pan_expan_download, R.id.ll_pan_expan_del, R.id.iv_pan_expandable_toggle_button);
        this.itemActionHelper.setCallback(new ConfirmDialog.Callback<DiskItem>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResult(boolean confirm, DiskItem delItem) {
                // Confirmation deletes the row at clickedPosition; the item passed back is only
                // checked for null.
                if (confirm && delItem != null) {
                    EBRecentDownloadFragment.this.removeItemAndCollapse();
                }
            }
        });
    }

    private void removeItemAndCollapse() {
        // Rebuilds the flat rows from the adapter so clickedPosition indexes the same list the
        // user clicked.
        this.items.clear();
        this.items.addAll(this.adapter.getItems());
        Object toDeleteTreeNode = this.items.get(this.clickedPosition);
        NetDiskManager fileTransferManager = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        if (toDeleteTreeNode != null && (toDeleteTreeNode instanceof DiskItem)) {
            DiskItem recentItem = (DiskItem) toDeleteTreeNode;
            // The file is deleted through NetDiskManager by name and title, then removed from its
            // group's map through the extra back-reference.
            fileTransferManager.deleteFiles(recentItem.name, recentItem.title);
            if (recentItem.extra instanceof ItemInfo) {
                ItemInfo group = (ItemInfo) recentItem.extra;
                if (group != null) {
                    group.extra.remove(recentItem.name);
                }
            }
        }
        this.items.remove(toDeleteTreeNode);
        // Announces the delete on the bus so other screens can refresh.
        NetdiskEventPoster.eventBus.post("", "LocalFile_recentFragment_task_del");
        if (this.pinnedHeaderView != null) {
            // Clearing the tag makes the pinned header redraw for the new data.
            this.pinnedHeaderView.setTag(null);
        }
        this.adapter.setFlatData(this.items);
        // Clicking the clicked row's toggle closes its action panel; clickedView must still be the
        // row from the last click.
        this.clickedView.findViewById(R.id.iv_pan_expandable_toggle_button).performClick();
    }

    public ArrayList<DiskItem> getRecentFiles() {
        // Needs an attached activity; the range from getTimeRange(1, 0) bounds the task query.
        this.fileStore = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        long[] range = StringUtils.getTimeRange(1, 0);
        return this.fileStore.getTasksInRange(range[0], range[1]);
    }

    public ArrayList<DiskItem> getOtherFiles() {
        this.fileStore = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        // Same query as getRecentFiles, over the range from getTimeRange(8, 1).
        long[] range = StringUtils.getTimeRange(8, 1);
        return this.fileStore.getTasksInRange(range[0], range[1]);
    }

    public TreeFileAdapter getAdapter() {
        return this.adapter;
    }

    public ArrayList<Object> getAdapterItems() {
        // Returns a new list, so callers can change it without changing the adapter's own list.
        ArrayList<Object> newlist = new ArrayList<>();
        newlist.addAll(this.adapter.getItems());
        return newlist;
    }

    public ActionSlideTreeListView getListView() {
        return this.listView;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private void superOnResume() {
        // Gives the static onResumeImpl a way to run Fragment.onResume, which a static method
        // cannot reach through super.
        super.onResume();
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes onResume as a method-execution join point for the tracking aspect.
        Factory factory = new Factory("EBRecentDownloadFragment.java", EBRecentDownloadFragment.class);
        onResumeSignature = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.prilaria.EBRecentDownloadFragment", "", "", "", "void"), 84);
    }
}
