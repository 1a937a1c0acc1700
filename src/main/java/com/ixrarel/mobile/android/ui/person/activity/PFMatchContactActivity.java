/*
 * Shows the phone's local contacts matched against app accounts, and lets the user search, invite,
 * add or view them. On create it binds the views, registers on the event bus and builds the
 * adapter over the shared PersonListCache.backupItems list. It then reads local contacts and, when
 * any contact has a value, starts the matching and listening services and shows a loading dialog
 * capped at 30 seconds. Results arrive as bus events that rewrite backupItems, save it and push it
 * into the adapter. Row and button taps route by each item's status to other screens or to an SMS
 * invite, and onDestroy clears the static cache.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.person.adapter.PFContactAdapter;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.mobile.android.ui.person.cache.PersonTag;
import com.ixrarel.mobile.android.ui.person.service.ListenContactsService;
import com.ixrarel.mobile.android.ui.person.service.MatchContactService;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Registers itself as the adapter's listener, so row taps reach onItemClick and button taps reach
 * onOkClick.
 */
public class PFMatchContactActivity extends BaseActivity implements PFContactAdapter.ContactItemListener {

    /**
     * Filled from ContactHelper in getContainerId2 and read only to check whether any contact has
     * a value; the list on screen comes from PersonListCache.backupItems instead.
     */
    ArrayList<ContactItem> contactList = new ArrayList<ContactItem>();

    @BindView(R.id.title_button_return)
    Button btn_return;

    @BindView(R.id.title_textview_name)
    TextView tv_title;

    @BindView(R.id.rv_contact_list)
    RecyclerView rv_contact;

    @BindView(R.id.search_item_ll)
    LinearLayout ll_search;

    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;

    @BindView(R.id.rl_pf_search)
    RelativeLayout rl_pf_search;

    @BindView(R.id.swipe_refresh_widget)
    PtrClockRefreshFrameLayout prf_refresh;

    @BindView(R.id.iv_line)
    ImageView iv_line;

    @BindView(R.id.tv_no_3rd)
    TextView mTvNo3rd;

    @BindString(R.string.IDS_PERSONALFRIEND_035)
    String im;

    /**
     * Built once in getPhotoListFragment from the app name and appended last to every invite SMS
     * body.
     */
    String inviteText;

    /**
     * A count of zero sends the screen straight to the empty state without scanning contactList.
     */
    int contactCount = 0;

    PFContactAdapter contactAdapter;
    MessageDialog loadingDialog;
    /**
     * These three start empty and are overwritten only by non-empty session values, so a missing
     * part adds nothing to the invite text.
     */
    private String selfName = "";
    private String companyName = "";
    private String departmentName = "";
    /**
     * Limits the failure toast in eventUpdataContact to one per visible period; onStop resets it.
     */
    private int retryCount = 0;
    /**
     * Starts true and turns false at the first contact with a non-empty value; getContainerId2
     * reads it once per onCreate.
     */
    private boolean allEmpty = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_matchcontact);
        // Binding must come first, because the setup calls below use the bound views.
        ButterKnife.bind(this);
        PatchApplication.getInstance().getEventBus().register(this);
        // getContainer installs the adapter before getContainerId2 starts the services whose
        // result events call contactAdapter.setContacts.
        getPhotoListFragment();
        getContainer();

        getContainerId2();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBeforeLayout() {

    }

    /**
     * Sets the title and a vertical list layout, turns pull-to-refresh off, and fills the invite
     * and no-third-party texts with the app name.
     */
    private void getPhotoListFragment() {
        tv_title.setText(R.string.IDS_PERSONALFRIEND_016);
        rv_contact.setLayoutManager(new LinearLayoutManager(this));
        prf_refresh.setEnabled(false);
        prf_refresh.setPullToRefresh(false);
        inviteText = getString(R.string.IDS_PERSONALFRIEND_054, getString(com.prilaria.R.string.JS_APP_NAME));
        mTvNo3rd.setText(getString(R.string.IDS_PERSONALFRIEND_057, getString(com.prilaria.R.string.JS_APP_NAME)));
    }

    /**
     * Chooses between the empty state and the list. For three contacts whose values are empty,
     * empty and a number, the loop stops at the third, allEmpty becomes false and the services
     * start; if all three were empty, the empty state shows and nothing starts.
     */
    private void getContainerId2() {
        contactList = ContactHelper.getInstance(this).getAllPhones();
        contactCount = ContactHelper.getInstance(this).countContacts();
        if (contactCount != 0) {
            for (ContactItem item : contactList) {
                if (!TextUtils.isEmpty(item.getValue())) {
                    allEmpty = false;
                    break;
                }
            }
            if (allEmpty) {
                showEmptyState(true);
                return;
            }
            showEmptyState(false);
            // From Android O on, services must be started with startForegroundService; earlier
            // versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, MatchContactService.class));
                startForegroundService(new Intent(this, ListenContactsService.class));
            } else {
                startService(new Intent(this, MatchContactService.class));
                startService(new Intent(this, ListenContactsService.class));
            }
            // Creates the loading dialog if it does not exist yet; it must run before show(), or
            // loadingDialog would still be null here.
            hideRevokeProgress();
            loadingDialog.show();
            // If no upload event dismisses the dialog first, message 1 closes it after 30 seconds.
            handler.sendEmptyMessageDelayed(1, 30000);
            boolean isNetWorkBad = ConnectionState.pendingOp == 2 ||
                    AppState.loginState == 5 ||
                    AppState.loginState == 4;
            // Warns about the connection at once, while the services are still left running.
            if (isNetWorkBad) {
                showMessage(R.string.IDS_PERSONALFRIEND_030);
            }
        } else {
            showEmptyState(true);
        }
    }

    /**
     * The adapter is created once over the shared backupItems list; later calls only notify it, so
     * in-place changes to that list appear without a new adapter.
     */
    private void getContainer() {
        if (contactAdapter == null) {
            contactAdapter = new PFContactAdapter(PersonListCache.backupItems, this);
            contactAdapter.setListener(this);
            rv_contact.setAdapter(contactAdapter);
        } else {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.title_button_return)
    void returnView() {
        finish();
    }

    @OnClick(R.id.search_item_ll)
    void clickSearch() {
        Intent mIntent = new Intent(this, PFSearchListActivity.class);
        // The MATCHCONTACT extra of 1 tells the search screen that it was opened from this page.
        mIntent.putExtra("MATCHCONTACT", 1);
        startActivity(mIntent);
    }

    /**
     * Builds the loading dialog only once and stops outside touches from closing it, so it stays
     * until it is dismissed in code.
     */
    private void hideRevokeProgress() {
        if (loadingDialog == null) {
            loadingDialog = ActionSheetController.INSTANCE.createLoadingDialog(this, R.string.IDS_PERSONALFRIEND_053, true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onItemClick(int position, ContactDetail item) {
        // status picks the action: 0 is not a friend, 1 is an add request, 2 is an open friend
        // vcard, 3 is an open non-friend vcard, and 4 opens the masked search. Other values do
        // nothing.
        switch (item.status) {
            case 0:
                //搜索不是好友界面
                openSearchNotFriend(item);
                break;
            case 1:
                // The item is cached under its jid so getConfirm can later look it up by
                // PersonTag.name and update its status.
                PersonListCache.cacheByKey.put(item.jid, item);
                showMaskedSearch(item);
                // Logs an add click with the account's domain and user id and the current tab
                // name; the remaining parameters are sent as null.
                StatAgent.onEvent(
                        (byte) 8,
                        new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "my_friend")
                                .put("event_id", "contacts_add")
                                .put("event_entrance", "friend")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null)
                );
                break;
            case 2:
                openVcard(true, item.jid);
                break;
            case 3:
                openVcard(false, item.jid);
                break;
            case 4:
                showMaskedSearch(item);
                break;
        }
    }

    @Override
    public void onOkClick(int position, ContactDetail item) {
        switch (item.status) {
            case 0:
                StatAgent.onEvent(
                        (byte) 8,
                        new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "my_friend")
                                .put("event_id", "invite_user")
                                .put("event_entrance", "friend")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null)
                );
                // Sends an invitation SMS to the contact's number held in mobile.
                shareInvite(item);
                //未加好友时点击邀请按钮
                break;
            case 1:
                // The item is cached by jid, as in onItemClick, so getConfirm can update its
                // status after the confirm screen posts back.
                PersonListCache.cacheByKey.put(item.jid, item);
                openConfirm(item);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return true;
    }

    @Subcriber(tag = "SENDTOCONTACT", threadMode = ThreadMode.MainThread)
    public void getConfirm(PersonTag tag) {
        ContactDetail item = PersonListCache.cacheByKey.get(tag.name);
        item.status = tag.code;
        PersonListCache.cacheByKey.put(tag.name, item);
        PersonListCache.replaceFromCache(PersonListCache.backupItems);
        contactAdapter.setContacts(PersonListCache.backupItems);
    }

    @Subcriber(tag = "event_friend_upload_mobile", threadMode = ThreadMode.MainThread)
    public void eventUploadOK(Envelope env) {
        refreshMessageList();
    }

    @Subcriber(tag = "event_mobilefriend_update", threadMode = ThreadMode.MainThread)
    public void eventUpdataContact(Envelope envelope) {
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {
            if (envelope.getIndex() == 0 && envelope.getId() == 0) {
                ArrayList<ContactDetail> list = (ArrayList<ContactDetail>) envelope.getExtra();
                PersonListCache.items.clear();
                PersonListCache.items.addAll(list);
                PersonListCache.replaceMatching(PersonListCache.backupItems, PersonListCache.items);
                IxrarelService.getInstance().saveFriendList(PersonListCache.backupItems);
                contactAdapter.setContacts(PersonListCache.backupItems);
            }
        } else {
            if (retryCount == 0) {
                showMessage(R.string.IDS_PERSONALFRIEND_074);
                boolean isNetWorkBad = ConnectionState.pendingOp == 2 ||
                        AppState.loginState == 5 ||
                        AppState.loginState == 4;
                if (isNetWorkBad) {
                    // Message 2 shows the network warning one second later, so it does not cover
                    // the failure toast.
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                retryCount += 1;
            }
        }
    }

    @Subcriber(tag = "event_mobilefriend_all", threadMode = ThreadMode.MainThread)
    public void eventReplaceContact(Envelope envelope) {
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {
            if (envelope.getIndex() == 0 && envelope.getId() == 0) {
                ArrayList<ContactDetail> list = (ArrayList<ContactDetail>) envelope.getExtra();
                // A list of 500 or more entries closes the loading dialog right away; smaller
                // lists leave it to the upload event or the 30-second timeout.
                if (list.size() >= 500) {
                    refreshMessageList();
                }
                PersonListCache.backupItems.clear();
                PersonListCache.backupItems.addAll(list);
                IxrarelService.getInstance().saveFriendList(PersonListCache.backupItems);
                contactAdapter.setContacts(PersonListCache.backupItems);
            }
        }
    }


    /**
     * Message 1 is the loading timeout and message 2 the delayed network warning; onDestroy
     * removes any still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshMessageList();
            } else if (msg.what == 2) {
                showMessage(R.string.IDS_PERSONALFRIEND_030);
            }
        }
    };

    /**
     * Only closes the dialog while it is showing, so later calls from the timer or from events
     * change nothing.
     */
    private void refreshMessageList() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows either the empty view or the search bar, list and divider, never both.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            rl_empty.setVisibility(View.VISIBLE);
            rl_pf_search.setVisibility(View.GONE);
            prf_refresh.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            rl_pf_search.setVisibility(View.VISIBLE);
            prf_refresh.setVisibility(View.VISIBLE);
            iv_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the not-friend screen with masked data, and only when jid, userName and mobile are all
     * set. The first name character becomes "*", and mobile characters 3 to 6 become "****", so
     * "12345678901" shows as "123****8901". The masked name goes in USERNAME and the full name in
     * JNAME.
     */
    private void showMaskedSearch(ContactDetail item) {
        if (item.jid != null && item.userName != null && item.mobile != null) {
            StringBuilder str = new StringBuilder(item.userName);
            // Masks the first character of userName. An empty userName would throw here, since replace needs
            // start ≤ length.
            str.replace(0, 1, "*");
            String mobileNumber = str.toString();
            StringBuilder str1 = new StringBuilder(item.mobile);
            // Numbers shorter than 7 characters are passed on unmasked.
            if (str1.length() >= 7) {
                str1.replace(3, 7, "****");
            }
            String showContent = str1.toString();
            Intent intent = new Intent(this, PFSearchNotFriendActivity.class);
            intent.putExtra("JID", item.jid);
            intent.putExtra("USERNAME", mobileNumber);
            intent.putExtra("ACCOUNTTYPE", "mobile");
            intent.putExtra("TYPECONTENT", showContent);
            intent.putExtra("JNAME", item.userName);
            startActivity(intent);
        }
    }

    /**
     * Opens the same screen with the contact's own name and number unmasked, flagged by
     * CONTACTPAGE, and only when both are present.
     */
    private void openSearchNotFriend(ContactDetail item) {
        if (item.contactName != null && item.mobile != null) {
            Intent intent = new Intent(this, PFSearchNotFriendActivity.class);
            intent.putExtra("CONTACTPAGE", 1);
            intent.putExtra("USERNAME", item.contactName);
            intent.putExtra("ACCOUNTTYPE", "mobile");
            intent.putExtra("TYPECONTENT", item.mobile);
            startActivity(intent);
        }
    }

    private void openConfirm(ContactDetail item) {
        // Without a jid the confirm screen is not opened.
        if (!TextUtils.isEmpty(item.jid)) {
            Intent mintent = new Intent(this, PFConfirmActivity.class);
            mintent.putExtra("JID", item.jid);
            startActivity(mintent);
        }
    }

    /**
     * Builds the SMS body as im + company + department + self name + inviteText. For company "A",
     * no department and name "B", this gives im + "A" + "B" + inviteText. Nothing is sent when the
     * mobile number is empty.
     */
    private void shareInvite(ContactDetail item) {
        if (!TextUtils.isEmpty(item.mobile)) {
            ImLocContact currentGroup = UserSession.getInstance().getSelfContact();
            ImSettings settings = UserSession.getInstance().getSettings();
            if (!TextUtils.isEmpty(currentGroup.name))
                selfName = currentGroup.name;
            if (settings != null && !TextUtils.isEmpty(settings.name))
                companyName = settings.name;
            if (currentGroup.department != null && !TextUtils.isEmpty(currentGroup.department))
                departmentName = currentGroup.department;
            String content = im + companyName + departmentName + selfName + inviteText;
            sendSms(item.mobile, content, false);
        }
    }

    /**
     * Both branches open the vcard screen for the jid; for a friend it also adds PERSONALFRIEND =
     * true. Nothing opens when jid is empty.
     */
    private void openVcard(boolean isFriend, String jid) {
        if (!TextUtils.isEmpty(jid)) {
            if (isFriend) {
                Intent intent = new Intent(this, MyVcardInfoActivity.class);
                intent.putExtra("USERINFO", jid);
                intent.putExtra("PERSONALFRIEND", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MyVcardInfoActivity.class);
                intent.putExtra("USERINFO", jid);
                startActivity(intent);
            }
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting the counter lets the next failure after the user comes back show its toast
        // again.
        retryCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching this destroyed screen. Clearing the static
        // cache lists makes the next visit start empty. Pending handler messages are removed so a
        // queued timeout does not touch the released dialog.
        PatchApplication.getInstance().getEventBus().unregister(this);
        PersonListCache.cacheByKey.clear();
        PersonListCache.items.clear();
        PersonListCache.backupItems.clear();
        if (loadingDialog != null) {
            loadingDialog.releaseContext();
            loadingDialog = null;
        }
        handler.removeCallbacksAndMessages(null);
    }


}
