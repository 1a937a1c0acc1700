/*
 * Shows the failure screen after a group creation attempt, filling an icon, title, body and bottom
 * text in views bound during onCreateView. The two show methods differ only in the body and
 * bottom-button strings. A tap on the bottom text is handed to the host activity's presenter.
 */
package com.ixrarel.mobile.android.ui.jggroup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupStatusActivity;

public class JGGroupCreateFailedFragment extends Fragment {

    @BindView(R.id.jggroup_status_iocn_imgv)
    ImageView statusIconImgv;
    @BindView(R.id.jggroup_status_title_tv)
    TextView titleTv;
    @BindView(R.id.jggroup_status_content_tv)
    TextView contentTv;
    /**
     * Bound from the com.prilaria.R id, so the inflated layout must contain a view with that id;
     * the same view is also the click target.
     */
    @BindView(com.prilaria.R.id.bottom_view)
    TextView invitationTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace("onCreateView");
        View view = inflater.inflate(R.layout.fragment_jggroup_create_failed, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Both show methods write to the bound fields, so they must be called after onCreateView has
     * run; before that the fields are null.
     */
    public void showFullNoPermission() {
        Logger.trace("viewGroupFullNotAuth");
        statusIconImgv.setImageResource(R.drawable.ic_group_fail);
        titleTv.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FULL_TITLE);
        contentTv.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FULL_NOPERMISS_CONTENTT);
        invitationTv.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FULL_NOPERMISS_COMMIT);
    }

    public void showFull() {
        statusIconImgv.setImageResource(R.drawable.ic_group_fail);
        titleTv.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FULL_TITLE);
        contentTv.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FULL_CONTENT);
        invitationTv.setText(R.string.IDS_JGGROUP_GROUP_CREATE_FULL_SUBMMIT);
    }

    /**
     * The bottom view id comes from com.prilaria.R, not this module's R; the binding class uses
     * the same id.
     */
    @OnClick(com.prilaria.R.id.bottom_view)
    public void onClick() {
        // The host must be a JGGroupStatusActivity; any other activity makes this cast throw
        // ClassCastException.
        if (getActivity() != null) {
            JGGroupStatusActivity activity = (JGGroupStatusActivity) getActivity();
            if (activity != null) {
                activity.presenter5.performAction();
            }
        }
    }
}
