/*
 * Reacts to changes in a group list by picking a view call from the list's size and its listId (0
 * or 1). onEvent2 and the lifecycle hooks do nothing.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.os.Message;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupQRView;

import java.util.ArrayList;

public class GroupListIPresenter extends BasePresenter<JGGroupQRView> {

    public GroupListIPresenter(JGGroupQRView mvpView) {
        super(mvpView);
    }

    public void onListChanged(int listId, int reason, ArrayList<ContactGroup> list) {

        // Reason 2 and every other reason lead to the same view call for the same listId and size;
        // only the order of the checks differs.
        switch (reason) {
            case 2:
                // An empty list selects getContainer for listId 0 and getContainerId2 for listId
                // 1. An empty list with any other listId triggers no call.
                if (listId == 0) {
                    if (list.size() == 0) {
                        view.getContainer();
                    }

                } else if (listId == 1) {
                    if (list.size() == 0) {
                        view.getContainerId2();
                    }
                }

                if (list.size() > 0) {
                    view.hideRevokeProgress();
                }
                break;
            default:
                // A non-empty list calls hideRevokeProgress whatever its listId. list must not be
                // null, since size() is read without a check.
                if (list.size() > 0) {
                    view.hideRevokeProgress();

                } else {

                    if (listId == 0) {
                        view.getContainer();
                    } else if (listId == 1) {
                        view.getContainerId2();
                    }
                }
                break;

        }
    }


    @Override
    public void onEvent2(WeakActivityListener weakActivityListener, Object o) {
        // The payload is cast to Message before the switch, so a non-Message object throws even
        // though no case is handled.
        switch (((Message) o).what) {
            default:
                break;
        }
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
}
