/*
 * Base for presenters bound to one BaseView. Subclasses reach that view through the protected
 * field set at construction and supply the Presenter lifecycle methods.
 */
package com.ixrarel.mobile.android.presenter;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.view.BaseView;

public abstract class BasePresenter<T extends BaseView> implements Presenter {

    protected T view;

    public BasePresenter(T view) {
        this.view = view;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
