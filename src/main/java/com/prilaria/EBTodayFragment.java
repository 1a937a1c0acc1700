/*
 * Lists transfer records whose remark is a document extension (doc, pdf, txt and the like) in an
 * expandable list, with an empty-state layout when there are none. `onCreate` registers for bus
 * events and inflates the views once; `onCreateView` only hands back that cached view. `onResume`
 * passes through the tracking aspect, which runs `onResumeBody` to rebuild the adapter and
 * listeners and apply selection mode. Selection lives in the shared static
 * `FileBrowserState.selectedItems` map and in static flags on `LocalFileFragment` and
 * `EBDocuFragment`. Row actions send an item to a net-path chooser or delete it after
 * confirmation; bus events reload the list.
 */
package com.prilaria;

import com.ixrarel.android.uiframwork.activity.UiConfig;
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

import cn.dalderel.nuwa.Hack;

import com.prilaria.adapter.AdapterListeners;
import com.prilaria.adapter.FileListAdapter3;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.transfer.FileTransferHelper;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.track.aspect.TrackManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * | EBTodayFragment
 * | 描述 文档类文件列表
 */
public class EBTodayFragment extends DocumentBaseFragment implements View.OnClickListener {
    /**
     * Static description of `onResume` execution, built once in the static initializer; `onResume`
     * makes a fresh join point from it on every call.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint = null;
    private View rootView;

    private FileListAdapter3 adapter;
    private NetDiskManager fileDb = null;
    private ActionSlideExpandableListView listView;

    /**
     * Backing list handed to the adapter; it is refilled in place rather than replaced, and both
     * `clickedPosition` and long-click positions index into it.
     */
    private ArrayList<DiskItem> items = new ArrayList<DiskItem>();
    /**
     * `clickedView` and `clickedPosition` are recorded by the row action listener so that the
     * delete dialog's OK path knows which row to delete and which row to collapse.
     */
    private View clickedView;
    private int clickedPosition;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyFirstText;
    private TextView emptySecondText;
    /**
     * When true, the adapter is made selectable, no long-click listener is installed, and the flag
     * is passed to the preview activity; it must be set before resume, because `setupListAdapter`
     * and `setupListeners` read it there.
     */
    boolean onlyDeleteWhat = false;
    /**
     * Latest confirm dialog from `showDeleteDialog`; the dialog's click listener dismisses
     * whatever this field holds.
     */
    private ConfirmDialog dialog = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so `onResumeJoinPoint` is set before any instance can
     * resume.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("EBTodayFragment.java", EBTodayFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.prilaria.EBTodayFragment", "", "", "", "void"), 73);
    }

    public EBTodayFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setOnlyDeleteWhat(boolean onlyDeleteWhat) {
        this.onlyDeleteWhat = onlyDeleteWhat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBus();
        initViews();
    }

    /**
     * Real resume work, reached through `EBTodayFragmentResume.run` from the aspect; a static
     * method cannot call `super`, hence `superOnResume`. The adapter must be built first, because
     * the next three calls dereference it; the callback, if set, is told last.
     */
    static final void onResumeBody(EBTodayFragment fragment, JoinPoint joinPoint) {
        fragment.superOnResume();
        fragment.setupListAdapter();
        fragment.setupListeners();
        fragment.applySelectMode();
        fragment.refreshAdapterSelection();
        if (fragment.callback != null) {
            fragment.callback.onComplete();
        }

    }

    @Override
    public void onResume() {
        // the body runs through the tracking aspect
        try {
            // This fragment is both the `this` and the target of the join point; the state order
            // (fragment at index 0, join point at index 1) is what `EBTodayFragmentResume.run`
            // reads.
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            Object[] state = {this, joinPoint};
            // The closure goes to `TrackManager`'s around advice; the resume body runs only when
            // that advice proceeds with it.
            TrackManager.aspectOf().aroundResume(new EBTodayFragmentResume(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever the advice throws, checked or not, propagates unchanged rather than being
            // wrapped.
            throw EBTodayFragment.<RuntimeException>rethrow(thrown);
        }
    }

    /**
     * Rebuilds the adapter and listeners only while resumed and in local-file choosing mode;
     * otherwise it just redraws the current adapter, which is still null before the first resume.
     */
    public void refresh() {

        if (isResumed() && LocalFileFragment.choosingLocalFile) {
            setupListAdapter();
            setupListeners();
            applySelectMode();
            refreshAdapterSelection();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    private void registerBus(){
        // `onDestroy` unregisters from the same object, keeping subscription paired with the
        // fragment's lifetime.
        EBDocuMentActivity.getPhotoListFragment().register(this);
    }
    @Override
    public void onDestroy() {
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }
    /**
     * Assumes the adapter already exists; both callers run it after `setupListAdapter`.
     */
    private void refreshAdapterSelection() {
        if (LocalFileFragment.choosingLocalFile) {
            adapter.setHelperSelectable(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both bus handlers run on the main thread, ignore their payload and simply reload the list.
     */
    @Subcriber(tag = "TaskdDownload_complate_Key", threadMode = ThreadMode.MainThread)
    public void onEvent(Object event) {
        reloadItems();
    }

    @Subcriber(tag = "LocalFile_recentFragment_task_del", threadMode = ThreadMode.MainThread)
    public void onEvent(String msg) {
        reloadItems();
    }

    /**
     * Reuses the same list instance, so the adapter keeps pointing at current data. The null
     * checks cover events that arrive before the first resume has built the adapter; the list is
     * collapsed afterwards so no row stays expanded over changed data.
     */
    public void reloadItems() {
        if (items != null) {
            items.clear();
            items.addAll(queryDocumentItems());
            updateEmptyView();
            if (adapter != null)
                adapter.setItems(items);
            if (listView != null)
                collapseItem(null, 0, listView);
        }
    }

    /**
     * In the local-file flow, rows become selectable and pull-to-refresh is turned off; this
     * expects the adapter to exist.
     */
    public void applySelectMode() {
        if (EBDocuFragment.fromLocalFile) {
            adapter.setHelperSelectable(true);
            listView.setCanRefreshable(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * | init views
     */
    private void initViews() {

        // Inflated once with no parent and cached in `rootView`, so `onCreateView` can return it
        // without inflating the layout again.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_documentpan, null);
        rootView.findViewById(R.id.include_fm_documentpan).setVisibility(View.GONE);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_docupan_nopan);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_eb_docu_empty);
        emptyFirstText = (TextView) rootView.findViewById(R.id.tv_docu_empty_first);
        emptySecondText = (TextView) rootView.findViewById(R.id.tv_docu_empty_second);

        listView = (ActionSlideExpandableListView) rootView.findViewById(R.id.lv_docupan);
        listView.setCanRefreshable(false);
        listView.setCanLoadable(false);

    }

    /**
     * A new adapter is created on every resume. The two ids tell the expandable list which view
     * toggles a row and which panel expands.
     */
    private void setupListAdapter() {
        adapter = new FileListAdapter3(getActivity());
        adapter.setSelectable(onlyDeleteWhat);
        items.clear();
        ArrayList<DiskItem> documentItems = queryDocumentItems();
        items.addAll(documentItems);
        updateEmptyView();
        adapter.setItems(items);
        listView.setAdapter(adapter, R.id.iv_pan_expandable_toggle_button, R.id.ll_pan_expandable);
    }

    /**
     * Keeps records whose remark, lower-cased, exactly matches a listed extension; records with a
     * null remark are dropped. For example, "PDF" becomes "pdf" and is kept, while "jpg" is
     * dropped.
     */
    private ArrayList<DiskItem> queryDocumentItems() {
        ArrayList<DiskItem> allItems = loadAllFiles();
        ArrayList<DiskItem> items = new ArrayList<DiskItem>();
        for (DiskItem item : allItems) {
            if (item.remark != null) {
                String extension = item.remark.toLowerCase();
                if (extension.equals("doc") || extension.equals("docx") || extension.equals("xls") || extension.equals("xlsx")
                        || extension.equals("ppt") || extension.equals("pptx") || extension.equals("pdf") || extension.equals("txt")
                        || extension.equals("csv") || extension.equals("wps") || extension.equals("csv") || extension.equals("pps")
                        || extension.equals("pptm")) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Switches between the list and the empty layout. The views it touches come from `initViews`,
     * so it must not run before `onCreate`.
     */
    public void updateEmptyView() {
        if (items != null) {
            if (items.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setBackgroundResource(R.drawable.ico_list_empty);
                emptyFirstText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00042));
                emptySecondText.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also stores the manager in `fileDb`. The range runs from 0 to now in epoch milliseconds;
     * `getTimeInMillis` is zone-independent, so the GMT+8 zone does not change the upper bound.
     */
    public ArrayList<DiskItem> loadAllFiles() {
        fileDb = EBDocuMentActivity.getFileTransferManager((getActivity().getApplication()));
        long[] timeArray = new long[2];
        timeArray[0] = 0;
        timeArray[1] = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
        return fileDb.getTasksInRange(timeArray[0], timeArray[1]);
    }

    public FileListAdapter3 getAdapter() {
        return adapter;
    }

    public ActionSlideExpandableListView getListView() {
        return listView;
    }

    /**
     * | 每次创建xml比较耗时，直接缓存。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, and adding an attached one again throws
        // `IllegalStateException`. The cached view is therefore detached from its previous
        // container before reuse.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * Wires the adapter and list callbacks. `onDraw` in the draw listener carries the row
     * selection and preview logic; the other listeners depend on photo mode and `onlyDeleteWhat`.
     */
    private void setupListeners() {
        adapter.setHeaderListener(new AdapterListeners.HeaderListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        });
        adapter.setDrawListener(new AdapterListeners.DrawListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDraw(View view, int position, Object object,
                    int[] imageSize, boolean isWifi, Drawable defaultdable) {
                // In selectable mode, choosing mode allows one selection at a time: tapping an
                // unselected item replaces the selection, and tapping the selected one clears it.
                // Otherwise taps toggle multi-selection, keyed by item name, so items sharing a
                // name share one entry.
                if (adapter.isHelperSelectable()) {
                    if (object instanceof DiskItem) {
                        DiskItem item = (DiskItem) object;
                        if (LocalFileFragment.choosingLocalFile) {
                            if (FileBrowserState.selectedItems.get(item.name) == null) {
                                FileBrowserState.selectedItems.clear();
                                FileBrowserState.selectedItems.put(item.name, item);
                            } else {
                                FileBrowserState.selectedItems.clear();
                            }
                            if (LocalFileFragment.selectionListener != null)
                                LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_wap_choicelocalfile);
                        } else {
                            if (FileBrowserState.selectedItems.get(item.name) == null) {
                                // With 10 entries already selected, tapping an unselected item
                                // shows the limit toast and returns before any listener or redraw;
                                // tapping a selected item still removes it.
                                if (FileBrowserState.selectedItems.size() >= 10) {
                                    Toast.makeText(getContext(),
                                            R.string.IDS_FILEBROWSER_00009, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                FileBrowserState.selectedItems.put(item.name, item);
                            } else {
                                FileBrowserState.selectedItems.remove(item.name);
                            }
                            checkSelectionLimit();
                            // The operation type reported to the listener depends on whether the
                            // flow came from the local-file screen.
                            if (EBDocuFragment.fromLocalFile) {
                                if (LocalFileFragment.selectionListener != null)
                                    LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file);
                            } else {
                                if (LocalFileFragment.selectionListener != null)
                                    LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file_multiselect);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Outside selection mode, `item.title` is treated as a file path. A missing
                    // file only shows a toast; otherwise the item is stored in
                    // `LocalFileFragment.sFileItem` and the preview opens with `previewType` 0.
                    if (object instanceof DiskItem) {
                        DiskItem item = (DiskItem) object;
                        if (!new File(item.title).exists()) {
                            showToastRes(R.string.IDS_FILE_TRANS_00050);
                        } else {
                            if (item != null) {
                                LocalFileFragment.sFileItem = item;
                                EBLocalfilePreviewActivity.previewType = 0;
                                Intent intent = new Intent(getActivity(),
                                        EBLocalfilePreviewActivity.class);
                                intent.putExtra("isOnlyDeleteWhat", onlyDeleteWhat);
                                ((JUIBaseActivity) getActivity()).startActivityAnimated(intent);
                            }
                        }
                    }
                }

            }
            
        });
        
        // Only in photo mode does tapping an item open the file at `item.title` directly.
        if(FileTransferHelper.isPhotoMode()){
            adapter.setItemListener(new AdapterListeners.ItemListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }
                
                @Override
                public void onItem(int position, Object info) {
                    if(info!=null&&info instanceof DiskItem){
                        DiskItem item = (DiskItem) info;
                        FileOpener.openFile(getActivity(), item.title);
                    }
                }
            });
        }

        // Long-press selection is skipped entirely when `onlyDeleteWhat` is true. The handler
        // toggles the item at that position in the shared map, notifies the activity's local-file
        // fragment, and returns false.
        if (!onlyDeleteWhat) {
            adapter.setLongClickListener(new AdapterListeners.LongClickListener() {

                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }
                
                @Override
                public boolean onLongClick(int posision, Object info , View view) {
                    if (!adapter.isHelperSelectable()) {
                        DiskItem item = items.get(posision);
                        if (item != null) {
                            if (FileBrowserState.selectedItems.get(item.name) == null) {
                                FileBrowserState.selectedItems.put(item.name, item);
                            } else {
                                FileBrowserState.selectedItems.remove(item.name);
                            }

                            SelectionListener listener = ((EBDocuMentActivity) getActivity()).getLocalFileFragment();
                            if (listener != null)
                                listener.onSelectionChanged(true, FileTransferUtil.OperationType.type_layout_longclick);
                        } 
                    }
                    return false;
                }
            });
        }
        // The action ids registered here are download, delete and toggle. The row and position are
        // recorded before branching, so `deleteItem` can use them after the dialog closes.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View collaspsedItem, View selectedItem, int position) {
                clickedView = collaspsedItem;
                clickedPosition = position;
                // Download adds the row's item to the shared selection, starts the net-path
                // chooser, then collapses the row with `bindExpandable`.
                if (selectedItem.getId() == R.id.ll_pan_expan_download) {
                    DiskItem item = (DiskItem) adapter.getItem(position);
                    FileBrowserState.selectedItems.put(item.name, item);
                    ChoiceNetPathActivity.start(getActivity());
                    bindExpandable(clickedView, clickedPosition, listView);
                } else if (selectedItem.getId() == R.id.iv_pan_expandable_toggle_button) {
                    if (!adapter.isHelperSelectable()) {
                        bindExpandable(clickedView, clickedPosition, listView);
                    }
                } else {
                    showDeleteDialog();
                    UiConfig.dialogFactory.show(dialog);
                }
            }
        }, R.id.ll_pan_expan_download, R.id.ll_pan_expan_del, R.id.iv_pan_expandable_toggle_button);
    }

    /**
     * OK and cancel share one listener that tells them apart by button id; both dismiss the
     * dialog, and only OK deletes.
     */
    private void showDeleteDialog() {
        dialog = UiConfig.dialogFactory.createMessageDialog(getActivity(), R.string.IDS_COMPAN_PAN_00018, R.string.IDS_COMPAN_PAN_LOCALFILE_00012);
        View.OnClickListener onclickListener = new View.OnClickListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_button_ok) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    deleteItem();
                } else if (v.getId() == R.id.dialog_button_cancal) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                }
            }
        };
        dialog.setOkListener(onclickListener);
        dialog.setCancelListener(onclickListener);
    }

    /**
     * Deletes through the manager using the item's name and path, drops the entry from the list
     * and redraws. It then clicks the stored row's toggle and posts a bus event so other screens
     * can update.
     */
    private void deleteItem() {
        Object obj = items.get(clickedPosition);
        NetDiskManager tm = EBDocuMentActivity.getFileTransferManager((getActivity().getApplication()));
        if (obj != null && obj instanceof DiskItem) {
            DiskItem item = (DiskItem) obj;
            tm.deleteFiles(item.name, item.title);
        }
        items.remove(obj);
        updateEmptyView();
        adapter.setItems(items);
        clickedView.findViewById(R.id.iv_pan_expandable_toggle_button).performClick();
        NetdiskEventPoster.eventBus.post(0, "localfile_other_type_notify_del");
    }

    @Override
    public void onClick(View v) {

    }

    // throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because `T` is inferred as `RuntimeException` at the call site and the cast is erased,
        // the original throwable escapes without a `throws` clause. The return type lets callers
        // write `throw rethrow(...)`.
        throw (T) thrown;
    }

    /**
     * Gives the static resume body access to `Fragment.onResume`, which Android requires a
     * fragment to call or it throws `SuperNotCalledException`.
     */
    private void superOnResume() {
        super.onResume();
    }
}
