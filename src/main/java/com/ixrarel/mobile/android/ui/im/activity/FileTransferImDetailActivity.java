/*
 * Shows the transfer state of one chat file task and offers actions on it. onCreate binds the
 * views, reads the task, chat and message ids from the launching intent and loads the record. It
 * then places one of three fragments in the data layout, chosen from the record's sex and flag
 * values. After that it hands a DetailHandler to onItemClick2, and that handler's events reload
 * the record and rerun the same fragment choice. The more button opens a dialog chosen from sex
 * and flag, which leads to sharing, cancelling, opening the file, returning the message id or
 * picking a net disk path.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.prilaria.ChoiceNetPathActivity;
import com.prilaria.filetree.tree.TaskListenerAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.fragment.FileTransferFragment;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.BaseBean;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler;
import com.ixrarel.mobile.android.ui.im.fragment.FileTransferDownloadFragment;
import com.ixrarel.mobile.android.ui.im.fragment.FileTransferUploadFragment;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;

/**
 * 文件传输详情页面.
 */
public class FileTransferImDetailActivity extends BaseActivity {
    /***
     * 用于传递上下文信息的中转参数.
     */
    public static TransferOpParams pendingParams;
    @BindView(R.id.title_button_return)
    Button g_button_return;

    @BindView(R.id.title_button_oper)
    Button titleButtonOper;

    @BindView(R.id.title_textview_name)
    JVIEWTextView titleTextViewConname;

    @BindView(R.id.file_transfer_detail_data_layout)
    FrameLayout fileTransferDetailDataLayout;

    /**
     * Each dialog is kept in a field so that its own listeners can dismiss it when clicked. Those
     * listeners are built before the factory returns the dialog, so they read the field at click
     * time.
     */
    ConfirmDialog confirmDialog3;
    /**
     * Read from the intent extra msgIdWhat and used only in the result that refreshMessageList
     * sets.
     */
    private String msgId;

    @BindView(R.id.activity_file_transfer_im_detail)
    RelativeLayout activityFileTransferImDetail;

    /**
     * Id of the task this screen shows. It is set once from the intent, and showTaskFragment
     * ignores every record that does not carry this id.
     */
    private String taskId;
    /**
     * Passed unchanged to the upload and download fragments.
     */
    private String chatId;
    ConfirmDialog netPathDialog;
    ConfirmDialog removeTaskDialog;
    /**
     * Record loaded in hideEmptyView. The menu branches and the share, cancel and net disk actions
     * all read this instance, and the reloads in DetailHandler do not replace it.
     */
    ImEntity bean;
    /**
     * Each fragment is created on first use and is only shown again after that; see
     * showDetailFragment.
     */
    FileTransferDownloadFragment downloadFragment;
    FileTransferUploadFragment uploadFragment;
    FileTransferFragment detailFragment;
    ListDialog baseDialog;

    public FileTransferImDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /***
     * 转发文件时使用的参数
     */
    public static class TransferOpParams {
        /***
         * 操作类型
         */
        public byte opType;
        /**
         * Its roomName is the last argument of CommonUtils.shareContent, so getContainer needs
         * fileInfo to be non-null whenever pendingParams is set.
         */
        public ChatMessageBase fileInfo;
        /**
         * Passed as the chat argument of CommonUtils.shareContent.
         */
        public BaseBean chatInfo;

        public TransferOpParams() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_im_detail);
        // Binding must come before hideEmptyView, because that method writes to titleButtonOper
        // and titleTextViewConname.
        ButterKnife.bind(this);
        hideEmptyView();
        // The handler is attached only after the first record has been loaded and shown.
        getPhotoListFragment();
    }

    private void getPhotoListFragment() {
        // Passes a DetailHandler, which is built around this activity, to the inherited
        // onItemClick2. Messages that reach its onEvent2 trigger a reload of the task.
        onItemClick2(new DetailHandler(this));
    }

    @OnClick({R.id.title_button_return, R.id.title_button_oper, R.id.tv_text_oper})
    public void onClick(View v) {
        // The return button finishes without setting a result. Only the more button opens a menu,
        // and any other id falls to default.
        switch (v.getId()) {
            case R.id.title_button_return: {
                finish();
                break;
            }
            case R.id.title_button_oper: {
                getContainerId2();
            }
            break;
            default: {
                break;
            }
        }
    }

    private void getContainerId2() {
        if (bean != null) {
            // Menus are chosen in this order. Sex 1 with flag 1, 2, 4 or 6 asks to confirm and
            // return to the caller. Sex 2 with flag 1, 2 or 6 offers share or cancel. Flag 3 with
            // any sex offers a net disk save or opening the file. Anything else shares at once.
            // For example, sex 2 with flag 4 matches none of the first three and goes straight to
            // getContainer, while sex 1 with flag 3 reaches the flag 3 list. Nothing happens while
            // bean is null.
            if (bean.sex == 1 && (bean.flag == 1 || bean.flag == 6 || bean.flag == 2 || bean.flag == 4)) {
                refreshMessageList();
            } else if (bean.sex == 2 && (bean.flag == 1 || bean.flag == 6 || bean.flag == 2)) {
                baseDialog = DialogFactory.createListDialog(FileTransferImDetailActivity.this, R.string.IDS_CHAT_00039, R.array.chat_file_list_canceldownload_forward, new AdapterView.OnItemClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed first for every position, including positions
                        // with no case.
                        DialogFactory.dismiss(baseDialog);
                        switch (position) {
                            case 0: {
                                getContainer();
                                break;
                            }
                            case 1: {
                                showRemoveTaskDialog();
                                break;
                            }
                        }
                    }
                });
            } else if (bean.flag == 3) {
                baseDialog = DialogFactory.createListDialog(FileTransferImDetailActivity.this, R.string.IDS_CHAT_00039, R.array.chat_file_list_cancel_uploadisk, new AdapterView.OnItemClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DialogFactory.dismiss(baseDialog);
                        switch (position) {
                            case 0: {
                                hideRevokeProgress();
                                break;
                            }
                            case 1: {
                                // Entries 1 and 2 differ only in the boolean passed to
                                // FileOpener.open.
                                FileOpener.open(FileTransferImDetailActivity.this, bean.detail.name, false);
                                break;
                            }
                            case 2: {
                                FileOpener.open(FileTransferImDetailActivity.this, bean.detail.name, true);
                                break;
                            }
                        }
                    }
                });
            } else {
                getContainer();
            }
        }
    }

    private void getContainer() {
        if (pendingParams != null) {
            // Shares the loaded record using the parameters held in the static pendingParams, with
            // the constant 4 passed as the second byte argument. The call is skipped when no
            // parameters are set.
            CommonUtils.shareContent(FileTransferImDetailActivity.this, pendingParams.opType, (byte) 4, bean, pendingParams.chatInfo, pendingParams.fileInfo.roomName);
        }
    }

    private void hideRevokeProgress() {
        netPathDialog = DialogFactory.createConfirmDialog(FileTransferImDetailActivity.this, 0, getResources().getString(R.string.IDS_MESSAGE_00145), new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Without a local file name, the click returns and leaves the dialog open.
                if (bean == null || bean.detail == null || TextUtils.isEmpty(bean.detail.name)) {
                    return;
                }
                DialogFactory.dismiss(netPathDialog);
                // The picked path is handled by the request code 273 case in onActivityResult.
                ChoiceNetPathActivity.start(self());
            }
        }, new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                DialogFactory.dismiss(netPathDialog);
            }
        });

    }

    private void refreshMessageList() {
        confirmDialog3 = DialogFactory.createConfirmDialog(FileTransferImDetailActivity.this, 0, getResources().getString(R.string.IDS_MESSAGE_00128), new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                DialogFactory.dismiss(confirmDialog3);
                Intent intent = new Intent();
                // The message id goes back under the same key it arrived with.
                intent.putExtra("msgIdWhat", msgId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                DialogFactory.dismiss(confirmDialog3);
            }
        });
    }

    private void showRemoveTaskDialog() {
        removeTaskDialog = DialogFactory.createConfirmDialog(FileTransferImDetailActivity.this, 0, getResources().getString(R.string.IDS_MESSAGE_00129), new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Cancels through the service using the bean loaded at startup. The activity stays
                // open afterwards.
                IxrarelService.getInstance().cancelTransfer(bean);
                DialogFactory.dismiss(removeTaskDialog);
            }
        }, new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                DialogFactory.dismiss(removeTaskDialog);
            }
        });
    }

    public class DetailHandler extends WeakActivityListener {

        public DetailHandler(Activity appear) {
            super(appear);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener target, Object event) {
            // Every event is cast to android.os.Message, so any other type throws
            // ClassCastException.
            Message taskEvent = (Message) event;
            switch (taskEvent.what) {
                // Case 174 shows a toast and then falls through into the refresh shared by 172,
                // 176 and 178. Other codes are ignored.
                case 174: {
                    ToastUtil.show(FileTransferImDetailActivity.this, R.string.IDS_FILETRANSFER_00010);
                    // 提示后继续刷新任务显示
                }
                case 172:
                case 176:
                case 178: {
                    // Reloads the record from the service rather than from ChatDataManager.
                    // showTaskFragment drops the result if it is null or belongs to another task.
                    ImEntity eventBean = IxrarelService.getInstance().getRecord(taskId, (short) 1);
                    showTaskFragment(eventBean, chatId);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private void hideEmptyView() {
        // With no task id nothing is loaded, bean stays null and the data layout stays empty.
        taskId = getIntent().getStringExtra("taskIdWhat");
        chatId = getIntent().getStringExtra("chatIdWhat");
        msgId = getIntent().getStringExtra("msgIdWhat");
        if (!TextUtils.isEmpty(taskId)) {
            bean = ChatDataManager.getInstance().getEntity(taskId, 0);
            if (bean != null) {
                // The reset must run before showTaskFragment, so that a cleared flag selects the
                // download fragment with the more button hidden.
                resetMissingTask(bean);
                showTaskFragment(bean, chatId);
                if (titleTextViewConname != null && bean.detail != null) {
                    titleTextViewConname.setVisibility(View.VISIBLE);
                    titleTextViewConname.setText(bean.detail.name);
                }
                titleButtonOper.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_more);
            }
        }
    }

    private void resetMissingTask(ImEntity task) {
        // Only records with sex 2 and flag 3 are checked. When no file exists at detail.name, the
        // flag is set to 0 and the record is passed to updateMessage.
        if (task.sex == 2 && task.flag == 3 && task.detail != null) {
            File local = new File(task.detail.name);
            if (!local.exists()) {
                task.flag = 0;
                IxrarelService.getInstance().updateMessage(task);
            }
        }
    }

    private void showTaskFragment(ImEntity beanOfBase, String chatId) {
        // Dropping records for other tasks matters for the event reloads, which call this method
        // with whatever record the service returns.
        if (beanOfBase == null || !TextUtils.equals(beanOfBase.id, taskId)) {
            return;
        }
        // For example, sex 1 with flag 3 and no file at detail.name shows the download fragment.
        // Sex 1 with flag 3 and the file present shows the detail fragment, and flag 3 wins for
        // any other sex too. Otherwise sex 2 shows download and sex 1 shows upload, while any
        // other sex adds nothing.
        if (isUploadFileMissing(beanOfBase)) {
            showDownloadFragment(beanOfBase, chatId);
        } else {
            if (beanOfBase.flag == 3) {
                showDetailFragment(beanOfBase);
            } else if (2 == beanOfBase.sex) {
                showDownloadFragment(beanOfBase, chatId);
            } else if (1 == beanOfBase.sex) {
                checkVersionNeedsUpgrade(beanOfBase.id, chatId);
            }
        }
    }

    private void showDetailFragment(ImEntity beanOfBase) {
        // Records without detail add no fragment and leave the more button as it was.
        if (beanOfBase != null && beanOfBase.detail != null) {
            // Each fragment is added once and only shown again on later calls, so repeated
            // events never stack copies in the layout.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (detailFragment == null) {
                detailFragment = FileTransferFragment.newInstance(beanOfBase.detail.name);
                ft.add(R.id.file_transfer_detail_data_layout, detailFragment);
            } else {
                ft.show(detailFragment);
            }
            ft.commit();
            // Unlike the download path, this path always makes the more button visible.
            titleButtonOper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传文件
     */
    private void checkVersionNeedsUpgrade(String task, String chatId) {
        // Takes the task id, not the record, and always makes the more button visible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (uploadFragment == null) {
            uploadFragment = FileTransferUploadFragment.newInstance(task, chatId);
            ft.add(R.id.file_transfer_detail_data_layout, uploadFragment);
        } else {
            ft.show(uploadFragment);
        }
        ft.commit();
        titleButtonOper.setVisibility(View.VISIBLE);
    }

    /**
     * 下载文件
     */
    private void showDownloadFragment(ImEntity task, String chatId) {
        if (task == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (downloadFragment == null) {
            // The fragment is built from the task id and the chat id only.
            downloadFragment = FileTransferDownloadFragment.newInstance(task.id, chatId);
            ft.add(R.id.file_transfer_detail_data_layout, downloadFragment);
        } else {
            ft.show(downloadFragment);
        }
        ft.commit();
        // The more button starts hidden and only comes back for flag 3 with a real file at
        // detail.name.
        titleButtonOper.setVisibility(View.GONE);
        if (task.flag == 3 && task.detail != null) {
            File file = new File(task.detail.name);
            // isFile already implies the file exists, so a directory at detail.name keeps the
            // button hidden.
            if (file.isFile() && file.exists()) {
                titleButtonOper.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean isUploadFileMissing(ImEntity bean) {
        // Short-circuit order means the file check runs only for flag 3 with sex 1. Those records
        // must have a non-null detail.
        return bean.flag == 3 && bean.sex == 1 && (!new File(bean.detail.name).exists());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 273 is handled; every other result reaches only super.
        switch (requestCode) {
            // 选择网盘路径的回调
            case 273: {
                // handlePathResult reports through onItemUpdated, which receives the chosen pid
                // and share type.
                ChoiceNetPathActivity.handlePathResult(requestCode, resultCode, data, new TaskListenerAdapter() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItemUpdated(boolean success, String path, String pid, int sharetype) {
                        if (success) {
                            return;
                        }
                        // The commit runs on the io scheduler and its callbacks run on the main
                        // thread, so the completion toast can touch the UI. Errors are only
                        // logged.
                        IxrarelService.getInstance().commitToNetDisk(bean, pid, sharetype).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onNext(Object retryState) {
                                // Each emitted item is cast to TokenRetryState, so any other item
                                // type fails here.
                                handleRetryState((EimUpNetDiskTokenHandler.TokenRetryState) retryState);
                            }

                            @Override
                            public void onCompleted() {
                                ToastUtil.show(FileTransferImDetailActivity.this, "提交完成");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error("commitFileToNetDisk", e.getMessage());
                            }

                            public void handleRetryState(EimUpNetDiskTokenHandler.TokenRetryState retryState) {
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pendingParams is static and shared by every instance. Clearing it here means a later
        // screen shares nothing until new parameters are set.
        pendingParams = null;
    }
}
