/*
 * Shows two lists of transfer tasks, active uploads and finished ones, and lets the user pause,
 * resume, clear or delete them. Each list is fetched from NetDiskManager on a background
 * LoadListTask (type 0 for active, 1 for finished) and handed to its own adapter, which then
 * drives the header count, the section visibility and the empty-state cover. onCreate must run
 * initViews, setupAdapters and setupListeners in that order, because adapters and listeners use
 * the inflated views. The @Subcriber methods react to progress, status, error and deletion events
 * by reloading one or both lists. Checked items reach the activity through a Handler message and
 * static lists shared with other fragments.
 */
package com.prilaria.updownload.fragment;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.filetree.model.OrderedCache;
import com.prilaria.transfer.FileFlagChecker;
import com.prilaria.updownload.adapter.FileTransferAdapter;
import com.prilaria.updownload.adapter.FinishedFileAdapter;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.networkdisk.widget.ListViewCompat;
import com.ixrarel.android.uiframwork.networkdisk.widget.ValueListener;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.RefreshEvent;
import com.ixrarel.upload.model.StatusChangeEvent;
import com.ixrarel.upload.model.TaskWrapper;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskEventPoster;

import control.annotation.Subcriber;

import network.NetworkInfo2;

import eb.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EBFileUpLoadFragment extends DocumentBaseFragment {

    /**
     * Used both as an event tag and as its payload: ToggleAllTask posts it before resuming, which
     * reaches onEventUIUploadTaskPro(String) and shows the network warnings.
     */
    public static final String netTypeKey = "upftagment_net_type_key";
    /**
     * Both caches start empty and are only the adapters' first content; later loads replace the
     * adapter maps through setFileMap.
     */
    private OrderedCache uploadingCache = new OrderedCache();
    private OrderedCache downloadedCache = new OrderedCache();
    View rootView;
    TextView downingTitle;
    TextView downingCount;
    TextView downingStopView;
    LinearLayout downingLayout;
    ListViewCompat downingList;
    TextView downedTitle;
    TextView downedCount;
    TextView downedClearView;
    LinearLayout downedLayout;
    ListViewCompat downedList;
    LinearLayout coverLayout;
    MessageDialog loadingDialog;

    FileTransferAdapter uploadingAdapter;
    FinishedFileAdapter downloadedAdapter;
    NetDiskManager transferService;

    /**
     * Read only in setupAdapters, so setSelectMode has an effect only if it is called before
     * onCreate.
     */
    boolean selectMode = false;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by every background task and event handler below to query, stop, pause and resume
        // uploads.
        transferService = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        initViews();
        setupAdapters();
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once in onCreate and handed back on every onCreateView. A view can
        // have only one parent, so it is detached from any previous container first.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        // Inflated without a parent because no container exists yet in onCreate; onCreateView
        // attaches it later.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_filedownload, null);
        downingTitle = (TextView) rootView.findViewById(R.id.file_trans_downing_bar_title);
        downingCount = (TextView) rootView.findViewById(R.id.file_trans_downing_count);
        downingStopView = (TextView) rootView.findViewById(R.id.file_trans_down_stop_tv);
        downingLayout = (LinearLayout) rootView.findViewById(R.id.eb_file_downing_ll);
        downingList = (ListViewCompat) rootView.findViewById(R.id.file_trans_downing_listview);

        downedTitle = (TextView) rootView.findViewById(R.id.file_trans_downed_bar_title);
        downedCount = (TextView) rootView.findViewById(R.id.file_trans_downed_count);
        downedClearView = (TextView) rootView.findViewById(R.id.file_trans_downed_clear_tv);
        downedLayout = (LinearLayout) rootView.findViewById(R.id.eb_file_downed_ll);
        downedList = (ListViewCompat) rootView.findViewById(R.id.file_trans_downed_listview);
        coverLayout = (LinearLayout) rootView.findViewById(R.id.file_trans_cover_ll);
        // Dismissed by ToggleAllTask once a pause or resume has finished.
        loadingDialog = UiConfig.dialogFactory.createConfirmDialog(getActivity(), R.string.IDS_FILE_TRANS_00029);
    }

    /**
     * A static Handler subclass with a weak reference, so queued messages do not keep a destroyed
     * fragment alive.
     */
    private Handler handler = new FragmentHandler(this);

    private static class FragmentHandler extends Handler {
        WeakReference<EBFileUpLoadFragment> fragmentRef;

        public FragmentHandler(EBFileUpLoadFragment ebFileUpLoadFragment) {
            fragmentRef = new WeakReference<EBFileUpLoadFragment>(ebFileUpLoadFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EBFileUpLoadFragment fragment = fragmentRef.get();
            // The fragment may already have been collected when a late message arrives; the
            // message is then dropped.
            if (fragment == null)
                return;
            switch (msg.what) {
                // checked items changed: collect them and report the total count to the activity
                case 1000:
                    List<DiskItem> uploadingItems = fragment.uploadingAdapter
                            .getItemsByChecked(fragment.downingList.getCheckedPositions());
                    List<DiskItem> downladedItems = fragment.downloadedAdapter
                            .getItemsByChecked(fragment.downedList.getCheckedPositions());
                    // Rebuilt from scratch each time, so items unchecked since the last message
                    // disappear. Example: 2 finished and 1 uploading item checked here, plus 3 in
                    // EBFileDownloadFragment.selectedItems, give a head list of 6, and 6 is sent
                    // to the activity as message 2000.
                    selectedItems.clear();
                    selectedItems.addAll(downladedItems);
                    selectedItems.addAll(uploadingItems);

                    EBFileTransportHeadFragment.selectedItems.clear();
                    EBFileTransportHeadFragment.selectedItems.addAll(EBFileDownloadFragment.selectedItems);
                    EBFileTransportHeadFragment.selectedItems.addAll(selectedItems);
                    Integer checkIemCount = EBFileTransportHeadFragment.selectedItems.size();
                    if (fragment.getActivity() instanceof EBDocuMentActivity)
                        ((EBDocuMentActivity) fragment.getActivity()).countHandler
                                .obtainMessage(2000, checkIemCount).sendToTarget();
                    break;
            }
        }
    }

    ;
    ValueListener choiceModeListener;
    /**
     * Keeps checked tasks keyed by name across reloads, so a refreshed list can re-check the same
     * items; it stays null until a reload happens in multiple-choice mode.
     */
    OrderedCache<String, DiskItem> selectedTasks;

    /**
     * Static, so it is shared by every instance of this fragment and read by other fragments.
     */
    public static ArrayList<Object> selectedItems = new ArrayList<Object>();


    /**
     * Set through setActionListener; setupListeners copies whatever it holds at that moment into
     * both adapters.
     */
    EBFileTransportHeadFragment.TransportChangeListener selectionListener;

    private void setupAdapters() {
        downingTitle.setText(R.string.IDS_FILE_TRANS_00003);
        downedTitle.setText(R.string.IDS_FILE_TRANS_00004);
        NetDiskManager memoryService = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        uploadingAdapter = new FileTransferAdapter(handler, memoryService, getActivity(),
                R.layout.list_item_file_trans_updown,
                new int[]{R.id.file_trans_item_file_icon_imgv, R.id.file_trans_item_file_name_tv,
                        R.id.file_trans_item_file_vesion_tv, R.id.file_trans_item_file_progress_tv,
                        R.id.file_trans_item_file_source_title_tv, R.id.file_trans_item_file_source_tv,
                        R.id.file_trans_item_file_progress_npv, R.id.file_trans_item_file_progress_ll, R.id.file_trans_item_file_vesion_ll});
        // Applies the selectMode value current at creation time to both adapters.
        uploadingAdapter.setOnlyDeleteMode(selectMode);
        uploadingAdapter.refreshItems(uploadingCache);
        downingList.setAdapter(uploadingAdapter);
        uploadingAdapter.bindCheckBox(R.id.file_trans_item_delete_cbx, downingList);
        // Lists start without selection; switching to multiple choice later fires
        // choiceModeListener to hide the bulk buttons.
        downingList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        downingList.setCanRefreshable(false);
        downingList.setIsfixedHight(true);
        downingCount.setText("0");

        downloadedAdapter = new FinishedFileAdapter(handler, getActivity(), R.layout.list_item_file_trans_updown,
                new int[]{R.id.file_trans_item_file_icon_imgv, R.id.file_trans_item_file_name_tv,
                        R.id.file_trans_item_file_vesion_tv, R.id.file_trans_item_file_progress_tv,
                        R.id.file_trans_item_file_source_title_tv, R.id.file_trans_item_file_source_tv,
                        R.id.file_trans_item_file_progress_npv, R.id.file_trans_item_file_progress_ll, R.id.file_trans_item_file_vesion_ll});
        downloadedAdapter.setOnlyDeleteMode(selectMode);
        downloadedAdapter.refreshItems(downloadedCache);
        downedList.setAdapter(downloadedAdapter);
        downloadedAdapter.bindCheckBox(R.id.file_trans_item_delete_cbx, downedList);
        downedList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        downedList.setCanRefreshable(false);
        downedList.setIsfixedHight(true);
        downedCount.setText("0");

        // A failed registration is swallowed, leaving the fragment without any of the subscribed
        // events.
        try {
            EBDocuMentActivity.getPhotoListFragment().register(this);
        } catch (Exception e) {

        }
        // The two loads run independently and may finish in either order; each one updates only
        // its own section and then recomputes the cover.
        new LoadListTask().execute(0);
        new LoadListTask().execute(1);
    }

    private void setupListeners() {
        // The tag records what a click will do: true means some task is running and a click pauses
        // all, false means a click resumes. It becomes accurate after the first type 0 load.
        downingStopView.setTag(false);
        downingStopView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stays disabled until the type 0 reload in onListLoaded re-enables it,
                        // which prevents a second toggle while one is running.
                        v.setClickable(false);
                        new ToggleAllTask().execute((Boolean) downingStopView.getTag());

                    }
                }

        );

        downedClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every finished entry, not just checked ones; DeleteTasksTask with type 1
                // then reloads the finished list.
                List<DiskItem> list = downloadedAdapter.getItems();
                new DeleteTasksTask(list).execute(1);
            }
        });

        // selectionListener must already be set via setActionListener before onCreate, otherwise
        // the adapters receive whatever the field held at that time.
        uploadingAdapter.setListener(selectionListener);
        downloadedAdapter.setListener(selectionListener);
        choiceModeListener = new ValueListener() {

            @Override
            public void onValueChanged(int value) {
                // In multiple-choice mode the pause/resume and clear buttons are hidden so bulk
                // actions cannot run during selection; any other mode shows them again.
                if (value == AbsListView.CHOICE_MODE_MULTIPLE) {
                    if (downingStopView.getVisibility() != View.GONE)
                        downingStopView.setVisibility(View.GONE);
                    if (downedClearView.getVisibility() != View.GONE)
                        downedClearView.setVisibility(View.GONE);
                } else {
                    if (downingStopView.getVisibility() != View.VISIBLE)
                        downingStopView.setVisibility(View.VISIBLE);
                    if (downedClearView.getVisibility() != View.VISIBLE)
                        downedClearView.setVisibility(View.VISIBLE);
                }
            }
        };
        downedList.setiChoiceModelChangeLisener(choiceModeListener);
        downingList.setiChoiceModelChangeLisener(choiceModeListener);
    }

    public ListViewCompat getDownedList() {
        return downedList;
    }

    public ListViewCompat getDowningList() {
        return downingList;
    }

    ;

    private class ToggleAllTask extends AsyncTask<Boolean, Void, Boolean> {// 全部停止和全部繼續

        boolean paused;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean result = true;
            // execute passes the tag value as the single vararg, so params[0] holds the pause
            // flag.
            if (params != null)
                paused = params[0];
            if (paused) {
                transferService.cancelAllUploads();
            } else {
                // Posted before resuming so the network warnings appear as uploads restart.
                NetdiskEventPoster.eventBus.post(netTypeKey, netTypeKey);
                transferService.resumePendingUploads();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onToggleDone(result);
        }

        protected void onToggleDone(Boolean result) {
            // Reloading the active list refreshes the button label and tag and makes the button
            // clickable again.
            new LoadListTask().execute(0);
            loadingDialog.dismiss();
        }
    }

    private class DeleteTasksTask extends AsyncTask<Integer, Void, Boolean> {
        List<DiskItem> tasks;
        /**
         * Taken from the execute argument and used only to pick which list to reload afterwards: 0
         * active, 1 finished.
         */
        int deleteType;

        public DeleteTasksTask(List<DiskItem> tasks) {
            super();
            this.tasks = tasks;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean result = true;
            if (params != null)
                deleteType = params[0];
            List<String> fileNames = new ArrayList<String>();
            // Tasks are identified to the service by name only.
            for (DiskItem task : tasks) {
                fileNames.add(task.name);
            }

            transferService.stopTasks(fileNames);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            onDeleteDone(result);
        }

        protected void onDeleteDone(Boolean result) {
            new LoadListTask().execute(deleteType);
        }
    }

    // load type 0: uploading list, 1: finished list
    private class LoadListTask extends AsyncTask<Integer, Void, OrderedCache<String, DiskItem>> {
        int loadType;

        /**
         * Builds a name-keyed cache from the service list for the requested type; any type other
         * than 0 or 1 yields null, which onListLoaded ignores.
         */
        protected OrderedCache<String, DiskItem> loadTasks(Integer... params) {

            if (params != null)
                loadType = params[0];
            OrderedCache<String, DiskItem> result = null;

            if (loadType == 0) {
                List<DiskItem> uploadingTask = transferService.getActiveUploads();
                result = new OrderedCache<String, DiskItem>();
                for (DiskItem tmp : uploadingTask) {
                    result.put(tmp.name, tmp);
                }
            } else if (loadType == 1) {
                List<DiskItem> downloadedTask = transferService.getFinishedUploads();
                result = new OrderedCache<String, DiskItem>();
                for (DiskItem tmp : downloadedTask) {
                    result.put(tmp.name, tmp);
                }
            }
            return result;
        }

        @Override
        protected OrderedCache<String, DiskItem> doInBackground(Integer... params) {
            return loadTasks(params);
        }

        @Override
        protected void onPostExecute(OrderedCache<String, DiskItem> result) {
            super.onPostExecute(result);
            onListLoaded(result);
        }

        protected void onListLoaded(OrderedCache<String, DiskItem> result) {
            if (result == null)
                return;
            // While either list is in multiple choice, the currently checked items are stored in
            // selectedTasks before the adapter maps are replaced, so setSelection below can
            // re-check them by name.
            if (downedList.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE
                    || downingList.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                if (selectedTasks == null)
                    selectedTasks = new OrderedCache<String, DiskItem>();
                List<DiskItem> items = new ArrayList<DiskItem>();
                items.addAll(downloadedAdapter.getCheckedItems());
                items.addAll(uploadingAdapter.getCheckedItems());
                for (DiskItem item : items) {
                    selectedTasks.put(item.name, item);
                }
                items.clear();
            }
            if (loadType == 0) {
                uploadingAdapter.setFileMap(result);
                downingCount.setText("" + result.size());
                // The label and the tag follow from the statuses. Example: statuses [2, 2] give
                // allStoped true, label 00022 and tag false, so a click resumes; [2, 1] give tag
                // true, so a click pauses. An empty list also counts as all stopped.
                boolean allStoped = true;
                // status 2: task stopped
                for (DiskItem item : result.getList()) {
                    if (item.status != 2) {
                        allStoped = false;
                        break;
                    }
                }
                if (allStoped) {
                    downingStopView.setText(R.string.IDS_FILE_TRANS_00022);
                } else {
                    downingStopView.setText(R.string.IDS_FILE_TRANS_00007);
                }
                downingStopView.setTag(!allStoped);
                downingStopView.setClickable(true);
                if (result.size() == 0) {
                    downingLayout.setVisibility(View.GONE);
                } else {
                    downingLayout.setVisibility(View.VISIBLE);
                }
            } else if (loadType == 1) {
                downloadedAdapter.setFileMap(result);
                downedCount.setText("" + result.size());
                if (result.size() == 0) {
                    downedLayout.setVisibility(View.GONE);
                } else {
                    downedLayout.setVisibility(View.VISIBLE);
                }
            }
            // Called after every load; selectedTasks is still null if no multiple-choice reload
            // has happened yet.
            uploadingAdapter.setSelection(selectedTasks);
            downloadedAdapter.setSelection(selectedTasks);
            // The cover shows only when both sections are hidden; the section not loaded by this
            // task keeps its visibility from its last load.
            if (downingLayout.getVisibility() == View.GONE && downedLayout.getVisibility() == View.GONE) {
                coverLayout.setVisibility(View.VISIBLE);
            } else {
                coverLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subcriber(tag = EBFileUpLoadFragment.netTypeKey, threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskPro(String netTypeKey) {
        // The netType 0 toast is shown once and then suppressed by the shared flag; the netType 2
        // toast is shown on every event.
        if (NetworkInfo2.netType == 0 && !FileFlagChecker.flagged) {
            ToastUtil.show(getActivity(), R.string.IDS_FILE_TRANS_00042);
            FileFlagChecker.flagged = true;
        }
        if (NetworkInfo2.netType == 2) {
            ToastUtil.show(getActivity(), R.string.IDS_NETWORK_00001);
        }
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskPro(ProgressEvent progressEvent) {
        if (uploadingAdapter != null) {
            // Progress goes straight to the adapter by task id without reloading the list.
            uploadingAdapter.setTaskProgress(progressEvent.taskId, progressEvent.progress);
        }
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIMGTFTTask(DiskItem task) {
        if (uploadingAdapter != null) {
            // The task is added to the adapter map at once and the label is set to the running
            // state before both lists are reloaded from the service.
            uploadingAdapter.fileMap.put(task.name, task);
            downingStopView.setText(R.string.IDS_FILE_TRANS_00007);
            downingStopView.setTag(true);
            new LoadListTask().execute(0);
            new LoadListTask().execute(1);
        }
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUITaskListChange(RefreshEvent refreshEvent) {

        new LoadListTask().execute(0);
        new LoadListTask().execute(1);
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskStatus(StatusChangeEvent statusChangeEvent) {
        if (uploadingAdapter != null) {
            // Status changes only matter for tasks already present in the active list's map;
            // others are ignored.
            if (uploadingAdapter.fileMap.get(statusChangeEvent.taskId) != null) {
                int status = statusChangeEvent.status;
                // status 3: task finished, both lists change
                if (status == 3) {
                    new LoadListTask().execute(0);
                    new LoadListTask().execute(1);
                } else {
                    new LoadListTask().execute(0);
                }
            }
        }
    }

    @Subcriber(tag = "LocalFile_preview_task_del", threadMode = ThreadMode.MainThread)
    public void onEvent(TaskWrapper taskWrapper) {
        if (taskWrapper != null) {
            DiskItem task = null;
            // Only wrappers carrying exactly one task are handled; any other count does nothing.
            if (taskWrapper.count == 1) {
                task = taskWrapper.task;
            }
            if (task != null) {
                List<String> fileNames = new ArrayList<String>();
                fileNames.add(task.name);
                transferService.stopTasks(fileNames);
                // Only the finished list is reloaded, so the stopped task is refreshed there.
                new LoadListTask().execute(1);
            }
        }
    }


    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskStatus(PostErrorEvent postErrorEvent) {
        new LoadListTask().execute(0);
        new LoadListTask().execute(1);
    }

    public void deleteSelectedTasks() {
        // Each task reloads only its own list afterwards: type 0 the active list, type 1 the
        // finished list.
        new DeleteTasksTask(uploadingAdapter.getCheckedItems()).execute(0);
        new DeleteTasksTask(downloadedAdapter.getCheckedItems()).execute(1);
    }

    public void clearSelection() {
        uploadingAdapter.clearSelection();
        downloadedAdapter.clearSelection();
    }

    @Override
    public void onDestroy() {
        // Unlike register in setupAdapters, this call is not wrapped in a try, so an exception
        // here propagates out of onDestroy.
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    public void setActionListener(EBFileTransportHeadFragment.TransportChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
