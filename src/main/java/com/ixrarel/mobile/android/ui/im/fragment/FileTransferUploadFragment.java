/*
 * Shows the upload state of one file transfer entity and offers one button to cancel, resume or
 * retry it. Status reaches the views by two routes, and both end in refreshStatus, which sets
 * texts, colors and visibility from the entity's flag. Property changes on the entity are posted
 * through ProgressHandler. EventBus transfer events instead fetch a fresh record from
 * IxrarelService. Views are bound by Butter Knife in onCreateView and released in onDestroyView
 * after the event listener is unregistered, while the property listener stays until onDestroy.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.fragment.FileTransferFragment;
import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.android.uiframwork.observer.EventBus;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import network.NetworkInfo2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public class FileTransferUploadFragment extends Fragment implements PropertyChangeListener {

    /**
     * Read from the arguments in onCreate. taskId selects the entity, and chatId is passed through
     * to the transfer actions.
     */
    private String taskId;
    private String chatId;
    ImEntity transferTask;
    /**
     * Survives view recreation, so showFileDetail adds the detail fragment only once.
     */
    FileTransferFragment fileDetailFragment;
    /**
     * Set on messages by propertyChange and matched by case 100 in ProgressHandler, so the two
     * values must stay equal.
     */
    int progressWhat = 100;
    TransferEventListener eventListener;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * Messages from propertyChange run there, not on the thread that fired the change.
     */
    Handler uiHandler = new ProgressHandler(FileTransferUploadFragment.this);
    /**
     * Shared with both listeners of the confirm dialog in promptAndRun, so either of them can
     * dismiss it.
     */
    ConfirmDialog dialog = null;
    private Unbinder unbinder;

    @BindView(R.id.filetransfer_upload_btn)
    Button filetransferUploadBtn;
    @BindView(R.id.filetransfer_upload_status_text_tv)
    TextView filetransferUploadStatusTextTv;
    @BindView(R.id.filetransfer_upload_status_progressbar)
    RoundProcessView filetransferUploadStatusProgressbar;
    @BindView(R.id.filetransfer_upload_status_linearlayout)
    RelativeLayout filetransferUploadStatusLinearlayout;
    @BindView(com.prilaria.R.id.event_toast_layout_imgv)
    ImageView eventToastLayoutImgv;
    @BindView(com.prilaria.R.id.event_toast_layout_tv)
    TextView eventToastLayoutTv;
    @BindView(R.id.filetransfer_upload_complete_linearlayout)
    LinearLayout filetransferUploadCompleteLinearlayout;


    /**
     * These argument keys must match the ones read in onCreate.
     */
    public static FileTransferUploadFragment newInstance(String taskId, String chatId) {
        FileTransferUploadFragment fragment = new FileTransferUploadFragment();
        Bundle args = new Bundle();
        args.putString("taskId", taskId);
        args.putString("chatId", chatId);
        fragment.setArguments(args);
        return fragment;
    }

    public FileTransferUploadFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
            chatId = getArguments().getString("chatId");
        }
    }

    /**
     * Runs on every onCreateView. onDestroyView unregisters it, so each view has at most one
     * registered listener.
     */
    private void registerEventListener() {
        eventListener = new TransferEventListener(getActivity());
        EventBus.getInstance().register(eventListener);
    }

    private void loadTask(String taskId) {
        // A null or empty taskId leaves the current task and the views untouched.
        if (!TextUtils.isEmpty(taskId)) {
            // Detaching from the previous entity first means a rebuilt view does not leave the
            // fragment listening twice, or to two entities.
            if (transferTask != null) {
                transferTask.removePropertyChangeListener(this);
            }
            transferTask = ChatDataManager.getInstance().getEntity(taskId, 0);
            if (transferTask != null) {
                // Without a detail, the entity is still kept, but the listener, the detail
                // fragment and the status display are all skipped.
                if (transferTask.detail != null) {
                    // This listener is removed before it is added again and in onDestroy, so it outlives the view;
                    // property changes after onDestroyView are filtered in the handler.
                    transferTask.addPropertyChangeListener(this);
                    showFileDetail(transferTask.detail.name);
                    refreshStatus(transferTask);
                }
            }
        }
    }

    private void showFileDetail(String path) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The detail fragment is added only once; on later calls the existing instance is passed
        // to show instead of being added again.
        if (fileDetailFragment == null) {
            fileDetailFragment = FileTransferFragment.newInstance(path, true);
            transaction.add(R.id.filetransfer_file_detail_framelayout, fileDetailFragment);
        } else {
            transaction.show(fileDetailFragment);
        }
        // commit only schedules the transaction, so the detail fragment appears after this method
        // returns.
        transaction.commit();
    }

    @OnClick(R.id.filetransfer_upload_btn)
    public void onClick() {
        // The flag picks the action: 0, 1 and 6 cancel; 2 and 4 start the transfer again; any
        // other flag, such as 3, does nothing.
        if (transferTask != null) {
            switch (transferTask.flag) {
                case 0: {
                    //文件词条还未上传过
                    TransferActions.cancelTransfer(transferTask, chatId);
                }
                break;
                case 1:
                case 6: {
                    //文件正在上传，点击暂停
                    TransferActions.cancelTransfer(transferTask, chatId);
                }
                break;
                case 2:
                    //文件上传词条已暂停，点击继续上传
                    if (ConnectionState.pendingOp == 2 || AppState.connectState == 5 || AppState.connectState == 4) {
                        // Shown instead of starting when ConnectionState.pendingOp is 2 or
                        // AppState.connectState is 4 or 5; case 4 applies the same check.
                        ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
                    } else {
                        promptAndRun(transferTask, chatId);
                    }

                    break;
                case 4:
                    //文件上传词条现在是失败状态，点击重新上传
                    if (ConnectionState.pendingOp == 2 || AppState.connectState == 5 || AppState.connectState == 4) {
                        ToastUtil.show(getContext(), R.string.IDS_OTHER_00147);
                    } else {
                        promptAndRun(transferTask, chatId);
                    }
                    break;
            }
        }

    }

    /**
     * Every handled flag hides the complete layout. Flag 3 also hides the status layout, the other
     * handled flags show it, and an unhandled flag changes nothing. The bound views are used
     * without null checks, so this must only run while the views are bound.
     */
    public void refreshStatus(ImEntity fileTransfer) {
        if (fileTransfer != null) {
            String msg = "";
            switch (fileTransfer.flag) {
                case 0:
                case 6: {
                    //文件词条还未上传过
                    filetransferUploadCompleteLinearlayout.setVisibility(View.GONE);
                    filetransferUploadStatusLinearlayout.setVisibility(View.VISIBLE);
                    updateProgress(fileTransfer);

                    filetransferUploadStatusTextTv.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    msg = String.format("%s... %s", getString(R.string.IDS_MESSAGE_00117), formatTotal(fileTransfer));
                    filetransferUploadStatusTextTv.setText(msg);
                    filetransferUploadBtn.setText(R.string.IDS_FILETRANSFER_0004);
                }
                break;
                case 1: {
                    //文件正在上传，点击暂停
                    filetransferUploadCompleteLinearlayout.setVisibility(View.GONE);
                    filetransferUploadStatusLinearlayout.setVisibility(View.VISIBLE);

                    filetransferUploadStatusTextTv.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    // Shows the IDS_MESSAGE_00118 text followed by (transferred/total), where
                    // transferred is updateTime and total is detail.size.
                    msg = String.format("%s... (%s/%s)", getString(R.string.IDS_MESSAGE_00118), formatTransferred(fileTransfer), formatTotal(fileTransfer));
                    filetransferUploadStatusTextTv.setText(msg);
                    filetransferUploadBtn.setText(R.string.IDS_FILETRANSFER_0004);

                    updateProgress(fileTransfer);
                    Logger.d("FileTransferUploadFragment", "正在上传");
                }
                break;
                case 2:
                    //文件上传词条已暂停，点击继续上传
                    filetransferUploadCompleteLinearlayout.setVisibility(View.GONE);
                    filetransferUploadStatusLinearlayout.setVisibility(View.VISIBLE);
                    updateProgress(fileTransfer);

                    filetransferUploadStatusTextTv.setTextColor(getResources().getColor(com.teldalin.ecircle.R.color.black));
                    msg = String.format("%s... (%s/%s)", getString(R.string.IDS_MESSAGE_00119), formatTransferred(fileTransfer), formatTotal(fileTransfer));
                    filetransferUploadStatusTextTv.setText(msg);
                    filetransferUploadBtn.setText(R.string.IDS_FILETRANSFER_0005);
                    Logger.d("FileTransferUploadFragment", "已暂停");
                    break;
                case 3:
                    filetransferUploadCompleteLinearlayout.setVisibility(View.GONE);
                    filetransferUploadStatusLinearlayout.setVisibility(View.GONE);
                    break;
                case 4:
                    //文件上传词条现在是失败状态，点击重新上传
                    filetransferUploadCompleteLinearlayout.setVisibility(View.GONE);
                    filetransferUploadStatusLinearlayout.setVisibility(View.VISIBLE);
                    updateProgress(fileTransfer);

                    // -401 and 1011 each have their own failure string; any other version falls
                    // back to IDS_MESSAGE_00132.
                    switch (fileTransfer.version) {
                        case -401: {
                            msg = getString(R.string.IDS_MESSAGE_00133);
                        }
                        break;
                        case 1011: {
                            msg = getString(R.string.IDS_MESSAGE_00134);
                        }
                        break;
                        default: {
                            msg = getString(R.string.IDS_MESSAGE_00132);
                        }
                    }
                    filetransferUploadStatusTextTv.setText(msg);

                    // Only the failed state turns the text red. The pending, uploading and paused
                    // states set it back to black, because the same TextView is reused across
                    // states.
                    filetransferUploadStatusTextTv.setTextColor(getResources().getColor(com.prilaria.R.color.red));
                    filetransferUploadBtn.setText(R.string.IDS_FILETRANSFER_0006);
                    break;
                default:
            }
        }
    }

    /**
     * The bar's progress comes from updateTime and its maximum from detail.size. With no detail,
     * the previous maximum stays.
     */
    private void updateProgress(ImEntity fileTransfer) {
        if (filetransferUploadStatusProgressbar != null && fileTransfer != null) {
            filetransferUploadStatusProgressbar.setProgress(fileTransfer.updateTime);
            if (fileTransfer.detail != null) {
                filetransferUploadStatusProgressbar.setMax(fileTransfer.detail.size);
            }
        }
    }


    private String formatTransferred(ImEntity entity) {
        // A null entity counts as 0 bytes; formatTotal does the same when the entity or its detail
        // is missing.
        long transferred = entity != null ? entity.updateTime : 0;
        return formatSize(transferred);
    }

    private String formatTotal(ImEntity entity) {
        long total = (entity != null && entity.detail != null) ? entity.detail.size : 0;
        return formatSize(total);
    }

    private String formatSize(long size) {
        return FileSizeFormatter.format(size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_transfer_upload, container, false);
        unbinder = ButterKnife.bind(this, view);

        loadTask(taskId);

        registerEventListener();

        return view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        // The new value is parsed as a long and divided by 1024, so 5,242,880 becomes 5120. A
        // non-numeric value throws NumberFormatException here. The handler only checks that obj is
        // an Integer and then redraws from transferTask.
        Message msg = new Message();
        msg.what = progressWhat;
        msg.obj = (int) (Long.parseLong(arg0.getNewValue().toString()) / 1024);
        uiHandler.sendMessage(msg);
    }

    private class ProgressHandler extends Handler {
        WeakReference<FileTransferUploadFragment> fragmentRef;

        ProgressHandler(FileTransferUploadFragment fragment) {
            fragmentRef = new WeakReference<FileTransferUploadFragment>(fragment);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // A cleared reference means the fragment is gone, and the message is dropped.
            FileTransferUploadFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (message.what) {
                    case 100:
                        if (message.obj != null && (message.obj instanceof Integer)) {
                            if (fragment.filetransferUploadStatusProgressbar != null) {//this value has been set to null when unbinding the view
                                fragment.refreshStatus(fragment.transferTask);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private void promptAndRun(final ImEntity entity, final String cid) {
        if (entity != null) {
            if (NetworkInfo2.networkType == 0) {
                // The confirm text carries the remaining bytes, detail.size minus updateTime; for
                // example, 10,000 and 4,000 give the formatted text for 6,000. With any other
                // networkType, the transfer starts without asking.
                String rem = entity.detail != null ? FileSizeFormatter.format(entity.detail.size - entity.updateTime) : "0B";
                String text = getString(R.string.IDS_FILE_TRANS_00053, rem);

                dialog = DialogFactory.showConfirmDialog(getActivity(), 0, text, new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View arg0) {
                                DialogFactory.dismissDialog(dialog);
                                TransferActions.startTransfer(entity, cid);
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The parameter named dialog shadows the field, so the field is
                                // reached through the outer instance.
                                DialogFactory.dismissDialog(FileTransferUploadFragment.this.dialog);
                            }
                        });
            } else {
                TransferActions.startTransfer(entity, cid);
            }
        }
    }

    public class TransferEventListener extends WeakActivityListener {
        public TransferEventListener(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(final WeakActivityListener sender, Object msg) {
            // An event that is not a Message throws ClassCastException here. The listed codes
            // re-read the record for taskId and redraw; other codes are ignored.
            Message m = (Message) msg;

            switch (m.what) {
                case 218:
                case 220:
                case 225:
                case 215:
                case 173:
                case 174:
                case 172:
                    ImEntity finishedEntity = IxrarelService.getInstance().getRecord(taskId, (short) 0);
                    // refreshStatus does nothing when getRecord returns null.
                    refreshStatus(finishedEntity);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding means no later event reaches refreshStatus after unbind
        // has nulled the views it writes to.
        if (eventListener != null) {
            EventBus.getInstance().unregister(eventListener);
            eventListener = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the unbinder keeps a repeated onDestroyView from calling unbind again, which
            // the binding would reject with IllegalStateException.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (transferTask != null) {
            transferTask.removePropertyChangeListener(this);
        }
        dialog = null;
    }
}
