/*
 * Connects NoticeSettingActivity's layout to its fields. The constructor looks up four views by id
 * and casts the on/off settings view, whose clicks go to onNoticeOnOffSettingClick through a
 * debouncing listener. unbind reverses this by nulling every bound field and the click listener,
 * and it works only once.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class NoticeSettingActivity_ViewBinding<T extends NoticeSettingActivity> implements Unbinder {
    protected T target;

    private View noticeOnOffView;

    public NoticeSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mSoundSwitch = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'mSoundSwitch'", CheckBox.class);
        target.mVerbeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_verbe, "field 'mVerbeSwitch'", CheckBox.class);
        target.mNoticeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_notice, "field 'mNoticeSwitch'", CheckBox.class);
        target.mTvCloseInfo = Utils.findRequiredViewAsType(source, R.id.tv_close_info, "field 'mTvCloseInfo'", TextView.class);
        View view;
        // This view is both a field and a click target. It is found once, cast for the field, and
        // kept in noticeOnOffView so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.txt_notice_onoff_setting, "method 'onNoticeOnOffSettingClick'");
        target.tv_setting_notice_onoff = Utils.castView(view, R.id.txt_notice_onoff_setting, "field 'tv_setting_notice_onoff'", TextView.class);
        noticeOnOffView = view;
        noticeOnOffView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoticeOnOffSettingClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks bindings as already cleared, so a second call throws instead of
        // touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSoundSwitch = null;
        target.mVerbeSwitch = null;
        target.mNoticeSwitch = null;
        target.mTvCloseInfo = null;
        target.tv_setting_notice_onoff = null;

        noticeOnOffView.setOnClickListener(null);
        noticeOnOffView = null;

        this.target = null;
    }
}
