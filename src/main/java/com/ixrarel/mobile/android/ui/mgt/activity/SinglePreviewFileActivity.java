/*
 * Shows one file, named by the "preFilePathWhat" Intent extra, in a FileTransferFragment under a
 * title holding the file name. onCreate reads the path, then sets the title and adds the fragment,
 * skipping the add when the activity is being restored. Only the return click does anything.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.fragment.FileTransferFragment;
import com.ixrarel.attendance2.FileUtils;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * 预览一个文件
 */
public class SinglePreviewFileActivity extends BaseActivity {

  @BindView(R.id.title_textview_name)
  JVIEWTextView titleTextViewConname;

  FileTransferFragment detailFragment;
  String filePath;
  private boolean restoredFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_transfer_im_detail);
    ButterKnife.bind(this);
    // A saved state means the fragment manager restores the fragment added earlier.
    restoredFragment = savedInstanceState != null;
    //从Intent中获取到文件路径
    getPhotoListFragment();
    getContainerId2();
  }

  private void getPhotoListFragment() {
    if (getIntent() != null) {
      // filePath stays null if the extra is absent, and it is passed on unchanged to the title and
      // the fragment.
      filePath = getIntent().getStringExtra("preFilePathWhat");
    }
  }

  private void getContainerId2() {
    String filename = FileUtils.getFileName(filePath);
    titleTextViewConname.setText(filename);
    // Skipping the transaction on restore keeps a second fragment from stacking on the restored
    // one; the title is still set above.
    if (restoredFragment) {
      return;
    }
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // detailFragment is a new field on each activity instance, so on a fresh start the add branch runs;
    // the other branch reuses an existing fragment.
    if (detailFragment == null) {
      detailFragment = new FileTransferFragment();
      Bundle args = new Bundle();
      // The fragment reads the path and the open-file flag from these argument keys.
      args.putString("filePathWhat", filePath);
      args.putBoolean("isShowOpenFileWhat", true);
      detailFragment.setArguments(args);
      ft.add(R.id.file_transfer_detail_data_layout, detailFragment);
    } else {
      ft.show(detailFragment);
    }
    ft.commit();
  }

  @OnClick({R.id.title_button_oper, R.id.tv_text_oper, R.id.title_button_return})
  public void onClick(View v)
  {
    switch (v.getId())
    {
      // The more and text buttons also reach this switch but fall to default and do nothing.
      case R.id.title_button_return:
        finish();
        break;

      default:
        break;
    }
  }

  /**
   * Returns this activity to the base class.
   */
  @Override public JUIBaseActivity self() {
    return SinglePreviewFileActivity.this;
  }

  @Override public String getPageTag() {
    return null;
  }

  @Override public void onBeforeLayout() {

  }
}
