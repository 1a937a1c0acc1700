/*
 * Renames a group chat. updateMucTitle checks the title and sends it through
 * IxrarelService.editMessage. The reply arrives on the event bus under the tag
 * "event_muc_title_update" and is handled on the main thread by onUpdateMucRoomEvent. The
 * presenter registers with the bus in onCreate and unregisters in onDestroy, so replies only reach
 * it between those two calls.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupInfoView;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class MucModifyTitleIPresenter extends BasePresenter<JGGroupInfoView> {
    public MucModifyTitleIPresenter(JGGroupInfoView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        PatchApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onEvent2(WeakActivityListener weakActivityListener, Object o) {

    }

    public void updateMucTitle(String jid, String title) {
        // A missing jid or title calls setVisibility2(0) and sends nothing.
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(title)) {
            view.setVisibility2(0);
            return;
        }
        // While AppState.connectState is 4 no rename is sent at all.
        if (AppState.connectState == 4) {
            view.hideEmptyView();
        } else {
            // The checks run on the trimmed title, and the trimmed title is also what is sent; for
            // example, "  a  " is sent as "a".
            title = title.trim();
            if (TextUtils.isEmpty(title) || StringUtils.hasIllegalChars(title)) {
                view.setIconRes(R.string.IDS_MUC_MODIFY_ERROR);
            } else if (title.length() > 15) {
                // 15 characters pass; 16 or more show this length error and nothing is sent.
                view.setCountRes(R.string.IDS_MUC_MAX_NAME_LENGTH);
            } else {
                view.showProgress();
                IxrarelService.getInstance().editMessage(jid, title);
            }
        }
    }

    @Subcriber(tag = "event_muc_title_update",threadMode = ThreadMode.MainThread)
    public void onUpdateMucRoomEvent(Envelope envelope) {
        // Progress is dismissed for every reply, whether it succeeded or not.
        view.dismissProgress();
        // Success is an id of 0 with an index of 0, and hideRetry is called only when the extra is
        // an OrgTreeNode. Any other reply passes its index to setVisibility2.
        if (envelope.getId() == 0 && envelope.getIndex() == 0) {
            if (envelope != null && envelope.getExtra() != null && envelope.getExtra() instanceof OrgTreeNode) {
                view.hideRetry();
            }
        } else {
            view.setVisibility2(envelope.getIndex());
        }
    }
}
