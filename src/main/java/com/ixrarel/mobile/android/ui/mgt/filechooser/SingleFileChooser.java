/*
 * Single-select chooser that returns one path to the view in an Intent under choiceFilePathResult.
 * finishWithSelection walks the shared FileBrowserState map and stops at the first DiskItem or
 * FileItem, taking a DiskItem's title or a FileItem's path. handleResult instead uses the first
 * entry of a list it is given. handleAction asks the view for its photo list fragment for either
 * of two operation types.
 */
package com.ixrarel.mobile.android.ui.mgt.filechooser;

import android.content.Intent;

import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.ui.mgt.view.MgtView;

import java.util.ArrayList;
import java.util.Map;

public class SingleFileChooser extends FileChooserHandler<MgtView> {

    public SingleFileChooser(MgtView view) {
        super(view);
    }

    @Override
    public void onEvent2(WeakActivityListener listener, Object event) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void handleResult(Intent intent, ArrayList<String> filePathList) {
        // A null or empty list launches nothing, so the caller gets no result.
        if (filePathList != null && filePathList.size() > 0) {
            intent.putExtra("choiceFilePathResult", filePathList.get(0));
            view.launchIntent(intent);
        }
    }

    @Override
    public void finishWithSelection() {
        String filePath = null;
        // Which entry counts as first depends on the map's iteration order; if no entry is a
        // DiskItem or a FileItem, the loop ends without launching anything.
        for (Map.Entry<String, Object> entry : FileBrowserState.selectedItems.entrySet()) {
            if (entry.getValue() instanceof DiskItem) {
                filePath = ((DiskItem) entry.getValue()).title;
                Intent intent = new Intent();
                intent.putExtra("choiceFilePathResult", filePath);
                view.launchIntent(intent);
                break;
            } else if (entry.getValue() instanceof FileItem) {
                filePath = ((FileItem)entry.getValue()).path;
                Intent intent = new Intent();
                intent.putExtra("choiceFilePathResult", filePath);
                view.launchIntent(intent);
                break;
            }
        }
    }

    @Override
    public void handleAction(boolean isRefresh, FileTransferUtil.OperationType operationType) {
        // The local-file choice type and the local-file multi-select type take the same branch;
        // any other type does nothing.
        if (operationType == FileTransferUtil.OperationType.type_wap_choicelocalfile)
        {
            view.getPhotoListFragment();
        } else if (operationType == FileTransferUtil.OperationType.type_local_file_multiselect) {
            view.getPhotoListFragment();
        }
    }

    @Override
    public void onCancel() {

    }
}
