/*
 * ButterKnife's binding class for FileTransferDownloadFragment. The constructor looks up the five
 * views by id in the inflated layout and casts each one to its field type; the field name is
 * passed so a missing or wrongly typed view is reported by name. unbind clears those fields and
 * then the target, so only one unbind is allowed per binding.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.mobile.android.ixrarel.R;

public class FileTransferDownloadFragment_ViewBinding<T extends FileTransferDownloadFragment> implements Unbinder {

    protected T target;

    public FileTransferDownloadFragment_ViewBinding(T target, View source) {
        this.target = target;
        this.target.ivFiletype = Utils.findRequiredViewAsType(source, R.id.iv_filetype, "field 'ivFiletype'", ImageView.class);
        this.target.tvFilename = Utils.findRequiredViewAsType(source, R.id.tv_filename, "field 'tvFilename'", TextView.class);
        this.target.downloadFileBtn = Utils
                .findRequiredViewAsType(source, R.id.download_file_btn, "field 'downloadFileBtn'", Button.class);
        this.target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", JVIEWTextView.class);
        this.target.progressBar = Utils
                .findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", RoundProcessView.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        // The target is read into a local first so that a repeated unbind is rejected before any
        // field is touched.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target.ivFiletype = null;
        this.target.tvFilename = null;
        this.target.downloadFileBtn = null;
        this.target.tvStatus = null;
        this.target.progressBar = null;

        this.target = null;
    }
}
