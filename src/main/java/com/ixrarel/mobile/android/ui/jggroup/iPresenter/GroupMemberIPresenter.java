/*
 * Presenter for a single-member screen. Its only action, updateMember, passes a group and a
 * member's name to IxrarelService.forwardItem; every event and lifecycle hook is empty.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupSimpleView;

public class GroupMemberIPresenter extends BasePresenter<JGGroupSimpleView> {
    public GroupMemberIPresenter(JGGroupSimpleView mvpView) {
        super(mvpView);
    }

    @Override
    public void onEvent2(WeakActivityListener weakActivityListener, Object o) {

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

    public void updateMember(ContactGroup group, ImMember member) {
        // Only member.name is used, and a null member throws NullPointerException before the
        // service is reached.
        IxrarelService.getInstance().forwardItem(group, member.name);
    }
}
