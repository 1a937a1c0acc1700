/*
 * Presenter for the person account view that only passes the view to BasePresenter. Every
 * lifecycle hook and the event callback are empty, so it holds no state of its own and ignores
 * every event it receives.
 */
package com.ixrarel.mobile.android.ui.personaccount.presenter;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;

public class PersonAccountPresenter extends BasePresenter<PersonAccountContract> {

    public PersonAccountPresenter(PersonAccountContract view) {
        super(view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onEvent2(WeakActivityListener weakActivityListener, Object event) {

    }


    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }


}
