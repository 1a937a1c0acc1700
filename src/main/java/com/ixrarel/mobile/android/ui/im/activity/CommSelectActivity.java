/*
 * Shows the current company's departments in a tree that cannot be pulled to refresh, and closes
 * when the return button or the top row is tapped. onCreate inflates the layout and then runs
 * three setup steps in a fixed order: getPhotoListFragment() looks up and styles the views,
 * getContainer() builds the adapter and hands it to the tree, and getContainerId2() attaches
 * listeners. Each step reads fields set by the one before it, so reordering them ends in a
 * NullPointerException.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.OrgTreeAdapter;

public class CommSelectActivity extends BaseActivity implements View.OnClickListener {

    public static int screenMode = 0;
    private JVIEW_TreeView treeView;
    private OrgTreeAdapter adapter;
    private Button returnButton;
    private RelativeLayout topLayout;

    public CommSelectActivity() {
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_select_layout);
        getPhotoListFragment();
        getContainer();
        getContainerId2();
    }

    /**
     * Needs returnButton, topLayout and adapter to be set already; the activity itself handles
     * both clicks in onClick().
     */
    private void getContainerId2() {
        this.returnButton.setOnClickListener(this);
        this.topLayout.setOnClickListener(this);

        this.adapter.setListener(new ChatItemBase.ItemEventCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onItemEvent(int type, Object item) {
            }
        });
    }

    private void getContainer() {
        this.adapter = new OrgTreeAdapter(this);
        // Without a current company, setData is skipped and the adapter keeps whatever data it was
        // constructed with.
        if (UserSession.getInstance().getCurrentCompany() != null) {
            adapter.setData(UserSession.getInstance().getCurrentCompany().company.departments.toList());
        }
        // screenWidth is inherited from the base activity; the same value goes to the adapter's
        // setLevel and to the tree's setScreen.
        adapter.setLevel(screenWidth);
        treeView.setAdapters(adapter);
        treeView.setScreen(screenWidth);
    }

    @Override public void onClick(View v) {
        // Tapping either the return button or the top row closes the activity; any other id falls
        // through and is ignored.
        switch (v.getId()) {
            case R.id.title_button_return:
                finish();
                break;
            case R.id.rl_orgitem_top:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated
     * comm_select_layout; it sets the treeView, returnButton and topLayout fields that the later
     * steps use.
     */
    public void getPhotoListFragment() {
        findViewById(R.id.title_button_oper).setVisibility(View.GONE);
        ((JVIEWTextView) this.findViewById(R.id.title_textview_name)).setText(getResources().getString(R.string.IDS_COMM_SELECT_00001));

        this.returnButton = (Button) this.findViewById(R.id.title_button_return);
        this.returnButton.setBackgroundResource(R.drawable.common_select_item_fork_selecter);
        this.treeView = (JVIEW_TreeView) this.findViewById(R.id.comm_select_listview_section);
        treeView.setPinnedHeaderView(null);
        treeView.setRefreshable(false);

        this.topLayout = (RelativeLayout) this.findViewById(R.id.rl_orgitem_top);
    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public void onBeforeLayout() {

    }

    @Override public String getPageTag() {
        return null;
    }
}
