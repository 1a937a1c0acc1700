/*
 * Pages through the files in FileBrowserState.selectedItems and lets the user untick or retick
 * each one before sending. Start-up copies the selected keys and values into a FilePagerAdapter,
 * shows page 0, then attaches page and checkbox listeners. Each page change or tick goes through
 * setFileSelected, which writes the shared selectedItems map and refreshes the send button.
 * Sending goes to a single or multi file chooser picked from an Intent extra, and launchIntent
 * returns its Intent to the caller as RESULT_OK.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.widget.FileOpener;
import com.ixrarel.attendance2.FileUtils;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.ui.mgt.adapter.FilePagerAdapter;
import com.ixrarel.mobile.android.ui.mgt.filechooser.FileChooserHandler;
import com.ixrarel.mobile.android.ui.mgt.filechooser.MultiFileChooser;
import com.ixrarel.mobile.android.ui.mgt.filechooser.SingleFileChooser;
import com.ixrarel.mobile.android.ui.mgt.view.MgtView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预览文件界面
 */
public class PreviewMultiFileActivity extends BaseActivity implements MgtView {

    @BindView(R.id.title_button_return)
    Button g_button_return;
    @BindView(R.id.title_button_oper)
    Button titleButtonOper;
    @BindView(R.id.title_textview_name)
    JVIEWTextView titleTextViewConname;
    @BindView(R.id.file_viewpager)
    GalleryViewPager fileViewpager;
    @BindView(R.id.preview_checkbox)
    CheckBox previewCheckbox;
    @BindView(R.id.preview_choice_tv)
    TextView previewChoiceTv;
    @BindView(R.id.preview_file_index_tv)
    JVIEWTextView previewFileIndexTv;
    @BindView(R.id.textview_send)
    JVIEWTextView textviewSend;

    /**
     * 使用本Activity需要的参数
     */
    private static final String previewFilePresenterWhat = "previewFilePresenterWhat";
    /**
     * Request code used by gotoPreviewMulitFile; the caller receives the launchIntent result under
     * it in onActivityResult.
     */
    public static final int PREVIEW_MUlTI_FILE_REQUEST_CODE = 1001;

    FilePagerAdapter pagerAdapter;
    FileChooserHandler presenter;
    ConfirmDialog loadingDialog;
    private int currentPosition = 0;

    /**
     * Only the chooser's kind crosses to the new activity, 2 for MultiFileChooser and 1 otherwise,
     * and createPresenter builds a fresh chooser of that kind. A null handler starts nothing.
     */
    public static void gotoPreviewMulitFile(Activity activity, FileChooserHandler fileChooserHandler) {
        if (fileChooserHandler != null) {
            int what = fileChooserHandler instanceof MultiFileChooser ? 2 : 1;
            Intent i = new Intent(activity, PreviewMultiFileActivity.class);
            i.putExtra(previewFilePresenterWhat, what);
            activity.startActivityForResult(i, PREVIEW_MUlTI_FILE_REQUEST_CODE);
        }
    }


    @Override
    public BasePresenter createPresenter() {
        // A missing extra defaults to 1, so a plain launch gets a SingleFileChooser.
        if (getIntent().getIntExtra(previewFilePresenterWhat, 1) == 2) {
            presenter = new MultiFileChooser(this);
        } else {
            presenter = new SingleFileChooser(this);
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_multi_file);
        ButterKnife.bind(this);
        // The adapter must exist before refreshMessageList adds listeners that read it; the first
        // updateFileInfo(0) runs before the checkbox listener is attached.
        hideRevokeProgress();
        refreshMessageList();
    }

    /**
     * Builds the pager from new copies of the selected keys and values, so unticking a file
     * removes it from selectedItems while its page and value stay available for reticking. Page
     * order follows the map's key iteration order.
     */
    private void hideRevokeProgress() {
        List<String> keys = new ArrayList<String>();
        Map<String, Object> values = new HashMap<String, Object>();
        for (String key : FileBrowserState.selectedItems.keySet()) {
            keys.add(key);
            values.put(key, FileBrowserState.selectedItems.get(key));
        }
        titleButtonOper.setVisibility(View.GONE);
        titleButtonOper.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_more);
        pagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), keys, values);
        fileViewpager.setAdapter(pagerAdapter);
        updateFileInfo(0);
    }


    private void refreshMessageList() {
        fileViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                updateFileInfo(pos);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        previewCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A tick or untick applies to the page currently shown, using its key and its
                // copied value.
                setFileSelected(b, pagerAdapter.getKey(fileViewpager.getCurrentItem()), pagerAdapter.getValue(fileViewpager.getCurrentItem()));
            }
        });
    }

    /**
     * Refreshes the index label, title and checkbox for page pos; runs for page 0 at start and on
     * every page selection.
     */
    private void updateFileInfo(int pos) {
        String key = pagerAdapter.getKey(pos);
        String filePath = pagerAdapter.getPath(pos);
        int count = pagerAdapter.getCount();

        // The index label is hidden when the pager has no pages.
        if (pagerAdapter.getCount() != 0) {
            previewFileIndexTv.setVisibility(View.VISIBLE);
        } else {
            previewFileIndexTv.setVisibility(View.GONE);
        }

        // Integer addition runs before string joining, so page 0 of 3 reads "1/3", not "01/3".
        String picpos_str = pos + 1 + "/" + count;
        previewFileIndexTv.setText(picpos_str);

        String filename = FileUtils.getFileName(filePath);
        titleTextViewConname.setText(filename);


        // The checkbox follows whether the key is still in selectedItems, so a page unticked
        // earlier shows unticked when revisited.
        setFileSelected(FileBrowserState.selectedItems.containsKey(key), key, pagerAdapter.getValue(pos));
    }

    /**
     * With two files selected the label is the send text followed by "(2)" on the blue background;
     * with none it is the plain text on gray.
     */
    private void updateSendButton() {
        if (FileBrowserState.selectedItems.size() > 0) {
            String send_str = getResources().getString(R.string.IDS_PHOTO_0001);
            send_str = send_str + "(" + FileBrowserState.selectedItems.size() + ")";
            textviewSend.setText(send_str);
            textviewSend.setBackgroundResource(com.ralmetro.R.drawable.common_blue_button_selector);
            textviewSend.setClickable(true);
        } else {
            textviewSend.setText(getResources().getString(R.string.IDS_PHOTO_0001));
            textviewSend.setBackgroundResource(com.prilaria.R.drawable.common_gray_button_selector);
            textviewSend.setClickable(true);
        }
    }

    /**
     * 记录当前选择的文件与checkbox状态
     *
     * @param checked
     */
    private void setFileSelected(boolean checked, String key, Object value) {
        if (checked) {
            previewCheckbox.setChecked(true);
            FileBrowserState.selectedItems.put(key, value);
        } else {
            previewCheckbox.setChecked(false);
            FileBrowserState.selectedItems.remove(key);
        }
        updateSendButton();
    }


    /**
     * Builds the dialog once and reuses it; its OK button opens whichever page is current at click
     * time through FileOpener, then dismisses the dialog.
     */
    private void hideEmptyView() {
        if (loadingDialog == null) {
            loadingDialog = UiConfig.dialogFactory.createTextMessageDialog(this,
                    getResources().getString(R.string.IDS_FILETRANSFER_0007));
            loadingDialog.setOkListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    FileOpener.openFile(PreviewMultiFileActivity.this, pagerAdapter.getPath(fileViewpager.getCurrentItem()), false);
                    UiConfig.dialogFactory.dismissDialog(loadingDialog);
                }
            });
        }
        UiConfig.dialogFactory.showDialog(loadingDialog);
    }

    @OnClick({R.id.title_button_return, R.id.title_button_oper, R.id.textview_send})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Back closes the screen without setting a result.
            case R.id.title_button_return:
                finish();
                break;

            case R.id.textview_send:
                // presenter is only set in createPresenter, so sending is skipped while it is
                // null.
                if (presenter != null) {
                    presenter.finishWithSelection();
                }
                break;

            case R.id.title_button_oper:
                hideEmptyView();
                break;

            default:
                break;
        }
    }

    /**
     * These MgtView callbacks have no work to do here.
     */
    @Override
    public void getPhotoListFragment() {
    }

    @Override
    public void getContainer() {

    }

    @Override
    public void launchIntent(Intent data) {
        // Hands the chooser's Intent back under PREVIEW_MUlTI_FILE_REQUEST_CODE and closes the
        // preview.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void getContainerId2() {

    }

}
