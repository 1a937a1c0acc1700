/*
 * Holds the views of one group search result row, plus two click listeners that the adapter
 * rebinds to the row's result on every bind: mode 1 on the join button and mode 0 on the whole
 * row. A join click on a group that ChatDataManager does not report as blocked first checks
 * connection and login state. If joining is allowed, it reports a statistics event and asks the
 * presenter to join; if not, it shows a toast. Every other click opens the group's search result
 * page.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.recyclerview.BaseRecyclerAdapter;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupSearchPresenter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

public class GroupSearchViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    public ImageView photoView;
    public TextView nameView;
    public TextView countView;
    public TextView contentView;
    public Button joinButton;

    /**
     * Both fields are the same listener class; only the mode passed to bind tells them apart.
     */
    public JoinClickListener detailListener;
    public JoinClickListener joinListener;

    private JGGroupSearchPresenter presenter;

    public GroupSearchViewHolder(View view, JGGroupSearchPresenter presenter) {
        super(view);
        this.presenter = presenter;
        photoView = (ImageView) view.findViewById(R.id.photo_imageview);
        nameView = (TextView) view.findViewById(R.id.name_textview);
        countView = (TextView) view.findViewById(R.id.count_textview);
        contentView = (TextView) view.findViewById(R.id.content_textview);
        joinButton = (Button) view.findViewById(R.id.jggroup_join_button);

        detailListener = new JoinClickListener();
        joinListener = new JoinClickListener();
    }

    class JoinClickListener implements View.OnClickListener {
        /**
         * Set by bind; 1 requests a join, and any other value opens details.
         */
        private int mode;
        private GroupSearchResult result;

        public void bind(GroupSearchResult result, int mode){
            this.result = result;
            this.mode = mode;
        }

        // Mode 1 joins the group; otherwise the group's details open.
        @Override
        public void onClick(View v) {
            // A blocked group falls through to the detail page even when the join button was
            // tapped.
            boolean withStrangeUser = ChatDataManager.getInstance().isBlocked(result.groupId);
            if(mode == 1 && !withStrangeUser){

            	// In these connection or login states a toast is shown, and no event is reported
            	// and no join is requested.
            	if(ConnectionState.pendingOp == 2
                        || AppState.loginState == 5
                        || AppState.loginState == 4) {
                    ToastUtil.show(AppHelper.getContext(),R.string.IDS_OTHER_00147);
                } else {
                    // The statistics event is sent before the join request, so it records the
                    // click whatever the request's outcome.
                    StatAgent.report((byte) 8,
                            new EventParams()
                                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "group")
                                    .put("event_id", "group_join")
                                    .put("event_entrance", "search_group_list_item_join")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                    presenter.requestJoin(result);
                }
            }else{
                // Reached for mode 0 and for a blocked group in mode 1.
                JGGroupLauncher.launchSearchResult(AppHelper.getContext(), result);
            }
        }
    }
}
