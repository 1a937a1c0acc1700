/*
 * Wires the views of PrivateSettingActivity to its fields and listeners, and undoes all of it in
 * unbind. The constructor looks up each required view in source and stores it on the target. A
 * click on the return button is forwarded to returnView, and a checked change on the switch is
 * forwarded to check. The two views with listeners are kept so that unbind can detach them.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PrivateSettingActivity_ViewBinding<T extends PrivateSettingActivity> implements Unbinder {
    protected T target;

    private View returnButtonView;

    private View privateSwitchView;

    /**
     * Each lookup throws if the id is missing from source or the view has the wrong type; the
     * quoted text names the field and method for that message.
     */
    public PrivateSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
        returnButtonView = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap
        // calls returnView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.returnView();
            }
        });
        // check receives every checked change, including ones made by setChecked in code, so the
        // activity has to tell user taps apart itself.
        view = Utils.findRequiredView(source, R.id.switch_private, "field 'cb_check' and method 'check'");
        target.cb_check = Utils.castView(view, R.id.switch_private, "field 'cb_check'", CheckBox.class);
        privateSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.check(button, isChecked);
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.btn_return = null;
        target.cb_check = null;

        // Listeners are removed so the views no longer call into the activity once the bindings
        // are cleared.
        returnButtonView.setOnClickListener(null);
        returnButtonView = null;
        ((CompoundButton) privateSwitchView).setOnCheckedChangeListener(null);
        privateSwitchView = null;

        this.target = null;
    }
}
