/*
 * Butter Knife binding for FileTransferUploadFragment, found by ButterKnife.bind from the target's
 * class name. The constructor looks up each required view in source, casts it into the matching
 * target field, and routes debounced clicks on the upload button to target.onClick. unbind nulls
 * those fields, removes the click listener and clears target, so a second call throws
 * IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.mobile.android.ixrarel.R;

public class FileTransferUploadFragment_ViewBinding<T extends FileTransferUploadFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the click listener after the target's field has been nulled.
   */
  private View uploadBtnView;

  public FileTransferUploadFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field and method when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.filetransfer_upload_btn, "field 'filetransferUploadBtn' and method 'onClick'");
    target.filetransferUploadBtn = Utils.castView(view, R.id.filetransfer_upload_btn, "field 'filetransferUploadBtn'", Button.class);
    uploadBtnView = view;
    // Butter Knife's debouncing listener ignores taps that arrive too close together, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.filetransferUploadStatusTextTv = Utils.findRequiredViewAsType(source, R.id.filetransfer_upload_status_text_tv, "field 'filetransferUploadStatusTextTv'", TextView.class);
    target.filetransferUploadStatusProgressbar = Utils.findRequiredViewAsType(source, R.id.filetransfer_upload_status_progressbar, "field 'filetransferUploadStatusProgressbar'", RoundProcessView.class);
    target.filetransferUploadStatusLinearlayout = Utils.findRequiredViewAsType(source, R.id.filetransfer_upload_status_linearlayout, "field 'filetransferUploadStatusLinearlayout'", RelativeLayout.class);
    target.eventToastLayoutImgv = Utils.findRequiredViewAsType(source, com.prilaria.R.id.event_toast_layout_imgv, "field 'eventToastLayoutImgv'", ImageView.class);
    target.eventToastLayoutTv = Utils.findRequiredViewAsType(source, com.prilaria.R.id.event_toast_layout_tv, "field 'eventToastLayoutTv'", TextView.class);
    target.filetransferUploadCompleteLinearlayout = Utils.findRequiredViewAsType(source, R.id.filetransfer_upload_complete_linearlayout, "field 'filetransferUploadCompleteLinearlayout'", LinearLayout.class);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.filetransferUploadBtn = null;
    target.filetransferUploadStatusTextTv = null;
    target.filetransferUploadStatusProgressbar = null;
    target.filetransferUploadStatusLinearlayout = null;
    target.eventToastLayoutImgv = null;
    target.eventToastLayoutTv = null;
    target.filetransferUploadCompleteLinearlayout = null;

    // Removing the listener drops the anonymous listener's reference to target.
    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;

    this.target = null;
  }
}
