/*
 * Abstract presenter for a file chooser screen, bound to a view type T. Subclasses turn the
 * current selection into a result Intent, react to an operation type, and handle cancel.
 */
package com.ixrarel.mobile.android.ui.mgt.filechooser;

import android.content.Intent;

import com.prilaria.transfer.FileTransferUtil;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.mvp.view.BaseView;

import java.util.ArrayList;

public abstract class FileChooserHandler<T extends BaseView> extends BasePresenter<T> {

    public FileChooserHandler(T view) {
        super(view);
    }

    public abstract void handleResult(Intent intent, ArrayList<String> filePathList);

    public abstract void handleAction(boolean isRefresh, FileTransferUtil.OperationType operationType);

    public abstract void finishWithSelection();

    public abstract void onCancel();
}
