/*
 * Shows detail fields for the item named by the "detailID" intent extra. onCreate binds the views
 * and then, depending on the "isDiskClick" extra, asks the transfer manager to load a cabinet or
 * delete a task, with a title to match. Display data arrives separately as main-thread bus events:
 * a SyncResponse tagged "netdisk_ui" or a FileTaskInfo tagged "folder_detail". Each handler copies
 * fields into the text views, and each non-empty list in a SyncResponse shows its row as
 * comma-joined attachment names.
 */
package com.prilaria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.Attachment;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.SyncResponse;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

public class EBDocuDetailInfoActivity extends EBBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private TextView nameText;
    private TextView sizeText;
    private TextView includeText;
    private TextView createText;

    private LinearLayout ownerLayout;
    private TextView ownerText;

    private LinearLayout editLayout;
    private TextView editText;

    private LinearLayout linkLayout;
    private TextView linkText;

    private LinearLayout downloadLayout;
    private TextView downloadText;

    private LinearLayout deleteLayout;
    private TextView deleteText;

    private LinearLayout uploadLayout;
    private TextView uploadText;

    private LinearLayout previewLayout;
    private TextView previewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docudetail_info);
        initViews();
        // Must run after initViews because it writes titleText.
        getContainerId2();
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
        super.onDestroy();
    }

    private void getContainerId2() {
        Intent intent = getIntent();
        if (intent != null) {
            NetDiskManager dataManager = EBDocuMentActivity.getFileTransferManager(getApplication());
            // A missing extra defaults to true, so the cabinet branch is the default.
            boolean isDiskClick = intent.getBooleanExtra("isDiskClick", true);
            String detailID = intent.getStringExtra("detailID");
            if (isDiskClick) {
                titleText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_DETAIL_00001));
                dataManager.loadCabinet(detailID);
            } else {
                titleText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_DETAIL_00007));
                dataManager.deleteTask(detailID);
            }

        }
    }

    @Subcriber(tag = "netdisk_ui", threadMode = ThreadMode.MainThread)
    public void onEvent(SyncResponse response) {
        // A null response is ignored and leaves the screen unchanged. nameText gets chatId or "",
        // and includeText joins finishedAt and updatedAt with two string resources.
        if (null != response) {
            nameText.setText(null == response.chatId ? "" : response.chatId);
            sizeText.setText(FileSizeFormatter.formatSize(response.createdAt));
            includeText.setText(response.finishedAt + getResources().getString(R.string.IDS_COMPAN_PAN_DETAIL_00008)
                    + response.updatedAt + getResources().getString(R.string.IDS_COMPAN_PAN_DETAIL_00009));
            createText.setText(response.attachment == null ? "" : response.attachment.name == null ? "" : response.attachment.name);
            // Reads back the text just set, so createText ends as the attachment name, or "" when
            // attachment or its name is null, followed by two spaces and the formatted time.
            createText.setText(createText.getText().toString() + "  " + TimeFormatter.formatTime(this, response.size));

            // The seven lists each drive one row: archived to owner, skipped to edit, retrying to
            // link, paused to download, queued to delete, cancelled to upload, failed to preview.
            // A null or empty list hides its row.
            if (null == response.archived || response.archived.size() == 0) {
                ownerLayout.setVisibility(View.GONE);
            } else {
                ownerLayout.setVisibility(View.VISIBLE);
                bindNameList(response.archived, ownerText);
            }

            if (null == response.skipped || response.skipped.size() == 0) {
                editLayout.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.VISIBLE);
                bindNameList(response.skipped, editText);
            }

            if (null == response.retrying || response.retrying.size() == 0) {
                linkLayout.setVisibility(View.GONE);
            } else {
                linkLayout.setVisibility(View.VISIBLE);
                bindNameList(response.retrying, linkText);
            }

            if (null == response.paused || response.paused.size() == 0) {
                downloadLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                bindNameList(response.paused, downloadText);
            }

            if (null == response.queued || response.queued.size() == 0) {
                deleteLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                bindNameList(response.queued, deleteText);
            }

            if (null == response.cancelled || response.cancelled.size() == 0) {
                uploadLayout.setVisibility(View.GONE);
            } else {
                uploadLayout.setVisibility(View.VISIBLE);
                bindNameList(response.cancelled, uploadText);
            }

            if (null == response.failed || response.failed.size() == 0) {
                previewLayout.setVisibility(View.GONE);
            } else {
                previewLayout.setVisibility(View.VISIBLE);
                bindNameList(response.failed, previewText);
            }
        }
    }

    /**
     * 拼接文字
     */
    private void bindNameList(ArrayList<Attachment> arrayList, TextView tvListview) {
        // Each name is followed by a full-width comma and the last one is cut off: names "a" and
        // "b" build "a，b，" and yield "a，b". A null name is appended as the text "null" by
        // StringBuilder.
        StringBuilder sb = new StringBuilder();
        if (null != arrayList && arrayList.size() > 0) {
            for (Attachment diskFile : arrayList) {
                sb.append(diskFile.name).append("，");
            }
            tvListview.setText(sb.substring(0, sb.lastIndexOf("，")));
        } else {
            tvListview.setText("");
        }

    }


    //接受返回的数据
    @Subcriber(tag = "folder_detail", threadMode = ThreadMode.MainThread)
    public void onEvent(FileTaskInfo fileInfo) {
        // Only four text fields are written; the optional rows keep whatever visibility and text
        // they had.
        if (null != fileInfo) {
            nameText.setText(fileInfo.modifiedBy);
            sizeText.setText(FileSizeFormatter.formatSize(fileInfo.lastModified));
            includeText.setText(fileInfo.sequence + getResources().getString(R.string.IDS_COMPAN_PAN_DETAIL_00008)
                    + fileInfo.priorityLevel + getResources().getString(R.string.IDS_COMPAN_PAN_DETAIL_00009));
            createText.setText(fileInfo.attachment.name);
        }
    }

    /**
     * The close button and detail label are hidden and the back button shown; initListeners
     * depends on backButton being found here.
     */
    private void initViews() {
        findViewById(R.id.eb_title_left_ll_shutdown).setVisibility(View.GONE);
        findViewById(R.id.tv_title_detailinfo).setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.eb_title_title_tv);
        backButton = (ImageView) findViewById(R.id.eb_title_left_iv_back);
        backButton.setVisibility(View.VISIBLE);

        nameText = (TextView) findViewById(R.id.tv_docudetail_panname);
        sizeText = (TextView) findViewById(R.id.tv_docudetail_size);
        includeText = (TextView) findViewById(R.id.tv_docudetail_include);
        createText = (TextView) findViewById(R.id.tv_docudetail_create);
        ownerLayout = (LinearLayout) findViewById(R.id.ll_docudetail_owner);
        ownerText = (TextView) findViewById(R.id.tv_docudetail_owner);
        editLayout = (LinearLayout) findViewById(R.id.ll_docudetail_edit);
        editText = (TextView) findViewById(R.id.tv_docudetail_edit);
        linkLayout = (LinearLayout) findViewById(R.id.ll_docudetail_link);
        linkText = (TextView) findViewById(R.id.tv_docudetail_link);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_docudetail_download);
        downloadText = (TextView) findViewById(R.id.tv_docudetail_download);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_docudetail_delete);
        deleteText = (TextView) findViewById(R.id.tv_docudetail_delete);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_docudetail_upload);
        uploadText = (TextView) findViewById(R.id.tv_docudetail_upload);
        previewLayout = (LinearLayout) findViewById(R.id.ll_docudetail_preview);
        previewText = (TextView) findViewById(R.id.tv_docudetail_preview);
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener; any other view id is ignored.
        if (view.getId() == R.id.eb_title_left_iv_back) {
            finishAnimated();
        }
    }
}
