/*
 * Loads the users of one source group and passes them to the view as an OrderedMap. The users come
 * from one of three paths: loadContacts reads them synchronously, fetchContacts queries them with
 * a timeout, and onEvent2 takes them from message 205. Every path that delivers data goes through
 * applySelection, which first removes the already selected ids.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.presenter;

import android.os.Message;

import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.ui.chooseusernew.listener.ChooseUserListener;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;

import java.util.concurrent.TimeUnit;

public class ContactPresenter extends BasePresenter<ChooseUserListener> {

    private ChooseUserData repository = null;
    /**
     * sourceId picks the group whose users are loaded; selectedIds holds comma-separated map keys
     * to remove.
     */
    private String sourceId = "";
    private String selectedIds = "";

    public ContactPresenter(ChooseUserListener activity, ChooseUserData repository, String sourceId, String selectedIds) {
        super(activity);
        this.repository = repository;
        this.sourceId = sourceId;
        this.selectedIds = selectedIds;
    }

    /**
     * 获取联系人
     */
    public void loadContacts() {
        OrderedMap listAll = repository.loadUsersForGroup(sourceId);
        applySelection(listAll);
    }

    /**
     * 异步获取联系人（15秒超时）
     */
    public void fetchContacts() {
        repository.queryUsers(sourceId).timeout(15, TimeUnit.SECONDS).subscribe(new SuccessSubscriber() {
            @Override protected void onSuccess(Object result) {
                handleGroup((ContactGroup) result);
            }

            protected void handleGroup(ContactGroup gr) {
                //级别为1时不处理
                if (gr.level != 1) {
                    OrderedMap list = repository.buildUserMapFromResult(gr);
                    applySelection(list);
                }
            }

            @Override public void onError(Throwable e) {
                // Any error, including the 15-second timeout, gives the view null instead of a
                // map.
                view.onDataLoaded(null);
            }
        });
    }

    //移除已选中的联系人后通知界面
    private void applySelection(OrderedMap listAll) {
        String[] allsAlreadyContains = null;
        boolean hasList = false;
        // "u1,u2" is split and the keys u1 and u2 are removed; text without a comma, such as "u1",
        // is used whole as a single key. Keys not in the map are skipped.
        if (selectedIds.contains(",")) {
            hasList = true;
            allsAlreadyContains = selectedIds.split(",");
        }

        BaseItem item = null;
        if (hasList) {
            for (int i = 0; i < allsAlreadyContains.length; i++) {
                String name = allsAlreadyContains[i];
                item = (BaseItem) listAll.get(name);
                if (item != null) {
                    listAll.remove(name);
                }
            }
        } else {
            String name = selectedIds;
            item = (BaseItem) listAll.get(name);
            if (item != null) {
                listAll.remove(name);
            }
        }
        view.onDataLoaded(listAll);
    }

    @Override
    public void onEvent2(WeakActivityListener sender, Object msg) {
        Message message = (Message) msg;
        // Only what == 205 is handled, and its obj must be a ContactGroup; this path has no level
        // check, unlike fetchContacts.
        switch (message.what) {
            case 205: {
                ContactGroup userList = (ContactGroup) message.obj;
                OrderedMap list = repository.buildUserMapFromResult(userList);
                applySelection(list);
            }
            break;
        }
    }

    @Override public void onStart() {}

    @Override public void onResume() {}

    @Override public void onPause() {}

    @Override public void onStop() {}
}
