/*
 * Drives the contact picker: construction builds the model's user map at once and starts building
 * the organisation tree on a new thread. selectUsers then edits that same cached map, first
 * dropping ids already chosen and then ticking ids to pre-check, and sends the map to the view
 * after each step. Lifecycle hooks and event handling do nothing.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.presenter;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.ui.chooseusernew.listener.ChooseUserListener;
import com.ixrarel.mobile.android.util.log.Logger;

import rx.Observable;
import rx.Observer;

public class ChooseUserPresenter extends BasePresenter<ChooseUserListener> {

    /**
     * Shared data holder; its caches live as long as this instance, so edits made through
     * selectUsers persist for later calls.
     */
    private ChooseUserData model;

    public ChooseUserPresenter(ChooseUserListener listener, ChooseUserData model) {
        super(listener);
        this.model = model;

        // Built synchronously so the map exists before selectUsers runs. The org tree is then
        // built on the scheduler returned by Schedulers.newThread().
        model.buildUserMap();
        // getRootNode's result is discarded here; the call only fills the model's cache in the
        // background. Any failure is logged and not reported to the view.
        Observable.just(model)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .subscribe(new Observer() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("newchooseuser", e.getMessage(), new Object[0]);
                    }

                    @Override
                    public void onNext(Object o) {
                        loadRoot((ChooseUserData) o);
                    }

                    public void loadRoot(ChooseUserData data) {
                        data.getRootNode();
                    }
                });

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Removal runs before checking, so an id in both lists is simply gone. view.onDataLoaded is
     * called twice, once by each step, each time with the same map object.
     */
    public void selectUsers(String selected, String checked) {
        OrderedMap map = model.buildUserMap();

        markSelected(map, selected);

        markChecked(map, checked);
    }

    /**
     * selected is a comma-separated id list: "a,b" removes a and b from the map, while a single id
     * without a comma is looked up as is. Parts are not trimmed, so "a, b" looks up " b"; ids not
     * in the map are ignored.
     */
    public void markSelected(OrderedMap map, String selected) {
        if (TextUtils.isEmpty(selected)) {
            view.onDataLoaded(map);
        } else {
            if (!selected.contains(",")) {
                BaseItem tmp = (BaseItem) map.get(selected);
                if (tmp != null) {
                    map.remove(selected);
                }
            } else {
                String[] list = selected.split(",");
                for (int i = 0; i < list.length; i++) {
                    String key = list[i];
                    BaseItem tmp = (BaseItem) map.get(key);
                    if (tmp != null) {
                        map.remove(key);
                    }
                }
            }
            view.onDataLoaded(map);
        }
    }

    /**
     * Same comma handling as markSelected, but it sets the selected flag on each item found, for
     * example checked "c" ticks c. The put back under the same key keeps the entry in the map.
     */
    private void markChecked(OrderedMap map, String checked) {
        if (TextUtils.isEmpty(checked)) {
            view.onDataLoaded(map);
        } else {
            if (!checked.contains(",")) {
                BaseItem tmp = (BaseItem) map.get(checked);
                if (tmp != null) {
                    tmp.setSelected(true);
                    map.put(checked, tmp);
                }
            } else {
                String[] list = checked.split(",");
                for (int i = 0; i < list.length; i++) {
                    String key = list[i];
                    BaseItem tmp = (BaseItem) map.get(key);
                    if (tmp != null) {
                        tmp.setSelected(true);
                        map.put(key, tmp);
                    }
                }
            }
            view.onDataLoaded(map);
        }
    }

    @Override
    public void onEvent2(WeakActivityListener weakActivityListener, Object eventData) {
    }
}
