/*
 * Shows the organization groups from ChooseUserData in a vertical list and hands the tapped group
 * back to the calling screen. The activity registers itself as the adapter's OrgSelectListener, so
 * a tap arrives in onOrgClick. That method joins the group's name with the names of all its
 * ancestors into one comma-separated string. It returns that string under
 * ChooseExtraKeys.keyGroupBaseIds with RESULT_OK and closes the screen.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.g.model.GroupItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.chooseusernew.adapter2.OrgAdapter;
import com.ixrarel.mobile.android.ui.chooseusernew.presenter.ChooseUserData;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;

import java.util.List;

/**
 * 快速选人列表
 */
public class NewChooseQuickSelectOrgActvity extends BaseActivity implements OrgAdapter.OrgSelectListener {

    @BindView(R.id.rv_org_list)
    RecyclerView rvListOrg;

    ChooseUserData dataSource;

    public NewChooseQuickSelectOrgActvity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_choose_quick_select_org_actvity);
        ButterKnife.bind(this);

        // The list is filled once, when the screen is created, from a fresh ChooseUserData;
        // setting this activity as the click listener is what routes taps into onOrgClick.
        rvListOrg.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        dataSource = new ChooseUserData();

        List<GroupItem> groups = dataSource.listGroups();
        OrgAdapter adapter = new OrgAdapter(groups);
        adapter.setOnOrgClickListener(this);

        rvListOrg.setAdapter(adapter);

    }

    @OnClick
    public void onReturnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAnimated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOrgClick(GroupItem item) {

        // A null item sets no result and leaves the screen open.
        if (item != null) {
            String selectedIds = buildSelectedText(item);
            Intent intent = new Intent();
            intent.putExtra(ChooseExtraKeys.keyGroupBaseIds, selectedIds);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Walks from the item up its parent chain, putting a comma before each name, so the chain must
     * end in a null parent; for Team under Dept under Corp this yields ",Team,Dept,Corp".
     */
    private StringBuilder appendOrgNames(GroupItem item, StringBuilder sbBuilder) {

        if (item.getParent() != null) {
            sbBuilder.append(",").append(item.getName());
            return appendOrgNames(item.getParent(), sbBuilder);
        }
        return sbBuilder.append(",").append(item.getName());
    }

    private String buildSelectedText(GroupItem item) {

        StringBuilder selected = appendOrgNames(item, new StringBuilder());

        // Drops the leading comma left by appendOrgNames, so ",Team,Dept,Corp" becomes
        // "Team,Dept,Corp"; the length check covers an empty builder.
        if (selected.length() > 0) {
            selected.deleteCharAt(0);
        }
        return selected.toString();
    }


}
