/*
 * Shows the DiskItems that the manager from EBDocuMentActivity returns for the time range given by
 * StringUtils.getTimeRange(8, 1), and swaps in an empty panel when there are none. onCreate builds
 * the whole view tree, fills the adapter and wires listeners, and onCreateView only hands that
 * view back. Taps either toggle the item in the shared FileBrowserState.selectedItems map, keyed
 * by name, and notify a SelectionListener, or pass the item to FileTransferUtil.checkObjectName.
 * The row's slide-out actions select an item and open ChoiceNetPathActivity, toggle the row, or
 * confirm and delete the item through the manager.
 */
package com.prilaria;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.adapter.AdapterListeners;
import com.prilaria.adapter.FileItemAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ActionSlideExpandableListView;
import com.ixrarel.android.uiframwork.networkdisk.widget.JUIBasePanListView;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import java.util.ArrayList;

public class EBWeekFragment extends DocumentBaseFragment {

    private View rootView;
    private ActionSlideExpandableListView listView;
    private FileItemAdapter adapter;
    private NetDiskManager fileDatabase = null;
    private ArrayList<DiskItem> items = new ArrayList<>();
    private ConfirmDialog confirmDialog = null;
    /**
     * Row view and position of the last slide-out action click; deleteSelectedItem reads both
     * after the dialog's OK, so they must be set before the dialog appears.
     */
    private View selectedView;
    private int selectedPosition;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTextFirst;
    private TextView emptyTextSecond;

    /**
     * The steps run in this order for three reasons: initAdapter needs listView and the
     * empty-state views that initViews creates, setupListeners needs the adapter, and
     * applyFragmentMode changes both the adapter and the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initAdapter();
        setupListeners();
        applyFragmentMode();
    }

    private void applyFragmentMode() {
        // Only when EBDocuFragment.fromLocalFile is set does the adapter become multi-select;
        // otherwise it keeps its default mode and the list keeps the settings from initViews.
        if (EBDocuFragment.fromLocalFile) {
            //设置可以多选
            adapter.setHelperSelectable(true);

            //设置不可以上下拉
            listView.setCanRefreshable(false);
            listView.setCanLoadable(false);

            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // Inflated without a parent so that onCreateView can return it for attaching.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_documentpan, null);

        rootView.findViewById(R.id.include_fm_documentpan).setVisibility(View.GONE);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_docupan_nopan);
        emptyIcon = (ImageView) rootView.findViewById(R.id.iv_eb_docu_empty);
        emptyTextFirst = (TextView) rootView.findViewById(R.id.tv_docu_empty_first);
        emptyTextSecond = (TextView) rootView.findViewById(R.id.tv_docu_empty_second);

        listView = (ActionSlideExpandableListView) rootView.findViewById(R.id.lv_docupan);
        listView.setCanRefreshable(false);
        listView.setCanLoadable(false);
    }

    private void initAdapter() {
        adapter = new FileItemAdapter(getActivity());
        items.clear();
        items.addAll(loadFiles());
        updateEmptyState();
        adapter.setItems(items);

        listView.setAdapter(adapter, R.id.iv_pan_expandable_toggle_button, R.id.ll_pan_expandable);
    }

    /**
     * Shows either the list or the empty panel, depending on whether items is empty. Callers must
     * run it after changing items, as initAdapter and deleteSelectedItem do. With zero items the
     * panel shows the empty icon and first message and hides the second line.
     */
    public void updateEmptyState() {
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            emptyIcon.setBackgroundResource(R.drawable.ico_list_empty);
            emptyTextFirst.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00040));
            emptyTextSecond.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public FileItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is created once in onCreate and detached from any previous parent here
        if (rootView != null) {
            // Android refuses to add a view that already has a parent, so without this removal a
            // second onCreateView for this fragment would fail when the returned view is attached.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupListeners() {
        adapter.setDrawListener(new AdapterListeners.DrawListener() {
            @Override
            public void onDraw(View convertView, int position, Object item, int[] styleElement, boolean enabled, Drawable restrictDrawable) {
                // In multi-select mode the callback toggles the item in
                // FileBrowserState.selectedItems, keyed by name: the first call for a name adds it
                // and the next call removes it. Two items with the same name share one entry.
                if (adapter.isHelperSelectable()) {
                    // Toggle the item in the shared selection
                    if (item instanceof DiskItem) {
                        DiskItem file = ((DiskItem) item);
                        if (FileBrowserState.selectedItems.get(file.name) == null) {
                            FileBrowserState.selectedItems.put(file.name, file);
                        } else {
                            FileBrowserState.selectedItems.remove(file.name);
                        }
                    }

                    // The same LocalFileFragment.selectionListener is notified either way; only
                    // the operation type differs, type_local_file when fromLocalFile is set and
                    // type_local_file_multiselect otherwise.
                    if (EBDocuFragment.fromLocalFile) {
                        if (LocalFileFragment.selectionListener != null) {
                            LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file);
                        }
                    } else {
                        if (LocalFileFragment.selectionListener != null) {
                            LocalFileFragment.selectionListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_local_file_multiselect);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // Outside multi-select mode the item goes to FileTransferUtil.checkObjectName
                    // with the flag false, and the selection is left unchanged.
                    if (item instanceof DiskItem) {
                        DiskItem file = (DiskItem) item;
                        if (file != null) {
                            FileTransferUtil.checkObjectName(file, getActivity(), false);
                        }
                    }
                }
            }
        });

        adapter.setLongClickListener(new AdapterListeners.LongClickListener() {
            @Override
            public boolean onLongClick(int position, Object item, View convertView) {
                // Long press acts only outside multi-select mode. It looks the item up in items by
                // position instead of using the item argument, then toggles it in the shared
                // selection as the draw callback does.
                if (!adapter.isHelperSelectable()) {
                    Object spItem = items.get(position);
                    if (spItem instanceof DiskItem) {
                        DiskItem file = (DiskItem) spItem;
                        if (FileBrowserState.selectedItems.get(file.name) == null) {
                            FileBrowserState.selectedItems.put(file.name, file);
                        } else {
                            FileBrowserState.selectedItems.remove(file.name);
                        }

                        // The host activity must be an EBDocuMentActivity or this cast throws;
                        // this listener comes from the activity, not from the static
                        // LocalFileFragment.selectionListener used above.
                        EBDocuMentActivity activity = (EBDocuMentActivity) EBWeekFragment.this.getActivity();
                        SelectionListener listener = activity.getLocalFileFragment();
                        if (listener != null) {
                            listener.onSelectionChanged(true, FileTransferUtil.OperationType.type_layout_longclick);
                        }
                    }
                }
                return false;
            }
        });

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
            public void onClick(View itemView, View clickedView, final int position) {
                selectedView = itemView;
                selectedPosition = position;
                if (clickedView.getId() == R.id.ll_pan_expan_download) {
                    // Download puts the item into the shared selection without toggling, then
                    // opens ChoiceNetPathActivity and calls bindExpandable on the row.
                    DiskItem file = (DiskItem) adapter.getItem(position);
                    FileBrowserState.selectedItems.put(file.name, file);
                    ChoiceNetPathActivity.start(EBWeekFragment.this.getActivity());
                    bindExpandable(selectedView, selectedPosition, listView);
                } else if (clickedView.getId() == R.id.iv_pan_expandable_toggle_button) {
                    if (!adapter.isHelperSelectable())
                        bindExpandable(selectedView, selectedPosition, listView);
                } else {
                    // The remaining registered id is the delete button. A new confirm dialog is
                    // built on each tap and then shown through the dialog factory.
                    showConfirmDialog();
                    UiConfig.dialogFactory.showDialog(confirmDialog);
                }
            }
        }, R.id.ll_pan_expan_download, R.id.ll_pan_expan_del, R.id.iv_pan_expandable_toggle_button);
    }

    /**
     * Only builds the dialog and wires one listener to both buttons, and the caller shows it. OK
     * dismisses and then deletes; cancel only dismisses.
     */
    private void showConfirmDialog() {
        confirmDialog = UiConfig.dialogFactory.createMessageDialog(getActivity(),
                R.string.IDS_COMPAN_PAN_00018,
                R.string.IDS_COMPAN_PAN_LOCALFILE_00012);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_button_ok) {
                    UiConfig.dialogFactory.dismissDialog(confirmDialog);
                    deleteSelectedItem();
                } else if (v.getId() == R.id.dialog_button_cancal) {
                    UiConfig.dialogFactory.dismissDialog(confirmDialog);
                }
            }
        };
        confirmDialog.setOkListener(l);
        confirmDialog.setCancelListener(l);
    }

    /**
     * Deletes the row at selectedPosition, which must still index into items. The file is removed
     * through the manager by name and title, then dropped from the local list.
     */
    private void deleteSelectedItem() {
        Object tag = items.get(selectedPosition);
        NetDiskManager operation = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());

        if (tag != null && tag instanceof DiskItem) {
            DiskItem file = (DiskItem) tag;
            operation.deleteFiles(file.name, file.title);
        }

        // remove(Object) drops the first element equal to tag. The empty state is refreshed before
        // the adapter so that an emptied list gives way to the panel.
        items.remove(tag);
        updateEmptyState();
        adapter.setItems(items);
        selectedView.findViewById(R.id.iv_pan_expandable_toggle_button).performClick();
    }

    public ActionSlideExpandableListView getListView() {
        return listView;
    }

    /**
     * Fetches the manager, keeps it in fileDatabase and returns what getTasksInRange gives for the
     * start and end values of the range, start first.
     */
    public ArrayList<DiskItem> loadFiles() {
        fileDatabase = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        long[] startAndEndTime = StringUtils.getTimeRange(8, 1);
        return fileDatabase.getTasksInRange(startAndEndTime[0], startAndEndTime[1]);
    }
}
