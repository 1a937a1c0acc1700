/*
 * Shows one file-transfer record, looked up by task id, and lets the user download, resume or open
 * its file. newInstance stores the task and chat ids in the arguments, and onCreate reads them
 * back. onCreateView binds the views, loads the record from ChatDataManager, fills in the icon,
 * name, sizes and state, and then registers a DownloadStateListener on the EventBus. Updates
 * arrive in two ways: property changes on the record post message 100 to StatusHandler, which
 * refreshes only the status text, while bus events 175 to 178 re-read the record through
 * IxrarelService and refresh the text, the button and the progress. onDestroyView and onDetach
 * unregister the bus listener and remove the record's two property listeners.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.android.uiframwork.observer.EventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.ui.im.activity.FileTransferImDetailActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ui.adapter.FileIconLoader;
import com.ui.worklog.presenter.WorklogUtils;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import network.NetworkInfo2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.WeakReference;

public class FileTransferDownloadFragment extends Fragment implements View.OnClickListener, PropertyChangeListener {

    /**
     * Formatted total size kept by loadTransfer; updateStatusText computes its own local copy
     * instead of reading this field.
     */
    String totalSizeText;

    @BindView(R.id.iv_filetype)
    ImageView ivFiletype;

    @BindView(R.id.tv_filename)
    TextView tvFilename;

    @BindView(R.id.download_file_btn)
    Button downloadFileBtn;

    @BindView(R.id.tv_status)
    JVIEWTextView tvStatus;

    @BindView(R.id.progress_bar)
    RoundProcessView progressBar;

    /**
     * The confirmation dialog shown before a download on connection type 0; both of its callbacks
     * dismiss it through this field.
     */
    ConfirmDialog dialog = null;

    /**
     * The record shown. It stays null when the task id is empty or not found, and then the
     * download button does nothing.
     */
    public ImEntity transfer;

    /**
     * Read from the taskIdWhat argument. The bus listener and onDetach also use it to fetch the
     * record again with type 0.
     */
    String taskId;

    /**
     * Read from the chatIdWhat argument and passed as the second argument to
     * TransferActions.startTransfer.
     */
    private String chatId;

    FileIconLoader styleHelper;

    DownloadStateListener downloadListener;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    Handler statusHandler = new StatusHandler(this);

    public FileTransferDownloadFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The keys taskIdWhat and chatIdWhat must match the ones onCreate reads.
     */
    public static FileTransferDownloadFragment newInstance(String taskId, String threadId) {
        FileTransferDownloadFragment fragment = new FileTransferDownloadFragment();
        Bundle args = new Bundle();
        args.putString("taskIdWhat", taskId);
        args.putString("chatIdWhat", threadId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null, and loadTransfer then loads nothing.
        if (getArguments() != null) {
            taskId = getArguments().getString("taskIdWhat");
            chatId = getArguments().getString("chatIdWhat");
        }
    }

    private void initListeners() {
        downloadFileBtn.setOnClickListener(this);
        // A new listener is built on each onCreateView with the host activity. onDestroyView
        // unregisters it and clears the field.
        downloadListener = new DownloadStateListener(getActivity());
        EventBus.getInstance().register(downloadListener);
    }

    /**
     * Does nothing if the id is empty or not cached, leaving transfer null; the download button
     * then does nothing.
     */
    private void loadTransfer(String taskId1) {
        if (!TextUtils.isEmpty(taskId1)) {
            ImEntity entity = ChatDataManager.getInstance().getEntity(taskId1, 0);
            if (entity != null) {
                transfer = entity;
                styleHelper = new FileIconLoader(AppHelper.getContext());
                // Both the progress bar and this fragment listen to the entity; onDestroyView and
                // onDetach remove the same two listeners.
                entity.addPropertyChangeListener(this.progressBar);
                entity.addPropertyChangeListener(this);
                ImContactDetail detail = entity.detail;

                // createTime is formatted as the total size and updateTime as the amount
                // transferred; buildProgress reads the two values the same way.
                totalSizeText = AppUtils.formatFileSize(detail.createTime);
                String transferredText = AppUtils.formatFileSize(entity.updateTime);

                this.ivFiletype.setBackgroundDrawable(WorklogUtils.getFileIcon(styleHelper, 1, entity.id, entity.detail.jid));

                this.tvFilename.setText(detail.jid);

                // This first "label(done/total)" text is replaced right away by refreshState when
                // the user is logged in.
                this.tvStatus.setText(this.getResources().getString(R.string.IDS_JGGROUP_0042) + "(" + transferredText + "/" + totalSizeText + ")");

                refreshState(entity);

            }
        }
    }

    private void refreshState(ImEntity entity) {
        // Nothing is refreshed while AppState.loggedIn is false, so the button keeps its layout
        // label.
        if (AppState.loggedIn) {
            updateStatusText(getActivity(), entity, tvStatus);

            long[] progress = buildProgress(entity);

            // Each state flag picks the button label, and flags 1 and 6 share one label. Flag 3
            // also makes the button visible. When the file at detail.name is gone, flag 3 falls
            // back to the label used for flag 0. Other flags leave the label unchanged.
            switch (entity.flag) {
                case 0:
                    downloadFileBtn.setText(R.string.IDS_MESSAGE_00130);
                    break;
                case 1:
                case 6:
                    downloadFileBtn.setText(R.string.IDS_MESSAGE_00126);
                    break;
                case 2:
                    downloadFileBtn.setText(R.string.IDS_MESSAGE_00125);
                    break;
                case 3:
                    downloadFileBtn.setVisibility(View.VISIBLE);
                    downloadFileBtn.setText(getResources().getString(R.string.IDS_JGGROUP_0037));
                    // A finished record whose local file was deleted is reset to flag 0 and saved,
                    // unless isUploadFileMissing holds; in that case the flag stays 3 and only the
                    // label changes.
                    if (!new File(entity.detail.name).exists()) {

                        if (!FileTransferImDetailActivity.isUploadFileMissing(entity)) {
                            entity.flag = 0;
                            IxrarelService.getInstance().updateMessage(entity);
                        }

                        downloadFileBtn.setText(R.string.IDS_MESSAGE_00130);
                    }
                    break;
                case 4:
                    downloadFileBtn.setText(R.string.IDS_MESSAGE_00127);
                    break;
                default:
                    break;
            }

            // A total of 0 leaves the previous maximum in place instead of setting it to 0.
            if (progress[1] != 0) {
                progressBar.setMax((int) progress[1]);
            }
            // Progress is in KiB from buildProgress, cast to int, and it is forced to 0 when
            // isUploadFileMissing holds.
            if (!FileTransferImDetailActivity.isUploadFileMissing(entity)) {
                progressBar.setProgress((int) progress[0]);
            } else {
                progressBar.setProgress(0L);
            }
        }
    }

    /**
     * Builds the status line and its color from the flag. It is called by refreshState and by
     * StatusHandler on every property change. Flags that are not listed leave both the text and
     * the color as they were.
     */
    public void updateStatusText(Context context, ImEntity entity, TextView statusTextView) {
        String totalSizeText = AppUtils.formatFileSize(entity.detail.createTime);
        String transferredText = AppUtils.formatFileSize(entity.updateTime);

        switch (entity.flag) {
            case 4:
                // Under flag 4, version acts as an error code: -401 and -201 get their own
                // messages, every other value gets a general one, and all three are shown in red.
                switch (entity.version) {
                    case -401:
                        statusTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00136));
                        break;
                    case -201:
                        statusTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00137));
                        break;
                    default:
                        statusTextView.setText(getResources().getString(R.string.IDS_MESSAGE_00135));
                        break;
                }
                statusTextView.setTextColor(context.getResources().getColor(com.prilaria.R.color.red));
                break;
            case 1:
                // The text has the form "label (done/total)", with both sizes formatted by
                // AppUtils.formatFileSize.
                statusTextView.setText(String.format("%s (%s/%s)", getString(R.string.IDS_JGGROUP_0041), transferredText, totalSizeText));
                statusTextView.setTextColor(context.getResources().getColor(R.color.mess_content));
                break;
            case 2:
                statusTextView.setText(String.format("%s (%s/%s)", getString(R.string.IDS_FILETRANSFER_0008), transferredText, totalSizeText));
                statusTextView.setTextColor(context.getResources().getColor(R.color.mess_content));
                break;
            case 0:
                statusTextView.setText(String.format("%s (%s)", getString(R.string.IDS_MESSAGE_00097), totalSizeText));
                statusTextView.setTextColor(context.getResources().getColor(R.color.mess_content));
                break;
            case 6:
                statusTextView.setText(String.format("%s (%s)", getString(R.string.IDS_MESSAGE_00117), totalSizeText));
                statusTextView.setTextColor(context.getResources().getColor(R.color.mess_content));
                break;
            case 3:
                // With flag 3 and the file present, only the color is set and the text keeps
                // whatever it showed before.
                if (!new File(entity.detail.name).exists()) {

                    if (!FileTransferImDetailActivity.isUploadFileMissing(entity)) {
                        entity.flag = 0;
                        IxrarelService.getInstance().updateMessage(entity);
                    }

                    // Unlike case 0, this text puts the size after a space without parentheses.
                    statusTextView.setText(String.format("%s %s", getString(R.string.IDS_MESSAGE_00097), totalSizeText));
                }
                statusTextView.setTextColor(context.getResources().getColor(R.color.mess_content));
                break;
            default:
                break;
        }

    }

    /**
     * When isUploadFileMissing holds for the record, this resets the flag to 0, sets sex to 2,
     * saves the record, and starts an auto-started download if checkNetworkAllowed passes. It
     * returns true even when the check fails, so onClick never opens the file in that case.
     * Otherwise it returns false and changes nothing. The check reads transfer while the writes go
     * to entity; onClick passes transfer for both.
     */
    private boolean resumeDownload(ImEntity entity) {
        if (FileTransferImDetailActivity.isUploadFileMissing(transfer)) {
            entity.flag = 0;
            entity.sex = 2;
            IxrarelService.getInstance().updateMessage(entity);
            if (checkNetworkAllowed()) {
                startDownload(transfer, chatId, true);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_file_btn:
                // With no record loaded, the button does nothing.
                if (transfer == null) {
                    break;
                }
                // Flags 0, 2 and 4 go through startDownload, which may ask for confirmation. Flags
                // 1 and 5 show the progress bar and start the transfer directly once the check
                // passes. Flag 3 either resumes the download or opens the file.
                switch (transfer.flag) {
                    case 0:
                    case 2:
                    case 4:
                        if (checkNetworkAllowed()) {
                            startDownload(transfer, chatId, false);
                        }
                        break;
                    case 1:
                    case 5:
                        if (checkNetworkAllowed()) {
                            progressBar.setVisibility(View.VISIBLE);
                            TransferActions.startTransfer(transfer, chatId);
                        }
                        break;
                    case 3:
                        if (!resumeDownload(transfer)) {
                            openFile(transfer);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // initListeners sets this fragment as click listener only on download_file_btn.
            case R.id.titlepb_button_return:
                getActivity().finish();
                break;
            case R.id.iv_status:
                switch (transfer.flag) {
                    case 2:
                        if (checkNetworkAllowed()) {
                            startDownload(transfer, chatId, true);
                        }
                        break;
                    case 1:
                    case 6:
                        progressBar.setVisibility(View.VISIBLE);
                        TransferActions.startTransfer(transfer, chatId);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_name:
                if (transfer != null) {
                    String email = transfer.email;
                    String phone = transfer.phone;
                    // The email is split at "@" into a user id and a domain, so "a@b" gives uid
                    // "a" and domain "b". An email without "@" makes the tap do nothing.
                    if (email.contains("@")) {
                        String[] ids = email.split("@");
                        String uid = ids[0];
                        String domain = ids[1];
                        MessageBase base = ChatDataManager.getInstance().loadUser(uid, domain, phone, false);
                        CommonUtils.openUserInfo(getActivity(), base);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter named taskId is passed through as the transfer's second argument, and every
     * caller here passes chatId. On connection type 0, a confirm dialog first shows the remaining
     * size, createTime minus updateTime (for example 1,000,000 - 250,000 = 750,000 bytes,
     * formatted), and the transfer starts only if the user confirms. On any other type it starts
     * at once. autoStart only decides whether the progress bar is shown. A null entity does
     * nothing.
     */
    private void startDownload(final ImEntity entity, final String taskId, final boolean autoStart) {
        if (entity != null) {
            if (NetworkInfo2.connectionType == 0) {
                String file_size =
                        entity.detail != null ? FileSizeFormatter.formatFileSize(entity.detail.createTime - entity.updateTime) : "0B";
                String msg = this.getString(com.prilaria.R.string.IDS_FILE_TRANS_00052, file_size);
                dialog =
                        DialogFactory.showConfirmDialog(this.getActivity(), 0, msg, new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                DialogFactory.dismiss(dialog);
                                TransferActions.startTransfer(entity, taskId);
                                if (autoStart) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Cancelling only closes the dialog, and no transfer starts.
                                DialogFactory.dismiss(dialog);
                            }
                        });
            } else {
                TransferActions.startTransfer(entity, taskId);
                if (autoStart) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Opens the local file with an ACTION_VIEW intent, using a MIME type taken from the file name
     * and a URI from FileUris with read and write grants. If startActivity throws, for example
     * because no app handles the type, a toast is shown instead. If the file is missing, a
     * confirmable download starts instead.
     */
    protected void openFile(ImEntity entity) {
        File file = new File(entity.detail.name);
        if (file.exists()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);

            String type = StringUtils.getMimeType(file.getName());

            intent.setDataAndType(FileUris.getUri(AppHelper.getContext(), file), type);

            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), R.string.filetype_nofound);
            }
        } else {
            startDownload(entity, chatId, false);
        }
    }

    /**
     * Returns {done, total} in KiB using integer division by 1024. For example, 1,500,000 done of
     * 3,000,000 gives {1464, 2929}. A null entity gives {0, 0}, so refreshState keeps the old
     * maximum and shows zero progress.
     */
    private long[] buildProgress(ImEntity entity) {
        long[] progress = new long[2];

        if (entity != null) {
            ImContactDetail detail = entity.detail;
            progress[0] = entity.updateTime / 1024;
            progress[1] = detail.createTime / 1024;
        }

        return progress;
    }

    /**
     * Returns true only when none of the blocking connection states is set and free storage
     * exceeds the file's total size; otherwise it shows one toast and returns false. The
     * connection is checked first, so that case shows only its own toast. The storage test uses
     * <=, so 10 MB free for a 10 MB file fails. It requires transfer and its detail to be
     * non-null.
     */
    private boolean checkNetworkAllowed() {
        boolean checked = false;

        if (ConnectionState.pendingOp == 2 || AppState.connectState == 5
                || AppState.connectState == 4) {
            ToastUtil.show(this.getContext(), R.string.IDS_OTHER_00147);
        } else if (CommonUtils.getAvailableStorageBytes() <= transfer.detail.createTime) {
            ToastUtil.show(this.getContext(), R.string.no_sdcard);
        } else {
            checked = true;
        }

        return checked;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_transfer_download, container, false);
        // loadTransfer writes into the bound views, so it has to run after ButterKnife.bind.
        ButterKnife.bind(this, view);
        loadTransfer(taskId);
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the field stops onDetach from unregistering the same listener a second time.
        if (downloadListener != null) {
            EventBus.getInstance().unregister(downloadListener);
            downloadListener = null;
        }

        // Removes the same two listeners that loadTransfer added.
        if (transfer != null) {
            transfer.removePropertyChangeListener(progressBar);
            transfer.removePropertyChangeListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (downloadListener != null) {
            EventBus.getInstance().unregister(downloadListener);
        }

        // Looks the record up again through IxrarelService instead of using transfer, and removes
        // both listeners from the record it finds. It is skipped when taskId is empty or
        // progressBar is null.
        if (!TextUtils.isEmpty(taskId) && progressBar != null) {
            ImEntity entity = IxrarelService.getInstance().getRecord(taskId, (short) 0);
            if (entity != null) {
                entity.removePropertyChangeListener(progressBar);
                entity.removePropertyChangeListener(this);
            }
        }
    }

    /**
     * Posting message 100 instead of updating the view directly runs the status update on the
     * handler's thread, whatever thread fires the change.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        statusHandler.sendEmptyMessage(100);
    }

    /**
     * Holds the fragment through a WeakReference and drops messages once the fragment is gone.
     * Only what 100 is handled, and only when both transfer and tvStatus are set.
     */
    private class StatusHandler extends Handler {

        WeakReference<FileTransferDownloadFragment> fragment;

        StatusHandler(FileTransferDownloadFragment frag) {
            this.fragment = new WeakReference<>(frag);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            FileTransferDownloadFragment frag = fragment.get();
            if (frag != null) {
                switch (msg.what) {
                    case 100:
                        if (frag.transfer != null && frag.tvStatus != null) {
                            frag.updateStatusText(frag.getActivity(), frag.transfer, frag.tvStatus);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Receives bus events as Message objects, so any other event type throws ClassCastException.
     * For what 175 to 178, it re-reads the record by taskId with type 0 and refreshes the button,
     * the status and the progress from it. A missing record is ignored.
     */
    public class DownloadStateListener extends WeakActivityListener {

        public DownloadStateListener(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object s) {
            Message msg = (Message) s;
            switch (msg.what) {
                case 175:
                case 176:
                case 177:
                case 178:
                    ImEntity entity = IxrarelService.getInstance().getRecord(taskId, (short) 0);

                    if (entity != null) {
                        refreshState(entity);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
