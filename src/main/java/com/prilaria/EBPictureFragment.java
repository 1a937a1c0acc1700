/*
 * Lists image records from NetDiskManager in a grid and handles taps, multi-selection and long
 * presses on them. The root view is inflated once in onCreate and reused by onCreateView. Each
 * onResume rebuilds the item list and the adapter, rebinds the listeners, and sets selection mode
 * from the static flags EBDocuFragment.fromLocalFile and LocalFileFragment.choosingLocalFile. Bus
 * events for finished downloads and deletions reload the list in place. A tap either opens
 * EBLocalfilePreviewActivity through the static LocalFileFragment.sFileItem or toggles the item in
 * FileBrowserState.selectedItems and notifies LocalFileFragment.selectionListener.
 */
package com.prilaria;

import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.adapter.AdapterListeners;
import com.prilaria.adapter.PictureGridAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Grid of image records taken from NetDiskManager. Selection is kept in the shared
 * FileBrowserState.selectedItems map, keyed by file name, so two items with the same name count
 * as one.
 */
public class EBPictureFragment extends DocumentBaseFragment {
	
    /**
     * Replaced by a new instance on every loadItems call and null until the first onResume.
     * Listeners must be rebound after each replacement.
     */
    protected PictureGridAdapter adapter; 
	private View rootView;
	private GridView gridView;
	private LinearLayout emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyTitle;
	private TextView emptySubtitle;
    private NetDiskManager docuDatabase = null;
    /**
     * This one list instance is cleared and refilled rather than reassigned. The adapter is handed
     * this same list.
     */
    private ArrayList<DiskItem> items = new ArrayList<DiskItem>();

    /**
     * Passed to the preview as "isOnlyDeleteWhat". When true, the long-press listener is not
     * installed. It must be set before onResume to affect the binding.
     */
    boolean onlyDeleteMode = false;
       public void setOnlyDeleteMode(boolean onlyDeleteMode) {
		this.onlyDeleteMode = onlyDeleteMode;
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribes this fragment to the bus object returned by
        // EBDocuMentActivity.getPhotoListFragment(), so the @Subcriber methods below receive
        // events. onDestroy unsubscribes it.
        registerBus();
        // Inflating here, with no parent, makes the views exist before onCreateView and before
        // onResume's loadItems uses gridView.
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates the adapter, so the three calls after it depend on running in this order.
        loadItems();
        bindAdapterListeners();
        refreshAdapterMode();
        // Runs after refreshAdapterMode, so choosingLocalFile forces select mode on even when
        // fromLocalFile turned it off.
        refreshAdapterIfEditable();
        if( callback != null){
             callback.onComplete();
         }
    }

	public void refreshItems(){
        // The list is rebuilt only when the fragment is resumed and a local file is being chosen.
        // Otherwise only the existing adapter redraws.
        if (this.isResumed() && LocalFileFragment.choosingLocalFile) {
            loadItems();
            bindAdapterListeners();
            refreshAdapterMode();
            refreshAdapterIfEditable();
        }
        if( adapter != null)
            adapter.notifyDataSetChanged();
     }

	private void registerBus() {
        EBDocuMentActivity.getPhotoListFragment().register(this);
	}

	@Override
	public void onDestroy() {
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
		super.onDestroy();
	}

    private void refreshAdapterMode(){

        if(EBDocuFragment.fromLocalFile){
            adapter.setSelectMode(true);
            adapter.notifyDataSetChanged();
         }
        else{
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshAdapterIfEditable(){

        if(LocalFileFragment.choosingLocalFile){
            adapter.setSelectMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadItems() {
        items.clear();
        items.addAll( filterImages() );

        updateEmptyState();
        // A fresh adapter has no listeners. Both callers follow this with bindAdapterListeners.
        adapter = new PictureGridAdapter(getActivity());
        adapter.setItems(items);
        gridView.setAdapter(adapter);
    }

	private void findViews() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_picture, null);
		gridView = (GridView) rootView.findViewById(R.id.gv_eb_picture_gridView);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_docupan_nopan);
		emptyIcon = (ImageView) rootView.findViewById(R.id.iv_eb_docu_empty);
		emptyTitle = (TextView) rootView.findViewById(R.id.tv_docu_empty_first);
		emptySubtitle = (TextView) rootView.findViewById(R.id.tv_docu_empty_second);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is detached from any earlier parent, because Android throws
		// IllegalStateException when a view that already has a parent is added again. If inflation
		// never happened, null is returned.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
			return rootView;
    	}
		return rootView;
	}

    @Subcriber(tag = "TaskdDownload_complate_Key", threadMode = ThreadMode.MainThread)
    public void onEvent(Object task) {
        // The payload is ignored. Any completed download reloads the whole image list.
        reloadItems();
    }

    @Subcriber(tag = "LocalFile_recentFragment_task_del", threadMode = ThreadMode.MainThread)
    public void onEvent(String task) {
        reloadItems();
    }

    public void reloadItems() {
        // Unlike loadItems, this keeps the current adapter and its listeners and only refreshes
        // its items.
        if (items != null && filterImages() != null) {
            items.clear();
            items.addAll(filterImages());
            updateEmptyState();
            if( adapter != null) {
                adapter.setItems(items);
            }
        }
    }

    private ArrayList<DiskItem> filterImages(){
        ArrayList<DiskItem> items = queryItems();
        ArrayList<DiskItem> imgItems = new ArrayList<DiskItem>();
        for(DiskItem di : items){
            // Records with a null remark are skipped. The extension match ignores case.
            if (di.remark != null) {
                String type = di.remark.toLowerCase();
                if (type.equals("bmp") || type.equals("gif") || type.equals("ico") || type.equals("jiff") || type.equals("jpeg") || type.equals("jpg")
                        || type.equals("png")) {
                    imgItems.add(di);
                }
            }

        }
        return imgItems;
    }

	public ArrayList<DiskItem> queryItems() {
        docuDatabase = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        // Calendar.getTimeInMillis is epoch milliseconds whatever the time zone, so the range runs
        // from epoch 0 to now and covers every record up to the present.
        long[] date = {0, Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis()};
        ArrayList<DiskItem> fileItems = docuDatabase.getTasksInRange(date[0], date[1]);
		return fileItems;
	}

    public PictureGridAdapter getAdapter() {
        return adapter;
    }

    public void updateEmptyState() {
        if (items != null) {
            // When the list is empty, the grid is hidden and an icon and title are shown, with the
            // subtitle hidden.
            if (items.size() == 0) {
                gridView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setBackgroundResource(R.drawable.ico_list_empty);
                emptyTitle.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00042));
                emptySubtitle.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindAdapterListeners() {
        adapter.setOnItemClickListener(new AdapterListeners.DrawListener() {
            @Override
            public void onDraw(View v, int position, Object item, int[] animYX, boolean show,
                               Drawable drawable) {
                // most files that can be selected at once
                int dev = 10;
                if (adapter.getSelectMode()) {
                    if (item instanceof  DiskItem) {
                        DiskItem fileItem = (DiskItem) item;
                        // Single-choice mode. Tapping a new item replaces the whole selection, and
                        // tapping the selected one clears it: with A selected, tapping B gives
                        // {B}, and tapping B again gives {}.
                        if(LocalFileFragment.choosingLocalFile){

                            if (FileBrowserState.selectedItems.get(fileItem.name) == null) {
                                FileBrowserState.selectedItems.clear();
                                FileBrowserState.selectedItems.put(fileItem.name, fileItem);
                            } else {
                                FileBrowserState.selectedItems.clear();
                            }
                            if (LocalFileFragment.selectionListener != null){
                                LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_wap_choicelocalfile);
                            }
                        }else{
                            if (FileBrowserState.selectedItems.get(fileItem.name) == null) {
                                // With 10 names already selected, an 11th shows a toast and
                                // returns before any listener call or redraw. Removing a selected
                                // item is always allowed.
                                if (FileBrowserState.selectedItems.size() >= dev) {
                                    Toast.makeText(getContext(), R.string.IDS_FILEBROWSER_00009,
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                FileBrowserState.selectedItems.put(fileItem.name, fileItem);
                            } else {
                                FileBrowserState.selectedItems.remove(fileItem.name);
                            }
                            checkSelectionLimit();
                            if (LocalFileFragment.selectionListener != null) {
                                // The operation type reported depends on whether the screen was
                                // entered from the local-file flow.
                                if(EBDocuFragment.fromLocalFile){
                                    LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file);
                                }
                                else{
                                    LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file_multiselect);
                                }

                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (item instanceof DiskItem) {
                        DiskItem fileItem = (DiskItem) item;
                        File file = new File(fileItem.path);
                        // The preview is opened only for a file that still exists on disk.
                        // Otherwise a toast is shown.
                        if (!file.exists()) {
                            showToastRes(R.string.IDS_FILE_TRANS_00050);
                        } else {
                            if (null != fileItem) {
                                // The preview reads this static item. Setting previewType to 0
                                // means its delete removes files through NetDiskManager only when
                                // the item's width is 3.
                                LocalFileFragment.sFileItem = fileItem;
                                EBLocalfilePreviewActivity.previewType = 0;
                                Intent intent = new Intent(getActivity(),EBLocalfilePreviewActivity.class);
                                intent.putExtra("isOnlyDeleteWhat", onlyDeleteMode);
                                ((JUIBaseActivity) getActivity()).startActivityAnimated(intent);
                            }
                        }
                    }

                }
            }
        });
        if(!onlyDeleteMode){
            adapter.setOnItemLongClickListener(new AdapterListeners.LongClickListener() {
                @Override
                public boolean onLongClick(int index, Object item, View view) {
                    if (!adapter.getSelectMode()) {
                        // The item is read from items by index rather than from the item
                        // parameter, so index must be within the current list.
                        Object obj = items.get(index);
                        if (obj instanceof DiskItem) {
                            DiskItem fileItem = (DiskItem) obj;
                            if (FileBrowserState.selectedItems.get(fileItem.name) == null) {
                                FileBrowserState.selectedItems.put(fileItem.name, fileItem);
                            } else {
                                FileBrowserState.selectedItems.remove(fileItem.name);
                            }
                            // This assumes the host activity is an EBDocuMentActivity. The
                            // listener comes from its getLocalFileFragment rather than from the
                            // static selectionListener.
                            SelectionListener selectionListener = ((EBDocuMentActivity) getActivity())
                                    .getLocalFileFragment();
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_layout_longclick);
                            }
                        }
                    }
                    // Returns false whether or not the selection changed.
                    return false;
                }
            });
        }

    }
}
