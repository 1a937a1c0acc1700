/*
 * Multi-select chooser. finishWithSelection collects a path for each selected entry in the shared
 * FileBrowserState map and passes the list to handleResult, which puts the whole list in an Intent
 * under choiceChatFileResult and hands it to the view. The lifecycle and event hooks do nothing.
 */
package com.ixrarel.mobile.android.ui.mgt.filechooser;

import android.content.Intent;
import android.text.TextUtils;

import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.ui.mgt.view.MgtView;

import java.util.ArrayList;
import java.util.Map;

public class MultiFileChooser extends FileChooserHandler<MgtView> {

    public MultiFileChooser(MgtView view) {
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
        // Unlike the single chooser, the list is sent even when it is empty.
        intent.putStringArrayListExtra("choiceChatFileResult", filePathList);
        view.launchIntent(intent);
    }

    @Override
    public void finishWithSelection() {
        ArrayList<String> filePathList = new ArrayList<>();
        // A DiskItem gives its title and a FileItem gives its path; other types and empty paths
        // are skipped, so the list may be empty but is never null, and its order follows the map's
        // iteration order.
        for (Map.Entry<String, Object> entry : FileBrowserState.selectedItems.entrySet()) {
            String filePath = null;
            if (entry.getValue() instanceof DiskItem) {
                filePath = ((DiskItem) entry.getValue()).title;
            } else if (entry.getValue() instanceof FileItem) {
                filePath = ((FileItem)entry.getValue()).path;
            }
            if (!TextUtils.isEmpty(filePath)) {
                filePathList.add(filePath);
            }
        }
        handleResult(new Intent(), filePathList);
    }

    @Override
    public void handleAction(boolean isRefresh, FileTransferUtil.OperationType operationType) {
        view.getContainerId2();
    }

    @Override
    public void onCancel() {
        view.getContainer();
    }
}
