/*
 * Shows downloads as two lists, active tasks and finished tasks, taken from the shared transfer
 * manager and refreshed when transfer events arrive. onCreate inflates the view, binds one adapter
 * per list and starts one LoadTask per list. Every later refresh also goes through LoadTask: its
 * background step builds a cache keyed by item name from the manager, and its main-thread step
 * updates counts, section visibility, the pause/resume button and the kept selection. The
 * pause/resume and clear buttons start PauseResumeTask or DeleteTask, each of which ends by
 * reloading a list, while bus events start LoadTask directly. Both adapters are given the handler
 * field, whose message 1000 merges checked rows into static selection lists shared with the header
 * and upload fragments.
 */
package com.prilaria.updownload.fragment;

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

import cn.dalderel.nuwa.Hack;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.filetree.model.OrderedCache;
import com.prilaria.transfer.FileFlagChecker;
import com.prilaria.updownload.adapter.SharedFileAdapter;
import com.prilaria.updownload.adapter.TransferTaskAdapter;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.networkdisk.widget.ListViewCompat;
import com.ixrarel.android.uiframwork.networkdisk.widget.ValueListener;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.RefreshEvent;
import com.ixrarel.upload.model.StatusInfo;
import com.ixrarel.upload.model.TaskWrapper;
import com.ixrarel.c.a.model.DiskItem;

import control.annotation.Subcriber;

import network.NetworkInfo2;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EBFileDownloadFragment extends DocumentBaseFragment {
    /**
     * Read once by initAdapters, so setEditMode only affects the adapters when it is called before
     * onCreate.
     */
    boolean editMode = false;
    NetDiskManager transferManager;
    TransferTaskAdapter downingAdapter;
    TextView downingCountView;
    ListViewCompat downingListView;
    TextView stopAllButton;
    SharedFileAdapter downedAdapter;
    TextView downedCountView;
    ListViewCompat downedListView;
    TextView clearDownedView;
    LinearLayout downingLayout;
    LinearLayout downedLayout;
    LinearLayout coverLayout;
    MessageDialog loadingDialog;
    /**
     * Holds rows checked in either list, keyed by name. LoadTask fills it while a list is in
     * choice mode 2 and re-applies it to both adapters after each reload. It stays null until the
     * first such reload.
     */
    OrderedCache<String, DiskItem> selectedMap;
    ValueListener choiceListener;
    /**
     * Static, so every instance shares it; the handler rebuilds it from the rows checked in both
     * lists, finished rows first.
     */
    public static ArrayList<Object> selectedItems = new ArrayList<>();
    private View rootView;
    /**
     * Passed to both adapters in initListeners, so it must be set through setSelectListener before
     * onCreate runs.
     */
    EBFileTransportHeadFragment.TransportChangeListener selectListener;
    /**
     * Given to the adapters as their first file maps; setFileMap is called again with each
     * LoadTask result afterwards.
     */
    private OrderedCache downingSelectedMap = new OrderedCache();
    private OrderedCache downedSelectedMap = new OrderedCache();
    /**
     * Equals the tag on onEventUIDownloadTaskPro, so posting it from PauseResumeTask runs that
     * handler.
     */
    public final String netTypeTag = "downftagment_net_type_key";

    public EBFileDownloadFragment() {
        // Boolean.FALSE unboxes to false, so this block never runs and only keeps a reference to
        // Hack; each inner class below repeats the same guard.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initAdapters needs the manager and the views, and initListeners needs
        // the adapters. Everything is built here, before onCreateView, which only hands back
        // rootView.
        this.transferManager = EBDocuMentActivity.getFileTransferManager(this.getActivity().getApplication());
        this.initViews();
        this.initAdapters();
        this.initListeners();
    }

    /**
     * Returns the view built in onCreate. If that view is still attached to an earlier parent, it
     * is removed from there so it can be attached again. The inflater and container are
     * not used.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // Inflated without a parent, so the view is not attached to any container yet when
        // onCreateView returns it.
        this.rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_filedownload, null);
        this.downingCountView = (TextView) this.rootView.findViewById(R.id.file_trans_downing_count);
        this.stopAllButton = (TextView) this.rootView.findViewById(R.id.file_trans_down_stop_tv);

        this.downingLayout = (LinearLayout) this.rootView.findViewById(R.id.eb_file_downing_ll);
        this.downingListView = (ListViewCompat) this.rootView.findViewById(R.id.file_trans_downing_listview);
        this.downingListView.setIsfixedHight(true);
        this.downedCountView = (TextView) this.rootView.findViewById(R.id.file_trans_downed_count);
        this.clearDownedView = (TextView) this.rootView.findViewById(R.id.file_trans_downed_clear_tv);
        this.downedLayout = (LinearLayout) this.rootView.findViewById(R.id.eb_file_downed_ll);

        this.downedListView = (ListViewCompat) this.rootView.findViewById(R.id.file_trans_downed_listview);
        this.coverLayout = (LinearLayout) this.rootView.findViewById(R.id.file_trans_cover_ll);

        this.downedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.downedListView.setIsfixedHight(true);
    }

    private void initAdapters() {
        // The handler field is already set here, because field initializers run when the fragment
        // is constructed, before onCreate. Both adapters use the same row layout and the same
        // array of view ids.
        this.downingAdapter = new TransferTaskAdapter(handler,this.transferManager, this.getActivity(), R.layout.list_item_file_trans_updown, new int[]{R.id.file_trans_item_file_icon_imgv, R.id.file_trans_item_file_name_tv, R.id.file_trans_item_file_vesion_tv, R.id.file_trans_item_file_progress_tv, R.id.file_trans_item_file_source_title_tv, R.id.file_trans_item_file_source_tv, R.id.file_trans_item_file_progress_npv, R.id.file_trans_item_file_progress_ll, R.id.file_trans_item_file_vesion_ll});
        this.downingAdapter.setOnlyDeleteMode(this.editMode);
        this.downingAdapter.setFileMap(this.downingSelectedMap);
        this.downingListView.setAdapter(this.downingAdapter);
        this.downingAdapter.bindCheckBox(R.id.file_trans_item_delete_cbx, this.downingListView);
        // Lists start with no choice mode; LoadTask treats choice mode 2 as the state in which
        // checked rows must be kept across reloads.
        this.downingListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        this.downingListView.setCanRefreshable(false);
        this.downingCountView.setText("0");
        this.downedAdapter = new SharedFileAdapter(handler, this.getActivity(), R.layout.list_item_file_trans_updown, new int[]{R.id.file_trans_item_file_icon_imgv, R.id.file_trans_item_file_name_tv, R.id.file_trans_item_file_vesion_tv, R.id.file_trans_item_file_progress_tv, R.id.file_trans_item_file_source_title_tv, R.id.file_trans_item_file_source_tv, R.id.file_trans_item_file_progress_npv, R.id.file_trans_item_file_progress_ll, R.id.file_trans_item_file_vesion_ll});
        this.downedAdapter.setOnlyDeleteMode(this.editMode);
        this.downedAdapter.setFileMap(this.downedSelectedMap);
        this.downedListView.setAdapter(this.downedAdapter);
        this.downedAdapter.bindCheckBox(R.id.file_trans_item_delete_cbx, this.downedListView);
        this.downedListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        this.downedListView.setCanRefreshable(false);
        this.downedCountView.setText("0");

        // Created here but not shown in this file; onLoaded dismisses it whenever it is showing
        // after a reload.
        this.loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this.getActivity(), R.string.IDS_FILE_TRANS_00029);

        // Any exception from registering is dropped, so a failed registration does not stop the
        // initial loads below.
        try {
            EBDocuMentActivity.getPhotoListFragment().register(this);
        } catch (Exception ignored) {
            ;
        }
        // Type 0 loads active downloads and type 1 finished ones; each task updates only its own
        // section.
        new EBFileDownloadFragment.LoadTask().execute(new Integer[]{Integer.valueOf(0)});
        new EBFileDownloadFragment.LoadTask().execute(new Integer[]{Integer.valueOf(1)});
    }

    private void initListeners() {
        // The tag starts false, so a tap before the first load stops every task; onLoaded replaces
        // it with whether all active tasks are paused.
        this.stopAllButton.setTag(Boolean.valueOf(false));
        this.stopAllButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void onClick(View v) {
                // Taps are ignored until a type 0 reload, such as the one PauseResumeTask starts,
                // makes the button clickable again.
                v.setClickable(false);
                new EBFileDownloadFragment.PauseResumeTask().execute(new Boolean[]{(Boolean) v.getTag()});
            }
        });
        this.clearDownedView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void onClick(View v) {
                // Every finished row is passed, not only checked ones; DeleteTask with type 1 then
                // reloads the finished list.
                List<DiskItem> items = EBFileDownloadFragment.this.downedAdapter.getItems();
                new EBFileDownloadFragment.DeleteTask(items).execute(new Integer[]{Integer.valueOf(1)});
            }
        });
        this.downingAdapter.setListener(this.selectListener);
        this.downedAdapter.setListener(this.selectListener);
        this.choiceListener = new ValueListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onValueChanged(int newValue) {
                // Value 2 hides both bulk buttons and any other value shows them; the visibility
                // checks skip calls that would change nothing.
                if (newValue == 2) {
                    if (EBFileDownloadFragment.this.stopAllButton.getVisibility() != View.GONE) {
                        EBFileDownloadFragment.this.stopAllButton.setVisibility(View.GONE);
                    }

                    if (EBFileDownloadFragment.this.clearDownedView.getVisibility() != View.GONE) {
                        EBFileDownloadFragment.this.clearDownedView.setVisibility(View.GONE);
                    }
                } else {
                    if (EBFileDownloadFragment.this.stopAllButton.getVisibility() != View.VISIBLE) {
                        EBFileDownloadFragment.this.stopAllButton.setVisibility(View.VISIBLE);
                    }

                    if (EBFileDownloadFragment.this.clearDownedView.getVisibility() != View.VISIBLE) {
                        EBFileDownloadFragment.this.clearDownedView.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        // One listener serves both lists, so a change in either list toggles both buttons.
        this.downedListView.setiChoiceModelChangeLisener(this.choiceListener);
        this.downingListView.setiChoiceModelChangeLisener(this.choiceListener);
    }

    public ListViewCompat getDownedListView() {
        return this.downedListView;
    }

    public ListViewCompat getDowningListView() {
        return this.downingListView;
    }

    public void deleteChecked() {
        // One task per list, so each task reloads only the list its rows came from.
        new EBFileDownloadFragment.DeleteTask(this.downingAdapter.getCheckedItems()).execute(new Integer[]{Integer.valueOf(0)});
        new EBFileDownloadFragment.DeleteTask(this.downedAdapter.getCheckedItems()).execute(new Integer[]{Integer.valueOf(1)});
    }

    public void clearChoices() {
        this.downingAdapter.clearSelection();
        this.downedAdapter.clearSelection();
        // Both adapters are redrawn so their rows show the cleared selection.
        this.downedAdapter.notifyDataSetChanged();
        this.downingAdapter.notifyDataSetChanged();
    }

    @Subcriber(
            tag = "downftagment_net_type_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEventUIDownloadTaskPro(String eventTag) {
        // The type-0 toast shows at most once, because FileFlagChecker.flagged is a shared flag set
        // here and not cleared in this class.
        if (NetworkInfo2.netType == 0) {
            if (!FileFlagChecker.flagged) {
                ToastUtil.show(this.getActivity(), R.string.IDS_FILE_TRANS_00042);
                FileFlagChecker.flagged = true;
            }
        }
        // Unlike the type 0 toast, this one has no flag and shows on every event while the value
        // is 2.
        if (NetworkInfo2.netType == 2) {
            ToastUtil.show(this.getActivity(), R.string.IDS_NETWORK_00001);
        }
    }

    @Subcriber(
            tag = "task_download_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEventUIUploadTaskPro(LabelPoint point) {
        if (this.downingAdapter != null) {
            // The argument order is label, then y, then x.
            this.downingAdapter.updateProgress(point.label, point.y, point.x);
        }

    }

    @Subcriber(
            tag = "task_download_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEventUIMGTFTTask(DiskItem item) {
        // The null checks drop events that arrive before the adapter exists or holds a file map.
        if (this.downingAdapter != null && this.downingAdapter.fileMap != null) {
            (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(0)});
        }

    }

    @Subcriber(
            tag = "task_download_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEventUIUploadTaskStatus(StatusInfo info) {
        if (this.downingAdapter != null && this.downingAdapter.fileMap != null) {
            // Level 3 reloads both lists; any other level reloads only the active list.
            if (info.level == 3) {
                (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(0)});
                (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(1)});
            } else {
                (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(0)});
            }
        }

    }

    /**
     * Any change to the task list reloads both sections, active first, then finished.
     */
    @Subcriber(
            tag = "task_download_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEventUITaskListChange(RefreshEvent e) {
        (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(0)});

        (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(1)});
    }

    /**
     * An error event reloads both lists as well.
     */
    @Subcriber(
            tag = "task_download_key",
            threadMode = ThreadMode.MainThread
    )
    public void onEventUIUploadTaskStatus(PostErrorEvent event) {
        (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(0)});

        (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(1)});
    }

    @Subcriber(
            tag = "LocalFile_preview_task_del",
            threadMode = ThreadMode.MainThread
    )
    public void onEvent(TaskWrapper item) {
        if (item != null) {
            DiskItem delItem = null;
            // Only a wrapper whose count is 1 yields a task to act on; any other count, or a null
            // task, does nothing.
            if (item.count == 1) {
                delItem = item.task;
            }
            if (delItem != null) {
                List<String> list = new ArrayList<>();
                list.add(delItem.name);
                // The task is paused by name and only the finished list (type 1) is reloaded, not
                // the active one.
                this.transferManager.pauseTasks(list);
                new EBFileDownloadFragment.LoadTask().execute(new Integer[]{1});
            }
        }
    }

    public void onDestroy() {
        // Pairs with the register call in initAdapters.
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    public void setSelectListener(EBFileTransportHeadFragment.TransportChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Passes the names of the given rows to the transfer manager off the main thread, then reloads
     * the list named by the type parameter.
     */
    class DeleteTask extends AsyncTask<Integer, Integer, Boolean> {
        List<DiskItem> deleteItems;
        int deleteType;

        public DeleteTask(List<DiskItem> deleteItems) {
            this.deleteItems = deleteItems;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        protected Boolean doInBackground(Integer... params) {
            if (params != null) {
                // deleteType stays 0, the active list, when no parameters arrive.
                this.deleteType = params[0];
            }

            List<String> names = new ArrayList<>();
            // deleteItems must not be null; an empty list passes an empty name list to pauseTasks.
            Iterator iterator = this.deleteItems.iterator();

            while (iterator.hasNext()) {
                DiskItem item = (DiskItem) iterator.next();
                names.add(item.name);
            }

            EBFileDownloadFragment.this.transferManager.pauseTasks(names);
            return true;
        }

        /**
         * Runs on the main thread, so the follow-up LoadTask is started from there.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{this.deleteType});
        }
    }

    /**
     * Takes the stop-all button's tag: true means every active task was paused, so unfinished
     * tasks are resumed; false posts the network-type event and stops all tasks.
     */
    class PauseResumeTask extends AsyncTask<Boolean, Integer, Boolean> {
        boolean paused;

        public PauseResumeTask() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        protected Boolean doInBackground(Boolean... params) {
            if (params != null) {
                this.paused = params[0];
            }

            if (this.paused) {
                EBFileDownloadFragment.this.transferManager.resumeUnfinished();
            } else {
                // Posting netTypeTag runs onEventUIDownloadTaskPro, which may show a network toast
                // depending on NetworkInfo2.netType.
                NetdiskEventPoster.eventBus.post(netTypeTag, netTypeTag);
                EBFileDownloadFragment.this.transferManager.stopAll();
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // Only the active list is reloaded; that reload also resets the button's text, tag and
            // clickability.
            this.reloadDowning(result);
        }

        protected void reloadDowning(Boolean result) {
            (new EBFileDownloadFragment.LoadTask()).execute(new Integer[]{Integer.valueOf(0)});
        }
    }

    /**
     * Builds one list from the manager in the background and applies it on the main thread; type 0
     * reads active downloads, type 1 finished ones.
     */
    class LoadTask extends AsyncTask<Integer, Integer, OrderedCache<String, DiskItem>> {
        int loadType;

        LoadTask() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        protected OrderedCache<String, DiskItem> doInBackground(Integer... params) {
            if (params != null) {
                // loadType stays 0, the active list, when no parameters arrive.
                this.loadType = params[0];
            }

            OrderedCache cache;
            if (this.loadType == 0) {
                cache = new OrderedCache();
                Iterator iterator = EBFileDownloadFragment.this.transferManager.getActiveDownloads().iterator();

                while (iterator.hasNext()) {
                    DiskItem item = (DiskItem) iterator.next();
                    cache.put(item.name, item);
                }

                return cache;
            } else if (this.loadType == 1) {
                cache = new OrderedCache();
                Iterator iterator = EBFileDownloadFragment.this.transferManager.getFinishedDownloads().iterator();

                while (iterator.hasNext()) {
                    DiskItem item = (DiskItem) iterator.next();
                    cache.put(item.name, item);
                }

                return cache;
            } else {
                // Any other type yields an empty cache, which updates neither section but still
                // re-applies the selection and resets the cover.
                return new OrderedCache();
            }
        }

        protected void onPostExecute(OrderedCache<String, DiskItem> result) {
            this.onLoaded(result);
        }

        protected void onLoaded(OrderedCache<String, DiskItem> result) {
            super.onPostExecute(result);
            if (result != null) {
                // While either list is in choice mode 2, the checked rows of both adapters are
                // merged into selectedMap by name before the new data is set, so checks survive
                // the reload. Names are only added here, never removed.
                if (EBFileDownloadFragment.this.downedListView.getChoiceMode() == 2 || EBFileDownloadFragment.this.downingListView.getChoiceMode() == 2) {
                    if (EBFileDownloadFragment.this.selectedMap == null) {
                        EBFileDownloadFragment.this.selectedMap = new OrderedCache();
                    }

                    List<DiskItem> selectedItems = new ArrayList<>();
                    selectedItems.addAll(EBFileDownloadFragment.this.downedAdapter.getCheckedItems());
                    selectedItems.addAll(EBFileDownloadFragment.this.downingAdapter.getCheckedItems());
                    Iterator iterator = selectedItems.iterator();

                    while (iterator.hasNext()) {
                        DiskItem item = (DiskItem) iterator.next();
                        EBFileDownloadFragment.this.selectedMap.put(item.name, item);
                    }

                    selectedItems.clear();
                }

                if (this.loadType == 0) {
                    // The count is the cache size, so three active tasks show "3".
                    EBFileDownloadFragment.this.downingCountView.setText(result.size() + "");
                    EBFileDownloadFragment.this.downingAdapter.setFileMap(result);
                    // stays true only while every task has status 2
                    boolean stopAll = true;

                    DiskItem resume;
                    // With no active tasks the loop never runs and stopAll stays true, so the
                    // button gets the same text and tag as when all tasks are paused. For statuses
                    // 2 and 1 it ends false.
                    for (Iterator msg = result.getList().iterator(); msg.hasNext(); stopAll = stopAll && resume.status == 2) {
                        resume = (DiskItem) msg.next();
                    }

                    if (stopAll) {
                        EBFileDownloadFragment.this.stopAllButton.setText(R.string.IDS_FILE_TRANS_00022);
                    } else {
                        EBFileDownloadFragment.this.stopAllButton.setText(R.string.IDS_FILE_TRANS_00007);
                    }

                    // The tag says whether every task is paused, so the next tap resumes them (the
                    // button then reads "resume all") or pauses them.
                    EBFileDownloadFragment.this.stopAllButton.setTag(Boolean.valueOf(stopAll));
                    EBFileDownloadFragment.this.stopAllButton.setClickable(true);
                    // An empty section is hidden and a non-empty one shown.
                    if (result.size() == 0) {
                        EBFileDownloadFragment.this.downingLayout.setVisibility(View.GONE);
                    } else {
                        EBFileDownloadFragment.this.downingLayout.setVisibility(View.VISIBLE);
                    }
                } else if (this.loadType == 1) {
                    EBFileDownloadFragment.this.downedCountView.setText(result.size() + "");
                    EBFileDownloadFragment.this.downedAdapter.setFileMap(result);
                    if (result.size() == 0) {
                        EBFileDownloadFragment.this.downedLayout.setVisibility(View.GONE);
                    } else {
                        EBFileDownloadFragment.this.downedLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for both load types, so each reload re-applies the kept selection to both
                // adapters.
                EBFileDownloadFragment.this.downingAdapter.setSelection(EBFileDownloadFragment.this.selectedMap);
                EBFileDownloadFragment.this.downedAdapter.setSelection(EBFileDownloadFragment.this.selectedMap);
                // The cover shows only when both sections are hidden, for example after a type 1
                // load of an empty list while the active section is already hidden.
                if (EBFileDownloadFragment.this.downedLayout.getVisibility() == View.GONE && EBFileDownloadFragment.this.downingLayout.getVisibility() == View.GONE) {
                    EBFileDownloadFragment.this.coverLayout.setVisibility(View.VISIBLE);
                } else {
                    EBFileDownloadFragment.this.coverLayout.setVisibility(View.GONE);
                }

                if (EBFileDownloadFragment.this.loadingDialog != null && EBFileDownloadFragment.this.loadingDialog.isShowing()) {
                    EBFileDownloadFragment.this.loadingDialog.dismiss();
                }
            }

        }
    }

    /**
     * Created when the fragment is constructed and given to both adapters. It uses the looper of
     * the thread that constructs the fragment, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler(){
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

         public void handleMessage(android.os.Message msg) {
             switch (msg.what) {
                 // collect the checked items and report their count to the activity
                 case 1000:
                     List<DiskItem> downingList = downingAdapter.getItemsByChecked(downingListView
                             .getCheckedPositions());
                     List<DiskItem> downedList = downedAdapter.getItemsByChecked(downedListView.getCheckedPositions());

                     // The static list is rebuilt from scratch each time: finished rows first,
                     // then active rows.
                     selectedItems.clear();
                     selectedItems.addAll(downedList);
                     selectedItems.addAll(downingList);
                     // The header fragment's list is the selection for the whole screen: this
                     // fragment's rows followed by the upload fragment's.
                     List<Object> applist = EBFileTransportHeadFragment.selectedItems;
                     applist.clear();
                     applist.addAll(selectedItems);
                     applist.addAll(EBFileUpLoadFragment.selectedItems);

                     // The count covers both download lists and the upload list, so 2 checked here
                     // and 1 checked upload give 3.
                     Integer citem = EBFileTransportHeadFragment.selectedItems.size();
                     // Only an EBDocuMentActivity host is notified; message 2000 carries the count
                     // as its object.
                     if (getActivity() instanceof EBDocuMentActivity) {
                         Message notifyMsg = ((EBDocuMentActivity) getActivity()).countHandler.obtainMessage(2000,
                                 citem);
                         notifyMsg.sendToTarget();
                     }
                     break;
                 default:
                     break;
             }
         }
     };
}
