/*
 * Shows an expandable tree of departments and contacts and returns the chosen contact's jid to the
 * caller as the "RESULT_JID_WHAT" extra with RESULT_OK. onCreate registers on the attendance event
 * bus, binds the views, sets up the adapter and pinned header, triggers loadMembers and wires the
 * clicks. The list arrives as a List event tagged "AD_UIGetMembers" and is handed to the adapter.
 * Tapping a department toggles its expansion, while tapping a contact or the left button stores a
 * user id in AttendanceUtils.currentUserId and returns it.
 */
package com.ralmetro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ralmetro.adapter.member.OrgTreeAdapter;
import com.ralmetro.ui.view.Attend_TreeView;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance.model.ContactUser;
import com.ixrarel.attendance.model.Department;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.List;

public class TeamMembersActivity extends JUIBaseActivity {
    TextView leftButton;
    TextView titleText;
    LinearLayout emptyLayout;
    private OrgTreeAdapter adapter = null;
    public Attend_TreeView treeView = null;
    private View headerView = null;

    public TeamMembersActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_members);

        // Registering before loadMembers means a reply posted while loading is still delivered to
        // onEvent.
        AttendanceEventPoster.getEventBus().register(this);
        getPhotoListFragment();
        getContainerId2();
        loadMembers();
        initListeners();
    }

    private void getPhotoListFragment() {
        treeView = (Attend_TreeView) findViewById(R.id.layout_team_members_list);
        // Paging and pull-to-refresh are turned off for this list.
        treeView.setCanLoadable(false);
        treeView.setCanRefreshable(false);

        leftButton = (TextView) findViewById(R.id.tv_atte_left);
        titleText = (TextView) findViewById(R.id.tv_atte_content);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_team_members_empty);
        // The header is inflated against the tree for its layout params but not attached. It is
        // used as the pinned header.
        headerView = getLayoutInflater().inflate(R.layout.member_org, treeView, false);
    }

    private void getContainerId2(){
        adapter = new OrgTreeAdapter(self());
        treeView.setAdapters(adapter);
        titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00006);
        treeView.setPinnedHeaderView(headerView);
        // Element 0 of the screen metrics is passed to the tree as the screen width.
        int screenWidth = (int) ContactHelper.getInstance(this).getScreenMetrics()[0];
        treeView.setScreen(screenWidth);
    }

    private void loadMembers() {
        // The member list shown here comes back through the "AD_UIGetMembers" event, not as a
        // return value.
        AttendanceUtils.settings.uploadOfflineRecords();
    }

    private void initListeners() {
        treeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before the adapter lookup, so list
                // position 1 reads adapter item 0.
                Object item = adapter.getItem(position - 1);
                if (item != null) {
                    if (item instanceof Department) {
                        Department department = (Department) item;
                        if (department.isExpanded()) {
                            department.setExpanded(false);
                        }else {
                            department.setExpanded(true);
                        }
                    }else if(item instanceof ContactUser) {
                        ContactUser contactUser = (ContactUser) item;
                        // The global current user is set to the chosen contact's jid before the
                        // screen returns it.
                        AttendanceUtils.currentUserId = contactUser.getJid();
                        returnSelectedJid(contactUser.getJid());
                    }
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The left button returns the user's own token as the selection and resets the
                // global current user to it.
                AttendanceUtils.currentUserId = AttendanceUtils.currentToken;
                returnSelectedJid(AttendanceUtils.currentToken);
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Subcriber(tag = "AD_UIGetMembers", threadMode = ThreadMode.MainThread)
    public void onEvent(List<Object> data){
        // A null or empty list only shows the empty view and leaves the adapter's previous data in
        // place.
        if(data == null || data.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            if(adapter != null){
                adapter.setData(data);
            }
        }
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEvent(BaseResult result){
        int type = result.type;
        int errorCode = result.errorCode;
        // Only result type 24600 is handled, and it is only logged with its error code.
        if(24600 == type) {
            Logger.logFormatted("request team members error errorCode = %d", errorCode);
        }
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK and the jid extra.
     */
    private void returnSelectedJid(String selectedJid) {
        Intent data = new Intent();
        data.putExtra("RESULT_JID_WHAT", selectedJid);
        // 设置返回的选中联系人数据
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate.
        AttendanceEventPoster.getEventBus().unregister(this);
    }
}
