/*
 * Shows a remote file in a WebView under a title bar, with download and delete actions at the
 * bottom, all driven by the shared statics EBDocuFragment.previewFile and
 * EBDocuFragment.currentDisk. onCreate builds the views first, then loadFileInfo fills in the
 * title, sets button visibility from the file's permission and flag, and reads the file id from
 * the intent. The preview URL arrives later as a "file_previewurl" event; the handler appends the
 * token and two server-list values and loads the page, while PageLoadCallback shows and hides the
 * progress overlay. Delete requests go through NetDiskManager, and a "file_delete" event reports
 * the result, closing the screen on success.
 */
package com.prilaria;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.transfer.FileFlagChecker;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.android.uiframwork.webview.JinWebview;
import com.ixrarel.android.uiframwork.webview.WebViewCallbackAdapter;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import app.data.GlobalConfig;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 文件预览
 *
 */
public class EBFilePreViewActivity extends EBBaseActivity implements View.OnClickListener {
    private NetDiskManager fileService = null;
    private WebSettings webSettings;
    private ImageView backButton;
    private WebView webView;
    private TextView downloadButton;
    private TextView deleteButton;
    /**
     * Created lazily by showDeleteDialog on the first delete that needs confirmation, then reused
     * for the rest of the activity's life.
     */
    private ConfirmDialog deleteDialog = null;
    private View lineView;
    private TextView detailInfoButton;
    private FrameLayout progressLayout;
    private TextView titleView;
    private TextView titleLeftView;
    /**
     * Built on the first tap of the detail button; its constructor also fills sizeView,
     * versionView, uploaderView and uploadTimeView, so those fields stay null until then.
     */
    private PopupWindow detailPopup;
    private LinearLayout contentLayout;
    private View titleBar;
    private TextView sizeView;
    private boolean loading = false;
    private SharedPreferences sharedPrefs;
    /**
     * Preference file and key read on delete; a stored true skips the confirmation dialog.
     */
    private String prefName = "ebFilePreView_sHint";
    private String prefKey = "ebFilePreView_sHint_key";
    /**
     * Set only when loadFileInfo ran with the network available; deleteFile does nothing while it
     * is null.
     */
    private String fileId;
    /**
     * Takes the values "r", "w" or "p" from previewFile.permission, and stays null for any other
     * value.
     */
    private String openMode = null;
    private TextView uploaderView;
    private TextView versionView;
    private TextView uploadTimeView;
    private String tempValue = null;
    private ConfirmDialog downloadDialog;
    /**
     * Reused across calls to showErrorDialog and set back to null when its OK button closes the
     * screen.
     */
    private Dialog errorDialog;
    private PageLoadCallback pageLoadCallback = new PageLoadCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must assign every view field before loadFileInfo touches
        // titleView, deleteButton and lineView, and listeners are bound last, once all targets
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepreview);
        initViews();
        loadFileInfo();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        webView.setOnClickListener(this);
        titleLeftView.setOnClickListener(this);
        detailInfoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index, so ACTION_POINTER_UP matches whichever
                // secondary finger lifts. In practice, ending a multi-finger gesture toggles both
                // the title bar and the bottom bar.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_UP:
                        contentLayout.setVisibility(contentLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                        titleBar.setVisibility(titleBar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // zooms normally.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the event source before the base teardown, so tagged events
        // stop reaching a destroyed screen.
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    private void loadFileInfo() {
        fileService = EBDocuMentActivity.getFileTransferManager(self().getApplication());
        if (EBDocuFragment.previewFile != null) {
            titleView.setText(EBDocuFragment.previewFile.title);

        }
        // An "r" permission hides the delete button and its divider line. The "w" and "p" values
        // only record the mode here.
        if (EBDocuFragment.previewFile != null && EBDocuFragment.previewFile.permission != null) {
            if ("r".equals(EBDocuFragment.previewFile.permission))
            {
                openMode = "r";
                deleteButton.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else if ("w".equals(EBDocuFragment.previewFile.permission)) {
                openMode = "w";
            } else if ("p".equals(EBDocuFragment.previewFile.permission)) {
                openMode = "p";
            }
        }
        // This block runs after the permission block, so when a flag is present its group-D check
        // decides the delete button's visibility, even where "r" had just hidden it.
        if (EBDocuFragment.previewFile != null && EBDocuFragment.previewFile.flag != null) {
            if (FileFlagChecker.matchesGroupB(EBDocuFragment.previewFile.flag)) {
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
            }
            if (FileFlagChecker.matchesGroupD(EBDocuFragment.previewFile.flag)) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
        // Without a network the id is never read, so fileId stays null and a later delete becomes
        // a no-op.
        if (!isNetworkAvailable(self().getApplication())) {
            Toast.makeText(EBFilePreViewActivity.this, R.string.IDS_NETWORK_00001, Toast.LENGTH_SHORT).show();
        } else {
            Intent data = getIntent();
            if (data != null) {
                fileId = data.getStringExtra("fileid");
                fileService.pauseTask(fileId);
            }
        }
    }

    private void initViews() {
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.rl_eb_title_sd);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
        // The casts require both title containers to sit inside RelativeLayout parents. The 7dp
        // and 38dp margins are converted to pixels for the current screen density.
        params1.rightMargin = DisplayUtil.dpToPx(this, 7.0F);
        leftLayout.setLayoutParams(params1);

        LinearLayout centerLayout = (LinearLayout) findViewById(R.id.ll_layout_title_center);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        params2.rightMargin = DisplayUtil.dpToPx(this, 38.0F);
        centerLayout.setLayoutParams(params2);

        titleBar = findViewById(R.id.ll_pan_frev_title);
        titleBar.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_filepreview);
        detailInfoButton = (TextView) titleBar.findViewById(R.id.tv_title_detailinfo);
        detailInfoButton.setBackgroundResource(R.drawable.ic_public_top_show);
        detailInfoButton.setVisibility(View.VISIBLE);

        View cancleView = titleBar.findViewById(R.id.eb_title_left_ll_shutdown);
        cancleView.setVisibility(View.GONE);

        TextView dltTv = (TextView) titleBar.findViewById(R.id.eb_title_right_tv);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dltTv.getLayoutParams();
        lp.rightMargin = 0;
        dltTv.setLayoutParams(lp);
        // INVISIBLE rather than GONE keeps the right-hand slot's space, so the centered title does
        // not shift.
        dltTv.setVisibility(View.INVISIBLE);

        progressLayout = (FrameLayout) findViewById(R.id.fl_filepreview_progress);
        backButton = (ImageView) findViewById(R.id.eb_title_left_iv_back);
        backButton.setVisibility(View.VISIBLE);
        titleLeftView = (TextView) titleBar.findViewById(R.id.eb_title_left_tv);
        titleLeftView.setVisibility(View.GONE);
        titleLeftView.setText(getResources().getString(R.string.IDS_COMPAN_PAN_PREVIEW_00001));
        titleView = (TextView) titleBar.findViewById(R.id.eb_title_title_tv);
        webView = (WebView) findViewById(R.id.wv_filepreview);
        // Page start and finish events from the client flow into pageLoadCallback, which drives
        // the progress overlay.
        webView.setWebViewClient(new JinWebViewClient(pageLoadCallback, getBaseContext()));
        webView.setBackgroundColor(getResources().getColor(R.color.black));
        // Setting alpha 0 on the background drawable leaves the black color set but fully
        // transparent.
        webView.getBackground().setAlpha(0);
        ((JinWebview) webView).loadConfig("filepreview");
        webSettings = webView.getSettings();
        downloadButton = (TextView) findViewById(R.id.tv_filepreview_download);
        deleteButton = (TextView) findViewById(R.id.tv_filepreview_del);
        lineView = findViewById(R.id.view_filepreview_line);
        initDownloadDialog();
    }

    private void initDownloadDialog() {
        // Built only once. The OK and cancel listeners are attached fresh in showDownloadDialog on
        // every show.
        if (downloadDialog == null) {
            downloadDialog = UiConfig.dialogFactory.createMessageDialog(self(), R.string.IDS_COMPAN_PAN_00018, R.string.IDS_FILE_TRANS_00023);
            downloadDialog.setOkText(R.string.IDS_FILE_TRANS_00024);
            downloadDialog.setCancelText(R.string.IDS_FILE_TRANS_00025);
        }
    }

    private void showDownloadDialog(DiskItem item) {
        if (downloadDialog != null) {
            downloadDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetDiskManager manager = EBDocuMentActivity.getFileTransferManager(getApplication());
                    // An empty filePath is filled from the current disk's taskId before the task
                    // is queued, the same step as in the direct download path of onClick.
                    if (TextUtils.isEmpty(EBDocuFragment.previewFile.filePath) && EBDocuFragment.currentDisk != null) {
                        EBDocuFragment.previewFile.filePath = EBDocuFragment.currentDisk.taskId;
                    }
                    manager.addTaskInfo(StringUtils.getDownloadPath(), EBDocuFragment.previewFile);
                    downloadDialog.dismiss();
                    Toast.makeText(EBFilePreViewActivity.this, R.string.IDS_COMPAN_PAN_00038, Toast.LENGTH_SHORT).show();
                }
            });
            downloadDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                }
            });
            UiConfig.dialogFactory.showDialog(downloadDialog);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_filepreview_download) {
            NetDiskManager manager = EBDocuMentActivity.getFileTransferManager(getApplication());
            // The task is looked up by fsid together with errorMsg, the same value the detail
            // popup shows as the version. A null result means no matching task exists, so the
            // download is queued at once; otherwise the user confirms through the dialog.
            DiskItem item = manager.findTask(EBDocuFragment.previewFile.fsid, EBDocuFragment.previewFile.errorMsg);
            if (item == null) {
                if (TextUtils.isEmpty(EBDocuFragment.previewFile.filePath) && EBDocuFragment.currentDisk != null) {
                    EBDocuFragment.previewFile.filePath = EBDocuFragment.currentDisk.taskId;
                }
                manager.addTaskInfo(StringUtils.getDownloadPath(), EBDocuFragment.previewFile);
                Toast.makeText(this, R.string.IDS_FILE_TRANS_00011, Toast.LENGTH_SHORT).show();
            } else {
                showDownloadDialog(item);
            }
        } else if (v.getId() == R.id.tv_filepreview_del) {
            if (!isNetworkAvailable(self().getApplication())) {
                Toast.makeText(EBFilePreViewActivity.this, R.string.IDS_NETWORK_00001, Toast.LENGTH_SHORT).show();
            } else {
                // The preference is read on each tap. Its default is false, so until something
                // stores true the confirmation dialog is shown.
                sharedPrefs = self().getSharedPreferences(prefName, Activity.MODE_PRIVATE);

                boolean reminder = sharedPrefs.getBoolean(prefKey, false);
                if (reminder) {
                    deleteFile();
                } else {
                    // showDeleteDialog must run first, because deleteDialog is still null until
                    // its first call.
                    showDeleteDialog();
                    UiConfig.dialogFactory.showDialog(deleteDialog);
                }
            }
        } else if (v.getId() == R.id.tv_title_detailinfo) {
            if (detailPopup == null)
                detailPopup = new DetailPopup(self());

            if (detailPopup != null && (!detailPopup.isShowing())) {
                detailPopup.setFocusable(true);
                int[] location = new int[2];
                detailInfoButton.getLocationOnScreen(location);
                int detailInfoButtonWidth = detailInfoButton.getWidth();
                int detailInfoButtonHeight = detailInfoButton.getHeight();
                // The popup opens 1dp below the button's bottom edge in screen pixels. For
                // example, a button whose top is at y=60 with height 96, on a density-3 screen
                // (1dp = 3px), gives offsetY = 60 + 96 + 3 = 159. With Gravity.RIGHT, the x offset
                // of 10 is measured from the right edge.
                int offsetY = location[1] + detailInfoButtonHeight + DisplayUtil.dpToPx(self(), 1.0F);
                detailPopup.update();
                detailPopup.showAtLocation(detailInfoButton, Gravity.TOP | Gravity.RIGHT, 10, offsetY);
            }
            // The text views exist by now, because the popup constructor above assigned them
            // before this runs.
            if (EBDocuFragment.previewFile != null) {
                sizeView.setText(FileSizeFormatter.format(EBDocuFragment.previewFile.priority));
                versionView.setText(EBDocuFragment.previewFile.errorMsg);
                uploaderView.setText(EBDocuFragment.previewFile.attachment.name);
                // A startedAt of 0 is treated as unset, and createdAt is shown instead.
                uploadTimeView.setText(
                        TimeFormatter.formatTime(this, EBDocuFragment.previewFile.startedAt == 0L ?
                                EBDocuFragment.previewFile.createdAt : EBDocuFragment.previewFile.startedAt));
            }

        } else if (v.getId() == R.id.eb_title_left_tv) {
            finish();
        } else if (v.getId() == R.id.eb_title_left_iv_back) {
            finish();
        }

    }

    private class PageLoadCallback extends WebViewCallbackAdapter {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Switches the background color once content is loaded, while alpha 0 keeps it
            // transparent, then hides the overlay.
            view.setBackgroundColor(getResources().getColor(R.color.white));
            view.getBackground().setAlpha(0);
            progressLayout.setVisibility(View.GONE);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at each page start, including redirects, and hidden again in onPageFinished.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The annotation delivers the event on the main thread, so the WebView can be driven directly.
     * A null item or any nonzero code shows the error dialog instead of loading.
     */
    @Subcriber(tag = "file_previewurl", threadMode = ThreadMode.MainThread)
    public void onEvent(FileTaskInfo item) {
        if (item != null && item.code == 0) {
            String url = item.owner;
            StringBuffer sb = new StringBuffer();
            // The parameters are joined with '&', not '?', so they extend whatever query
            // item.owner already carries. For example, "…/view?id=7" becomes
            // "…/view?id=7&token=T&uid=A&cid=B", with A and B taken from serverList indices 0 and
            // 1.
            sb.append(url);
            sb.append("&token=");
            sb.append(GlobalConfig.account.token);
            sb.append("&uid=");
            sb.append(GlobalConfig.serverList[0]);
            sb.append("&cid=");
            sb.append(GlobalConfig.serverList[1]);
            // the token is kept out of the log
            Logger.debug(url);
            webView.loadUrl(sb.toString());
        }
        else {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        if (errorDialog == null) {
            // Created once with the framework dialog style, then reused. Any visible copy is
            // dismissed before the content is set again.
            errorDialog = new Dialog(self(), R.style.ixrarel_Dialog);
        }
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog.setContentView(R.layout.activity_ebfilepreview_dialog);

        // An empty BitmapDrawable replaces the window's default background, so only the inflated
        // layout is drawn.
        errorDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The dialog is shown before its views are looked up. findViewById here searches the
        // content set just above.
        errorDialog.show();
        TextView textView = (TextView) errorDialog.findViewById(R.id.dialog_TextView_text);
        textView.setText(getResources().getString(R.string.IDS_COMPAN_PAN_PREVIEW_00002));
        Button okButton = (Button) errorDialog.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                    // Confirming the error closes this screen as well, and clearing the field
                    // makes the next showErrorDialog call build a new dialog.
                    finish();
                    errorDialog = null;
                }
            }
        });
    }

    @Subcriber(tag = "file_delete", threadMode = ThreadMode.MainThread)
    public void onEventDelete(FileTaskInfo item) {
        // The delete confirmation is dismissed on every result, including failures.
        UiConfig.dialogFactory.dismissDialog(deleteDialog);
        if (item != null) {
            String operFileId = item.fileId;
            if (item.code != 0) {
                // For code 1070 the error dialog appears only if this activity is on top of the
                // framework's activity stack. Other nonzero codes show a toast, and code 0
                // finishes the screen.
                if (item.code == 1070) {
                    Stack<Activity> stack = UiConfig.stackManager.getStack();
                    if (stack != null && stack.peek() instanceof EBFilePreViewActivity) {
                        showErrorDialog();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.IDS_COMPAN_PAN_00026), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                finish();
            }
        }
    }

    class DetailPopup extends PopupWindow {
        private View contentView;

        /**
         * Inflates the detail layout and assigns the outer activity's four detail text views,
         * which is why onClick may fill them only after this constructor has run.
         */
        public DetailPopup(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.layout_eb_docudetailinfo_item, null);
            sizeView = (TextView) contentView.findViewById(R.id.tv_eb_docudetailinfo_size);
            versionView = (TextView) contentView.findViewById(R.id.tv_eb_docudetailinfo_version);
            uploaderView = (TextView) contentView.findViewById(R.id.tv_eb_docudetailinfo_uploader);
            uploadTimeView = (TextView) contentView.findViewById(R.id.tv_eb_docudetailinfo_uploadtime);
            setContentView(contentView);
            setWidth(DisplayUtil.dpToPx(context, 160.0F));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // This later call replaces the WRAP_CONTENT height, so the popup ends up 120dp tall
            // and 160dp wide.
            setHeight(DisplayUtil.dpToPx(context, 120.0F));
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // A transparent background drawable, together with outside-touchable, lets a tap
            // outside the popup dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.PhotoPopupAnimation);
        }
    }

    private void deleteFile() {
        if (fileId != null) {
            // The single id is wrapped in a list because enqueueIds takes a list. The result comes
            // back through the "file_delete" event.
            ArrayList<String> fileIdList = new ArrayList<String>();
            fileIdList.add(fileId);
            fileService.enqueueIds(fileIdList);
        }
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = UiConfig.dialogFactory.createMessageDialog(self(), R.string.IDS_COMPAN_PAN_00018, R.string.IDS_COMPAN_PAN_00019);
            deleteDialog.setOkText(R.string.IDS_FILE_TRANS_00033);

            // One listener serves both buttons and branches on the clicked view's id. OK deletes
            // and then closes the dialog, while cancel only closes it.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_button_ok) {
                        deleteFile();
                        UiConfig.dialogFactory.dismissDialog(deleteDialog);
                    } else if (v.getId() == R.id.dialog_button_cancal) {
                        UiConfig.dialogFactory.dismissDialog(deleteDialog);
                    } else if (v.getId() == R.id.dialog_rl_select) {
                    }
                }
            };
            deleteDialog.setOkListener(listener);
            deleteDialog.setCancelListener(listener);
        }
    }


    @Override
    public JUIBaseActivity self() {
        // Returns this same instance, which the framework dialog factory and the preference and
        // service lookups use as their context.
        EBFilePreViewActivity activity = EBFilePreViewActivity.this;

        return activity;
    }


    @Override
    public void onBeforeLayout() {

    }


    @Override
    public String getPageTag() {
        // No page tag is supplied for this screen.
        return null;
    }
}
