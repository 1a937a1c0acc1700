/*
 * Shows the details of one group file and lets the user start or cancel its transfer, or open it
 * once it is stored locally. The file is read from the static JGGroupFileListActiviy.selectedFile,
 * which this screen shares with the list screen, and the screen registers with it for property
 * changes. onCreate finds the views, wires the clicks and fills in the texts. getContainerId2 then
 * maps the entity's flag to the visible controls, and it runs again on resume and whenever
 * ResultCallback gets a transfer event for the same file id. Byte-count changes reach the status
 * line through DetailHandler message 100, and every open instance is kept in AppState.activityList
 * so that a group-level event can finish them all at once.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.pub.AppState;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.android.uiframwork.util.TimeFormatter;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.worklog.presenter.WorklogUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own views and as a PropertyChangeListener on the selected
 * entity, so it must detach in onDestroy.
 */
public class JGGroupFileDetailActiviy extends BaseActivity implements View.OnClickListener, PropertyChangeListener
{
    private JVIEWTextView nameView;
    private TextView fileNameView;
    private ImageView fileTypeIcon;
    private ImageView statusIcon;
    private Button fileButton;
    private JVIEWTextView fromView;
    private JVIEWTextView statusView;
    private JVIEWTextView timeView;
    private com.ui.adapter.FileIconLoader iconHelper = null;
    /**
     * Set in onPause and cleared in onResume; it only suppresses the transfer-failure toasts for
     * cases 216 and 217 while the screen is not in front.
     */
    private boolean paused = false;
    /**
     * Taken from the "groupid" intent extra. It is compared with the ContactGroup jid in events
     * 206 and 207, and it is passed to each startTransfer call.
     */
    private String groupId;
    /**
     * Formatted total size, computed once in getPhotoListFragment and reused by DetailHandler.
     * getContainerId2 declares a local with the same name and does not change this field.
     */
    private String totalCountText;

    private LinearLayout progressLayout;
    private RoundProcessView progressBar;

    private Button titleReturnButton;
    private JVIEWTextView titleTextView;
    private View.OnClickListener backClickListener = null;
    /**
     * Once true, the next close through hideRevokeProgress finishes every activity in
     * AppState.activityList instead of only this one. Events 206 and 207 set it for the matching
     * group.
     */
    private boolean closeAll = false;
    /**
     * Created in the field initializer on the thread that builds the activity. Property-change
     * callbacks are posted here so that view updates run on that looper.
     */
    Handler handler7 = new DetailHandler(JGGroupFileDetailActiviy.this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jggroup_filedetail_layout);

        // A ResultCallback is created before onItemClick2 is called. Views and listeners are set
        // up only when that call returns true.
        AppState.launchPending = false;
        activityListener = new ResultCallback(this);
        if (onItemClick2(activityListener))
        {
            // The shared list is created lazily on first use, because hideRevokeProgress iterates
            // and removes from it.
            if (AppState.activityList == null)
            {
                AppState.activityList = new ArrayList<Activity>();
            }

            AppState.activityList.add(this);
            // The order matters here: the views must be found first, because getContainer sets
            // listeners on them and getPhotoListFragment writes into them.
            refreshMessageList();
            getContainer();
            getPhotoListFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Re-reads the entity's flag and progress, since the transfer may have changed while the
        // screen was paused.
        getContainerId2();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
    }

    /**
     * Fills the static texts and icon from the selected entity and registers both the progress
     * ring and this activity as its listeners. If there is no intent or no selected file, the
     * views keep their layout defaults.
     */
    private void getPhotoListFragment()
    {
        Intent i = getIntent();
        if (i != null)
        {
            iconHelper = new com.ui.adapter.FileIconLoader(this);
            groupId = i.getStringExtra("groupid");

            if (JGGroupFileListActiviy.selectedFile != null)
            {
                JGGroupFileListActiviy.selectedFile.addPropertyChangeListener(progressBar);
                JGGroupFileListActiviy.selectedFile.addPropertyChangeListener(this);

                // detail.createTime is used as the total size and updateTime as the bytes done so
                // far; both are formatted with formatFileSize.
                totalCountText = AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.detail.createTime);
                String finishCountTest = AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.updateTime);
                fileTypeIcon.setBackgroundDrawable(WorklogUtils.getFileIcon(iconHelper, 1, JGGroupFileListActiviy.selectedFile.id, JGGroupFileListActiviy.selectedFile.detail.jid));
                fileNameView.setText(JGGroupFileListActiviy.selectedFile.detail.jid);
                fromView.setText(getResources().getString(R.string.IDS_JGGROUP_0043));
                // The sender line shows the entity's phone value cut down through truncateText
                // with a limit of 4. The same value is later the lookup key when this view is
                // clicked.
                nameView.setText(CommonUtils.truncateText(JGGroupFileListActiviy.selectedFile.phone, 4));
                timeView.setText(TimeFormatter.formatTime(JGGroupFileListActiviy.selectedFile.createTime));
                statusView.setText(getResources().getString(R.string.IDS_JGGROUP_0042) + "(" + finishCountTest + "/" + totalCountText + ")");
                getContainerId2();
            }

        }
    }

    /**
     * Sets which controls are visible from selectedFile.flag, then sets the progress ring. Nothing
     * changes when AppState.loggedIn is false. Flags 0, 4 and 5 show the button with the file
     * size, flag 3 shows the open button, flag 2 shows progress with the start icon, and flags 1
     * and 6 show progress with the stop icon.
     */
    private void getContainerId2()
    {
        if (AppState.loggedIn)
        {
            long[] progressBytes = getProgressBytes(JGGroupFileListActiviy.selectedFile);
            String totalCountText = AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.detail.createTime);
            String finishCountTest = AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.updateTime);
            // download state of the selected file
            switch (JGGroupFileListActiviy.selectedFile.flag)
            {
                case 3:
                    statusView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    fileButton.setVisibility(View.VISIBLE);
                    fileButton.setText(getResources().getString(R.string.IDS_JGGROUP_0037));

                    // the downloaded file was removed, so fall back to the not-downloaded state
                    File file = new File(JGGroupFileListActiviy.selectedFile.detail.name);
                    // The entity is reset to flag 0 and saved through updateMessage, so the list
                    // and later visits also show it as needing a download.
                    if (!file.exists()) {
                        JGGroupFileListActiviy.selectedFile.flag = 0;
                        IxrarelService.getInstance().updateMessage(JGGroupFileListActiviy.selectedFile);
                        fileButton.setText(getResources().getString(R.string.IDS_JGGROUP_0036) +
                                " (" + AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.detail.createTime) + ")");
                    }

                    break;
                // Flags 0, 4 and 5 all show the same size-labelled button. In onClick they share
                // one path that starts the transfer.
                case 0:
                    fileButton.setText(getResources().getString(R.string.IDS_JGGROUP_0036) + " (" + AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.detail.createTime) + ")");
                    fileButton.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    statusView.setText(getResources().getString(R.string.IDS_JGGROUP_0042) + "(" + finishCountTest + "/" + totalCountText + ")");
                    statusView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    fileButton.setVisibility(View.GONE);
                    statusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.jggroup_file_down_start_selector));
                    break;
                case 1:
                case 6:
                    statusView.setText(getResources().getString(R.string.IDS_JGGROUP_0041) + "(" + finishCountTest + "/" + totalCountText + ")");
                    statusView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    fileButton.setVisibility(View.GONE);
                    statusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.jggroup_file_down_stop_selector));

                    break;
                case 4:
                case 5:
                    fileButton.setText(getResources().getString(R.string.IDS_JGGROUP_0036) + " (" + AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.detail.createTime) + ")");
                    fileButton.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    statusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.jggroup_file_down_start_selector));
                    break;
            }

            // setMax is skipped when the total is 0, such as a null entity or a file smaller than
            // 1 KB, so the ring keeps its earlier maximum. For example, 3072 bytes done of 10240
            // gives max 10 and progress 3.
            if (progressBytes[1] != 0)
            {
                progressBar.setMax((int) progressBytes[1]);
            }
            progressBar.setProgress((int) progressBytes[0]);
        }
    }

    // downloaded and total size in KB
    private long[] getProgressBytes(ImEntity entity) {
        // The two values are cut to whole KB so they fit the int casts used for setMax and
        // setProgress. For a null entity both stay 0.
        long[] result = new long[2];
        if (entity != null) {
            ImContactDetail detail = entity.detail;
            result[0] = entity.updateTime / 1024;
            result[1] = detail.createTime / 1024;
        }
        return result;
    }

    /**
     * Routes the back button, file button, status icon and sender name to onClick.
     * backClickListener leads to the same close path as the back button.
     */
    private void getContainer()
    {
        titleReturnButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        statusIcon.setOnClickListener(this);
        nameView.setOnClickListener(this);

        backClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                hideRevokeProgress();
            }
        };
    }

    /**
     * With closeAll set, every tracked activity is finished and the list is emptied. Otherwise
     * only this screen finishes and removes itself, which leaves the other entries in place.
     */
    private void hideRevokeProgress()
    {
        if (closeAll)
        {
            for (Activity activity : AppState.activityList)
            {
                activity.finish();
            }
            AppState.activityList.clear();
        } else
        {
            finish();
            AppState.activityList.remove(this);
        }
    }

    /**
     * Only looks up views and sets the title. It must run before anything touches the view fields,
     * because they are null until then.
     */
    private void refreshMessageList()
    {
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (RoundProcessView) findViewById(R.id.progress_bar);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        titleReturnButton = (Button) findViewById(R.id.titlepb_button_return);
        fileButton = (Button) findViewById(R.id.jggroup_file_btn);
        nameView = (JVIEWTextView) findViewById(R.id.tv_name);
        fromView = (JVIEWTextView) findViewById(R.id.tv_from);
        statusView = (JVIEWTextView) findViewById(R.id.tv_status);
        timeView = (JVIEWTextView) findViewById(R.id.tv_time);
        fileNameView = (TextView) findViewById(R.id.tv_filename);
        titleTextView = (JVIEWTextView) findViewById(R.id.titlepb_textview_name);
        titleTextView.setText(getResources().getString(R.string.IDS_JGGROUP_0040));
        // The title bar's extra action button is hidden, because this screen has no action for it.
        findViewById(R.id.titlepb_button_oper).setVisibility(View.GONE);
        fileTypeIcon = (ImageView) findViewById(R.id.iv_filetype);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlepb_button_return:
                hideRevokeProgress();
                break;
            // The status icon acts as a toggle. Flags 1 and 6 cancel the transfer. Flag 2 restarts
            // it, but only after the same connection check that the file button uses.
            case R.id.iv_status:
                switch (JGGroupFileListActiviy.selectedFile.flag) {
                    case 1:
                    case 6: {
                        progressBar.setVisibility(View.VISIBLE);
                        IxrarelService.getInstance().cancelTransfer(JGGroupFileListActiviy.selectedFile);
                    }
                    break;
                    case 2: {
                        // Refuses to start when ConnectionState.pendingOp is 2 or
                        // AppState.loginState is 4 or 5. It shows IDS_OTHER_00147 and returns
                        // before the progress ring is shown.
                        if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 ||
                                AppState.loginState == 4) {
                            showMessage(R.string.IDS_OTHER_00147);
                            return;
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        TransferActions.startTransfer(JGGroupFileListActiviy.selectedFile, groupId);
                    }
                    break;
                }
                break;
            case R.id.jggroup_file_btn:
                switch (JGGroupFileListActiviy.selectedFile.flag)
                {
                    case 0:
                    case 4:
                    case 5:
                        if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 ||
                                AppState.loginState == 4) {
                            showMessage(R.string.IDS_OTHER_00147);
                            return;
                        }

                        // The storage check uses <=, so a file exactly as large as the free space
                        // is refused. For example, 5,000,000 bytes free and a 5,000,000-byte file
                        // gives the no_sdcard message.
                        if ((CommonUtils.getAvailableStorageBytes() <= JGGroupFileListActiviy.selectedFile.detail.createTime)) {
                            showMessage(R.string.no_sdcard);
                            return;
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        TransferActions.startTransfer(JGGroupFileListActiviy.selectedFile, groupId);
                        break;
                    // Flag 3 opens the local copy. If that copy has gone, openFile starts a new
                    // transfer instead.
                    case 3:
                        openFile(JGGroupFileListActiviy.selectedFile);
                        break;
                }
                break;
            case R.id.tv_name:
                if (JGGroupFileListActiviy.selectedFile != null) {
                    String email = JGGroupFileListActiviy.selectedFile.email;
                    String key = JGGroupFileListActiviy.selectedFile.phone;
                    if (email.contains("@")) {
                        String[] emails = email.split("@");
                        String name = emails[0];
                        String domain = emails[1];

                        CommonUtils.openUserInfo(this, ChatDataManager.getInstance().loadUser(name, domain, key, false));
                    }
                }
                break;
        }
    }

    /**
     * Opens the file with ACTION_VIEW, using the MIME type taken from the file name and a URI
     * built by FileUris. Read and write grants are added so that the receiving app can access that
     * URI.
     */
    protected void openFile(ImEntity entity)
    {
        File file = new File(entity.detail.name);
        if ((file != null) && file.exists())
        {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            String type = StringUtils.getMimeType(file.getName());
            Uri uri = FileUris.getUri(this, file);
            intent.setDataAndType(uri, type);
            try
            {
                startActivity(intent);
            }
            catch (Exception e)
            {
                com.ui.worklog.ToastUtil.show(this, R.string.filetype_nofound);
            }
        }else {
            TransferActions.startTransfer(entity, groupId);
        }
    }

    /**
     * The listeners are removed because selectedFile is static and can outlive this activity.
     * Without this, it would keep calling into a destroyed screen and its progress ring.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        iconHelper = null;

        BitmapHelper.recycleImageView(fileTypeIcon);
        BitmapHelper.recycleButton(fileButton);

        if (JGGroupFileListActiviy.selectedFile != null)
        {
            JGGroupFileListActiviy.selectedFile.removePropertyChangeListener(progressBar);
            JGGroupFileListActiviy.selectedFile.removePropertyChangeListener(this);
        }
    }

    /**
     * Receives service events as Message objects. Each case first checks the event against this
     * screen's group or file and ignores the rest.
     */
    public class ResultCallback extends WeakActivityListener
    {
        public ResultCallback(Activity activity)
        {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener weakActivityListener, Object obj)
        {
            Message msg = (Message) obj;
            switch (msg.what)
            {
                // Case 206 always dismisses the confirm dialog. Success means arg1 and arg2 are
                // both 0; the screens are closed only when the success event's group matches
                // groupId, and any nonzero arg shows IDS_ENC_0067.
                case 206:
                    dismissConfirmDialog();
                    if (msg.arg1 == 0 && msg.arg2 == 0)
                    {
                        if (msg.obj != null && groupId != null
                                && (groupId.equals(((ContactGroup) msg.obj).jid)))
                        {
                            closeAll = true;
                            hideRevokeProgress();
                        }
                    } else
                    {
                        showMessage(R.string.IDS_ENC_0067);
                    }
                    break;

                // For the matching group this only sets closeAll and shows the validation error
                // dialog. The full close then happens on the next call to hideRevokeProgress.
                case 207:
                    ContactGroup contactGroup2 = (ContactGroup) msg.obj;
                    if (contactGroup2 != null && contactGroup2.jid.equals(groupId))
                    {
                        closeAll = true;
                        JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupFileDetailActiviy.this, contactGroup2);
                    }
                    break;

                case 216:
                case 217:
                    ImEntity imEntity = (ImEntity) msg.obj;
                    // As with 219 and 221, only an entity matching the selected file's id is
                    // accepted here.
                    if (imEntity != null && (JGGroupFileListActiviy.selectedFile != null && JGGroupFileListActiviy.selectedFile.id.equals(imEntity.id)))
                    {
                        // Any nonzero arg counts as a failure. arg1 equal to 20 selects
                        // IDS_JGGROUP_0068 and every other failure selects IDS_JGGROUP_0069. The
                        // view is refreshed either way.
                        if (msg.arg1 != 0 || msg.arg2 != 0)
                        {
                            if (msg.arg1 == 20)
                            {
                                if (!paused)
                                {
                                    showMessage(R.string.IDS_JGGROUP_0068);
                                }
                            } else
                            {
                                if (!paused)
                                {
                                    showMessage(R.string.IDS_JGGROUP_0069);
                                }
                            }
                        }
                        getContainerId2();
                    }
                    break;

                // Cases 219 and 221 only refresh the controls for the matching file. They show no
                // message.
                case 219:
                    ImEntity imEntity1 = (ImEntity) msg.obj;
                    if (imEntity1 != null && (JGGroupFileListActiviy.selectedFile != null && JGGroupFileListActiviy.selectedFile.id.equals(imEntity1.id)))
                    {
                        getContainerId2();
                    }
                    break;

                case 221:
                    ImEntity imEntity3 = (ImEntity) msg.obj;
                    if (imEntity3 != null && (JGGroupFileListActiviy.selectedFile != null && JGGroupFileListActiviy.selectedFile.id.equals(imEntity3.id)))
                    {
                        getContainerId2();
                    }

                    break;
            }

        }
    }


    @Override
    public JUIBaseActivity self() {
        return this;
    }

    /**
     * Left empty, because this screen does nothing before layout.
     */
    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Can be called off the main thread, so it only posts message 100 instead of touching views
     * directly.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        handler7.sendEmptyMessage(100);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive;
     * once the activity is collected, messages are dropped.
     */
    private static class DetailHandler extends Handler {
        WeakReference<JGGroupFileDetailActiviy> activityRef;

        DetailHandler(JGGroupFileDetailActiviy activity) {
            this.activityRef = new WeakReference<JGGroupFileDetailActiviy>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JGGroupFileDetailActiviy activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // progress of the selected file changed
                case 100: {
                    String updateTimeTest;
                    // Only the status text is updated here, using the cached totalCountText.
                    // Visibility is left to getContainerId2, so flags other than 1, 2 and 6 change
                    // nothing.
                    updateTimeTest = AppUtils.formatFileSize(JGGroupFileListActiviy.selectedFile.updateTime);
                    switch (JGGroupFileListActiviy.selectedFile.flag) {
                        case 2:
                            activity.statusView.setText(activity.getResources().getString(R.string.IDS_JGGROUP_0042) + "(" + updateTimeTest + "/" + activity.totalCountText + ")");
                            break;
                        case 1:
                        case 6:
                            activity.statusView.setText(activity.getResources().getString(R.string.IDS_JGGROUP_0041) + "(" + updateTimeTest + "/" + activity.totalCountText + ")");
                            break;
                    }
                }
            }
        }
    }
}
